package reader.core.app.module.book.local;

import android.content.Context;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.common.database.DefaultKV;
import com.google.gson.Gson;

import app.core.main.data.shelf.BookShelfRepository;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Imports a text file the user opened with the app (VIEW / SEND) as a local book: the file is
 * copied into the app's local-book folder and recorded under a local book id; the reader reads it
 * from there (LocalBookChapters).
 */
public final class LocalBookImporter {
    public static final LocalBookImporter instance = new LocalBookImporter();

    /** Local book ids lie above the server's ids. */
    static final int FIRST_LOCAL_ID = 900_000_000;
    static final String KEY_PREFIX = "local_book_";
    static final String DIR = "local_books";

    private LocalBookImporter() {
    }

    /** What is kept of one imported book. */
    static final class Record {
        int bookId;
        String bookName;
        String path;
        long readOffset;
        boolean onShelf;
        long importTime;
    }

    /**
     * Copies the file (the same file imported again keeps its id) and records it with the reading
     * position to start from; addToShelf puts it on the local shelf. Returns the local book id, -1 when
     * there is no such file.
     *
     * @throws IOException when the file cannot be read or copied
     */
    public int importBook(String path, long readOffset, boolean addToShelf) throws IOException {
        File source = new File(path);
        if (!source.exists()) {
            return -1;
        }
        if (!source.isFile() || !source.canRead()) {
            throw new IOException("cannot read " + path);
        }
        Context context = EvveZaApplication.getContext();
        int bookId = FIRST_LOCAL_ID + (source.getCanonicalPath().hashCode() & 0x3fffffff) % 100_000_000;
        File dir = new File(context.getFilesDir(), DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File target = new File(dir, bookId + ".txt");
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        Record record = new Record();
        record.bookId = bookId;
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        record.bookName = dot > 0 ? name.substring(0, dot) : name;
        record.path = target.getAbsolutePath();
        record.readOffset = Math.max(0L, readOffset);
        record.onShelf = addToShelf;
        record.importTime = System.currentTimeMillis();
        DefaultKV.getInstance(context).putValue(KEY_PREFIX + bookId, new Gson().toJson(record));
        LocalBookChapters.clear();
        if (addToShelf) {
            BookInfo info = new BookInfo();
            info.setSiteBookID(bookId);
            info.setName(record.bookName);
            info.setChapterCount(LocalBookChapters.of(bookId).size());
            BookShelfRepository.getInstance().addBook(info, 0, (int) record.readOffset, true, false, false);
        }
        return bookId;
    }
}
