package com.evveza.adreader.ui.listlevelpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.rankList.RankListBean;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.listlevelpage.adapter.ListLevelPageAdapter;
import com.evveza.adreader.ui.listlevelpage.adapter.viewholder.AssembleLevelPageItemViewHolder;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config2.AppInfo;

/**
 * A list-level page: the books of one rank (or category) under its title, as rows with a read
 * button; a footer says when all books are shown, or that loading failed. Opened from the store's
 * two-rank header ("more") by launch.
 */
public class ListLevelPageActivity extends AppCompatActivity {
    protected static final String KEY_ID = "id";
    protected static final String KEY_TITLE = "title";
    protected static final String KEY_TRACE = "trace";
    protected static final String KEY_SUB_ID = "subId";
    static final int PAGE_SIZE = 50;

    protected ListLevelPageAdapter adapter;
    protected TextView titleView;
    private RecyclerView list;
    /** Under the list: the adapter's footer line alone when there is no book to put it after. */
    private FrameLayout emptyLine;

    /** Shows the books of rank id (its sub list subId) under title. */
    public static void launch(Activity activity, int id, String title, String trace, int subId) {
        Intent intent = new Intent(activity, ListLevelPageActivity.class);
        intent.putExtra(KEY_ID, id);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_TRACE, trace);
        intent.putExtra(KEY_SUB_ID, subId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(this);
        titleView.setTextSize(18);
        int pad = AppInfo.dp2px(12);
        titleView.setPadding(pad, pad, pad, pad);
        titleView.setText(getIntent().getStringExtra(KEY_TITLE));
        root.addView(titleView);
        list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = createAdapter(getIntent().getStringExtra(KEY_TRACE));
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        emptyLine = new FrameLayout(this);
        root.addView(emptyLine);
        setContentView(root);
        load();
    }

    /** The rank's rows: its books by place, each with a read button (AssembleLevelPageItemViewHolder). */
    protected ListLevelPageAdapter createAdapter(String trace) {
        return new ListLevelPageAdapter(this, trace) {
            @Override
            public RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, @NonNull ViewGroup parent) {
                return new AssembleLevelPageItemViewHolder(inflater.inflate(R.layout.rank_list_item, parent, false), ListLevelPageActivity.this);
            }
        };
    }

    /** The request answering this page's books (action and its parameters): the rank's books. */
    protected int requestAction(Map<String, String> params) {
        params.put("rankId", String.valueOf(getIntent().getIntExtra(KEY_ID, 0)));
        params.put("classifyId", String.valueOf(getIntent().getIntExtra(KEY_SUB_ID, 0)));
        return 78;
    }

    /** The page's books (one page of PAGE_SIZE); the footer says whether all are shown or loading failed. */
    protected void load() {
        Map<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        int action = requestAction(params);
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(this, action, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (isFinishing()) return;
                Page page = AppInfo.fromJson(response.getData(), Page.class);
                List<RankListBean> books = page == null || page.list == null ? new ArrayList<>() : page.list;
                adapter.setLoadErrorNeedShow(false);
                adapter.setShowAllBooks(page != null && page.hasMore == 0);
                adapter.setData(books);
                showEmptyLine(books.isEmpty() ? adapter.typeShowMore : -1);
            }

            @Override
            public void onFailure(int code, String message) {
                if (isFinishing()) return;
                adapter.setLoadErrorNeedShow(true);
                adapter.notifyDataSetChanged();
                showEmptyLine(adapter.getItemCount() == 0 ? adapter.typeLoadError : -1);
            }
        });
    }

    /** Shows the adapter's footer of viewType (all shown, or load error) under an empty list; -1 hides it. */
    private void showEmptyLine(int viewType) {
        emptyLine.removeAllViews();
        if (viewType != -1) emptyLine.addView(adapter.onCreateViewHolder(list, viewType).itemView);
    }

    /** One page of books. */
    static class Page {
        List<RankListBean> list;
        int hasMore;
    }
}
