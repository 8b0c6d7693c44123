package com.evveza.adreader.ui.localTxt;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A TXT file picked for import: its path, name, size and modification time.
 */
public class LocalFileEntity implements Parcelable {
    private final String path;
    private final String name;
    private final long size;
    private final long createTime;

    public LocalFileEntity(String path, String name, long size, long createTime) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.createTime = createTime;
    }

    protected LocalFileEntity(Parcel in) {
        path = in.readString();
        name = in.readString();
        size = in.readLong();
        createTime = in.readLong();
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public long getCreateTime() {
        return createTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeLong(createTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocalFileEntity> CREATOR = new Creator<LocalFileEntity>() {
        @Override
        public LocalFileEntity createFromParcel(Parcel in) {
            return new LocalFileEntity(in);
        }

        @Override
        public LocalFileEntity[] newArray(int size) {
            return new LocalFileEntity[size];
        }
    };
}
