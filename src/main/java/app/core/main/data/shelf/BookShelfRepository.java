package app.core.main.data.shelf;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookReportBean;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.CloudyBookShelfApi;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfRenderObject;
import com.evveza.common.YYHandler;
import com.evveza.data.database.AppDatabase;
import com.evveza.data.database.dao.BookDao;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookshelf: the books on it (kept in the reading database) in shelf order, the most recently
 * read or added first, followed by the "add more books" tile once the shelf has books. Screens
 * read it through its rows ({@link BookShelfRenderObject}, one per entry) and hear about changes
 * through one change listener. Reading progress can be sent to the cloud shelf.
 */
public final class BookShelfRepository {

    /** Told on the main thread that the shelf changed. */
    public interface ShelfChangeListener {
        void onShelfChanged();
    }

    private static final BookShelfRepository INSTANCE = new BookShelfRepository();

    private final List<BookShelfRenderObject> items = new ArrayList<>();
    private ShelfChangeListener changeListener;
    private int attachCount;
    private boolean loaded;

    private BookShelfRepository() {
    }

    public static BookShelfRepository getInstance() {
        return INSTANCE;
    }

    private static BookDao dao() {
        return AppDatabase.getInstance().bookDao();
    }

    /** A screen that shows the shelf starts using it: the shelf is read in if it was not yet. */
    public synchronized void attach() {
        attachCount++;
        ensureLoaded();
    }

    /** A screen that showed the shelf is gone; the last one to go also drops the change listener. */
    public synchronized void release() {
        if (attachCount > 0) {
            attachCount--;
        }
        if (attachCount == 0) {
            changeListener = null;
        }
    }

    /** Uses the shelf for as long as the fragment lives (attach now, release when it is destroyed). */
    public void bindFragment(FragmentActivity activity, Fragment fragment) {
        if (activity == null || fragment == null) {
            return;
        }
        attach();
        fragment.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner owner) {
                release();
            }
        });
    }

    public synchronized void setChangeListener(ShelfChangeListener listener) {
        this.changeListener = listener;
    }

    /** Reads the shelf again from the database and tells the listener. */
    public void refreshData() {
        synchronized (this) {
            load();
        }
        notifyChanged();
    }

    /** Number of shelf rows (books and the tiles). */
    public synchronized int getBookCount() {
        ensureLoaded();
        return items.size();
    }

    /** The shelf's rows. */
    public synchronized List<BookShelfRenderObject> getShelfItems() {
        ensureLoaded();
        return new ArrayList<>(items);
    }

    public synchronized BookShelfRenderObject getRenderObject(int position) {
        ensureLoaded();
        return items.get(position);
    }

    /** The entry at position in shelf order. */
    public synchronized BookShelfItem getItem(int position) {
        return getRenderObject(position).bookShelfItem;
    }

    /** The book with that id, null when it is not on the shelf. */
    public synchronized BookShelfItem findBook(int bookId) {
        ensureLoaded();
        for (BookShelfRenderObject object : items) {
            BookShelfItem item = object.bookShelfItem;
            if (item.getBookId() == bookId && !item.isAd() && !item.isAddMore()) {
                return item;
            }
        }
        return null;
    }

    public synchronized boolean isInShelf(int bookId) {
        return findBook(bookId) != null;
    }

    /** Ids of the books on the shelf, in shelf order. */
    public synchronized List<Integer> getIds() {
        ensureLoaded();
        List<Integer> ids = new ArrayList<>();
        for (BookShelfRenderObject object : items) {
            BookShelfItem item = object.bookShelfItem;
            if (!item.isAd() && !item.isAddMore()) {
                ids.add(item.getBookId());
            }
        }
        return ids;
    }

    /**
     * Puts the book on the shelf at chapterId / displayOffset. A book already there keeps its
     * place unless reset is set; sort moves it to the front; upload sends its progress to the
     * cloud shelf. Returns whether the book was new on the shelf.
     */
    public boolean addBook(BookInfo info, int chapterId, int displayOffset, boolean sort, boolean reset,
                           boolean upload) {
        if (info == null || info.getSiteBookID() <= 0) {
            return false;
        }
        BookShelfItem item;
        boolean inserted;
        synchronized (this) {
            ensureLoaded();
            item = findBook(info.getSiteBookID());
            inserted = item == null;
            if (inserted) {
                item = new BookShelfItem(info.getSiteBookID(),
                        info.getSiteBookID() >= 60000000 ? BookShelfItem.TYPE_LOCAL : BookShelfItem.TYPE_NET);
                item.setLastReadTime(System.currentTimeMillis());
            }
            item.setBookName(info.getName());
            item.setAuthor(info.getAuthor());
            item.setBookCover(info.getImageUrl());
            item.setCopyrightName(info.getCopyrightName());
            item.setSource(info.getSource());
            item.setTips(info.getTips());
            if (info.getChapterCount() > 0) {
                item.setChapterCount(info.getChapterCount());
            }
            item.setFullFlag(info.getFullFlag() == 1 || info.getFinished() ? 1 : 0);
            item.setRead(info.getIsRead());
            item.setReadTimer(info.getReadTimer());
            if (info.getFeeState() > 0) {
                item.setFeeState(info.getFeeState());
            }
            if (inserted || reset) {
                item.setChapterIndex(chapterId);
                item.setDisplayOffset(displayOffset);
            }
            if (sort) {
                item.setLastReadTime(System.currentTimeMillis());
            }
            dao().save(item);
            load();
        }
        if (upload) {
            upload(item);
        }
        notifyChanged();
        return inserted;
    }

    /**
     * Takes the book off the shelf. The cloud shelf keeps reading places only, so nothing is
     * sent for it whatever upload says.
     */
    public void deleteBook(int bookId, boolean upload) {
        synchronized (this) {
            dao().delete(bookId);
            load();
        }
        notifyChanged();
    }

    /** Saves a shelf book's changed state (reading place, listening place, read flag). */
    public void saveItem(BookShelfItem item) {
        if (item == null || item.isAd() || item.isAddMore()) {
            return;
        }
        synchronized (this) {
            dao().save(item);
        }
    }

    /** The book's chapter count (and latest chapter name, when given) changed on the server. */
    public void updateChapterCount(int bookId, int chapterCount, String latestChapterName) {
        synchronized (this) {
            BookShelfItem item = findBook(bookId);
            if (item == null) {
                return;
            }
            item.setChapterCount(chapterCount);
            if (!TextUtils.isEmpty(latestChapterName)) {
                item.setChapterName(latestChapterName);
            }
            dao().save(item);
        }
        notifyChanged();
    }

    /** Empties the shown shelf (its rows), leaving the stored books alone until the next refresh. */
    public void clearBooks() {
        synchronized (this) {
            items.clear();
            loaded = true;
        }
        notifyChanged();
    }

    /** Books taken over from the cloud shelf have all been added: the shelf is shown again. */
    public void commitCloudBooks() {
        refreshData();
    }

    /** Sends every shelf book's reading place to the cloud shelf. */
    public void syncToCloud() {
        for (BookShelfRenderObject object : getShelfItems()) {
            BookShelfItem item = object.bookShelfItem;
            if (item.isNetType()) {
                upload(item);
            }
        }
    }

    private void upload(BookShelfItem item) {
        if (!item.isNetType()) {
            return;
        }
        String updateTime = String.valueOf(System.currentTimeMillis());
        CloudyBookReportBean report = new CloudyBookReportBean(item.getBookId(), item.getChapterIndex(),
                item.getDisplayOffset(), updateTime, item.getSource());
        CloudyBookShelfApi.instance().updateCloudyShelf(EvveZaApplication.getContext(), report, item.getBookId(),
                item.getChapterIndex(), item.getDisplayOffset(), updateTime, item.getSource(), null);
    }

    private void ensureLoaded() {
        if (!loaded) {
            load();
        }
    }

    private void load() {
        items.clear();
        for (BookShelfItem item : dao().queryAll()) {
            BookShelfRenderObject object = new BookShelfRenderObject();
            object.bookShelfItem = item;
            object.renderType = item.getBookType();
            items.add(object);
        }
        if (!items.isEmpty()) {
            BookShelfRenderObject addMore = new BookShelfRenderObject();
            addMore.bookShelfItem = new BookShelfItem(0, BookShelfItem.TYPE_ADD_MORE);
            addMore.renderType = BookShelfItem.TYPE_ADD_MORE;
            items.add(addMore);
        }
        loaded = true;
    }

    private void notifyChanged() {
        ShelfChangeListener listener;
        synchronized (this) {
            listener = changeListener;
        }
        if (listener != null) {
            YYHandler.getInstance().runOnUi(listener::onShelfChanged);
        }
    }
}
