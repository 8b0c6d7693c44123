/*
 * Shows up to MAX_BOOKS history entries as plain text rows inside a single-page ViewPager.
 * loadReadHistory queries the database on the IO dispatcher, then on the main dispatcher replaces
 * books, redraws with show and notifies the refresh listener. show rebuilds every row from books
 * and the current manageMode. setManageMode flips that flag, tells the host callback and redraws,
 * and refreshReadHistory leaves manage mode before reloading. In manage mode a tap toggles the
 * book's shelf state through toggleShelf and rebinds that row; otherwise a tap opens the reader
 * through a scheme URI.
 */
package com.evveza.adreader.ui.main.bookshelf.item;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.evveza.adreader.activity.CloudyBookShelfActivity;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.databinding.FragmentBookShelfHistoryItemBinding;
import com.evveza.data.database.AppDatabase;
import com.evveza.data.database.model.BookReadHistoryItem;
import com.lrz.coroutine.Dispatcher;

import java.util.ArrayList;
import java.util.List;

import app.coroutine.core.task.Task;
import app.core.main.data.shelf.BookShelfRepository;
import app.core.reader.ui.scheme.SchemeHandler;
import app.lib.common.executor.TaskExecutor;
import app.reader.core.ui.shelf.ShelfRefreshListener;

/**
 * The shelf's "reading history" tab: the books read lately, newest first. A tap opens the book
 * where it was left; in manage mode a tap puts the book on the shelf or takes it off. The cloud
 * link opens the cloud shelf.
 */
public class BookShelfReadHistoryItemFragment extends Fragment {

    /** The host told when manage mode starts and ends. */
    public interface HistoryCallback {
        void onEditModeEntered();

        void onEditFinished();
    }

    /**
     * The row cap passed to queryLatest.
     */
    static final int MAX_BOOKS = 100;

    private FragmentBookShelfHistoryItemBinding binding;
    /**
     * The vertical container inside the pager's ScrollView. It is null while no view exists, which
     * show and getRowCount both check.
     */
    private LinearLayout list;
    private ShelfRefreshListener refreshListener;
    private HistoryCallback shelfCallback;
    private boolean manageMode;
    /**
     * This field outlives the view, unlike list, and show always redraws from it.
     */
    private final List<BookReadHistoryItem> books = new ArrayList<>();

    public static BookShelfReadHistoryItemFragment newInstance() {
        return new BookShelfReadHistoryItemFragment();
    }

    /** Told when the history is refreshed (the host refreshes its bottom ad). */
    public void setPresenter(ShelfRefreshListener listener) {
        refreshListener = listener;
    }

    public void setShelfCallback(HistoryCallback callback) {
        shelfCallback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentBookShelfHistoryItemBinding.inflate(inflater, container, false);
        // The rows live in a ScrollView built in code and used as the pager's only page, not in
        // the inflated layout.
        ScrollView scroll = new ScrollView(inflater.getContext());
        list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        // A one-page adapter that hands out the same ScrollView each time. destroyItem detaches
        // it, so instantiateItem can add it again without the view already having a parent.
        binding.viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup pager, int position) {
                pager.addView(scroll);
                return scroll;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup pager, int position, @NonNull Object object) {
                pager.removeView((View) object);
            }
        });
        binding.cloudItemTv.setOnClickListener(v ->
                startActivity(new Intent(v.getContext(), CloudyBookShelfActivity.class)));
        binding.manageTv.setOnClickListener(v -> setManageMode(!manageMode));
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each new view reloads from the database, so coming back after onDestroyView refills the
        // rows.
        loadReadHistory();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With list cleared, a late database answer only stores books and skips drawing.
        binding = null;
        list = null;
    }

    /** The history tab's title. */
    public void setTitleText(String text) {
        if (binding != null) {
            binding.historyItemTv.setText(text);
        }
    }

    /** Reads the history again and shows it (books read since, shelf state); leaves manage mode. */
    public void refreshReadHistory() {
        // If manage mode was on, this first calls onEditFinished and redraws the current books;
        // the reload then redraws again with fresh data.
        setManageMode(false);
        loadReadHistory();
    }

    /** Reads the history from the database and shows it. */
    public void loadReadHistory() {
        TaskExecutor.create(new Task<List<BookReadHistoryItem>>() {
            @Override
            public List<BookReadHistoryItem> submit() {
                return AppDatabase.getInstance().bookReadHistoryDao().queryLatest(MAX_BOOKS);
            }
        }).subscribe(Dispatcher.MAIN, items -> {
            // The whole list is replaced rather than merged, so entries gone from the database
            // disappear too.
            books.clear();
            books.addAll(items);
            show();
            // The listener fires after every load, including the first one from onViewCreated and
            // each refreshReadHistory.
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        }).execute(Dispatcher.IO);
    }

    /** Rows shown now. */
    public int getRowCount() {
        // An empty history still gives 1, for its placeholder row; the result is 0 only when no
        // view exists.
        return list == null ? 0 : list.getChildCount();
    }

    private void setManageMode(boolean manage) {
        // Repeated calls with the same mode do nothing, so the host callback fires once per real
        // change.
        if (manageMode == manage) {
            return;
        }
        manageMode = manage;
        if (binding != null) {
            binding.manageTv.setText(manage ? "完成" : "管理");
        }
        if (shelfCallback != null) {
            if (manage) {
                shelfCallback.onEditModeEntered();
            } else {
                shelfCallback.onEditFinished();
            }
        }
        // Redraws so that every row's suffix matches the new mode.
        show();
    }

    private void show() {
        if (list == null) {
            return;
        }
        // Every call rebuilds all rows from books; no row views are reused.
        list.removeAllViews();
        if (books.isEmpty()) {
            list.addView(row("暂无阅读记录"));
            return;
        }
        for (BookReadHistoryItem item : books) {
            TextView row = row("");
            bindRow(row, item);
            row.setOnClickListener(v -> {
                // manageMode is read at tap time, not when the row was built.
                if (manageMode) {
                    toggleShelf(item);
                    // Only this row is rebound, reading the new shelf state back from the
                    // repository.
                    bindRow(row, item);
                } else {
                    SchemeHandler.open(v.getContext(),
                            "evveza://read?bookId=" + item.bookId + "&chapterId=" + item.chapterIndex, "", "history");
                }
            });
            list.addView(row);
        }
    }

    private void bindRow(TextView row, BookReadHistoryItem item) {
        boolean onShelf = BookShelfRepository.getInstance().isInShelf(item.bookId);
        // In manage mode the suffix is an action label (remove or add, by shelf state). Otherwise
        // it is a marker for shelved books and empty for the rest.
        String state = manageMode ? (onShelf ? "  移出书架" : "  加入书架") : (onShelf ? "  · 在书架" : "");
        row.setText(item.bookName + state);
    }

    /** Puts the book on the shelf at the place it was left, or takes it off. */
    static void toggleShelf(BookReadHistoryItem item) {
        BookShelfRepository repository = BookShelfRepository.getInstance();
        // A shelved book is only removed, and the method stops there.
        if (repository.isInShelf(item.bookId)) {
            repository.deleteBook(item.bookId, false);
            return;
        }
        // Otherwise a BookInfo is built from the history entry, marked as read, and added with the
        // entry's chapterIndex and displayOffset, so the shelf copy starts where reading stopped.
        BookInfo info = new BookInfo();
        info.setSiteBookID(item.bookId);
        info.setName(item.bookName);
        info.setImageUrl(item.bookCover);
        info.setAuthor(item.author);
        info.setCopyrightName(item.copyrightName);
        info.setSource(item.source);
        info.setTips(item.tips);
        info.setChapterCount(item.chapterCount);
        info.setIsRead(1);
        repository.addBook(info, item.chapterIndex, item.displayOffset, true, false, true);
    }

    private TextView row(String text) {
        TextView row = new TextView(requireContext());
        row.setText(text);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        row.setTextColor(0xFF333333);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // 16dp in pixels serves as the side padding and, times three, as the 48dp row height.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        row.setPadding(padding, 0, padding, 0);
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding * 3));
        return row;
    }
}
