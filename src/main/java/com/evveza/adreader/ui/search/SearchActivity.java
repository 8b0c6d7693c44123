package com.evveza.adreader.ui.search;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.search.viewmodel.SearchViewModel;

import java.util.List;

import shared.app.core.model.search.bean.SearchIndexBean;

/**
 * The search page (evveza://bookStore/search/): the server's search index (SearchViewModel) as its
 * hot words and books; a book opens its detail. Shows the empty and error states of the index.
 */
public class SearchActivity extends AppCompatActivity {
    private LinearLayout content;
    private TextView stateView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        findViewById(R.id.iv_search_back).setOnClickListener(v -> finish());
        content = findViewById(R.id.ll_search_content);
        stateView = findViewById(R.id.tv_search_state);
        SearchViewModel model = new ViewModelProvider(this).get(SearchViewModel.class);
        model.getSearchResult().observe(this, this::show);
        model.getEmptyState().observe(this, empty -> {
            if (Boolean.TRUE.equals(empty)) showState("暂无内容");
        });
        model.getErrorState().observe(this, error -> {
            if (Boolean.TRUE.equals(error)) showState("加载失败");
        });
        model.searchIndex();
    }

    private void showState(String text) {
        content.removeAllViews();
        stateView.setText(text);
        stateView.setVisibility(View.VISIBLE);
    }

    private void show(SearchIndexBean.Data data) {
        stateView.setVisibility(View.GONE);
        content.removeAllViews();
        ((TextView) findViewById(R.id.tv_search_hint)).setText(data.placeholder);
        if (data.hotWords != null && !data.hotWords.isEmpty()) {
            addTitle("热门搜索");
            StringBuilder words = new StringBuilder();
            for (SearchIndexBean.HotWord word : data.hotWords) {
                if (words.length() > 0) words.append("  ");
                words.append(word.word);
            }
            addText(words.toString(), 14);
        }
        addBooks("热门书籍", data.hotBooks);
        addBooks("猜你喜欢", data.recommend);
    }

    private void addBooks(String title, List<SearchIndexBean.Book> books) {
        if (books == null || books.isEmpty()) return;
        addTitle(title);
        for (SearchIndexBean.Book book : books) {
            TextView row = addText(book.bookName + "  " + book.author, 15);
            row.setOnClickListener(v -> BookDetailActivity.startBookDetail(this, book.bookId, "search"));
        }
    }

    private void addTitle(String title) {
        addText(title, 17).setPadding(0, 24, 0, 8);
    }

    private TextView addText(String text, int sp) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(sp);
        view.setPadding(0, 12, 0, 12);
        content.addView(view);
        return view;
    }
}
