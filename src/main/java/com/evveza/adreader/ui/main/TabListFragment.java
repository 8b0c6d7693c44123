package com.evveza.adreader.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.YYHandler;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.config2.AppInfo;

/**
 * A main-screen tab page that lists what one server request answers: a title row, then a row
 * per entry (a row with a link opens it when tapped), or the error text.
 */
public abstract class TabListFragment extends Fragment {

    /** One line of the page; link (or open, what a tap does instead) may be null. */
    public static class Row {
        public final String text;
        public final String link;
        public final Runnable open;

        public Row(String text, String link) {
            this(text, link, null);
        }

        public Row(String text, String link, Runnable open) {
            this.text = text;
            this.link = link;
            this.open = open;
        }
    }

    protected LinearLayout listView;
    private int loadSeq;

    /** The request's action (ActionUrl) and parameters. */
    protected abstract int action();

    protected abstract Map<String, String> params();

    /** The page's title. */
    protected abstract String title();

    /** The rows the answer's data makes. */
    protected abstract List<Row> rows(JsonElement data);

    /** The trace links are opened with. */
    protected String trace() {
        return "";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(requireContext());
        listView = new LinearLayout(requireContext());
        listView.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        listView.setPadding(pad, pad, pad, pad);
        scroll.addView(listView);
        return scroll;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refresh();
    }

    /** Loads the page again. */
    public void refresh() {
        if (getContext() == null) return;
        final int seq = ++loadSeq;
        Map<String, String> params = params();
        String url = ActionUrl.getUrl(getContext(), action(), params);
        ApiEngine.postFormASyncWithTag(String.valueOf(hashCode()), url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                List<Row> rows;
                if (response.getCode() == 0) {
                    JsonElement data = AppInfo.fromJson(response.getData(), JsonElement.class);
                    rows = rows(data);
                } else {
                    rows = new ArrayList<>();
                    rows.add(new Row(response.getMsg(), null));
                }
                YYHandler.getInstance().runOnUi(() -> show(seq, rows));
            }

            @Override
            public void onFailure(int code, String message) {
                List<Row> rows = new ArrayList<>();
                rows.add(new Row(TextUtils.isEmpty(message) ? "加载失败" : message, null));
                YYHandler.getInstance().runOnUi(() -> show(seq, rows));
            }
        });
    }

    private void show(int seq, List<Row> rows) {
        if (seq != loadSeq || listView == null || getContext() == null) return;
        listView.removeAllViews();
        Context context = getContext();
        TextView titleView = new TextView(context);
        titleView.setText(title());
        titleView.setTextSize(18);
        listView.addView(titleView);
        for (Row row : rows) {
            TextView text = new TextView(context);
            text.setText(row.text);
            text.setTextSize(15);
            text.setPadding(0, 12, 0, 12);
            if (row.open != null) {
                text.setOnClickListener(v -> row.open.run());
            } else if (!TextUtils.isEmpty(row.link)) {
                text.setOnClickListener(v -> AppInfo.openUrl(context, row.link, row.text, trace()));
            }
            listView.addView(text);
        }
    }

    // Helpers for the JSON the pages read.

    protected static JsonArray array(JsonElement e, String... names) {
        if (e == null || !e.isJsonObject()) return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        JsonObject o = e.getAsJsonObject();
        for (String n : names) {
            if (o.has(n) && o.get(n).isJsonArray()) return o.getAsJsonArray(n);
        }
        return new JsonArray();
    }

    protected static String str(JsonElement e, String name) {
        if (e == null || !e.isJsonObject()) return "";
        JsonElement v = e.getAsJsonObject().get(name);
        if (v == null || v.isJsonNull()) return "";
        // numbers that went through a map come as doubles: whole ones are written without ".0"
        if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()) {
            double d = v.getAsDouble();
            if (d == Math.rint(d) && !Double.isInfinite(d)) return String.valueOf((long) d);
        }
        return v.getAsString();
    }

    /** Rows for a store page: each section's title, then its books (tap: read the book). */
    protected static List<Row> storePageRows(JsonElement data) {
        List<Row> rows = new ArrayList<>();
        for (JsonElement section : array(data, "sections", "list")) {
            rows.add(new Row("【" + str(section, "title") + "】", null));
            for (JsonElement book : array(section, "books", "list")) {
                rows.add(bookRow(book));
            }
        }
        return rows;
    }

    /** A book: its name and author; tapping opens the reader at its first chapter. */
    protected static Row bookRow(JsonElement book) {
        String link = "evveza://read?bookId=" + str(book, "bookId") + "&chapterId=" + str(book, "firstChapterId");
        return new Row("《" + str(book, "bookName") + "》 " + str(book, "authorName"), link);
    }
}
