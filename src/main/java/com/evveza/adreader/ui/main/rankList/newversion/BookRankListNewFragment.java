/*
 * Builds every view in code. A title sits on top; below a 28dp margin come the ranked list, then a
 * translucent mask and a four-column label grid stacked over it. The arguments hold the current
 * classify and rank. load() reads them for each request, and selectRank() rewrites them and
 * reloads from page 1. Replies are parsed into RankPage and merged by show(), which puts two
 * header rows (banner and filter bar) ahead of the books and records the last shown page. Network
 * callbacks check isAdded() before touching any view.
 */
package com.evveza.adreader.ui.main.rankList.newversion;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.main.rankList.newversion.adapter.FlexboxLayoutAdapter;
import com.evveza.adreader.ui.main.rankList.newversion.adapter.RankBookInfo;
import com.evveza.adreader.ui.main.rankList.newversion.adapter.RankListItemAdapter;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config2.AppInfo;
import app.core.main.data.shelf.BookShelfRepository;
import app.core.base.data.main.rank.list.bean.RankMenuItem;
import core.app.reader.ui.common.PopupStateListener;

/**
 * The rank page: a main-screen tab, or a page of the store. It starts on the rank it is given
 * (classify, rank, navigation) and covers itself with a mask while the filter labels (the server's
 * ranks, action 75, FlexboxLayoutAdapter) are open; picking one shows that rank; tapping its
 * tab again takes it back to the top. Its list (RankListItemAdapter): the rank's banner, the filter
 * bar, the ranked books page by page (action 76) with a "more" row while more remain, or the
 * no-content row; a book opens its detail page, or the reader for a read-mode book.
 */
public class BookRankListNewFragment extends Fragment {

    /** The rank page was opened from a launcher shortcut (it then skips its guide). */
    public static boolean fromShortcut;

    /**
     * Argument keys. KEY_CLASSIFY and KEY_RANK are rewritten by selectRank, and every later load
     * reads the new values.
     */
    static final String KEY_IS_TAB = "isTab";
    static final String KEY_TRACE = "trace";
    static final String KEY_CLASSIFY = "classifyId";
    static final String KEY_RANK = "rankId";
    static final String KEY_NAV_TYPE = "navType";
    static final String KEY_NAV_ID = "navId";
    static final String KEY_TAB_NAME = "tabName";

    /**
     * Sent as pageSize with each request. Whether a "more" row follows is decided by the reply's
     * hasMore, not by this count.
     */
    static final int PAGE_SIZE = 20;
    /**
     * The detail page is started by class name. If this string does not match a declared activity,
     * startActivity throws ActivityNotFoundException at runtime.
     */
    static final String DETAIL_ACTIVITY = "com.evveza.adreader.ui.bookdetail.BookDetailActivity";

    private boolean isTab;
    private View mask;
    private RecyclerView list;
    private RankListItemAdapter adapter;
    /**
     * The last page number that show() accepted. onMoreClick asks for page + 1.
     */
    private int page;
    private RecyclerView labels;
    private FlexboxLayoutAdapter labelAdapter;

    /** The store's rank page; trace says from where. */
    public static BookRankListNewFragment newInstance(boolean isTab, String trace) {
        // Classify, rank and navigation are 0 and the tab name is empty. load() then requests rank
        // 1 because 0 is not positive, and the title falls back to "排行榜".
        return newInstance(isTab, 0, 0, 0, 0, trace, "");
    }

    /** The rank tab, starting on that classify / rank / navigation entry. */
    public static BookRankListNewFragment newInstance(boolean isTab, int classifyId, int rankId, int navType,
                                                      int navId, String trace, String tabName) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_IS_TAB, isTab);
        args.putInt(KEY_CLASSIFY, classifyId);
        args.putInt(KEY_RANK, rankId);
        args.putInt(KEY_NAV_TYPE, navType);
        args.putInt(KEY_NAV_ID, navId);
        args.putString(KEY_TRACE, trace);
        args.putString(KEY_TAB_NAME, tabName);
        BookRankListNewFragment fragment = new BookRankListNewFragment();
        fragment.setArguments(args);
        fragment.isTab = isTab;
        return fragment;
    }

    public void setIsTab(boolean isTab) {
        this.isTab = isTab;
    }

    /** Takes away the filter mask. */
    public void closeMask() {
        // mask and labels are created together in onCreateView, so checking mask covers both.
        // Before the view exists this does nothing.
        if (mask != null) {
            mask.setVisibility(View.GONE);
            labels.setVisibility(View.GONE);
        }
    }

    /** The rank tab was tapped while showing: back to the top of the list. */
    public void onTabReselected() {
        if (list != null) {
            // list is null until onCreateView runs, so an early call is ignored.
            list.scrollToPosition(0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        TextView title = new TextView(inflater.getContext());
        String tabName = getArguments() == null ? null : getArguments().getString(KEY_TAB_NAME);
        title.setText(tabName == null || tabName.isEmpty() ? "排行榜" : tabName);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new RankListItemAdapter(inflater.getContext(), new RankListItemAdapter.ItemClickListener() {
            @Override
            public void onScreeningClick(RankBookInfo info, View view) {
                // This runs from list taps, after onCreateView has set mask, labels and
                // labelAdapter.
                mask.setVisibility(View.VISIBLE);
                labels.setVisibility(View.VISIBLE);
                // Labels are fetched on the first open. A failed or empty fetch leaves the adapter
                // empty, so the next open tries again.
                if (labelAdapter.getItemCount() == 0) loadLabels();
            }

            @Override
            public void onBookClick(RankBookInfo bookInfo) {
                openBook(bookInfo);
            }

            @Override
            public void onMoreClick() {
                // If a later page fails, show() is not called and page keeps its value, so tapping
                // "more" again asks for the same page.
                load(page + 1);
            }
        });
        list.setAdapter(adapter);
        FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // Keeps the list below the title. The label grid copies this margin so it opens just under
        // the title.
        listParams.topMargin = AppInfo.dp2px(28);
        root.addView(list, listParams);
        mask = new View(inflater.getContext());
        // Added after the list, so it draws over it and takes the taps. Tapping it hides both the
        // mask and the labels.
        mask.setBackgroundColor(0x66000000);
        mask.setVisibility(View.GONE);
        mask.setOnClickListener(v -> closeMask());
        root.addView(mask, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        labels = new RecyclerView(inflater.getContext());
        labels.setLayoutManager(new GridLayoutManager(inflater.getContext(), 4));
        labels.setBackgroundColor(0xFFFFFFFF);
        labels.setVisibility(View.GONE);
        labelAdapter = new FlexboxLayoutAdapter().setCancelable(false);
        labelAdapter.setOnItemClickListener((position, item) -> {
            Bundle args = getArguments();
            // The rank changes only when the tapped label ends up checked. The current classify is
            // kept and only the rank becomes item.id. The mask closes either way.
            if (labelAdapter.isChecked(position)) selectRank(args == null ? 0 : args.getInt(KEY_CLASSIFY), item.id);
            closeMask();
        });
        labels.setAdapter(labelAdapter);
        FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        labelParams.topMargin = listParams.topMargin;
        // Added last, so the grid draws above the mask and its taps are not caught by it.
        root.addView(labels, labelParams);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first page is requested only once the views exist, because show() uses adapter and
        // labelAdapter.
        load(1);
    }

    /** One page (from 1) of the rank's books; the first page replaces the rows. */
    private void load(int pageNo) {
        Bundle args = getArguments();
        int rankId = args == null ? 0 : args.getInt(KEY_RANK);
        Map<String, String> params = new HashMap<>();
        // A rank of 0 or below is sent as 1. For example, the store page's newInstance passes
        // rankId 0 and gets rank 1.
        params.put("rankId", String.valueOf(rankId > 0 ? rankId : 1));
        params.put("classifyId", String.valueOf(args == null ? 0 : args.getInt(KEY_CLASSIFY)));
        params.put("page", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        // The same map builds the action URL and is also posted as the form body.
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(EvveZaApplication.getContext(), 76, params), params,
                new ApiListener() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        RankPage answer = AppInfo.fromJson(response.getData(), RankPage.class);
                        // A reply that parses to null, or one that arrives after the fragment is
                        // detached, is dropped.
                        if (answer != null && isAdded()) show(pageNo, answer);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // A failed first page shows an empty RankPage: only the two header rows,
                        // and so the no-content row. Failures on later pages change nothing.
                        if (isAdded() && pageNo == 1) show(1, new RankPage());
                    }
                });
    }

    /** The filter labels: the server's ranks. */
    private void loadLabels() {
        Map<String, String> params = new HashMap<>();
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(EvveZaApplication.getContext(), 75, params), params,
                new ApiListener() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        RankIndex index = AppInfo.fromJson(response.getData(), RankIndex.class);
                        // A reply without a list leaves the labels empty, so they are fetched
                        // again on the next open.
                        if (index != null && index.list != null && isAdded()) labelAdapter.setData(index.list);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                    }
                });
    }

    /** The rank index: the ranks a user can pick. */
    static class RankIndex {
        /**
         * Filled from the response data by AppInfo.fromJson.
         */
        List<RankMenuItem> list;
    }

    /** A page of a rank. */
    static class RankPage {
        List<RankBookInfo> list;
        /**
         * Only 1 shows the "more" row; any other value, including a missing 0, hides it.
         */
        int hasMore;
    }

    private void show(int pageNo, RankPage answer) {
        // A null list counts as an empty page.
        List<RankBookInfo> books = answer.list == null ? new ArrayList<>() : answer.list;
        List<RankBookInfo> rows;
        // The rows are rebuilt as a first page when page 1 arrives or when the adapter has no list
        // yet.
        if (pageNo == 1 || adapter.getBooks() == null) {
            rows = new ArrayList<>();
            RankBookInfo banner = new RankBookInfo();
            // The banner and filter bar take tag and screenTitle from the first book of the page.
            // An empty page gives them empty strings.
            banner.tag = books.isEmpty() ? "" : books.get(0).tag;
            RankBookInfo screening = new RankBookInfo();
            screening.screenTitle = books.isEmpty() ? "" : books.get(0).screenTitle;
            String picked = labelAdapter.getSelectedText();
            // With no label picked, the filter bar reads "全部".
            screening.screenValue = picked.isEmpty() ? "全部" : picked;
            rows.add(banner);
            rows.add(screening);
        } else {
            rows = adapter.getBooks();
            // the "more" row goes; it comes back below while more remain
            rows.remove(rows.size() - 1);
        }
        rows.addAll(books);
        adapter.setBooks(rows);
        // page advances only here, after a reply has been shown.
        page = pageNo;
        // Two rows means only the banner and filter bar, so there are no books. That branch sets
        // no-content and leaves the foot-more flag as it was.
        if (rows.size() == 2) {
            adapter.setHasNoContent(true);
        } else {
            adapter.setHasNoContent(false);
            adapter.setHasFootMore(answer.hasMore == 1);
        }
        adapter.notifyDataSetChanged();
    }

    private void openBook(RankBookInfo book) {
        // A detached fragment opens nothing.
        if (getActivity() == null) return;
        // The host's popup is dismissed before leaving the page.
        if (popupStateListener != null) popupStateListener.dismissPopup();
        String trace = getArguments() == null ? "" : getArguments().getString(KEY_TRACE, "");
        if (book.readMode == 1) {
            // readMode 1 skips the detail page. The first flag is true when the book is not on the
            // shelf.
            AppInfo.openReader(getActivity(), !BookShelfRepository.getInstance().isInShelf(book.bookId), book.bookId, 0, trace);
            return;
        }
        Intent intent = new Intent().setClassName(getActivity(), DETAIL_ACTIVITY);
        // The detail page gets a single string, for example book_id=42&trace= followed by the
        // trace passed through AppInfo.encode.
        intent.putExtra("KEY_BOOK_INFO", "book_id=" + book.bookId + "&trace=" + AppInfo.encode(trace));
        startActivity(intent);
    }

    private PopupStateListener popupStateListener;

    /** The main screen's popups: a book opened from the page takes the host's popup away. */
    public void setPopupStateListener(PopupStateListener listener) {
        popupStateListener = listener;
    }

    /** Shows that classify's rank (a link to a rank while the page is already open): from its first page. */
    public void selectRank(int classifyId, int rankId) {
        // With no arguments, a new Bundle is made and attached. Otherwise the existing one is
        // edited in place, so load() and the label handler read the new ids.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        args.putInt(KEY_CLASSIFY, classifyId);
        args.putInt(KEY_RANK, rankId);
        if (getArguments() == null) setArguments(args);
        closeMask();
        // Before the view exists only the arguments change, and onViewCreated's load(1) picks them
        // up.
        if (list != null) {
            list.scrollToPosition(0);
            load(1);
        }
    }
}
