/*
 * Screen that shows a ranking as a three-column grid driven by a RankPresenter. start() packs a
 * rank id and a name into the launching intent. onCreateContentView styles the system bars and
 * inflates the layout, and initView wires the views to the presenter: pull-to-refresh and the
 * empty and no-network placeholders call presenter.refresh(), the adapter pages through
 * presenter.hasMore() and loadMore(), and item clicks go to presenter.onItemClick. The adapter is
 * given the presenter's data list through setDataList.
 */
package com.zenvorio.qingcheng.rank;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.sgswh.dashen.R;
import com.zenvorio.common.ui.mvp.YLBaseActivity;
import com.zenvorio.common.ui.view.jelly.JellyLayout;
import com.zenvorio.qingcheng.theater.bean.TheaterBaseItemBean;

import app.core.ui.kit.adapter.PreLoadListener;
import app.core.ui.kit.adapter.PreLoadAdapter;
import app.core.ui.kit.adapter.click.SingleClickListener;
import base.core.common.ui.listener.jelly.JellyListener;
import app.core.feature.rank.RankPresenter;
import app.core.feature.rank.RankItemHolder;

public class RankActivity extends YLBaseActivity<RankPresenter> {
    /**
     * Extra keys under which start() stores the rank id and name.
     */
    public static final String rankIdKey = "rank_id";
    public static final String rankNameKey = "rank_name";
    private AppCompatImageView titleBack;
    public TextView titleName;
    public JellyLayout refreshLayout;
    public RecyclerView recyclerView;
    public RelativeLayout noContentLayout;
    public View noNetLayout;

    public PreLoadAdapter<TheaterBaseItemBean> adapter;

    public static void start(Context context, int rankId, String rankName) {
        Intent intent = new Intent(context, RankActivity.class);
        intent.putExtra(rankIdKey, rankId);
        intent.putExtra(rankNameKey, rankName);
        context.startActivity(intent);
    }

    /**
     * Only the clicked view and its bean reach the presenter; the adapter position is dropped.
     */
    private void handleItemClick(View view, int pos, TheaterBaseItemBean itemBean) {
        presenter.onItemClick(itemBean, view);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateContentView(LayoutInflater inflater) {
        // Sets a transparent status bar with dark icons that adapt in dark mode and a white
        // navigation bar; FLAG_SHOW_BAR keeps both bars shown.
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .autoDarkModeEnable(true)
                .hideBar(BarHide.FLAG_SHOW_BAR)
                .navigationBarColor(R.color.color_white)
                .init();
        // Inflated without a parent, which is why the InflateParams lint warning is suppressed.
        return inflater.inflate(R.layout.activity_rank, null);
    }

    @Override
    public void initView(View rootView) {
        titleBack = findViewById(R.id.title_back);
        titleName = findViewById(R.id.title_name);
        titleBack.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        refreshLayout = rootView.findViewById(R.id.view_refresh);
        // Load-more on the pull layout is off and its onLoadMore is empty; the next page is
        // requested through the adapter's preload listener instead.
        refreshLayout.setLoadMoreEnabled(false);
        refreshLayout.setJellyListener(new JellyListener() {
            @Override
            public void onRefresh() {
                presenter.refresh();
            }

            @Override
            public void onLoadMore() {
            }
        });

        recyclerView = rootView.findViewById(com.evveza.ad.R.id.recycler_view);
        // Three items per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(rootView.getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Declares that adapter changes do not change the RecyclerView's own size, so it need not
        // re-measure itself on each update.
        recyclerView.setHasFixedSize(true);
        //  init adapter
        adapter = new PreLoadAdapter<TheaterBaseItemBean>(){}
                .itemCreator((context, parent, viewType) -> new RankItemHolder(context, parent))
                .clickListener((view, pos, itemBean) -> handleItemClick(view, pos, itemBean))
                .preLoadListener(new PreLoadListener() {
                    // Paging hooks for the adapter; both the has-more answer and the page load
                    // come from the presenter.
                    @Override
                    public boolean hasMore() {
                        return presenter.hasMore();
                    }

                    @Override
                    public void onLoadMore() {
                        presenter.loadMore();
                    }
                })
                .setDataList(presenter.getDataList());
        recyclerView.setAdapter(adapter);

        noContentLayout = rootView.findViewById(R.id.view_no_content_layout);
        noNetLayout = rootView.findViewById(R.id.view_no_net_layout);

        // Tapping a placeholder hides it first and then asks the presenter to reload.
        noContentLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                noContentLayout.setVisibility(View.GONE);
                presenter.refresh();
            }
        });
        noNetLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                noNetLayout.setVisibility(View.GONE);
                presenter.refresh();
            }
        });
    }
}
