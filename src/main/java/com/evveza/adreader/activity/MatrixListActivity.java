/*
 * Loads one block's entries from the server once, in onCreate, and lists them. The answer is
 * parsed into Page, and show replaces the items list that the adapter reads, then shows the empty
 * text when nothing came. The header keeps the intent's title and takes the server's title only
 * when the intent gave none.
 */
package com.evveza.adreader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config2.AppInfo;

/** All entries of a personal-page matrix block (action 59, by block id); an entry opens its link. */
public class MatrixListActivity extends BaseActivity {
    /**
     * Extra keys shared by startMatrixListActivity, which writes them, and onCreate, which reads
     * them.
     */
    static final String KEY_TITLE = "matrix_title";
    static final String KEY_ID = "matrix_id";

    /**
     * Backing list of the adapter; only show changes it, and it always calls notifyDataSetChanged
     * afterwards.
     */
    private final List<Item> items = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private TextView emptyView;

    public static void startMatrixListActivity(Context context, String title, int id) {
        context.startActivity(new Intent(context, MatrixListActivity.class).putExtra(KEY_TITLE, title).putExtra(KEY_ID, id));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);
        TextView title = findViewById(R.id.tv_record_title);
        // A missing title leaves the header empty, which lets the server's answer fill it in
        // below.
        title.setText(getIntent().getStringExtra(KEY_TITLE));
        findViewById(R.id.iv_record_back).setOnClickListener(v -> finish());
        emptyView = findViewById(R.id.tv_record_empty);
        RecyclerView list = findViewById(R.id.rv_record);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps each
                // inflated row.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_record_row, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                Item item = items.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_record_name)).setText(item.title);
                // The click captures this position's item, so a recycled row always opens the
                // entry it currently shows.
                holder.itemView.setOnClickListener(v -> AppInfo.openUrl(v.getContext(), item.url, item.title, ""));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
        list.setAdapter(adapter);
        Map<String, String> params = new HashMap<>();
        // A missing id extra is sent as "0"; the same map builds the URL and is sent as the form
        // body.
        params.put("id", String.valueOf(getIntent().getIntExtra(KEY_ID, 0)));
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(this, 59, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                Page page = AppInfo.fromJson(response.getData(), Page.class);
                // Example: an empty intent title and a page title "Hot" give the header "Hot"; an
                // intent title "Mine" stays as it is.
                if (page != null && TextUtils.isEmpty(title.getText()) && !TextUtils.isEmpty(page.title)) {
                    title.setText(page.title);
                }
                // A null page or a missing list shows as an empty list with the no-content text.
                show(page == null || page.list == null ? new ArrayList<>() : page.list, "暂无内容");
            }

            @Override
            public void onFailure(int code, String message) {
                // A failure also empties the list and shows the server's message, or the default
                // load-failed text when that message is empty.
                show(new ArrayList<>(), TextUtils.isEmpty(message) ? "加载失败" : message);
            }
        });
    }

    private void show(List<Item> loaded, String emptyText) {
        // The answer can arrive after the screen has closed; returning here keeps it off a
        // finished screen's views.
        if (isFinishing() || isDestroyed()) return;
        items.clear();
        items.addAll(loaded);
        adapter.notifyDataSetChanged();
        emptyView.setText(emptyText);
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    static class Page {
        String title;
        List<Item> list;
    }

    static class Item {
        String title = "";
        String url = "";
    }
}
