package app.core.reader.ui.read.page;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.model.BookMarkItem;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.reader.data.mark.MarkEngine;

/**
 * The catalog page of the reading screen: the book's chapter list from the server
 * (downloadChapterList, ActionUrl action 3), the open chapter highlighted and chapters read in this
 * visit marked; a tap on a chapter asks the screen to go there (EventMessage.gotoChapter).
 */
public class ChapterReadState extends FrameLayout {
    /** What the catalog and bookmark pages ask of the reading screen. */
    public interface EventMessage {
        void gotoChapter(int chapterId);

        void checkTopMark();

        boolean isFinished();

        int getDLCurrentChapterId();

        void gotoMark(BookMarkItem markItem);

        void changePushState();

        void setChapterCount(int chapterCount);

        MarkEngine getMarkEngine();

        void toBookDetailPage();

        void setMarkState(String latestChapterName, int chapterCount, int fullFlag);
    }

    private final int bookId;
    private int currentChapterId;
    private final List<ChapterInfo> chapters = new ArrayList<>();
    private final Set<Integer> readChapters = new HashSet<>();
    private final ListView listView;
    private final ChapterAdapter adapter;
    private final Handler main = new Handler(Looper.getMainLooper());
    private ExecutorService loader = Executors.newSingleThreadExecutor();
    private EventMessage listener;
    private BookShelfItem book;
    private String trace = "";
    private boolean night;
    private int bookState;
    private boolean loading;

    public ChapterReadState(Context context, int bookId, int chapterId) {
        super(context);
        this.bookId = bookId;
        this.currentChapterId = chapterId;
        listView = new ListView(context);
        adapter = new ChapterAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            ChapterInfo chapter = chapters.get(position);
            if (listener != null) listener.gotoChapter(chapter.getChapterID());
        });
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Loads the chapter list (again when reload or when none is loaded yet) and shows chapterId as
     * the open chapter.
     */
    public void loadChapter(int chapterId, boolean reload) {
        currentChapterId = chapterId;
        if (loading || (!reload && !chapters.isEmpty())) {
            scrollToChapter(chapterId, false);
            return;
        }
        loading = true;
        if (loader.isShutdown()) loader = Executors.newSingleThreadExecutor();
        final Context context = getContext();
        loader.execute(() -> {
            Map<String, String> params = new HashMap<>();
            params.put("bookId", String.valueOf(bookId));
            ApiResponse<?> response = ApiEngine.postFormSync(context, ActionUrl.getUrl(context, 3, params), params, null, true);
            List<ChapterInfo> list = response.getCode() == 0 ? parse(response.getData()) : null;
            main.post(() -> onLoaded(list));
        });
    }

    static List<ChapterInfo> parse(Object data) {
        if (!(data instanceof Map)) return null;
        Object rows = ((Map<?, ?>) data).get("list");
        if (!(rows instanceof List)) return null;
        List<ChapterInfo> list = new ArrayList<>();
        for (Object row : (List<?>) rows) {
            if (!(row instanceof Map)) continue;
            Object id = ((Map<?, ?>) row).get("chapterId");
            Object name = ((Map<?, ?>) row).get("chapterName");
            if (id instanceof Number) {
                list.add(new ChapterInfo(((Number) id).intValue(), name == null ? "" : String.valueOf(name)));
            }
        }
        for (ChapterInfo chapter : list) chapter.setChapterCount(list.size());
        return list;
    }

    private void onLoaded(List<ChapterInfo> list) {
        loading = false;
        if (list == null) return;
        chapters.clear();
        chapters.addAll(list);
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.setChapterCount(chapters.size());
            String latest = chapters.isEmpty() ? "" : chapters.get(chapters.size() - 1).getChapterName();
            listener.setMarkState(latest, chapters.size(), bookState);
        }
        scrollToChapter(currentChapterId, false);
    }

    /** The chapter with that id in the list, or null (the list is of this catalog's book only). */
    public ChapterInfo findChapter(int bookId, int chapterId) {
        if (bookId != this.bookId) return null;
        for (ChapterInfo chapter : chapters) {
            if (chapter.getChapterID() == chapterId) return chapter;
        }
        return null;
    }

    /** The chapter at a list position (clamped to the list), or null while none is loaded. */
    public ChapterInfo getChapterAt(int index) {
        if (chapters.isEmpty()) return null;
        return chapters.get(Math.max(0, Math.min(index, chapters.size() - 1)));
    }

    public int getChapterCount() {
        return chapters.size();
    }

    public List<ChapterInfo> getChapterList() {
        return new ArrayList<>(chapters);
    }

    /** The chapter was read in this visit (shown so in the list). */
    public void markRead(int chapterId) {
        readChapters.add(chapterId);
        currentChapterId = chapterId;
        adapter.notifyDataSetChanged();
    }

    /** A reading-page message: the id of the chapter now read. */
    public void onPageEvent(String data) {
        if (data == null) return;
        try {
            markRead(Integer.parseInt(data.trim()));
        } catch (NumberFormatException ignored) {
            // not a chapter id: nothing to mark
        }
    }

    /** Shows chapterId as the open chapter and scrolls it into view. */
    public void scrollToChapter(int chapterId, boolean smooth) {
        currentChapterId = chapterId;
        adapter.notifyDataSetChanged();
        for (int i = 0; i < chapters.size(); i++) {
            if (chapters.get(i).getChapterID() == chapterId) {
                if (smooth) listView.smoothScrollToPosition(i);
                else listView.setSelection(i);
                return;
            }
        }
    }

    public void setBookData(BookShelfItem book) {
        this.book = book;
    }

    @Override
    protected void onDetachedFromWindow() {
        loader.shutdown();
        super.onDetachedFromWindow();
    }

    public void setCatalogListener(EventMessage listener) {
        this.listener = listener;
    }

    /** Colours for the skin (1..8) and night mode. */
    public void setTheme(int skin, boolean night) {
        this.night = night;
        setBackgroundColor(night ? 0xFF1E1E1E : Color.WHITE);
        adapter.notifyDataSetChanged();
    }

    public void setTrace(String trace) {
        this.trace = trace == null ? "" : trace;
    }

    /** The book's state (1 = finished) for the list's footer line. */
    public void setBookState(int state) {
        bookState = state;
    }

    /** The update-notice switch changed: the list redraws its header. */
    public void refreshPushState() {
        adapter.notifyDataSetChanged();
    }

    private class ChapterAdapter extends ArrayAdapter<ChapterInfo> {
        ChapterAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_1, chapters);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getView(position, convertView, parent);
            ChapterInfo chapter = chapters.get(position);
            view.setText(chapter.getChapterName());
            int color;
            if (chapter.getChapterID() == currentChapterId) {
                color = 0xFFE8554D;
            } else if (readChapters.contains(chapter.getChapterID())) {
                color = 0xFF999999;
            } else {
                color = night ? 0xFF8A8A8A : 0xFF333333;
            }
            view.setTextColor(color);
            return view;
        }
    }
}
