/*
 * Builds the shelf's section rows from two server actions and hands them to the contract's view.
 * load fetches sections (action 88) and turns the first section that has books into a header row
 * plus up to FIRST_PAGE book rows. The ids of that section's remaining books go to the view as
 * pending. loadMore fetches further books of a section (action 89) for a comma-separated id list,
 * numbering them on from a given index. Both requests compare their captured value against the
 * shared generation counter, which load and cancel raise, so answers of a superseded request are
 * dropped.
 */
package com.evveza.adreader.ui.main.bookshelf;

import android.content.Context;
import android.text.TextUtils;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfRenderObject;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config2.AppInfo;
import app.core.reader.data.remote.model.book.BookInfoBean;
import app.reader.core.ui.shelf.base.BookShelfContract;

/**
 * Loads the shelf's section rows from the server (shelf/getSection, then shelf/getSecBookList for
 * more): a header row (10 with a header image, else 11), the section's books (12), and the
 * jump-to-store row (14) once the section has no books left to load.
 */
public class BookShelfPresenter implements BookShelfContract.ShelfPresenter {
    /**
     * Render types written into BookShelfRenderObject.renderType; header picks 10 or 11 by whether
     * a header image URL is present.
     */
    static final int TYPE_HEADER_IMAGE = 10;
    static final int TYPE_HEADER = 11;
    static final int TYPE_BOOK = 12;
    static final int TYPE_JUMP = 14;
    /** Books shown before load-more (one row of the grid). */
    static final int FIRST_PAGE = 3;

    private final BookShelfContract.ShelfView view;
    /** Raised by cancel and by each load: answers of an older generation are dropped. */
    private int generation;

    public BookShelfPresenter(BookShelfContract.ShelfView view) {
        this.view = view;
        // The presenter registers itself at construction, so the view holds it from the moment it
        // is built.
        view.setPresenter(this);
    }

    /** A section as the server answers it. */
    static class Section {
        int sectionId;
        int rankId;
        String sectionTitle;
        String sectionHeaderUrl;
        String sectionJumpTitle;
        String sectionJumpUrl;
        List<BookInfoBean> list;
    }

    static class SectionList {
        List<Section> list;
    }

    /**
     * The answer of the load-more request; lastIndex is compared with the locally counted index
     * when reporting back.
     */
    static class SectionBooks {
        List<BookInfoBean> list;
        int lastIndex;
        int hasMore;
    }

    private static Context context() {
        return EvveZaApplication.getContext();
    }

    @Override
    public void load(boolean refresh) {
        // Pre-incrementing gives this request a fresh generation, so any earlier load or loadMore
        // still in flight now fails its check.
        final int gen = ++generation;
        Map<String, String> params = new HashMap<>();
        // refresh is sent as "1" or "0" and is also echoed to the view's success and error
        // callbacks.
        params.put("refresh", refresh ? "1" : "0");
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(context(), 88, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (gen != generation) return;
                SectionList data = AppInfo.fromJson(response.getData(), SectionList.class);
                // A missing list is reported as an error with code -1. An empty list is not an
                // error; it falls through to an empty result with sectionId 0 and shown 0.
                if (data == null || data.list == null) {
                    view.onRefreshError(-1, "no sections", refresh);
                    return;
                }
                List<BookShelfRenderObject> rows = new ArrayList<>();
                List<Integer> pending = new ArrayList<>();
                int sectionId = 0;
                int shown = 0;
                for (Section section : data.list) {
                    // Sections without books add no header, so the rows come from the first
                    // section holding at least one book.
                    if (section.list == null || section.list.isEmpty()) continue;
                    sectionId = section.sectionId;
                    rows.add(header(section));
                    for (BookInfoBean book : section.list) {
                        // shown is 1-based in bookIndex. With 5 books, the first three become rows
                        // with indexes 1, 2 and 3, and the last two bookIds go into pending.
                        if (shown < FIRST_PAGE) {
                            rows.add(book(book, section.sectionId, section.rankId, ++shown));
                        } else {
                            pending.add(book.bookId);
                        }
                    }
                    // the rows cover the first section; the others wait for a later version
                    break;
                }
                // The jump row goes in here only when every book fit in the first page; otherwise
                // loadMore appends it when called with lastLoad true.
                if (!rows.isEmpty() && pending.isEmpty()) rows.add(jump(sectionId));
                // shown is the last index used, which matches loadMore's lastIndex parameter;
                // loadMore numbers new books from lastIndex + 1.
                view.onShelfLoaded(rows, pending, refresh, shown, sectionId);
            }

            @Override
            public void onFailure(int code, String message) {
                // Failures of a stale request are swallowed just like stale answers.
                if (gen == generation) view.onRefreshError(code, message, refresh);
            }
        });
    }

    @Override
    public void loadMore(int sectionId, String ids, int lastIndex, boolean lastLoad, int rankId) {
        // A null or empty id string means there is nothing to fetch. The view is answered at once,
        // with only the jump row when lastLoad is set, and lastIndex is left unchanged.
        if (TextUtils.isEmpty(ids)) {
            view.onMoreLoaded(lastLoad ? listOf(jump(sectionId)) : new ArrayList<>(), lastLoad, lastIndex);
            return;
        }
        // This captures the generation without raising it, so a loadMore never supersedes the load
        // it continues; only a later load or cancel makes it stale.
        final int gen = generation;
        // pageSize is only the count of ids, for example "101,102,103" gives 3. The ids themselves
        // are not sent.
        final int count = ids.split(",").length;
        Map<String, String> params = new HashMap<>();
        params.put("sectionId", String.valueOf(sectionId));
        params.put("lastIndex", String.valueOf(lastIndex));
        params.put("pageSize", String.valueOf(count));
        params.put("rankId", String.valueOf(rankId));
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(context(), 89, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (gen != generation) return;
                SectionBooks data = AppInfo.fromJson(response.getData(), SectionBooks.class);
                if (data == null || data.list == null) {
                    view.onLoadError(-1, "no books");
                    return;
                }
                List<BookShelfRenderObject> rows = new ArrayList<>();
                int index = lastIndex;
                // Numbering continues from lastIndex: lastIndex 3 with two books gives indexes 4
                // and 5.
                for (BookInfoBean book : data.list) rows.add(book(book, sectionId, rankId, ++index));
                if (lastLoad) rows.add(jump(sectionId));
                // The larger of the local index and the server's lastIndex is reported. For
                // example, local 5 against server 8 reports 8.
                view.onMoreLoaded(rows, lastLoad, Math.max(index, data.lastIndex));
            }

            @Override
            public void onFailure(int code, String message) {
                if (gen == generation) view.onLoadError(code, message);
            }
        });
    }

    @Override
    public void cancel() {
        // This only bumps the counter. Requests already sent keep running, but their answers and
        // failures are then ignored.
        generation++;
    }

    private static List<BookShelfRenderObject> listOf(BookShelfRenderObject row) {
        List<BookShelfRenderObject> l = new ArrayList<>();
        l.add(row);
        return l;
    }

    private static BookShelfRenderObject header(Section section) {
        BookShelfRenderObject o = new BookShelfRenderObject();
        // A null or empty header URL selects the plain header type (11) and is stored as null, so
        // rows never carry an empty URL string.
        o.renderType = TextUtils.isEmpty(section.sectionHeaderUrl) ? TYPE_HEADER : TYPE_HEADER_IMAGE;
        o.sectionId = section.sectionId;
        o.rankId = section.rankId;
        o.sectionTitle = section.sectionTitle;
        o.sectionJumpTitle = section.sectionJumpTitle;
        o.sectionJumpUrl = section.sectionJumpUrl;
        o.sectionHeaderUrl = TextUtils.isEmpty(section.sectionHeaderUrl) ? null : section.sectionHeaderUrl;
        return o;
    }

    private static BookShelfRenderObject book(BookInfoBean book, int sectionId, int rankId, int index) {
        BookShelfRenderObject o = new BookShelfRenderObject();
        o.renderType = TYPE_BOOK;
        o.bookBean = book;
        o.sectionId = sectionId;
        o.rankId = rankId;
        o.bookIndex = index;
        return o;
    }

    private static BookShelfRenderObject jump(int sectionId) {
        BookShelfRenderObject o = new BookShelfRenderObject();
        o.renderType = TYPE_JUMP;
        o.sectionId = sectionId;
        return o;
    }
}
