package app.core.data.database.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One watched movie in movie_history: one row per movie, the episode and position reached.
 * cp_id and third_id came with schema version 2.
 */
@Entity(tableName = "movie_history")
public class HistoryBean {
    @PrimaryKey
    @ColumnInfo(name = "movie_id")
    public int movieId;

    @ColumnInfo(name = "movie_name")
    public String movieName;

    /** Playback position in the current episode, in milliseconds. */
    @ColumnInfo(name = "offset")
    public long offset;

    /** The episode watched last. */
    @ColumnInfo(name = "current")
    public int current;

    @ColumnInfo(name = "last_time")
    public long lastTime;

    @ColumnInfo(name = "image")
    public String image;

    @ColumnInfo(name = "cp_id")
    public int cpId;

    @ColumnInfo(name = "third_id")
    public int thirdId;

    @ColumnInfo(name = "totalCnt")
    public int totalCnt;

    @ColumnInfo(name = "isInFollow")
    public boolean isInFollow;

    @ColumnInfo(name = "isSelected")
    public boolean isSelected;

    @NonNull
    @Override
    public String toString() {
        return "HistoryBean{" + movieId + " " + movieName + " ep " + current + " @" + offset + "}";
    }
}
