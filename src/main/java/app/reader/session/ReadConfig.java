package app.reader.session;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.bean.read.SuperUnlockCfg;
import com.evveza.adreader.bean.read.UserReadCfg;
import com.evveza.adreader.model.BookMarkItem;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.adreader.service.readwords.BookReadWordsEngine;
import com.evveza.adreader.ui.read.readPage.paging.PageView;
import com.evveza.adreader.ui.read.readPage.paging.ScreenAdView;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import app.main.reader.data.setting.ReadSettingManager;
import com.evveza.adreader.ui.read.readPage.paging.PayingView;
import com.evveza.adreader.ui.read.readPage.paging.RecomView;
import app.core.main.data.shelf.BookShelfRepository;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import adsdk.core.ad.base.slot.AdSlot;
import app.ad.config.base.ads.feed.BaseFeedAd;
import app.core.base.biz.ad.page.PageAdLoader;
import app.core.base.biz.ad.page.ScreenAdLoader;
import com.evveza.ad.reader.view.cover.AdRemoveCoverView;
import lib.app.base.ad.core.AdController;
import app.base.reader.service.stat.ChapterAdsCfg;
import app.bi.AppPrefs;
import app.core.ad.api.listener.reward.RewardAdListener;
import app.core.reader.data.mark.MarkEngine;
import app.main.ad.load.reward.request.RewardAdRequest;
import app.reader.common.data.DateUtil;
import app.recommend.read.config.ReadEndRecommendConfig;
import lib.app.common.sign.SignInfoStore;
import app.core.reader.read.engine.menu.ReadMenuSettings;
import reader.app.ad.exchange.model.ReadPopupConfig;
import reader.app.main.read.core.page.view.PageViews;
import reader.core.app.module.book.local.LocalBookChapters;

/**
 * The reading controller of one open book: loads a chapter (ChapterApi's download into the book's
 * chapter folder, then the stored JSON), lays its text out in pages for the page view's size,
 * font size and line spacing, turns pages and chapters, and keeps the reading place on the shelf
 * item (chapter id and the character offset of the page's start), saved by saveProgress.
 * Chapter ids are the book id plus the chapter's number (1-based). A local (imported) book's chapters
 * come from its file (LocalBookChapters).
 */
public class ReadConfig {
    /** Book-wide facts learnt from the chapters: the chapter count (0 until known). */
    public static class ReadInfo {
        public int chapterCount;
    }

    /** One chapter's text as stored by ChapterApi.downloadChapter. */
    static class ChapterText {
        int chapterId;
        String name = "";
        String content = "";
        int prevChapterId;
        int nextChapterId;
        int chapterCount;
    }

    static final int DEFAULT_FONT_SIZE = 18;
    static final float DEFAULT_LINE_SPACE = 1.2f;
    static final int PADDING_DP = 16;
    static final int HEADER_DP = 36;
    static final int FOOTER_DP = 30;

    public final PageView readView;
    public final ReadInfo readInfo = new ReadInfo();

    private final Context context;
    private final BookReadWordsEngine wordsEngine;
    private final PageViews views;
    private final ReadPageActions actions;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private BookShelfItem book;
    private String trace = "";
    private boolean showCover;
    /** The chapter being loaded was reached by a page turn (the screen hears the turn once it shows). */
    private boolean turnLoading;
    private boolean autoOpen;
    private boolean released;
    private boolean paused;
    private int fontSize = DEFAULT_FONT_SIZE;
    private float lineSpace = DEFAULT_LINE_SPACE;
    private int flipMode = 1;
    private int battery = 100;

    private ChapterText chapter;
    private final List<PageInfo> pages = new ArrayList<>();
    private int pageIndex;
    private PageInfo statusPage;
    private int loadSeq;
    private MarkEngine markEngine;
    private ReadPopupConfig readPopupConfig;

    public ReadConfig(Context context, PageView readView, BookShelfItem book, boolean autoOpen,
                      BookReadWordsEngine wordsEngine, PageViews views, ReadPageActions actions) {
        this.context = context;
        this.readView = readView;
        this.book = book;
        this.autoOpen = autoOpen;
        this.wordsEngine = wordsEngine;
        this.views = views;
        this.actions = actions;
        if (book != null) readInfo.chapterCount = book.getChapterCount();
        markSaved();
        pageAdLoader.setListener(ad -> showAd(bannerHolder, BANNER_SITE, ad, views == null ? null : views.bannerContainer));
        screenAdLoader.setListener(ad -> showAd(screenAdHolder, ScreenAdLoader.SITE_SCREEN, ad,
                views == null ? null : views.screenAdView));
    }

    /** The loader's ad goes into area, over the view that shows it (none while null, closed or not allowed here). */
    private void showAd(PageAdArea area, int site, BaseFeedAd<?, ?> ad, android.view.View view) {
        bindAdView(site, ad == null || closedAdSites.contains(site) || !adsAllowed() ? null : ad, view);
        if (ad == null || closedAdSites.contains(site) || !adsAllowed()) {
            area.hide();
            return;
        }
        android.graphics.RectF rect = new android.graphics.RectF();
        if (view != null && view.getWidth() > 0) {
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            rect.set(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
        }
        area.show(site, ad.getTitle() + " " + ad.getDesc(), rect);
        invalidate();
    }

    /** Where the reader's choices on an ad's remove cover go (video, not interested, VIP, exchange). */
    public void setDialogListener(AdRemoveCoverView.RemoveListener listener) {
        dialogListener = listener;
    }

    public AdRemoveCoverView.RemoveListener getDialogListener() {
        return dialogListener;
    }

    // ------------------------------------------------------------------ opening and loading

    /**
     * Opens the book at its saved place: the shelf item's chapter, at its display offset when
     * hasOffset (else the chapter's start). from is the statistics trace of the open.
     */
    public void openBook(BookShelfItem item, String from, boolean hasOffset) {
        if (item != null) book = item;
        if (from != null) trace = from;
        if (book == null) return;
        if (book.getChapterCount() > 0) readInfo.chapterCount = book.getChapterCount();
        markSaved();
        int chapterId = book.getChapterIndex() > book.getBookId() ? book.getChapterIndex() : book.getBookId() + 1;
        loadChapter(chapterId, hasOffset ? Math.max(0, book.getDisplayOffset()) : 0, false);
    }

    /** Opens chapterId at its start (fromStart) or at its last page. */
    public void openChapter(int chapterId, boolean fromStart) {
        loadChapter(chapterId, 0, !fromStart);
    }

    /** Goes to chapterId (at its start when fromStart); false when the id is outside the book. */
    public boolean gotoChapter(int chapterId, boolean fromStart) {
        if (book == null || chapterId <= book.getBookId()
                || (readInfo.chapterCount > 0 && chapterId > book.getBookId() + readInfo.chapterCount)) {
            return false;
        }
        openChapter(chapterId, fromStart);
        return true;
    }

    /** Goes to chapterId at the page holding the character offset. */
    public void jumpTo(int chapterId, int offset) {
        loadChapter(chapterId, Math.max(0, offset), false);
    }

    /** Goes to the chapter at percent (0..100) of the book. */
    public void gotoProgress(float percent) {
        if (book == null || readInfo.chapterCount <= 0) return;
        int number = Math.round(readInfo.chapterCount * Math.max(0f, Math.min(100f, percent)) / 100f);
        number = Math.max(1, Math.min(readInfo.chapterCount, number));
        openChapter(book.getBookId() + number, true);
    }

    /** Loads the open chapter again from the server (its text changed or a purchase went through). */
    public void reloadChapter() {
        if (chapter == null && statusPage == null) return;
        int chapterId = getCurrentChapterId();
        File file = ChapterApi.chapterFile(context, book.getBookId(), chapterId);
        if (file.isFile() && !file.delete()) return;
        PageInfo page = getCurrentPage();
        loadChapter(chapterId, page == null ? 0 : page.startOffset, false);
    }

    public void reload() {
        reloadChapter();
    }

    private void loadChapter(final int chapterId, final int offset, final boolean toLastPage) {
        if (actions != null && actions.isLocalBook()) {
            loadLocalChapter(chapterId, offset, toLastPage);
            return;
        }
        if (released || book == null) return;
        final int seq = ++loadSeq;
        leaveScreenSlot();
        final int bookId = book.getBookId();
        final String from = trace;
        statusPage = new PageInfo(chapterId, PageInfo.LOADING);
        statusPage.chapterName = "";
        invalidate();
        loader.execute(() -> {
            ApiResponse answer = ChapterApi.instance().download(context, bookId, from, chapterId, true, false);
            ChapterText text = answer.getCode() == 0 ? readStored(bookId, chapterId) : null;
            ChapterData locked = text == null ? ChapterData.refused(bookId, chapterId, answer) : null;
            main.post(() -> {
                if (released || seq != loadSeq) return;
                onChapterLoaded(chapterId, text, locked, offset, toLastPage);
            });
        });
    }

    /** A local (imported) book's chapter, split from its file instead of asked of the server. */
    private void loadLocalChapter(final int chapterId, final int offset, final boolean toLastPage) {
        if (released || book == null) return;
        final int seq = ++loadSeq;
        leaveScreenSlot();
        final int bookId = book.getBookId();
        statusPage = new PageInfo(chapterId, PageInfo.LOADING);
        statusPage.chapterName = "";
        invalidate();
        loader.execute(() -> {
            ChapterText text = readLocal(bookId, chapterId);
            main.post(() -> {
                if (released || seq != loadSeq) return;
                onChapterLoaded(chapterId, text, null, offset, toLastPage);
            });
        });
    }

    static ChapterText readLocal(int bookId, int chapterId) {
        try {
            List<LocalBookChapters.Chapter> chapters = LocalBookChapters.of(bookId);
            int number = chapterId - bookId;
            if (number < 1 || number > chapters.size()) return null;
            ChapterText text = new ChapterText();
            text.chapterId = chapterId;
            text.name = chapters.get(number - 1).title;
            text.content = chapters.get(number - 1).content;
            text.prevChapterId = number > 1 ? chapterId - 1 : 0;
            text.nextChapterId = number < chapters.size() ? chapterId + 1 : 0;
            text.chapterCount = chapters.size();
            return text;
        } catch (IOException e) {
            return null;
        }
    }

    ChapterText readStored(int bookId, int chapterId) {
        File file = ChapterApi.chapterFile(context, bookId, chapterId);
        try {
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
            ChapterText text = new ChapterText();
            text.chapterId = chapterId;
            text.name = str(obj, "chapterName", str(obj, "title", ""));
            text.content = str(obj, "content", "");
            text.prevChapterId = num(obj, "prevChapterId");
            text.nextChapterId = num(obj, "nextChapterId");
            text.chapterCount = num(obj, "chapterCount");
            return text;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static String str(JsonObject obj, String key, String def) {
        JsonElement e = obj.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    private static int num(JsonObject obj, String key) {
        JsonElement e = obj.get(key);
        return e == null || e.isJsonNull() ? 0 : (int) e.getAsDouble();
    }

    /** locked: the chapter the server refused as unpaid (its unlock page shows), null for a failed load. */
    private void onChapterLoaded(int chapterId, ChapterText text, ChapterData locked, int offset, boolean toLastPage) {
        showStatusViews(text == null ? locked : null, text == null && locked == null);
        if (text == null) {
            statusPage = new PageInfo(chapterId, locked != null ? PageInfo.LOCK : PageInfo.ERROR);
            if (locked != null) {
                statusPage.chapterName = locked.getChapterName();
                setChapterLocked(chapterId);
            }
            invalidate();
            turnShown();
            return;
        }
        statusPage = null;
        chapter = text;
        if (text.chapterCount > 0 && text.chapterCount != readInfo.chapterCount) {
            readInfo.chapterCount = text.chapterCount;
            if (actions != null) actions.refreshChapterCount();
        }
        layoutPages();
        if (toLastPage) {
            pageIndex = pages.size() - 1;
        } else {
            pageIndex = pageAt(offset);
        }
        keepPlace();
        updatePageAds();
        invalidate();
        turnShown();
    }

    /** A page turn into the chapter just loaded is heard by the screen once its page shows. */
    private void turnShown() {
        if (turnLoading && actions != null) actions.onScrollAnimFinish();
        turnLoading = false;
    }

    /** The unlock page over a locked chapter, the load-error page over a failed load; neither once a chapter loaded. */
    private void showStatusViews(ChapterData locked, boolean failed) {
        if (views == null) return;
        if (views.payingView instanceof PayingView) {
            if (locked != null) {
                ((PayingView) views.payingView).show(locked);
            } else {
                ((PayingView) views.payingView).hide();
            }
        }
        if (views.loadErrorView != null) views.loadErrorView.setVisibility(failed ? View.VISIBLE : View.GONE);
    }

    // ------------------------------------------------------------------ layout

    /** Lays the open chapter out again for the current size, font and spacing, keeping the place. */
    private void relayout() {
        if (chapter == null) {
            invalidate();
            return;
        }
        PageInfo page = getCurrentPage();
        int offset = page == null ? 0 : page.startOffset;
        layoutPages();
        pageIndex = pageAt(offset);
        invalidate();
    }

    private int pageAt(int offset) {
        int found = 0;
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).startOffset <= offset) found = i;
        }
        return found;
    }

    void layoutPages() {
        pages.clear();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, dm));
        int width = readView != null && readView.getWidth() > 0 ? readView.getWidth() : dm.widthPixels;
        int height = readView != null && readView.getHeight() > 0 ? readView.getHeight() : dm.heightPixels;
        float pad = PADDING_DP * dm.density;
        float usableW = Math.max(textPaint.getTextSize(), width - 2 * pad);
        float usableH = height - (HEADER_DP + FOOTER_DP) * dm.density;
        float lineHeight = textPaint.getFontSpacing() * lineSpace;
        int linesPerPage = Math.max(1, (int) (usableH / lineHeight));

        String content = chapter.content == null ? "" : chapter.content;
        PageInfo page = newPage(0);
        int i = 0;
        int n = content.length();
        while (i < n) {
            int paraEnd = content.indexOf('\n', i);
            if (paraEnd < 0) paraEnd = n;
            int start = i;
            do {
                int take = paraEnd > start ? textPaint.breakText(content, start, paraEnd, true, usableW, null) : 0;
                if (paraEnd > start) take = Math.max(1, Math.min(take, paraEnd - start));
                if (page.lines.size() >= linesPerPage) {
                    page.endOffset = start;
                    pages.add(page);
                    page = newPage(start);
                }
                page.lines.add(content.substring(start, start + take));
                start += take;
            } while (start < paraEnd);
            i = paraEnd + 1;
        }
        page.endOffset = n;
        pages.add(page);
        for (int k = 0; k < pages.size(); k++) {
            pages.get(k).index = k;
            pages.get(k).count = pages.size();
        }
    }

    private PageInfo newPage(int startOffset) {
        PageInfo page = new PageInfo(chapter.chapterId, PageInfo.TEXT);
        page.chapterName = chapter.name;
        page.startOffset = startOffset;
        return page;
    }

    // ------------------------------------------------------------------ turning

    /** Turns to the next page, into the next chapter after the last; false at the book's end or while loading. */
    public boolean nextPage() {
        if (chapter == null || statusPage != null) return false;
        if (showCover) { showCover = false; return true; } // the first turn leaves the book's cover page
        if (screenSlotTurn()) return true;
        if (pageIndex < pages.size() - 1) {
            creditWords(pages.get(pageIndex));
            pageIndex++;
            onTurned(true);
            return true;
        }
        if (nextChapterId() <= 0) {
            if (actions != null) actions.goRecommend(); // past the book's last page
            return false;
        }
        creditWords(pages.get(pageIndex));
        turnLoading = true;
        return nextChapter();
    }

    public void turnNextPage(boolean animate) {
        nextPage();
    }

    /** Turns to the previous page, into the previous chapter's last page before the first. */
    public boolean turnPrevPage() {
        if (hasPendingChapter()) return false;
        if (leaveScreenSlot()) return true;
        if (statusPage == null && pageIndex > 0) {
            pageIndex--;
            onTurned(true);
            return true;
        }
        int prev = prevChapterId();
        if (prev <= 0) return false;
        turnLoading = true;
        openChapter(prev, false);
        return true;
    }

    /** Opens the next chapter at its start; false at the book's end. */
    public boolean nextChapter() {
        int next = nextChapterId();
        if (next <= 0) return false;
        openChapter(next, true);
        return true;
    }

    /** Opens the previous chapter at its start; false at the first chapter. */
    public boolean preChapter() {
        int prev = prevChapterId();
        if (prev <= 0) return false;
        openChapter(prev, true);
        return true;
    }

    public void jumpNextChapter(boolean animate) {
        nextChapter();
    }

    private int nextChapterId() {
        int current = getCurrentChapterId();
        if (chapter != null && chapter.chapterId == current) return chapter.nextChapterId;
        if (book == null || current <= 0) return 0;
        return readInfo.chapterCount > 0 && current >= book.getBookId() + readInfo.chapterCount ? 0 : current + 1;
    }

    private int prevChapterId() {
        int current = getCurrentChapterId();
        if (chapter != null && chapter.chapterId == current) return chapter.prevChapterId;
        if (book == null) return 0;
        return current - 1 > book.getBookId() ? current - 1 : 0;
    }

    private void onTurned(boolean switched) {
        keepPlace();
        updatePageAds();
        invalidate();
        if (actions != null) {
            actions.onPageAnimationFinish();
            actions.onScrollAnimFinish();
        }
    }

    private void creditWords(PageInfo page) {
        if (wordsEngine != null && book != null && page != null) {
            wordsEngine.addReadWords(book.getBookId(), page.endOffset - page.startOffset);
        }
    }

    /** Writes the shown page's place and chapter name onto the shelf item (saved by saveProgress). */
    private void keepPlace() {
        PageInfo page = getCurrentPage();
        if (book == null || page == null || page.pageType != PageInfo.TEXT) return;
        book.setChapterIndex(page.chapterId);
        book.setChapterName(page.chapterName);
        book.setDisplayOffset(page.startOffset);
    }

    /** Stores the reading place of the book on the shelf. */
    public void saveProgress() {
        if (book != null) BookShelfRepository.getInstance().saveItem(book);
        markSaved();
    }

    // ------------------------------------------------------------------ state

    /** The page shown: a text page, or the loading / error page of the chapter being opened. */
    public PageInfo getCurrentPage() {
        if (statusPage != null) return statusPage;
        if (screenPage != null) return screenPage;
        if (pages.isEmpty()) return null;
        return pages.get(Math.max(0, Math.min(pageIndex, pages.size() - 1)));
    }

    public PageInfo getPageInfo() {
        return getCurrentPage();
    }

    /** The chapter shown (or being opened); 0 before the first load. */
    public int getCurrentChapterId() {
        PageInfo page = getCurrentPage();
        return page == null ? 0 : page.chapterId;
    }

    public int getChapterId() {
        return getCurrentChapterId();
    }

    /** The shown chapter's id, as the reader's callers read it (a shelf item's chapterIndex); 0 before the first load. */
    public int getChapterIndex() {
        return getCurrentChapterId();
    }

    /** The text of the shown page (what copy and share take). */
    public String getSelectedText() {
        PageInfo page = getCurrentPage();
        return page == null ? "" : page.getText();
    }

    /** The open book's bookmarks. */
    public MarkEngine getMarkEngine() {
        if (markEngine == null && book != null) markEngine = new MarkEngine(context, book.getBookId());
        return markEngine;
    }

    /** Bookmarks the shown text page; false when it is no text page or already marked. */
    public boolean addBookmark() {
        PageInfo page = getCurrentPage();
        if (page == null || page.pageType != PageInfo.TEXT || getMarkEngine() == null) return false;
        String text = page.getText();
        BookMarkItem item = new BookMarkItem(book.getBookId(), page.chapterId, page.startOffset, page.chapterName,
                text.length() > 40 ? text.substring(0, 40) : text);
        boolean added = markEngine.addMark(item, page.endOffset);
        invalidate();
        return added;
    }

    /** True when the shown page has a bookmark. */
    public boolean isMarked() {
        PageInfo page = getCurrentPage();
        return page != null && page.pageType == PageInfo.TEXT && getMarkEngine() != null
                && markEngine.isMarked(page.chapterId, page.startOffset, page.endOffset);
    }

    /** Opens the bookmarked page. */
    public void gotoMark(BookMarkItem mark) {
        if (mark != null) jumpTo(mark.chapterId, mark.offset);
    }

    /** The reading place for the "continue reading" notice; null before a text page shows. */
    public ReadMenuSettings getMenuSettings() {
        PageInfo page = getCurrentPage();
        if (book == null || page == null || page.pageType != PageInfo.TEXT) return null;
        int length = chapter == null || chapter.content == null ? 0 : chapter.content.length();
        int percent = length == 0 ? 0 : Math.min(100, page.startOffset * 100 / length);
        return new ReadMenuSettings(String.valueOf(book.getBookId()), book.getBookName(),
                String.valueOf(page.chapterId), percent);
    }

    /** The coins-for-ad-free offer the page may pop while reading. */
    public void setReadPopupConfig(ReadPopupConfig config) {
        readPopupConfig = config;
    }

    public ReadPopupConfig getReadPopupConfig() {
        return readPopupConfig;
    }

    /** A centre tap the page itself uses (none does: the screen toggles its menu). */
    public boolean onCenterClick() {
        return false;
    }

    public boolean isCoverPage() {
        return showCover && statusPage == null;
    }

    public boolean isShowingLockPage() {
        PageInfo page = getCurrentPage();
        return page != null && page.pageType == PageInfo.LOCK;
    }

    /** True on the last page of the book's last chapter. */
    public boolean isShowingEndPage() {
        return chapter != null && statusPage == null && chapter.nextChapterId <= 0 && pageIndex == pages.size() - 1;
    }

    public void setChapterCount(int chapterCount) {
        if (chapterCount > 0) readInfo.chapterCount = chapterCount;
    }

    public void setFontSize(int size) {
        if (size <= 0 || size == fontSize) return;
        fontSize = size;
        relayout();
    }

    public int getFontSize() {
        return fontSize;
    }

    /**
     * The reading typeface: fontType 0 is the system font, any other the downloaded font
     * files/fonts/&lt;fontType&gt;.ttf (the system font while that file is missing).
     */
    public void switchFont(int fontType) {
        Typeface typeface = Typeface.DEFAULT;
        if (fontType != 0) {
            File file = new File(new File(context.getApplicationContext().getFilesDir(), "fonts"), fontType + ".ttf");
            if (file.isFile()) {
                try {
                    typeface = Typeface.createFromFile(file);
                } catch (RuntimeException e) {
                    typeface = Typeface.DEFAULT;
                }
            }
        }
        textPaint.setTypeface(typeface);
        relayout();
    }

    public Typeface getTypeface() {
        return textPaint.getTypeface();
    }

    public float getLineSpace() {
        return lineSpace;
    }

    public void setLineSpace(float space) {
        if (space <= 0 || space == lineSpace) return;
        lineSpace = space;
        relayout();
    }

    /** Flip mode 1..4 (the menu's cover, slide, scroll, none); skinTheme redraws in the skin. */
    public void setFlipPageMode(int mode, int skinTheme) {
        if (mode >= 1 && mode <= 4) flipMode = mode;
        invalidate();
    }

    public int getPageMode() {
        return flipMode;
    }

    public void updateBattery(int level) {
        battery = level;
        invalidate();
    }

    public int getBattery() {
        return battery;
    }

    public void setTrace(String trace) {
        this.trace = trace == null ? "" : trace;
    }

    public void setShowCover(boolean showCover) {
        this.showCover = showCover;
    }

    public boolean isAutoOpen() {
        return autoOpen;
    }

    /**
     * Lays the pages out again (the view changed size or settings changed) and redraws; a locked
     * chapter shown is loaded again (a purchase or unlock went through).
     */
    public void refresh() {
        if (isShowingLockPage()) {
            reloadChapter();
        } else {
            relayout();
        }
    }

    public void refreshPage() {
        invalidate();
    }

    /** Back on the screen: a locked chapter shown is asked for again (the balance may have changed). */
    public void onResume() {
        paused = false;
        if (isShowingLockPage()) reloadChapter();
        invalidate();
    }

    public void pauseRead() {
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }

    public PageViews getViews() {
        return views;
    }

    /** Drops the page ads only (a login); the reader goes on loading chapters. */
    public void release() {
        pageAdLoader.clear();
        screenAdLoader.clear();
    }

    /** Stops loading; closedBySameBook: another screen took the book over, so the place is not saved. */
    public void release(boolean closedBySameBook) {
        if (released) return;
        if (!closedBySameBook) saveProgress();
        released = true;
        pageAdLoader.clear();
        screenAdLoader.clear();
        loader.shutdownNow();
        main.removeCallbacksAndMessages(null);
    }

    private void invalidate() {
        if (readView != null) readView.postInvalidate();
        if (views != null && views.recomView instanceof RecomView) ((RecomView) views.recomView).onPage(this, getCurrentPage());
    }

    /** Pixels left under a text page's last line: the room a chapter's end offers. */
    public int getBlankHeight(PageInfo page) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int height = readView != null && readView.getHeight() > 0 ? readView.getHeight() : dm.heightPixels;
        float usableH = height - (HEADER_DP + FOOTER_DP) * dm.density;
        return (int) Math.max(0, usableH - page.lines.size() * textPaint.getFontSpacing() * lineSpace);
    }

    // ------------------------------------------------------------------ page ads, unlocks, awards

    /** The ad site of the countdown layer's reward video. */
    static final int COUNTDOWN_VIDEO_SITE = 49;
    /** The banner ad's site. */
    static final int BANNER_SITE = 42;
    private static SuperUnlockCfg superUnlockCfg;

    /** The banner ad under the text. */
    public final PageAdArea bannerHolder = new PageAdArea();
    /** The full-page screen ad (a page of its own between text pages). */
    public final PageAdArea screenAdHolder = new PageAdArea();
    /** The page's ad switch (VIP, ad-free time, removed by the reader). */
    public final AdController adController = new AdController();
    public final PageAdPresenter adPresenter = new PageAdPresenter(adController);
    /** The banner's feed ad (site BANNER_SITE), shown in bannerHolder. */
    public final PageAdLoader pageAdLoader = new PageAdLoader(BANNER_SITE, adController);
    /** The full-page screen ad (site 15), shown in screenAdHolder. */
    public final ScreenAdLoader screenAdLoader = new ScreenAdLoader(adController);
    private AdRemoveCoverView.RemoveListener dialogListener;
    public final GridAdState gridAdState = new GridAdState();

    private final Set<Integer> closedAdSites = new HashSet<>();
    private final Set<Integer> lockedChapters = new HashSet<>();
    private final Set<Integer> unlockedChapters = new HashSet<>();
    private ChapterAdsCfg chapterAdsCfg;
    private ReadEndRecommendConfig readEndRecommendConfig;
    private int flipDuration;
    private boolean signedToday;
    private int savedChapterId = -1;
    private int savedOffset = -1;
    private int adRefreshCount;

    /** The super-unlock rules of the read config (the same for every book). */
    public static void setSuperUnlockCfg(SuperUnlockCfg cfg) {
        superUnlockCfg = cfg;
    }

    public static SuperUnlockCfg getSuperUnlockCfg() {
        return superUnlockCfg;
    }

    /** An ad page shows (AD_PAGE), the book is open (READING), or nothing yet (NONE). */
    public ReadState getReadState() {
        PageInfo page = getCurrentPage();
        if (page == null) return new ReadState(ReadState.NONE);
        return new ReadState(page.pageType == PageInfo.SCREEN_AD ? ReadState.AD_PAGE : ReadState.READING);
    }

    /** Reads the user's sign-in day again (the page shows the sign entry until signed today). */
    public void refreshSignState() {
        signedToday = DateUtil.isToday(SignInfoStore.get(AppPrefs.getUserId()).signDate);
        invalidate();
    }

    public boolean isSignedToday() {
        return signedToday;
    }

    /** The reader closed the ad of adSite (reason: 0 not interested): its area empties for this book. */
    public void closeAd(int adSite, int reason) {
        closedAdSites.add(adSite);
        if (adSite == BANNER_SITE) pageAdLoader.clear();
        if (adSite == ScreenAdLoader.SITE_SCREEN) screenAdLoader.clear();
        if (bannerHolder.isShowing() && bannerHolder.getAdSite() == adSite) bannerHolder.hide();
        if (screenAdHolder.isShowing() && screenAdHolder.getAdSite() == adSite) screenAdHolder.hide();
        invalidate();
    }

    /** True when ads of adSite were closed, or all page ads were removed. */
    public boolean isAdClosed(int adSite) {
        return adPresenter.isAdClosed() || closedAdSites.contains(adSite);
    }

    /**
     * Takes the ads now on the page off (a refresh, or ads removed: VIP, ad-free time, a reward);
     * whether new ones load is the ad switch's (adController.canShowAd), not a closed mark.
     */
    public void removePageAd() {
        pageAdLoader.clear();
        screenAdLoader.clear();
        bannerHolder.hide();
        screenAdHolder.hide();
    }

    /** Ads may show again (the ad-free state ended); the loaders fill the areas on the next turn. */
    public void refreshAd() {
        adPresenter.setAdClosed(false);
        closedAdSites.clear();
        adRefreshCount++;
        pageAdLoader.refresh(true, getCurrentChapterId());
        invalidate();
    }

    public int getAdRefreshCount() {
        return adRefreshCount;
    }

    /** The floating coin over the page is drawn again (its reward or state changed). */
    public void refreshFloatCoin() {
        invalidate();
    }

    /** The user became VIP: no ads, locked chapters may open now. */
    public void onVipChanged() {
        removePageAd();
        PageInfo page = getCurrentPage();
        if (page != null && (page.pageType == PageInfo.LOCK || page.pageType == PageInfo.ERROR)) reloadChapter();
        else invalidate();
    }

    /** The read config changed (login, logout): the open chapter is loaded again under it. */
    public void refreshReadConfig() {
        refreshSignState();
        PageInfo page = getCurrentPage();
        if (page != null && page.pageType != PageInfo.TEXT) reloadChapter();
    }

    /** The server refused chapterId as paid; it stays locked until unlocked. */
    public void setChapterLocked(int chapterId) {
        lockedChapters.add(chapterId);
    }

    /** True when the chapter is paid and not unlocked (auto paging stops there). */
    public boolean isChapterLocked(int chapterId) {
        if (unlockedChapters.contains(chapterId)) return false;
        PageInfo page = getCurrentPage();
        if (page != null && page.chapterId == chapterId && page.pageType == PageInfo.LOCK) return true;
        return lockedChapters.contains(chapterId);
    }

    /**
     * A normal unlock opened count chapters from chapterId on (those of the catalogue, when it is
     * known); showAd: ads keep showing in them.
     */
    public void saveUnlockRange(List<ChapterInfo> chapters, int chapterId, int count, boolean showAd) {
        int added = 0;
        if (chapters != null) {
            for (ChapterInfo info : chapters) {
                if (added >= count) break;
                if (info != null && info.getChapterID() >= chapterId) {
                    unlock(info.getChapterID());
                    added++;
                }
            }
        }
        for (int id = chapterId; added < count; id++, added++) unlock(id);
        if (!showAd) removePageAd();
        reloadIfUnlocked();
    }

    /** A super unlock opened count chapters from chapterId on. */
    public void saveSuperUnlockRange(int chapterId, int count) {
        for (int i = 0; i < Math.max(1, count); i++) unlock(chapterId + i);
        reloadIfUnlocked();
    }

    private void unlock(int chapterId) {
        unlockedChapters.add(chapterId);
        lockedChapters.remove(chapterId);
    }

    private void reloadIfUnlocked() {
        PageInfo page = getCurrentPage();
        if (page != null && unlockedChapters.contains(page.chapterId) && page.pageType != PageInfo.TEXT) reloadChapter();
    }

    /** True while the place shown differs from the place last saved (or first opened). */
    public boolean hasUnsavedChanges() {
        if (book == null) return false;
        return book.getChapterIndex() != savedChapterId || book.getDisplayOffset() != savedOffset;
    }

    /** True while a chapter is being loaded. */
    public boolean hasPendingChapter() {
        return statusPage != null && statusPage.pageType == PageInfo.LOADING;
    }

    private void markSaved() {
        if (book != null) {
            savedChapterId = book.getChapterIndex();
            savedOffset = book.getDisplayOffset();
        }
    }

    public void setChapterAdsCfg(ChapterAdsCfg cfg) {
        chapterAdsCfg = cfg;
    }

    public ChapterAdsCfg getChapterAdsCfg() {
        return chapterAdsCfg;
    }

    private PageInfo screenPage;
    private int slotTurns;
    private int screenTurn;
    private BaseFeedAd<?, ?> boundBannerAd;
    private BaseFeedAd<?, ?> boundScreenAd;

    /** Page ads show here: the chapter ads config opens them from this chapter on and the ad switch allows them. */
    private boolean adsAllowed() {
        ChapterAdsCfg cfg = chapterAdsCfg;
        return cfg != null && cfg.open == 1 && adController.canShowAd() && book != null && getCurrentChapterId() - book.getBookId() > cfg.chapterStep;
    }

    /** After a load or a turn: the banner and the full-page ad are loaded (or dropped) and shown as allowed. */
    private void updatePageAds() {
        if (adsAllowed()) {
            pageAdLoader.refresh(false, getCurrentChapterId());
            if (chapterAdsCfg.pageStep > 0) screenAdLoader.refresh(false, getCurrentChapterId(), pageIndex);
        }
        showAd(bannerHolder, BANNER_SITE, pageAdLoader.getCurrentAd(), views == null ? null : views.bannerContainer);
        showAd(screenAdHolder, ScreenAdLoader.SITE_SCREEN, screenAdLoader.getCurrentAd(), views == null ? null : views.screenAdView);
    }

    /** The ad's view goes into the screen's banner container or full-page slot (null: it empties). */
    private void bindAdView(int site, BaseFeedAd<?, ?> ad, android.view.View view) {
        if (view instanceof ScreenAdView) {
            if (ad == boundScreenAd) return;
            boundScreenAd = ad;
            ((ScreenAdView) view).setRemoveListener(dialogListener);
            ((ScreenAdView) view).setAd(site, ad);
            if (ad == null && ((ScreenAdView) view).getCard() == ChapterAdsCfg.CARD_AD) leaveScreenSlot();
        } else if (view instanceof android.view.ViewGroup) {
            if (ad == boundBannerAd) return;
            boundBannerAd = ad;
            ((android.view.ViewGroup) view).removeAllViews();
            if (ad != null) ((android.view.ViewGroup) view).addView(ScreenAdView.adCard(context, site, ad, dialogListener));
        }
    }

    /**
     * A forward turn from a text page: after every pageStep turns the full-page slot comes, taken by
     * the next available card of the config's screenCards (the ad only once loaded and not closed).
     * Leaving the slot forward turns on to the next page (false).
     */
    private boolean screenSlotTurn() {
        if (leaveScreenSlot()) return false;
        ChapterAdsCfg cfg = chapterAdsCfg;
        if (cfg == null || cfg.pageStep <= 0 || !adsAllowed() || !(views != null && views.screenAdView instanceof ScreenAdView)
                || ++slotTurns < cfg.pageStep) {
            return false;
        }
        ScreenAdView screen = (ScreenAdView) views.screenAdView;
        List<Integer> cards = cfg.screenCards == null || cfg.screenCards.isEmpty()
                ? java.util.Collections.singletonList(ChapterAdsCfg.CARD_AD) : cfg.screenCards;
        for (int i = 0; i < cards.size(); i++) {
            int card = cards.get((screenTurn + i) % cards.size());
            if (card == ChapterAdsCfg.CARD_AD && (!screen.hasAd() || closedAdSites.contains(ScreenAdLoader.SITE_SCREEN))) continue;
            screenTurn += i + 1;
            slotTurns = 0;
            PageInfo page = getCurrentPage();
            screenPage = new PageInfo(page.chapterId, PageInfo.SCREEN_AD);
            screenPage.chapterName = page.chapterName;
            screenPage.index = page.index;
            screenPage.count = page.count;
            screen.showCard(card, screenTheme());
            onTurned(true);
            return true;
        }
        return false;
    }

    /** The reading skin's theme (1-8, 6 night): the applied skin, or the saved settings' before one was applied. */
    private int screenTheme() {
        if (skinBgColor != 0) return adPresenter.getTheme();
        ReadSettingInfo info = ReadSettingManager.getInstance().getReadSettingInfo();
        if (info.isNight()) return 6;
        return info.getSkin() >= 1 && info.getSkin() <= 8 ? info.getSkin() : 3;
    }

    /** Leaves the full-page slot (the page before it shows again); false when it was not shown. */
    private boolean leaveScreenSlot() {
        if (screenPage == null) return false;
        screenPage = null;
        if (views != null && views.screenAdView instanceof ScreenAdView) ((ScreenAdView) views.screenAdView).showCard(-1, 0);
        invalidate();
        return true;
    }

    public void setReadEndRecommendConfig(ReadEndRecommendConfig cfg) {
        readEndRecommendConfig = cfg;
    }

    public ReadEndRecommendConfig getReadEndRecommendConfig() {
        return readEndRecommendConfig;
    }

    /** The page-turn animation's length in ms (0: the view's own). */
    public void setFlipDuration(int ms) {
        flipDuration = Math.max(0, ms);
    }

    public int getFlipDuration() {
        return flipDuration;
    }

    /** The skin: page and text colours, night, parchment paper; the ad bars follow it. */
    public void applySkin(int statusBarColor, int bgColor, int fontColor, boolean night, boolean parchment, int skinId) {
        skinBgColor = bgColor;
        skinFontColor = fontColor;
        skinNight = night;
        skinParchment = parchment;
        adPresenter.setTheme(skinId).applyBarColor(skinId, statusBarColor);
        invalidate();
    }

    private int skinBgColor;
    private int skinFontColor;
    private boolean skinNight;
    private boolean skinParchment;

    /** The skin's page colour; 0 before a skin was applied (the view uses the saved settings). */
    public int getSkinBgColor() {
        return skinBgColor;
    }

    public int getSkinFontColor() {
        return skinFontColor;
    }

    public boolean isSkinNight() {
        return skinNight;
    }

    public boolean isParchment() {
        return skinParchment;
    }

    /** The chapter the shared text comes from (its id as text). */
    public String getShareInfo() {
        return String.valueOf(getCurrentChapterId());
    }

    /**
     * Listening reached chapterId at offset in bookId: the page follows it (another book is not
     * this page's). autoPlay / fromFloat are the player's; the page only moves.
     */
    public void jumpToListenPosition(int bookId, int chapterId, int offset, boolean autoPlay, boolean fromFloat) {
        if (book == null || bookId != book.getBookId() || chapterId <= bookId) return;
        PageInfo page = getCurrentPage();
        if (page != null && page.chapterId == chapterId && page.pageType == PageInfo.TEXT
                && offset >= page.startOffset && offset < Math.max(page.endOffset, page.startOffset + 1)) {
            return;
        }
        jumpTo(chapterId, offset);
    }

    /** Claims the countdown layer's coins; onSuccess runs on the main thread when credited. */
    public void receiveAward(Runnable onSuccess) {
        postAward(ActionUrl.URL_GET_COUNTDOWN_LAYER_AWARD, new HashMap<>(), onSuccess);
    }

    /**
     * Shows the countdown layer's reward video; once it rewarded, its coins are claimed. onClosed
     * runs when the video closes (rewarded or not).
     */
    public void receiveVideoAward(Activity activity, UserReadCfg.CountdownLayerBean bean, Runnable onClosed) {
        if (activity == null || bean == null) return;
        final Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(bean.getId()));
        params.put("readAge", String.valueOf(bean.getReadAge()));
        RewardAdRequest request = new RewardAdRequest(COUNTDOWN_VIDEO_SITE, book == null ? 0 : book.getBookId(),
                getCurrentChapterId(), "");
        request.setListener(new RewardAdListener() {
            @Override
            public void onReward(Context context, AdSlot slot) {
                postAward(ActionUrl.URL_CHECK_COUNTDOWN_LAYER, params, null);
            }

            @Override
            public void onError(int code, String message) {
                if (onClosed != null) main.post(onClosed);
            }

            @Override
            public void onAdClose(boolean hasReward, boolean isInsert) {
                if (onClosed != null) main.post(onClosed);
            }
        });
        request.show(activity);
    }

    private void postAward(String url, Map<String, String> params, final Runnable onSuccess) {
        ApiEngine.postFormASyncWithTag("", url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() == 0 && onSuccess != null) main.post(onSuccess);
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }
}
