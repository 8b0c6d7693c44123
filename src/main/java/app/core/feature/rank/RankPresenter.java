/*
 * Holds one rank's paging state (data list, page, hasMore, loading, request number). initArguments
 * reads the rank, onViewCreated sets up the title and refresh header and starts page 1. Each load
 * tags its request with a new number, and only the answer carrying the current number changes
 * state and calls show(). show() pushes the list into the activity's adapter and views.
 */
package app.core.feature.rank;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.Util;
import com.google.gson.Gson;
import com.zenvorio.common.ui.view.LoadingView;
import com.zenvorio.qingcheng.main.video.VideoActivity;
import com.zenvorio.qingcheng.rank.RankActivity;
import com.zenvorio.qingcheng.theater.bean.TheaterBaseItemBean;

import java.util.ArrayList;
import java.util.List;

import lib.app.common.ui.mvp.BasePresenter;

/**
 * Loads one rank of movies page by page from /goway/theater/app/rank/list into RankActivity's
 * grid: a refresh reloads page 1, the grid's preload asks for the next page while the server says
 * there are more. An answer that a newer request has overtaken is dropped.
 */
public class RankPresenter extends BasePresenter<RankActivity> {
    /**
     * load appends rankId, page and size as query parameters.
     */
    public static final String URL_RANK_LIST = ActionUrl.URL_BASE_GOWAY + "/goway/theater/app/rank/list";
    /**
     * Sent as size; whether more pages exist comes from the server's hasMore, not from counting
     * items.
     */
    public static final int PAGE_SIZE = 18;
    private static final Gson GSON = new Gson();

    /** The data part of an answer. */
    static class RankPage {
        /**
         * Either field may be missing from an answer: a missing list adds nothing, and a missing
         * hasMore reads as false.
         */
        List<TheaterBaseItemBean> list;
        boolean hasMore;
    }

    /**
     * The grid's adapter reads this list through getDataList, so every change is followed by
     * notifyDataSetChanged in show().
     */
    private final List<TheaterBaseItemBean> dataList = new ArrayList<>();
    private int rankId;
    private String rankName;
    /**
     * The last page applied from a successful answer; it stays 0 until the first one.
     */
    private int page;
    private boolean hasMore;
    /**
     * Set when any request starts and cleared by the answer to the newest one, which keeps
     * loadMore from asking twice.
     */
    private boolean loading;
    private int requestSeq;

    @Override
    public void initArguments(Bundle arguments, Bundle savedInstanceState) {
        if (arguments != null) {
            // Without arguments, rankId stays 0 and the request is sent with rankId=0.
            rankId = arguments.getInt(RankActivity.rankIdKey);
            rankName = arguments.getString(RankActivity.rankNameKey);
        }
    }

    @Override
    public void onViewCreated() {
        RankActivity view = getView();
        if (rankName != null) {
            view.titleName.setText(rankName);
        }
        view.refreshLayout.setRefreshEnabled(true).setHeaderCreator(parent -> {
            LoadingView loading = new LoadingView(parent.getContext());
            int size = Util.Size.dp2px(40);
            loading.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            return loading;
        });
        refresh();
    }

    public List<TheaterBaseItemBean> getDataList() {
        return dataList;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void refresh() {
        load(1);
    }

    public void loadMore() {
        // A preload during a refresh is ignored because loading is true; before any answer,
        // hasMore is false, so nothing loads.
        if (!loading && hasMore) {
            load(page + 1);
        }
    }

    public void onItemClick(TheaterBaseItemBean item, View view) {
        VideoActivity.start(view.getContext(), item.id, 1);
    }

    private void load(int targetPage) {
        loading = true;
        // Example: refresh sends request 1, then a pull to refresh sends request 2; when request
        // 1's answer arrives, 1 != 2 and it is dropped.
        final int seq = ++requestSeq;
        String url = URL_RANK_LIST + "?rankId=" + rankId + "&page=" + targetPage + "&size=" + PAGE_SIZE;
        ApiEngine.getASync(url, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (seq != requestSeq || getView() == null) {
                    return;
                }
                // The data is turned into a JSON tree and parsed again, so whatever object getData
                // returns is mapped onto RankPage by field name.
                RankPage result = GSON.fromJson(GSON.toJsonTree(response.getData()), RankPage.class);
                // Page 1 replaces the list and later pages append to it.
                if (targetPage == 1) {
                    dataList.clear();
                }
                if (result != null && result.list != null) {
                    dataList.addAll(result.list);
                }
                // The page advances only here, so after a failure loadMore asks for the same page
                // number again.
                page = targetPage;
                hasMore = result != null && result.hasMore;
                loading = false;
                show(false);
            }

            @Override
            public void onFailure(int code, String message) {
                if (seq != requestSeq || getView() == null) {
                    return;
                }
                // page and hasMore stay as they were on failure.
                loading = false;
                show(true);
            }
        });
    }

    /**
     * A failure with nothing to show brings up the no-network view (a tap on it retries); a
     * failed further page keeps the grid, and the next preload asks again.
     */
    private void show(boolean failed) {
        RankActivity view = getView();
        // Stops the refresh header whether the load succeeded or failed.
        view.refreshLayout.reset();
        view.adapter.notifyDataSetChanged();
        // Failed first load: the no-network view shows and no-content is hidden. Successful empty
        // answer: no-content shows. Any non-empty list hides both.
        view.noNetLayout.setVisibility(failed && dataList.isEmpty() ? View.VISIBLE : View.GONE);
        view.noContentLayout.setVisibility(!failed && dataList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
