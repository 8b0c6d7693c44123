/*
 * Builds the exit sheet in code: a heading, one row per recommended book and a leave / stay pair.
 * Two factories fill it. The reading-page one sets a scene flag that changes the button texts and
 * lets leave call the host's clickExitRead. Book taps reach a QuitListener found on the parent
 * fragment or the activity. The leave / stay answer goes once, through deliver, to the
 * OnQuitListener set by the caller. A back press or an outside tap counts as stay.
 */
package com.evveza.adreader.ui.read.quit;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evveza.adreader.bean.read.NewUserExitCfg;
import com.evveza.common.base.YYBottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The sheet shown when a new reader leaves (the reading page or the app): books recommended
 * instead of leaving, each with read and add-to-shelf, and the leave / stay buttons. Book actions
 * go to the screen behind (parent fragment or activity, when it is a {@link QuitListener}); the
 * leave / stay answer goes to the {@link OnQuitListener}.
 */
public class ReadNewUserQuitSheetFragment extends YYBottomSheetDialogFragment {

    /** What the screen behind does for the sheet's book actions. */
    public interface QuitListener {
        /** Leave reading. */
        void clickExitRead();

        /** Open a recommended book (or its link). */
        void clickJump(int bookId, String trace, String jumpUrl);

        /** Keep the book being read on the shelf. */
        void currentBookAddToBookshelf(int bookId);

        /** Put a recommended book on the shelf. */
        void addBookInShelf(NewUserExitCfg.ListBeanX.ListBean bean);
    }

    /** The reader's answer: leave (confirm) or stay (cancel). */
    public interface OnQuitListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Bundle keys. The current book's id and shelf state are stored, but onCreateView reads only
     * the title and the scene flag.
     */
    static final String KEY_CONFIG_ID = "configId";
    static final String KEY_TITLE = "title";
    static final String KEY_BOOK_NAME = "bookName";
    static final String KEY_CURRENT_BOOK = "currentBookId";
    static final String KEY_IN_SHELF = "inShelf";
    static final String KEY_SCENE_READ = "readScene";

    /**
     * The books live in this field, not in the arguments. They exist only on the instance a
     * factory built; a fragment made by the no-argument constructor starts with an empty list.
     */
    private List<NewUserExitCfg.ListBeanX.ListBean> books = new ArrayList<>();
    private OnQuitListener quitListener;
    /**
     * Set by deliver on the first answer, so a later cancel or second tap does not report again.
     */
    private boolean answered;

    /** The app-exit sheet of the main screen: the recommendation config's id, books and title. */
    public static ReadNewUserQuitSheetFragment newInstance(int configId,
                                                           ArrayList<NewUserExitCfg.ListBeanX.ListBean> books,
                                                           String title) {
        Bundle args = new Bundle();
        args.putInt(KEY_CONFIG_ID, configId);
        args.putString(KEY_TITLE, title);
        ReadNewUserQuitSheetFragment sheet = new ReadNewUserQuitSheetFragment();
        sheet.setArguments(args);
        // The app-exit factory keeps the caller's list itself, so getBooks returns that same list.
        // A null list becomes an empty one.
        sheet.books = books == null ? new ArrayList<>() : books;
        return sheet;
    }

    /**
     * The leave-reading sheet of the reading page: the book being read (its name and id, whether
     * it is on the shelf), the recommended books and their heading.
     */
    public static ReadNewUserQuitSheetFragment newInstance(String bookName, int currentBookId, int bookType,
                                                           boolean inShelf, String bookId,
                                                           List<NewUserExitCfg.ListBeanX.ListBean> books,
                                                           String title, int sourceType) {
        Bundle args = new Bundle();
        args.putString(KEY_BOOK_NAME, bookName);
        args.putInt(KEY_CURRENT_BOOK, currentBookId);
        args.putBoolean(KEY_IN_SHELF, inShelf);
        args.putString(KEY_TITLE, title);
        // Only this factory sets the scene flag; on a sheet from the other factory getBoolean
        // yields false.
        args.putBoolean(KEY_SCENE_READ, true);
        ReadNewUserQuitSheetFragment sheet = new ReadNewUserQuitSheetFragment();
        sheet.setArguments(args);
        // The reading factory copies the list, so later changes to the caller's list do not reach
        // the sheet.
        sheet.books = books == null ? new ArrayList<>() : new ArrayList<>(books);
        return sheet;
    }

    public void setOnQuitListener(OnQuitListener listener) {
        this.quitListener = listener;
    }

    /** The recommended books shown. */
    public List<NewUserExitCfg.ListBeanX.ListBean> getBooks() {
        return books;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // With no arguments an empty bundle is read instead. The title is then null and takes the
        // default heading, and the scene flag reads false.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(0xFFFFFFFF);
        int padding = dp(context, 16);
        sheet.setPadding(padding, padding, padding, padding);

        String title = args.getString(KEY_TITLE);
        sheet.addView(text(context, TextUtils.isEmpty(title) ? "这些书也很好看" : title, 17, 0xFF333333));
        // Null entries in the list are skipped rather than drawn as empty rows.
        for (NewUserExitCfg.ListBeanX.ListBean book : books) {
            if (book != null) {
                sheet.addView(bookRow(context, book));
            }
        }
        LinearLayout buttons = new LinearLayout(context);
        TextView leave = text(context, args.getBoolean(KEY_SCENE_READ) ? "退出阅读" : "退出", 15, 0xFF999999);
        leave.setOnClickListener(v -> answer(true));
        TextView stay = text(context, args.getBoolean(KEY_SCENE_READ) ? "继续阅读" : "再看看", 15, 0xFFFF6A3D);
        stay.setOnClickListener(v -> answer(false));
        // Equal weights with zero width split the row in half; at density 2.0 each button is 88 px
        // tall.
        buttons.addView(leave, new LinearLayout.LayoutParams(0, dp(context, 44), 1f));
        buttons.addView(stay, new LinearLayout.LayoutParams(0, dp(context, 44), 1f));
        sheet.addView(buttons);
        return sheet;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        deliver(false);
    }

    private View bookRow(Context context, NewUserExitCfg.ListBeanX.ListBean book) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView name = text(context, book.getBookName(), 14, 0xFF333333);
        name.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        row.addView(name, new LinearLayout.LayoutParams(0, dp(context, 44), 1f));
        TextView add = text(context, "加入书架", 13, 0xFF666666);
        // The label turns to the in-shelf text and the button is disabled whether or not a host
        // took the book. Each book can be added only once per sheet.
        add.setOnClickListener(v -> {
            QuitListener listener = host();
            if (listener != null) {
                listener.addBookInShelf(book);
            }
            add.setText("已在书架");
            add.setEnabled(false);
        });
        row.addView(add, new LinearLayout.LayoutParams(dp(context, 72), dp(context, 44)));
        TextView read = text(context, "去阅读", 13, 0xFFFF6A3D);
        read.setOnClickListener(v -> {
            QuitListener listener = host();
            if (listener != null) {
                // The book's source number is passed as the trace string.
                listener.clickJump(book.getBookId(), String.valueOf(book.getSource()), book.getJumpUrl());
            }
            // Closing by dismiss does not call onCancel, so opening a book sends no answer to the
            // OnQuitListener.
            dismissAllowingStateLoss();
        });
        row.addView(read, new LinearLayout.LayoutParams(dp(context, 60), dp(context, 44)));
        return row;
    }

    /**
     * Leave calls clickExitRead only in the reading scene. The answer is delivered before the
     * sheet is dismissed.
     */
    private void answer(boolean leave) {
        if (leave) {
            QuitListener listener = host();
            if (listener != null && getArguments() != null && getArguments().getBoolean(KEY_SCENE_READ)) {
                listener.clickExitRead();
            }
        }
        deliver(leave);
        dismissAllowingStateLoss();
    }

    /**
     * When no OnQuitListener is set, answered stays false, so a listener set later can still get
     * the first answer.
     */
    private void deliver(boolean leave) {
        if (answered || quitListener == null) {
            return;
        }
        answered = true;
        if (leave) {
            quitListener.onConfirm();
        } else {
            quitListener.onCancel();
        }
    }

    /**
     * The parent fragment wins over the activity; null when neither implements QuitListener, and
     * the row taps then only change the sheet.
     */
    private QuitListener host() {
        Fragment parent = getParentFragment();
        if (parent instanceof QuitListener) {
            return (QuitListener) parent;
        }
        return getActivity() instanceof QuitListener ? (QuitListener) getActivity() : null;
    }

    private static TextView text(Context context, String value, int sp, int color) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /**
     * Converts dp to pixels and truncates, e.g. 16 dp at density 2.0 gives 32 px, and 44 dp at 1.5
     * gives 66 px.
     */
    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
