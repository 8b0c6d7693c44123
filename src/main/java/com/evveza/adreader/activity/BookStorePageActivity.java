package com.evveza.adreader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.evveza.adreader.R;
import com.evveza.adreader.service.api.ShelfApi;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.common.YYHandler;
import com.evveza.common.YYUtils;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config2.AppInfo;
import app.core.main.data.shelf.BookShelfRepository;

/**
 * The store page of the basic mode (no personal data, browsing only): the store's pages of the
 * mode data (action 40), each with its sections and their books. A book opens its detail; a
 * book the splash hands over (keyBookId: an imported or linked book) opens in the reader, a net
 * book once it is on the shelf.
 */
public class BookStorePageActivity extends AppCompatActivity {

    static class StorePages {
        List<Page> list;
    }

    static class Page {
        String name;
        List<Section> items;
    }

    static class Section {
        String title;
        List<Book> books;
    }

    static class Book {
        int bookId;
        String bookName;
    }

    private LinearLayout content;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_book_store_page);
        content = findViewById(R.id.ll_store_content);
        String bookId = getIntent().getStringExtra("keyBookId");
        if (!TextUtils.isEmpty(bookId)) {
            if (BookShelfRepository.getInstance().isInShelf(YYUtils.str2Int(bookId))) {
                openReader(); // an imported local book is on the shelf already
            } else {
                // a net book: shelved first (as the main screen opens a book it is handed), then read
                ShelfApi.instance().getBookDetailAddToBookShelf(this, bookId, getIntent().getStringExtra("keyChapterId"),
                        (code, book) -> YYHandler.getInstance().runOnUi(() -> {
                            if (code == 0 && !isFinishing()) openReader();
                        }));
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("mode", "2");
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(this, 40, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                StorePages pages = null;
                try {
                    pages = AppInfo.fromJson(response.getData(), StorePages.class);
                } catch (RuntimeException ignored) {
                    // shown as empty below
                }
                show(pages);
            }

            @Override
            public void onFailure(int code, String message) {
                show(null);
            }
        });
    }

    private void openReader() {
        Intent intent = new Intent(this, ReadActivity.class);
        intent.putExtras(getIntent().getExtras());
        startActivity(intent);
    }

    private void show(StorePages pages) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        content.removeAllViews();
        if (pages == null || pages.list == null || pages.list.isEmpty()) {
            addLine(getString(R.string.start_book_store_empty), 14);
            return;
        }
        for (Page page : pages.list) {
            addLine(page.name, 18);
            if (page.items == null) {
                continue;
            }
            for (Section section : page.items) {
                addLine(section.title, 16);
                if (section.books == null) {
                    continue;
                }
                for (Book book : section.books) {
                    TextView line = addLine(book.bookName, 14);
                    if (line != null && book.bookId > 0) {
                        line.setOnClickListener(v -> BookDetailActivity.startBookDetail(this, book.bookId, "59"));
                    }
                }
            }
        }
    }

    private TextView addLine(String text, int sizeSp) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        TextView line = new TextView(this);
        line.setText(text);
        line.setTextSize(sizeSp);
        line.setPadding(0, 8, 0, 8);
        content.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return line;
    }
}
