package com.evveza.adreader.ui.record;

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

/**
 * The user's records from the server, one list per type: 0 VIP orders, 1 recharges, 2 books
 * bought with coins (a book opens its bought chapters, type 3), 4 withdrawals.
 */
public class RecordListActivity extends BaseActivity {
    public static final int TYPE_VIP = 0;
    public static final int TYPE_RECHARGE = 1;
    public static final int TYPE_CONSUME = 2;
    public static final int TYPE_CONSUME_CHAPTERS = 3;
    public static final int TYPE_WITHDRAW = 4;
    static final String KEY_TYPE = "record_type";
    static final String KEY_BOOK_ID = "record_book_id";
    static final String KEY_BOOK_NAME = "record_book_name";

    private int type;
    private final List<RecordItem> items = new ArrayList<>();
    private RecordAdapter adapter;
    private TextView emptyView;

    public static void start(Context context, int type) {
        context.startActivity(new Intent(context, RecordListActivity.class).putExtra(KEY_TYPE, type));
    }

    /** The chapters of one book the user bought. */
    public static void startChapters(Context context, int bookId, String bookName) {
        context.startActivity(new Intent(context, RecordListActivity.class)
                .putExtra(KEY_TYPE, TYPE_CONSUME_CHAPTERS)
                .putExtra(KEY_BOOK_ID, bookId)
                .putExtra(KEY_BOOK_NAME, bookName));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);
        type = getIntent().getIntExtra(KEY_TYPE, TYPE_RECHARGE);
        ((TextView) findViewById(R.id.tv_record_title)).setText(titleOf(type, getIntent().getStringExtra(KEY_BOOK_NAME)));
        findViewById(R.id.iv_record_back).setOnClickListener(v -> finish());
        emptyView = findViewById(R.id.tv_record_empty);
        RecyclerView list = findViewById(R.id.rv_record);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecordAdapter();
        list.setAdapter(adapter);
        load();
    }

    static String titleOf(int type, String bookName) {
        switch (type) {
            case TYPE_VIP:
                return "会员记录";
            case TYPE_CONSUME:
                return "消费记录";
            case TYPE_CONSUME_CHAPTERS:
                return TextUtils.isEmpty(bookName) ? "已购章节" : bookName;
            case TYPE_WITHDRAW:
                return "提现记录";
            default:
                return "充值记录";
        }
    }

    /** The server's action for each type (ActionUrl 53-57). */
    static int actionOf(int type) {
        switch (type) {
            case TYPE_VIP:
                return 53;
            case TYPE_CONSUME:
                return 55;
            case TYPE_CONSUME_CHAPTERS:
                return 56;
            case TYPE_WITHDRAW:
                return 57;
            default:
                return 54;
        }
    }

    private void load() {
        Map<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("pageSize", "100");
        if (type == TYPE_CONSUME_CHAPTERS) {
            params.put("bookId", String.valueOf(getIntent().getIntExtra(KEY_BOOK_ID, 0)));
        }
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(this, actionOf(type), params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                RecordPage page = AppInfo.fromJson(response.getData(), RecordPage.class);
                show(page == null || page.list == null ? new ArrayList<>() : page.list, "暂无记录");
            }

            @Override
            public void onFailure(int code, String message) {
                show(new ArrayList<>(), TextUtils.isEmpty(message) ? "加载失败" : message);
            }
        });
    }

    private void show(List<RecordItem> loaded, String emptyText) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        items.clear();
        items.addAll(loaded);
        adapter.notifyDataSetChanged();
        emptyView.setText(emptyText);
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** One row: what (book, chapter, order), when and how much. */
    static String[] rowText(int type, RecordItem item) {
        String name = firstOf(item.chapterName, item.bookName, item.title, item.name, "");
        String time = firstOf(item.createTime, item.time, "");
        String amount;
        if (type == TYPE_CONSUME) {
            amount = "已购" + item.chapterNum + "章 " + item.cost + "书币";
        } else if (type == TYPE_CONSUME_CHAPTERS) {
            amount = item.price + "书币";
        } else {
            amount = firstOf(item.amount, item.money, "");
        }
        return new String[]{name, time, amount};
    }

    private static String firstOf(String... values) {
        for (String v : values) {
            if (!TextUtils.isEmpty(v)) return v;
        }
        return "";
    }

    static class RecordPage {
        List<RecordItem> list;
    }

    static class RecordItem {
        int bookId;
        String bookName;
        String chapterName;
        String title;
        String name;
        String createTime;
        String time;
        String amount;
        String money;
        int chapterNum;
        int cost;
        int price;
    }

    private class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record_row, parent, false);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            RecordItem item = items.get(position);
            String[] text = rowText(type, item);
            ((TextView) holder.itemView.findViewById(R.id.tv_record_name)).setText(text[0]);
            ((TextView) holder.itemView.findViewById(R.id.tv_record_time)).setText(text[1]);
            ((TextView) holder.itemView.findViewById(R.id.tv_record_amount)).setText(text[2]);
            holder.itemView.setOnClickListener(type == TYPE_CONSUME
                    ? v -> startChapters(v.getContext(), item.bookId, item.bookName) : null);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
