/*
 * Keeps the page's data in fields (sections, menus, vault, rank header and rank books) and
 * flattens it into the single rows list that SectionAdapter renders. show replaces the sections
 * and the rank block. rebuildRows rebuilds rows in a fixed order (menu, each section header with
 * its books, role and tag filters, rank header with the selected rank's books) and refreshes the
 * whole adapter. load sends one request at a time and, on success, stores menus and vault before
 * calling show. A rank click only changes selectedRank and calls rebuildRows again.
 */
package com.evveza.adreader.ui.main.bookstore.page;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.bookstore.BookStoreHeaderOnlyText;
import com.evveza.adreader.bean.bookstore.BookStoreHeaderSmallRank;
import com.evveza.adreader.databinding.FragmentBookStoreItemTypeMenuBinding;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.main.rankList.newversion.adapter.RankBookInfo;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;
import com.evveza.adreader.viewHolder.bookStore.BookStoreRenderObject;
import com.evveza.adreader.viewHolder.bookStore.HeaderTwoCategoryViewHolder;
import com.evveza.adreader.viewHolder.bookStore.HeaderWithSubTitleViewHolder;
import com.evveza.adreader.viewHolder.bookStore.MenuViewHolder;
import com.evveza.adreader.viewHolder.bookVault.BookVaultObject;
import com.evveza.adreader.viewHolder.bookVault.ItemsBean;
import com.evveza.adreader.viewHolder.bookVault.ThreeRoleViewHolder;
import com.evveza.adreader.viewHolder.bookVault.ThreeTagViewHolder;
import com.evveza.common.util.Util;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bi.BiStoreEngine;
import app.config2.AppInfo;
import app.core.main.data.shelf.BookShelfRepository;
import app.core.base.data.store.header.menu.BookStoreHeaderMenu;
import app.core.reader.ui.store.ProDialogListener;
import app.core.reader.ui.store.ResumeCallback;
import app.core.reader.ui.store.page.bean.ListenTtsCallback;
import app.core.reader.ui.store.page.view.BookStoreView;

/**
 * One store channel page: its menu cards (MenuViewHolder), its sections (a header with title,
 * subtitle and "more" (HeaderWithSubTitleViewHolder), then the section's books), the book-vault
 * role and tag filters (ThreeRoleViewHolder, ThreeTagViewHolder), then the two-rank header (HeaderTwoCategoryViewHolder) with the books of the
 * rank picked in it. Sections that came inline with the channel list (the host's pageData) are
 * shown at once; the page then (and on refresh) asks the server for its channel (getSecondMain,
 * action 90). A book opens the reader (read-mode books) or its detail page; "more" opens the
 * section's link, a menu card its link.
 */
public class BookStorePageItemPageFragment extends Fragment {
    protected static final String KEY_TRACE = "trace";
    protected static final String KEY_CHANNEL_ID = "channelId";
    static final String KEY_REQUEST_TYPE = "requestType";
    static final String KEY_PAGE_FROM = "pageFrom";
    /**
     * The detail screen is started by class name through setClassName.
     */
    static final String DETAIL_ACTIVITY = "com.evveza.adreader.ui.bookdetail.BookDetailActivity";

    /** The channel this page shows (its PageBean id). */
    public int channelId;
    /**
     * Starts empty; newInstance or setTrace may set it before onCreate, which fills it from the
     * arguments only if it is still empty.
     */
    private String trace = "";
    /**
     * Sent as pos in onSelected's event; the host sets it through setPosition.
     */
    private int position;
    private ResumeCallback resumeCallback;
    private BookStoreView bookStoreView;
    private ProDialogListener proDialogListener;
    /**
     * Flattened adapter data, rebuilt wholesale by rebuildRows. It holds render objects, VaultRow
     * entries and book items side by side.
     */
    private final List<Object> rows = new ArrayList<>();
    private RecyclerView list;
    /**
     * Blocks a second request while one is out; both the answer and the failure clear it.
     */
    private boolean loading;

    public static BookStorePageItemPageFragment newInstance(String trace, int channelId, int requestType, String pageFrom) {
        Bundle args = new Bundle();
        args.putString(KEY_TRACE, trace);
        args.putInt(KEY_CHANNEL_ID, channelId);
        args.putInt(KEY_REQUEST_TYPE, requestType);
        args.putString(KEY_PAGE_FROM, pageFrom);
        BookStorePageItemPageFragment fragment = new BookStorePageItemPageFragment();
        fragment.setArguments(args);
        // These are set directly as well as in the arguments. onCreate re-reads channelId from the
        // arguments but keeps trace unless it is empty.
        fragment.channelId = channelId;
        fragment.trace = trace;
        return fragment;
    }

    public void setResumeCallback(ResumeCallback resumeCallback) {
        this.resumeCallback = resumeCallback;
    }

    public void setBookStoreView(BookStoreView bookStoreView) {
        this.bookStoreView = bookStoreView;
    }

    public void setProDialogListener(ProDialogListener proDialogListener) {
        this.proDialogListener = proDialogListener;
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** The page became the current tab: report the channel. */
    public void onSelected() {
        HashMap<String, String> ext = new HashMap<>();
        ext.put("channelId", String.valueOf(channelId));
        ext.put("pos", String.valueOf(position));
        // Logs a show event carrying the channel id and tab position under the current trace.
        BiStoreEngine.getInstance().logEvent("33-2-1", "show", BiStoreEngine.getInstance().buildParams(0, trace, ext));
    }

    /** The host was shown again: the host's bottom ad is retried. */
    public void onParentHiddenChanged(boolean hidden) {
        // Forwards only when the host becomes visible and this page is resumed.
        if (!hidden && resumeCallback != null && isResumed()) {
            resumeCallback.onResume();
        }
    }

    /** Loads the page's sections again from the server. */
    public void refreshPageItemFragment() {
        // This goes through load, so a refresh while a request is out is dropped, not queued.
        load();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            channelId = args.getInt(KEY_CHANNEL_ID);
            if (TextUtils.isEmpty(trace)) trace = args.getString(KEY_TRACE, "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A new RecyclerView is built for each view, while rows stays in the field, so a recreated
        // view shows the last rows at once.
        list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(new SectionAdapter());
        return list;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Inline data keeps the page from being blank while the request runs. It carries no rank
        // block, and menus and vault keep whatever they held.
        List<ListenTtsCallback> inline = bookStoreView == null ? null : bookStoreView.pageData(channelId);
        if (inline != null && !inline.isEmpty()) {
            show(inline, null, null);
        }
        // The request runs even when inline data was shown, and its answer replaces that data.
        load();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumeCallback != null) resumeCallback.onResume();
    }

    /** The request that answers this page's sections (getSecondMain). */
    protected int requestAction() {
        return 90;
    }

    private void load() {
        if (loading) return;
        loading = true;
        if (proDialogListener != null) proDialogListener.showProDialog();
        Map<String, String> params = new HashMap<>();
        // The channel id is sent as pageId.
        params.put("pageId", String.valueOf(channelId));
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(EvveZaApplication.getContext(), requestAction(), params), params,
                new ApiListener() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        // loading and the progress dialog are cleared before parsing, so an
                        // unusable answer still lets later loads run.
                        loading = false;
                        if (proDialogListener != null) proDialogListener.hideProDialog();
                        Page page = AppInfo.fromJson(response.getData(), Page.class);
                        // The same data is parsed a second time: Page reads the rank block's
                        // header items, and RankPage reads the same block's ranks as book lists.
                        RankPage ranks = AppInfo.fromJson(response.getData(), RankPage.class);
                        // Nothing changes for answers without sections or after the fragment is
                        // detached; menus and vault are only replaced together with the sections.
                        if (page != null && page.sections != null && isAdded()) {
                            menus = page.menus;
                            vault = page.vault;
                            show(page.sections, page.rankSection, ranks == null ? null : ranks.rankSection);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        loading = false;
                        if (proDialogListener != null) proDialogListener.hideProDialog();
                    }
                });
    }

    /** The channel page answer: its sections and its two-rank header. */
    static class Page {
        List<ListenTtsCallback> sections;
        RankSection<BookStoreHeaderSmallRank> rankSection;
        List<BookStoreHeaderMenu> menus;
        ItemsBean vault;
    }

    /** The same answer read for the ranks' books. */
    static class RankPage {
        RankSection<RankBooks> rankSection;
    }

    /**
     * The rank block's shape, shared by both parses: T is the header item in Page and a rank's
     * book list in RankPage.
     */
    static class RankSection<T> {
        int id;
        List<T> ranks;
    }

    /**
     * One rank's books, matched to a header rank by id.
     */
    static class RankBooks {
        int id;
        List<RankBookInfo> books;
    }

    private final List<ListenTtsCallback> sections = new ArrayList<>();
    /**
     * Null unless the last show got exactly two header ranks and a books answer with a ranks list.
     */
    private BookStoreRenderObject rankHeader;
    private RankSection<RankBooks> rankBooks;
    /**
     * Id of the rank whose books follow the header. It starts at the first header rank and changes
     * on a header click.
     */
    private int selectedRank;
    private List<BookStoreHeaderMenu> menus;
    private ItemsBean vault;

    /** A book-vault row: the role entries or the tag entries of the page's filter group. */
    static final class VaultRow {
        final BookVaultObject data;
        /**
         * true gives view type 5 (tag holder), false gives view type 4 (role holder).
         */
        final boolean tags;

        VaultRow(BookVaultObject data, boolean tags) {
            this.data = data;
            this.tags = tags;
        }
    }

    /**
     * Wraps a copy of the list in a single-key map, the form BookStoreRenderObject takes; the key
     * later decides the view type.
     */
    private BookStoreRenderObject renderObject(String key, List<?> items) {
        Map<String, List<Object>> map = new HashMap<>();
        map.put(key, new ArrayList<>(items));
        return new BookStoreRenderObject(map, key, trace);
    }

    /** Shows the sections, then the two-rank header (header) with its ranks' books (books) when both are there. */
    private void show(List<ListenTtsCallback> sections, RankSection<BookStoreHeaderSmallRank> header,
                      RankSection<RankBooks> books) {
        this.sections.clear();
        this.sections.addAll(sections);
        rankHeader = null;
        rankBooks = books;
        // Every condition must hold, or no rank block is shown, even though rankBooks still keeps
        // the books.
        if (header != null && header.ranks != null && header.ranks.size() == 2 && books != null && books.ranks != null) {
            Map<String, List<Object>> map = new HashMap<>();
            map.put("rank", new ArrayList<>(header.ranks));
            rankHeader = new BookStoreRenderObject(map, "rank", trace);
            rankHeader.resetSelectItem = true;
            // Each complete show resets the selection to the first rank, so a refresh drops a rank
            // picked earlier.
            selectedRank = header.ranks.get(0).getId();
        }
        rebuildRows();
    }

    private void rebuildRows() {
        rows.clear();
        // Menus appear only with at least three cards; two or fewer add no menu row.
        if (menus != null && menus.size() >= 3) rows.add(renderObject("menu", menus));
        for (ListenTtsCallback section : sections) {
            // Each section is converted through JSON into BookStoreHeaderOnlyText, copying the
            // fields whose JSON names match.
            BookStoreHeaderOnlyText header = AppInfo.fromJson(Util.Gson.toJson(section), BookStoreHeaderOnlyText.class);
            rows.add(renderObject("header", java.util.Collections.singletonList(header)));
            // A section's books follow its header directly; a section without books still gets its
            // header.
            if (section.books != null) rows.addAll(section.books);
        }
        if (vault != null) {
            // Each filter group gets its own row, wrapping a new BookVaultObject over the same
            // vault; an empty role or tag list adds no row.
            if (vault.roleList != null && !vault.roleList.isEmpty()) rows.add(new VaultRow(new BookVaultObject(vault), false));
            if (vault.tagList != null && !vault.tagList.isEmpty()) rows.add(new VaultRow(new BookVaultObject(vault), true));
        }
        if (rankHeader != null) {
            rows.add(rankHeader);
            // Only the books of selectedRank follow the header; if no rank has that id, the header
            // stands alone.
            for (RankBooks rank : rankBooks.ranks) {
                if (rank.id == selectedRank && rank.books != null) rows.addAll(rank.books);
            }
        }
        // The whole list is refreshed because rows is rebuilt from scratch each time.
        if (list != null && list.getAdapter() != null) list.getAdapter().notifyDataSetChanged();
    }

    private void openBook(RankBookInfo book) {
        if (getActivity() == null) return;
        // Builds the book's trace key, then opens the reader for readMode 1 and the detail screen
        // for any other mode.
        String bookTrace = BiStoreEngine.getInstance().buildTraceKey(trace, "33-3-1", String.valueOf(book.bookId));
        if (book.readMode == 1) {
            // Passes whether the book is off the shelf, the book id, chapter 0 and the trace key.
            AppInfo.openReader(getActivity(), !BookShelfRepository.getInstance().isInShelf(book.bookId), book.bookId, 0, bookTrace);
            return;
        }
        Intent intent = new Intent().setClassName(getActivity(), DETAIL_ACTIVITY);
        // The detail screen gets one query-style extra, for example book_id=42&trace= followed by
        // the trace passed through AppInfo.encode.
        intent.putExtra("KEY_BOOK_INFO", "book_id=" + book.bookId + "&trace=" + AppInfo.encode(bookTrace));
        startActivity(intent);
    }

    private class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            Object row = rows.get(position);
            // View types: 5 is the tag filter, 4 the role filter, 2 the rank header and 3 the
            // menu. 0 is any other render object (a section header), and 1 is anything else (a
            // book row).
            if (row instanceof VaultRow) return ((VaultRow) row).tags ? 5 : 4;
            if (!(row instanceof BookStoreRenderObject)) return 1;
            String key = ((BookStoreRenderObject) row).mapKey;
            return "rank".equals(key) ? 2 : "menu".equals(key) ? 3 : 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Type 2 returns its own holder here, set to the host's page level, or 0 without a
            // host.
            if (viewType == 2) {
                View header = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.store_header_two_category, parent, false);
                HeaderTwoCategoryViewHolder holder = new HeaderTwoCategoryViewHolder(header, getActivity());
                holder.setPageLevel(bookStoreView == null ? 0 : bookStoreView.pageLevel());
                return holder;
            }
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            BaseViewHolder holder = null;
            if (viewType == 0) {
                holder = new HeaderWithSubTitleViewHolder(inflater.inflate(R.layout.store_header_with_sub, parent, false), getActivity());
            } else if (viewType == 3) {
                holder = new MenuViewHolder(FragmentBookStoreItemTypeMenuBinding.inflate(inflater, parent, false).getRoot(), getActivity());
            } else if (viewType == 4) {
                holder = new ThreeRoleViewHolder(inflater.inflate(R.layout.store_vault_three, parent, false), getActivity());
            } else if (viewType == 5) {
                holder = new ThreeTagViewHolder(inflater.inflate(R.layout.store_vault_three, parent, false), getActivity());
            }
            // holder is null only for type 1, which falls through to the plain two-line row.
            if (holder != null) {
                holder.setPageLevel(bookStoreView == null ? 0 : bookStoreView.pageLevel());
                return holder;
            }
            // Two stacked text views; onBindViewHolder finds them by child index 0 and 1, so their
            // order matters.
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            int pad = AppInfo.dp2px(12);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            TextView first = new TextView(parent.getContext());
            first.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            TextView second = new TextView(parent.getContext());
            second.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            row.addView(first);
            row.addView(second);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // A rank click only updates selectedRank and rebuilds rows, which swaps the books
            // under the header.
            if (holder instanceof HeaderTwoCategoryViewHolder) {
                ((HeaderTwoCategoryViewHolder) holder).renderView(rows.get(position), new BaseViewHolder.ViewHolderListener() {
                    @Override
                    public void onClickListener(Object rank, String clickTrace, Object... objects) {
                        selectedRank = ((BookStoreHeaderSmallRank) rank).getId();
                        rebuildRows();
                    }

                    @Override
                    public void onLongClick(Object t, String extraInfo, Object... objects) {
                    }

                    @Override
                    public void onReadBtnClickListener(Object t, String extraInfo, Object... objects) {
                    }
                });
                return;
            }
            Object item = rows.get(position);
            // Vault rows get the page trace before rendering, and their listener is null.
            if (holder instanceof ThreeRoleViewHolder) {
                ((ThreeRoleViewHolder) holder).setTrace(trace);
                ((BaseViewHolder) holder).renderView(((VaultRow) item).data, null);
                return;
            }
            if (holder instanceof ThreeTagViewHolder) {
                ((ThreeTagViewHolder) holder).setTrace(trace);
                ((BaseViewHolder) holder).renderView(((VaultRow) item).data, null);
                return;
            }
            if (holder instanceof BaseViewHolder) {
                // a section's "more" or a menu card: open its link
                ((BaseViewHolder) holder).renderView(item, new BaseViewHolder.ViewHolderListener() {
                    @Override
                    public void onClickListener(Object t, String clickTrace, Object... objects) {
                        // The clicked object is either a menu card or a section header. An empty
                        // URL does nothing.
                        String url = t instanceof BookStoreHeaderMenu ? ((BookStoreHeaderMenu) t).jumpUrl
                                : ((BookStoreHeaderOnlyText) t).getJumpUrl();
                        String name = t instanceof BookStoreHeaderMenu ? ((BookStoreHeaderMenu) t).displayName
                                : ((BookStoreHeaderOnlyText) t).getDisplayName();
                        if (!TextUtils.isEmpty(url)) AppInfo.openUrl(holder.itemView.getContext(), url, name, clickTrace);
                    }

                    @Override
                    public void onLongClick(Object t, String extraInfo, Object... objects) {
                    }

                    @Override
                    public void onReadBtnClickListener(Object t, String extraInfo, Object... objects) {
                    }
                });
                return;
            }
            // Any remaining row is bound as a book, showing its title and its category when
            // present; a tap goes to openBook.
            LinearLayout row = (LinearLayout) holder.itemView;
            TextView first = (TextView) row.getChildAt(0);
            TextView second = (TextView) row.getChildAt(1);
            RankBookInfo book = (RankBookInfo) item;
            first.setText(book.bookName);
            second.setText(TextUtils.isEmpty(book.category) ? "" : book.category);
            row.setOnClickListener(v -> openBook(book));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
