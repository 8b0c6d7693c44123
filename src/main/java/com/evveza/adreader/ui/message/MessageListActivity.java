/*
 * Borrows the record-list layout and fills it through one anonymous adapter over the messages
 * field. It sends one request for action 109 when the activity is created and parses the response
 * data into a Page with AppInfo.fromJson. Success and failure both end in show, which replaces the
 * rows and sets the empty text. The adapter and emptyView are set before the request is sent
 * because show uses both.
 */
package com.evveza.adreader.ui.message;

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

/** The user's messages from the server (action 109), newest first: title, text and time. */
public class MessageListActivity extends BaseActivity {
    /**
     * Changed only in show; the adapter reads it directly, so each change is followed by
     * notifyDataSetChanged.
     */
    private final List<Message> messages = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);
        ((TextView) findViewById(R.id.tv_record_title)).setText("我的消息");
        findViewById(R.id.iv_record_back).setOnClickListener(v -> finish());
        emptyView = findViewById(R.id.tv_record_empty);
        RecyclerView list = findViewById(R.id.rv_record);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_record_row, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // The three views are looked up on every bind, since the holder caches nothing.
                Message m = messages.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_record_name)).setText(m.title + "  " + m.content);
                ((TextView) holder.itemView.findViewById(R.id.tv_record_time)).setText(m.time);
                ((TextView) holder.itemView.findViewById(R.id.tv_record_amount)).setText(m.read == 1 ? "" : "未读");
            }

            @Override
            public int getItemCount() {
                return messages.size();
            }
        };
        list.setAdapter(adapter);
        Map<String, String> params = new HashMap<>();
        // Sent with an empty tag and an empty params map.
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(this, 109, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                // The response code is not checked: null data, a null page or a null list all end
                // as an empty list with 暂无消息.
                Page page = AppInfo.fromJson(response.getData(), Page.class);
                show(page == null || page.list == null ? new ArrayList<>() : page.list, "暂无消息");
            }

            @Override
            public void onFailure(int code, String message) {
                // An empty or null failure message falls back to 加载失败.
                show(new ArrayList<>(), TextUtils.isEmpty(message) ? "加载失败" : message);
            }
        });
    }

    private void show(List<Message> loaded, String emptyText) {
        // A response that arrives after the activity is finishing or destroyed is dropped.
        if (isFinishing() || isDestroyed()) return;
        messages.clear();
        messages.addAll(loaded);
        adapter.notifyDataSetChanged();
        emptyView.setText(emptyText);
        // The text is always set but shows only when there are no messages.
        emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    static class Page {
        List<Message> list;
    }

    static class Message {
        /**
         * The initialisers give empty text for any field that parsing leaves unset.
         */
        String title = "";
        String content = "";
        String time = "";
        /**
         * Defaults to 0, which the row shows as unread.
         */
        int read;
    }
}
