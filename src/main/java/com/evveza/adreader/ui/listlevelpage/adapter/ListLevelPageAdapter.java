/*
 * Feeds a RecyclerView with a list of RankListBean books, optionally followed by one footer row
 * that is either a load-error row or a show-more row. setData swaps the list and refreshes it.
 * getItemCount, getItemViewType and onBindViewHolder all read the two footer flags and treat
 * position beans.size() as the footer. Binding hands each book to its holder with a listener.
 * Clicks in the holder come back through that listener, which logs a tracking event with the
 * adapter's trace and then opens the reader, a URL or the book detail screen.
 */
package com.evveza.adreader.ui.listlevelpage.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.rankList.RankListBean;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.listlevelpage.adapter.viewholder.AssembleLevelPageItemViewHolder;
import com.evveza.adreader.ui.listlevelpage.adapter.viewholder.ListLevelPageItemViewHolder;
import com.evveza.adreader.ui.listlevelpage.adapter.viewholder.ListLevelPageShowMoreViewHolder;
import com.evveza.adreader.ui.main.rankList.viewHolder.LoadErrorViewHolder;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.lib.common.stat.engine.EventTracker;
import app.config2.AppInfo;
import app.core.config.AppConfig;

public class ListLevelPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate layouts and start screens. Holders and reader calls cast it to Activity, so
     * an Activity is expected here.
     */
    public final Context context;

    /**
     * Holds the list passed to setData by reference. A null or empty list yields zero rows, footer
     * included.
     */
    private List<RankListBean> beans = new ArrayList<>();
    /**
     * Footer flags. When both are set, the load-error row wins and only one extra row is added.
     */
    private boolean loadErrorNeedShow = false;
    private boolean showAllBooks = false;

    /**
     * View types returned by getItemViewType. Any other value falls through to the book item
     * holder in onCreateViewHolder.
     */
    final public int typeNormal = 0;
    final public int typeShowMore = 1;
    final public int typeLoadError = 2;

    /**
     * Trace prefix passed to buildParams and buildTrace for every click event this adapter logs.
     */
    private String trace;

    public ListLevelPageAdapter(Context context, String trace) {
        this.context = context;
        this.trace = trace;
    }

    /**
     * Static accessor so the anonymous listeners in onBindViewHolder can reach the enclosing
     * adapter's trace.
     */
    public static String getTrace(ListLevelPageAdapter adapter) {
        return adapter.trace;
    }

    @Override
    public int getItemCount() {
        if (beans != null && beans.size() > 0) {
            // Adds one footer row when either flag is set. For example, 5 books with showAllBooks
            // true gives 6 rows, and with both flags set it still gives 6.
            return !showAllBooks && !loadErrorNeedShow ? beans.size() : beans.size() + 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (beans == null || beans.size() <= 0) {
            return -1;
        }
        // The load-error check comes first, so with both flags on, position beans.size() is a
        // load-error row. Every earlier position is a book.
        if (loadErrorNeedShow && position == beans.size()) {
            return typeLoadError;
        } else if (showAllBooks && position == beans.size()) {
            return typeShowMore;
        } else {
            return typeNormal;
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Every position asks for 12 spans, so in a 12-span grid each row, footer included,
            // takes the full width.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 12;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (beans == null) {
            return;
        }

        // Footer row: it gets a placeholder object and a listener that ignores every event, since
        // it carries no book.
        if (beans.size() > 0 && (loadErrorNeedShow || showAllBooks) && position == beans.size()) {
            ((BaseViewHolder) holder).renderView(new Object(), new BaseViewHolder.ViewHolderListener() {
                @Override
                public void onClickListener(Object item, String extraInfo, Object... objects) {
                }

                @Override
                public void onLongClick(Object item, String extraInfo, Object... objects) {
                }

                @Override
                public void onReadBtnClickListener(Object item, String extraInfo, Object... objects) {
                }
            });
            return;
        }

        RankListBean rankListBean = beans.get(position);
        if (rankListBean == null) {
            return;
        }
        // Stores the adapter position on the bean so the holder can derive a rank from it.
        // AssembleLevelPageItemViewHolder shows pos + 1.
        rankListBean.pos = position;

        ((BaseViewHolder) holder).renderView(rankListBean, new BaseViewHolder.ViewHolderListener() {
            @Override
            public void onClickListener(Object item, String extraInfo, Object... objects) {
                RankListBean listBean = (RankListBean) item;
                int bookID = listBean.getBookId();
                Map<String, Object> params = EventTracker.getInstance().buildParams(bookID, (getTrace(ListLevelPageAdapter.this)), "");
                // A book with source 3 adds the book_store_recom flag to the logged event.
                if (listBean.getSource() == 3) {
                    params.put("book_store_recom", "1");
                }
                EventTracker.getInstance().onEvent("33-14-1", "click", params);

                // The trace built from the adapter trace, event id and book id is passed to
                // whichever screen the click opens.
                String clickTrace = EventTracker.getInstance().buildTrace(getTrace(ListLevelPageAdapter.this), "33-14-1", bookID + "");

                // In modes 2 and 3 the click opens the reader for the book directly. Otherwise, an
                // assemble item with a non-empty jumpUrl opens that URL, and every other item
                // opens BookDetailActivity.
                if (AppConfig.INSTANCE.getMode() == 2 || AppConfig.INSTANCE.getMode() == 3) {
                    if (context instanceof Activity) {
                        AppInfo.openReader((Activity) context, false, bookID, 0, clickTrace);
                    }
                } else {
                    if (holder instanceof AssembleLevelPageItemViewHolder && !TextUtils.isEmpty(listBean.jumpUrl)) {
                        AppInfo.openUrl((Activity) context, listBean.jumpUrl, listBean.getBookName(), clickTrace);
                    } else {
                        Intent intent = new Intent(context, BookDetailActivity.class);
                        // Book info travels as one query-style string, e.g.
                        // book_id=42&trace=<trace>. Only the trace part goes through
                        // AppInfo.encode.
                        intent.putExtra("KEY_BOOK_INFO", "book_id" + "=" + listBean.getBookId() + "&" +
                                "trace" + "=" + AppInfo.encode(clickTrace));
                        context.startActivity(intent);
                    }
                }
            }

            @Override
            public void onLongClick(Object item, String extraInfo, Object... objects) {
            }

            @Override
            public void onReadBtnClickListener(Object item, String extraInfo, Object... objects) {
                // The read button skips the mode check and opens the reader whenever the context
                // is an Activity. It logs under 33-14-3 rather than 33-14-1.
                RankListBean listBean = (RankListBean) item;
                int bookID = listBean.getBookId();
                Map<String, Object> params = EventTracker.getInstance().buildParams(bookID, getTrace(ListLevelPageAdapter.this), "");
                EventTracker.getInstance().onEvent("33-14-3", "click", params);

                String clickTrace = EventTracker.getInstance().buildTrace(getTrace(ListLevelPageAdapter.this), "33-14-3", bookID + "");

                if (context instanceof Activity) {
                    AppInfo.openReader((Activity) context, false, bookID, 0, clickTrace);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater mInflater = LayoutInflater.from(context);

        // Load-error and show-more rows get their own layouts. Every other view type, including
        // -1, gets the item holder from createItemViewHolder.
        if (typeLoadError == viewType) {
            return new LoadErrorViewHolder(mInflater.inflate(R.layout.fragment_book_store_item_load_error, parent, false), (Activity) context);
        } else if (typeShowMore == viewType) {
            return new ListLevelPageShowMoreViewHolder(mInflater.inflate(R.layout.fragment_book_store_item_tips, parent, false), (Activity) context);
        }

        return createItemViewHolder(mInflater, parent);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // The cast below requires every holder this adapter creates to extend BaseViewHolder.
        super.onViewRecycled(holder);
        ((BaseViewHolder) holder).viewRecycled();
    }

    /**
     * Public and overridable, so a subclass can return another item holder. The click handler
     * checks for AssembleLevelPageItemViewHolder before following a jumpUrl.
     */
    public RecyclerView.ViewHolder createItemViewHolder(LayoutInflater mInflater, @NonNull ViewGroup parent) {
        return new ListLevelPageItemViewHolder(mInflater.inflate(R.layout.rank_list_item, parent, false), (Activity) context);
    }

    public boolean isShowAllBooks() {
        return showAllBooks;
    }

    public void setData(List<RankListBean> data) {
        // Replaces the list reference without copying or diffing, then redraws every row.
        beans = data;

        notifyDataSetChanged();
    }

    /**
     * Neither flag setter notifies the adapter. Set the flags before setData, or refresh the
     * adapter afterwards, for the footer to appear or disappear.
     */
    public void setLoadErrorNeedShow(boolean loadErrorNeedShow) {
        this.loadErrorNeedShow = loadErrorNeedShow;
    }

    public void setShowAllBooks(boolean showAllBooks) {
        this.showAllBooks = showAllBooks;
    }
}
