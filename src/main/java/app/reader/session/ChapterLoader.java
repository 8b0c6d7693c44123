/*
 * Loads book chapters from local storage and keeps three slots (current, previous and next) so
 * that moving one chapter forward or back can reuse data already in memory instead of reading disk
 * again. The public entry points are openChapter, loadChapter, jumpToChapter, nextChapter and
 * prevChapter. They go through loadAndCache or the synchronized switchToNext/switchToPrev, which
 * all read through loadChapterSafe and report to the ChapterLoadListener. preloadNext fills the
 * next slot on a background thread and tags it with nextSlotId so that a preload for another
 * chapter is not used. Subclasses decide through isChapterCached which chapters can be read
 * without payment info, and the position moves in the book item's listen chapter index.
 */
package app.reader.session;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.bean.chapter.DLChapterPayInfo;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookReportBean;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.api.CloudyBookShelfApi;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.Util;
import com.evveza.data.database.AppDatabase;
import com.evveza.data.database.model.BookReadHistoryItem;

import app.core.main.data.cache.ChapterCache;
import app.bi.AppPrefs;
import app.core.main.data.shelf.BookShelfRepository;
import app.main.reader.data.setting.ReadSettingManager;
import app.core.main.widget.ToastUtil;

/**
 * 章节加载管理器
 * <p>
 * 管理当前章节、上一章、下一章的加载和切换，并提供下一章预加载
 */
public abstract class ChapterLoader {



    /**
     * 章节加载状态
     */
    public static final int STATE_UNKNOWN = 7;
    /**
     * These are the values of loadState and pendingState. loadChapterSafe sets READY, EMPTY,
     * NOT_FOUND or ERROR after each read, and reloadCurrent sets pendingState to RELOAD.
     */
    public static final int STATE_LOADING = 5;
    public static final int STATE_NOT_FOUND = 1;
    public static final int STATE_ERROR = 3;
    public static final int STATE_READY = 2;
    public static final int STATE_RELOAD = 6;
    public static final int STATE_EMPTY = 4;

    // ---- 公开状态字段（供外部直接访问）----
    public int loadState = STATE_NOT_FOUND;
    /**
     * Set to STATE_RELOAD by reloadCurrent before the reload starts.
     */
    public int pendingState;
    public boolean pendingSwitch;
    /**
     * The chapter that reloadCurrent reloads. It is set by setLastChapterId, or by
     * onChapterCountUpdated while it is still 0.
     */
    public int lastChapterId;
    /**
     * Starts as the book's listen chapter index. On each successful switch it holds the listen
     * index from just before the switch, and switchToPrev uses it as the id of the chapter moved
     * into the next slot.
     */
    public int savedChapterIndex = 0;

    // ---- 当前/上一章/下一章数据 ----
    public ChapterData currentChapter;
    /**
     * Filled only by switchToNext, with the chapter it leaves; loadChapter clears it.
     */
    private ChapterData prevChapter;
    /**
     * Filled by preloadNext in the background, or by switchToPrev with the chapter it leaves. It
     * only has meaning together with nextSlotId.
     */
    private ChapterData nextChapter;
    /**
     * The chapter id the next slot was loaded for. switchToNext reuses nextChapter only when this
     * equals the current chapter's next id.
     */
    private int nextSlotId;

    // ---- 依赖 ----
    public Context context;
    public BookShelfItem bookItem;
    /**
     * A per-book cache created from the book id. It is passed to every disk read and told about
     * chapter count updates.
     */
    public ChapterCache chapterCache;
    public ChapterLoadListener listener;

    /**
     * 判断当前章节是否有下一章
     */
    private boolean isCurrentLoaded() {
        // True when a current chapter exists and names a positive next chapter id; a next id of 0
        // or less means there is nowhere to move forward.
        return currentChapter != null && currentChapter.getNextChapterId() > 0;
    }

    /**
     * 判断指定章节是否有上一章
     */
    private boolean hasContent(ChapterData chapter) {
        // True when the given chapter names a positive previous chapter id; null counts as having
        // no previous chapter.
        return chapter != null && chapter.getPrevChapterId() > 0;
    }

    public ChapterLoader(Context context, BookShelfItem bookItem, ChapterLoadListener listener) {
        this.context = context;
        this.bookItem = bookItem;
        this.listener = listener;
        this.chapterCache = new ChapterCache(bookItem.getBookId());
        initListenIndex();
    }

    private void initListenIndex() {
        this.savedChapterIndex = bookItem.getListenChapterIndex();
    }

    // ==================== 章节加载核心方法 ====================


    private ChapterData loadChapterSafe(int chapterId, DLChapterPayInfo dlChapterPayInfo) {
        // Every outcome updates loadState. A null result gives NOT_FOUND, empty or null content
        // gives EMPTY, anything else gives READY, and any exception gives ERROR with a null
        // result.
        ChapterData result = null;
        try {
            result = loadChapterFromDisk(chapterId, dlChapterPayInfo);
            if (result != null) {
                if (TextUtils.isEmpty(result.getContent())) {
                    loadState = STATE_EMPTY;
                } else {
                    loadState = STATE_READY;
                }
            } else {
                loadState = STATE_NOT_FOUND;
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadState = STATE_ERROR;
        }
        return result;
    }

    /**
     * 从磁盘加载章节数据（内部适配方法）
     */
    private synchronized ChapterData loadChapterFromDisk(int chapterId, DLChapterPayInfo dlChapterPayInfo) {
        // 本地有缓存 / dlChapterPayInfo 不为空 才从磁盘加载
        if (!isChapterCached(chapterId) && dlChapterPayInfo == null) {
            // With no cached copy and no payment info there is nothing to read, so null is
            // returned without touching disk.
            return null;
        }
        // The method is synchronized on the loader, so a background preload and a foreground
        // switch never read at the same time. A false return from loadFrom is treated like a
        // missing chapter.
        ChapterData data = new ChapterData();
        if (!data.loadFrom(context, bookItem.getBookId(), chapterId, dlChapterPayInfo,
                ReadConfig.getInstance(), chapterCache)) {
            return null;
        }
        return data;
    }

    // ==================== 对外公开 API ====================

    /** 重新加载当前章节 */
    public void reloadCurrent() {
        // The reload is marked before loading so that a listener reacting to onChapterLoaded can
        // read STATE_RELOAD. lastChapterId is reloaded without payment info.
        pendingState = STATE_RELOAD;
        loadChapter(this.lastChapterId, null);
    }

    /**
     * 加载指定章节
     *
     * @param chapterId      目标章节ID
     * @param payInfo 付费信息
     */
    public void loadChapter(final int chapterId, final DLChapterPayInfo payInfo) {
        // All three slots are dropped first, because after a jump the old neighbours and any
        // preload no longer fit. A failed load leaves currentChapter null.
        currentChapter = null;
        prevChapter = null;
        nextChapter = null;
        LoadResult result = loadAndCache(chapterId, payInfo);
        if (result.success) {
            // The listen index moves only when the chapter actually loaded, and the listener
            // always gets startType 0 here.
            bookItem.setListenChapterIndex(chapterId);
            if (listener != null) {
                listener.onChapterLoaded(currentChapter, 0);
            }
        }
    }

    /**
     * 跳转到指定章节（目录点击、进度跳转等场景）
     *
     * @param chapterId 目标章节ID
     */
    public boolean jumpToChapter(int chapterId) {
        // Blocks only when the chapter is neither cached nor reachable over the network. Otherwise
        // it loads and returns true, even if the load itself then fails.
        if (!this.isChapterCached(chapterId) && !Util.Network.isConnected()) {
            ToastUtil.show(context, "网络异常，请检查网络", 0);
        } else {
            loadChapter(chapterId, null);
            return true;
        }
        return false;
    }

    /**
     * 加载下一章（自动管理预加载、下一章/上一章数据循环）
     */
    public boolean nextChapter() {
        // With no positive next id, the end of the book is reported and the slots are not touched.
        if (!isCurrentLoaded()) {
            if (listener != null) {
                listener.onNoNextChapter(currentChapter, 0);
            }
            return false;
        }

        // A failed switch is reported through onNoNextChapter with whatever currentChapter holds
        // afterwards.
        LoadResult result = switchToNext(false);
        if (result.success) {
            if (listener != null) {
                listener.onChapterLoaded(currentChapter, 0);
            }
            return true;
        } else {
            if (listener != null) {
                listener.onNoNextChapter(currentChapter, 0);
            }
        }
        return false;

    }

    /**
     * 加载上一章（自动管理下一章/上一章数据循环）
     */
    public boolean prevChapter() {
        // Without a positive previous id nothing changes and false is returned.
        if (!hasContent(currentChapter)) {
            return false;
        }
        LoadResult result = switchToPrev();
        if (result.success) {
            if (listener != null) {
                listener.onChapterLoaded(currentChapter, 0);
            }
        }
        return true;
    }

    /**
     * 当前章节是否已就绪可用
     */
    public boolean isCurrentAvailable() {
        return currentChapter != null && currentChapter.isAvailable();
    }

    /**
     * 打开书籍当前阅读的章节
     *
     * @param startType 启动类型
     */
    public boolean openChapter(int startType) {
        // Opens at the book's reading chapter index and copies it to the listen index whether or
        // not the load succeeds. startType is passed through to the listener.
        LoadResult result = loadAndCache(bookItem.getChapterIndex(), null);
        bookItem.setListenChapterIndex(bookItem.getChapterIndex());

        if (result.success) {
            if (listener != null) {
                listener.onChapterLoaded(currentChapter, startType);
            }
            return true;
        }
        return false;
    }

    // ==================== 加载/切换核心方法（公开维度）====================

    /**
     * 加载指定章节并发起后台预加载
     *
     * @param chapterId      目标章节ID
     * @param dlChapterPayInfo 付费信息
     * @return LoadResult 包含加载结果
     */
    public LoadResult loadAndCache(int chapterId, DLChapterPayInfo dlChapterPayInfo) {
        // Only the current slot is replaced and the previous and next slots are left as they are,
        // which is why loadChapter clears them before calling this.
        this.currentChapter = loadChapterSafe(chapterId, dlChapterPayInfo);
        // A background preload of the next chapter starts only when the loaded chapter reports
        // that it is not ready.
        if (this.currentChapter != null && !this.currentChapter.isReady()) {
            preloadNext(null);
        }
        // Success means a ChapterData object came back, even if its content is empty.
        return new LoadResult(currentChapter != null, chapterId);
    }

    /**
     * 切换到下一章，并根据下一章状态决定是否预加载
     *
     * @return LoadResult 包含下一章加载结果
     */
    public synchronized LoadResult switchToNext(boolean background) {
        // The next id is taken from the current chapter, so currentChapter must not be null;
        // nextChapter() checks this before calling.
        int nextId = currentChapter.getNextChapterId();
        // 若已有预加载好的下一章或下一章已缓存，则切换；有预加载数据时直接使用，省去重新加载
        if ((nextChapter != null && nextChapter.isReady() && nextSlotId == nextId) || isChapterCached(nextId)) {
            // Example: with listen index 12 and next id 13, savedChapterIndex becomes 12, the
            // listen index becomes 13, and chapter 12 moves to the previous slot.
            savedChapterIndex = bookItem.getListenChapterIndex();
            bookItem.setListenChapterIndex(nextId);
            prevChapter = currentChapter;
            // The preloaded slot is reused whenever its id matches, even when the switch was
            // allowed only because the chapter is cached. Otherwise the chapter is read from disk
            // and the unmatched preload is dropped.
            if (nextChapter != null && nextSlotId == nextId) {
                currentChapter = nextChapter;
                nextChapter = null;
            } else {
                nextChapter = null;
                currentChapter = loadChapterSafe(nextId, null);
            }
            // 下一章预加载准备
            if (currentChapter != null && !currentChapter.isReady()) {
                preloadNext(null);
            }
            return new LoadResult(currentChapter != null, nextId);
        }
        // There is neither a matching ready preload nor a cache entry, so the next slot is dropped
        // and failure is reported with the next id while the current chapter stays.
        nextChapter = null;
        return new LoadResult(false, nextId);
    }

    /**
     * 切换到上一章
     *
     * @return LoadResult 包含上一章加载结果
     */
    public synchronized LoadResult switchToPrev() {
        // Same precondition as switchToNext: currentChapter must be set.
        int prevId = currentChapter.getPrevChapterId();
        // 若已有上一章数据或上一章已缓存，则切换；有现成数据时直接使用，省去重新加载
        if ((prevChapter != null && prevChapter.isReady()) || isChapterCached(prevId)) {
            // Example: with listen index 12 and previous id 11, savedChapterIndex becomes 12 and
            // the listen index 11. Chapter 12 is kept in the next slot tagged 12, so stepping
            // forward again reuses it.
            savedChapterIndex = bookItem.getListenChapterIndex();
            bookItem.setListenChapterIndex(prevId);
            nextChapter = currentChapter;
            nextSlotId = savedChapterIndex;
            // The previous slot carries no id tag and is taken as it is; only switchToNext fills
            // it, with the chapter it left.
            if (prevChapter != null) {
                currentChapter = prevChapter;
                prevChapter = null;
            } else {
                currentChapter = loadChapterSafe(prevId, null);
            }
            return new LoadResult(currentChapter != null, 0);
        }
        // Nothing usable exists for the previous chapter, so that slot is cleared and failure is
        // reported with its id while the current chapter stays.
        prevChapter = null;
        return new LoadResult(false, prevId);
    }

    public void preloadNext(DLChapterPayInfo dlChapterPayInfo) {

        // Without payment info, the target is the current chapter's next id, and the preload runs
        // only when that id is positive and cached. With payment info, the target is the info's
        // chapter id and no cache check is made.
        int nextId = 0;
        if (dlChapterPayInfo == null) {
            if (currentChapter == null) {
                return;
            }
            nextId = currentChapter.getNextChapterId();
            if (!isCurrentLoaded()) {
                return;
            }
            if (!isChapterCached(nextId)) {
                return;
            }
        } else
            nextId = dlChapterPayInfo.getChapterId();

        // A filled next slot is never replaced here, whatever id it carries.
        if (nextChapter != null) {
            return;
        }

        final int targetId = nextId;
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.IMMEDIATE) {
            @Override
            public void run() {
                // Runs on a background executor. loadChapterFromDisk is synchronized, so this read
                // waits for any switch in progress.
                ChapterData chapterData = loadChapterFromDisk(targetId, dlChapterPayInfo);
                // A loaded chapter whose next id is 0 triggers a download of the target chapter
                // and a second disk read, and the second result replaces the first even if it is
                // null.
                if (chapterData != null && chapterData.getNextChapterId() == 0) {

                    ChapterApi.instance().downloadChapter(context, bookItem.getBookId(), "",
                            targetId, true, true);
                    chapterData = loadChapterFromDisk(targetId, dlChapterPayInfo);
                }
                // With an Activity context the slot is written on the UI thread. Otherwise it is
                // written here under the loader's lock, the same lock that switchToNext and
                // switchToPrev hold.
                if (context instanceof Activity) {
                    ChapterData finalData = chapterData;
                    YYHandler.getInstance().runOnUi(() -> {
                        applyNextChapter(finalData);
                    });
                } else {
                    synchronized (ChapterLoader.this) {
                        applyNextChapter(chapterData);
                    }
                }
            }

            private void applyNextChapter(ChapterData chapterData) {
                // A null result leaves the slot empty, so switchToNext falls back to its cache
                // check.
                nextChapter = chapterData;
                nextSlotId = targetId;
            }

        });
    }

    // ============= 工具方法 =============
    public abstract boolean isChapterCached(int chapterId);

    public void onChapterCountUpdated(int chapterId, int chapterCount) {
        // lastChapterId is filled only while it is still 0, so a value from setLastChapterId or an
        // earlier report is kept.
        if (lastChapterId == 0) {
            lastChapterId = chapterId;
        }
        chapterCache.updateChapterCount(chapterId, chapterCount);
    }

    public void setLastChapterId(int chapterId) {
        this.lastChapterId = chapterId;
    }

    public void saveReadProgress(int displayOffset) {
        // The listen offset is stored on the shelf item with offset type 2 and saved before the
        // history row is built.
        bookItem.setListenOffset(displayOffset);
        bookItem.setOffsetType(2);
        BookShelfRepository.getInstance().saveItem(bookItem);
        // The history row copies the book's fields, and then its chapter index and offset are set
        // from the listen position rather than the reading position.
        BookReadHistoryItem item = new BookReadHistoryItem();
        item.bookId = bookItem.getBookId();
        item.bookName = bookItem.getBookName();
        item.chapterCount = bookItem.getChapterCount();
        item.bookCover = bookItem.getBookCover();
        item.source = bookItem.getSource();
        item.chapterIndex = bookItem.getChapterIndex();
        item.displayOffset = bookItem.getDisplayOffset();
        item.lastReadTime = System.currentTimeMillis() + "";
        item.author = bookItem.getAuthor();
        item.copyrightName = bookItem.getCopyrightName();
        item.tips = bookItem.getTips();
        item.readCount = bookItem.getReadCount();
        item.pushState = ReadSettingManager.getInstance().pushState;
        YYLog.logE("pushState", "听书loader 保存听书进度 pushState== " + ReadSettingManager.getInstance().pushState);

        item.setChapterIndex(bookItem.getListenChapterIndex());
        item.setDisplayOffset(bookItem.getListenOffset());
        // The history row is written on a background executor at high priority.
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.HIGH) {
            @Override
            public void run() {
                AppDatabase.getInstance().bookReadHistoryDao().save(item);
            }
        });
        ReadActivity activity = null;
        if (context instanceof ReadActivity) {
            activity = (ReadActivity) context;
        }
        // Cloud sync is attempted only when the context is a ReadActivity.
        if (activity == null) return;
        // Progress is sent when the activity's isCloudyBookProgress is set or
        // getThisValidChapterNo() returns more than 4, for example 5.
        if (activity.isCloudyBookProgress || activity.getThisValidChapterNo() > 4) {
            // 同步云书架进度，成功后标记已上报
            CloudyBookReportBean bean = new CloudyBookReportBean(bookItem);
            // Sends the listen chapter index and offset together with the current time formatted
            // as a string.
            CloudyBookShelfApi.instance().updateCloudyShelf(context, bean, bookItem.getBookId(), bookItem.getListenChapterIndex(), bookItem.getListenOffset(), Util.Time.millis2String(System.currentTimeMillis()), bookItem.getSource(), new ApiListener() {
                @Override
                public void onFailure(int i, String s) {
                    //do nothing
                }

                @Override
                public void onResponse(ApiResponse apiResponse) {
                    // Any other code, or a failure, leaves the book unmarked, and nothing retries
                    // until the next saveReadProgress call.
                    if (apiResponse.getCode() == 0) {
                        AppPrefs.markCloudyReported(bean.getBookId());
                    }
                }
            });
        }
    }

    // ==================== 内部工具类 ====================

    /**
     * 章节加载结果
     */
    public static class LoadResult {
        /**
         * success only says whether a ChapterData object came back. chapterId is the target id, or
         * 0 for a successful switchToPrev.
         */
        public boolean success;
        public int chapterId;

        public LoadResult(boolean success, int chapterId) {
            this.success = success;
            this.chapterId = chapterId;
        }
    }

    // ==================== 回调接口 ====================

    /**
     * 章节加载监听器
     */
    public interface ChapterLoadListener {
        /**
         * 章节加载完成
         *
         * @param data      加载的章节数据（由 ChapterLoader 持有）
         * @param startType 启动类型，非启动时为 0
         */
        void onChapterLoaded(ChapterData data, int startType);

        /**
         * 没有下一章了
         *
         * @param data  当前章节数据
         * @param state 状态
         */
        void onNoNextChapter(ChapterData data, int state);
    }
}
