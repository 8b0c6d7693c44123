package com.evveza.adreader.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A banner: pages that snap one at a time, go round endlessly (the last page is followed by the
 * first) and, while auto-run is on, move on by themselves every delay time. The pages come from
 * a {@link BannerAdapter}, which only deals in its own item positions. Listeners hear which page
 * is selected and which is shown.
 */
public class BannerPager extends RecyclerView {

    /** A page was selected (or shown); position is the adapter's item position. */
    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    /** The pages of a banner. */
    public abstract static class BannerAdapter<VH extends BannerViewHolder> {
        private BannerPager pager;

        public abstract VH onCreateView(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /** The item position of a page's adapter position (the banner goes round). */
        public int getBannerPosition(int adapterPosition) {
            int count = getItemCount();
            if (count <= 0 || adapterPosition < 0) {
                return 0;
            }
            return adapterPosition % count;
        }

        /** The items changed: the banner shows them again. */
        public void notifyDataSetChanged() {
            if (pager != null) {
                pager.refreshBanner();
            }
        }
    }

    /** A page; it keeps the item it shows and the views looked up in it. */
    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();
        private Object data;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public View getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public Object getData() {
            return data;
        }
    }

    /** Pages laid out on each side of the start, so the banner can go round either way. */
    static final int LOOP_PAGES = 100000;

    private BannerAdapter<BannerViewHolder> bannerAdapter;
    private final LoopAdapter loopAdapter = new LoopAdapter();
    private long delayTime = 3000;
    private boolean autoRun;
    private int currentPage = -1;
    private OnPageSelectedListener pageSelectedListener;
    private OnPageSelectedListener bannerShowListener;

    private final Runnable autoStep = new Runnable() {
        @Override
        public void run() {
            if (!autoRun || bannerCount() <= 1) {
                return;
            }
            int next = currentAdapterPosition() + 1;
            smoothScrollToPosition(next);
            postDelayed(this, delayTime);
        }
    };

    public BannerPager(@NonNull Context context) {
        this(context, null);
    }

    public BannerPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerPager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new BannerLayoutManager(context));
        new PagerSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    onPageSettled(currentAdapterPosition());
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void setBannerAdapter(BannerAdapter<? extends BannerViewHolder> adapter) {
        this.bannerAdapter = (BannerAdapter<BannerViewHolder>) adapter;
        if (adapter != null) {
            adapter.pager = this;
        }
        setAdapter(loopAdapter);
        refreshBanner();
    }

    /** Milliseconds each page stays while auto-running. */
    public void setDelayTime(int delayMillis) {
        this.delayTime = Math.max(1, delayMillis);
    }

    /** Starts or stops moving on by itself. */
    public void setAutoRun(boolean autoRun) {
        this.autoRun = autoRun;
        removeCallbacks(autoStep);
        if (autoRun) {
            postDelayed(autoStep, delayTime);
        }
    }

    public void startAutoPlay() {
        setAutoRun(true);
    }

    /** Shows the adapter's items again, from the first. */
    public void refreshBanner() {
        loopAdapter.notifyDataSetChanged();
        int count = bannerCount();
        currentPage = -1;
        if (count > 0) {
            int start = count > 1 ? LOOP_PAGES - (LOOP_PAGES % count) : 0;
            scrollToPosition(start);
            onPageSettled(start);
        }
        if (autoRun) {
            setAutoRun(true);
        }
    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        this.pageSelectedListener = listener;
    }

    public void setOnBannerShowListener(OnPageSelectedListener listener) {
        this.bannerShowListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(autoStep);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoRun) {
            setAutoRun(true);
        }
    }

    private int bannerCount() {
        return bannerAdapter == null ? 0 : bannerAdapter.getItemCount();
    }

    private int currentAdapterPosition() {
        LayoutManager manager = getLayoutManager();
        if (manager instanceof androidx.recyclerview.widget.LinearLayoutManager) {
            int position = ((androidx.recyclerview.widget.LinearLayoutManager) manager).findFirstCompletelyVisibleItemPosition();
            if (position == NO_POSITION) {
                position = ((androidx.recyclerview.widget.LinearLayoutManager) manager).findFirstVisibleItemPosition();
            }
            if (position != NO_POSITION) {
                return position;
            }
        }
        return Math.max(currentPage, 0);
    }

    private void onPageSettled(int adapterPosition) {
        if (bannerAdapter == null || bannerCount() == 0 || adapterPosition == currentPage) {
            return;
        }
        currentPage = adapterPosition;
        int position = bannerAdapter.getBannerPosition(adapterPosition);
        if (pageSelectedListener != null) {
            pageSelectedListener.onPageSelected(position);
        }
        if (bannerShowListener != null) {
            bannerShowListener.onPageSelected(position);
        }
    }

    /** The RecyclerView adapter that repeats the banner's items. */
    private class LoopAdapter extends Adapter<BannerViewHolder> {
        @NonNull
        @Override
        public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return bannerAdapter.onCreateView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {
            bannerAdapter.onBindViewHolder(holder, bannerAdapter.getBannerPosition(position));
        }

        @Override
        public int getItemViewType(int position) {
            return bannerAdapter.getItemViewType(bannerAdapter.getBannerPosition(position));
        }

        @Override
        public int getItemCount() {
            int count = bannerCount();
            return count <= 1 ? count : LOOP_PAGES * 2;
        }
    }
}
