package com.evveza.adreader.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.evveza.adreader.ui.read.ReadDialogViews;

/**
 * Shares a passage the reader selected: the passage as a quote card with the book's name and
 * author, sent as text (quote, book, and the book's share link with the sharer's user id) through
 * the system share sheet. Started with {@link #launcher}.
 */
public class ShareDetailActivity extends AppCompatActivity {
    static final String KEY_TYPE = "type";
    static final String KEY_BOOK_ID = "bookId";
    static final String KEY_BOOK_NAME = "bookName";
    static final String KEY_CHAPTER_ID = "chapterId";
    static final String KEY_DESC = "desc";
    static final String KEY_COVER = "cover";
    static final String KEY_USER_ID = "userId";
    static final String KEY_AUTHOR = "author";
    static final String KEY_TRACE = "trace";
    static final String SHARE_LINK = "https://h5.bookapp.example/share?book_id=%d&chapter_id=%s&uid=%s&from=%s";

    /** Starts the share page. */
    public static final class Launcher {
        public void start(Activity activity, int type, int bookId, String bookName, String chapterId, String desc,
                          String cover, String userId, String author, String trace) {
            Intent intent = new Intent(activity, ShareDetailActivity.class);
            intent.putExtra(KEY_TYPE, type);
            intent.putExtra(KEY_BOOK_ID, bookId);
            intent.putExtra(KEY_BOOK_NAME, bookName);
            intent.putExtra(KEY_CHAPTER_ID, chapterId);
            intent.putExtra(KEY_DESC, desc);
            intent.putExtra(KEY_COVER, cover);
            intent.putExtra(KEY_USER_ID, userId);
            intent.putExtra(KEY_AUTHOR, author);
            intent.putExtra(KEY_TRACE, trace);
            activity.startActivity(intent);
        }
    }

    public static final Launcher launcher = new Launcher();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = ReadDialogViews.column(this);
        ReadDialogViews.add(root, "“" + extra(KEY_DESC) + "”", 17, 0xFF333333, null);
        ReadDialogViews.add(root, "——《" + extra(KEY_BOOK_NAME) + "》" + extra(KEY_AUTHOR), 14, 0xFF666666, null);
        ReadDialogViews.add(root, "分享", 16, 0xFFFF6A3D, v -> share()).setId(android.R.id.button1);
        ReadDialogViews.add(root, "关闭", 15, 0xFF999999, v -> finish()).setId(android.R.id.button2);
        setContentView(root);
    }

    private String extra(String key) {
        String value = getIntent().getStringExtra(key);
        return value == null ? "" : value;
    }

    /** The text that is shared: quote, book and link. */
    String shareText() {
        String link = String.format(SHARE_LINK, getIntent().getIntExtra(KEY_BOOK_ID, 0), extra(KEY_CHAPTER_ID),
                extra(KEY_USER_ID), extra(KEY_TRACE));
        String author = extra(KEY_AUTHOR);
        return "“" + extra(KEY_DESC) + "” ——《" + extra(KEY_BOOK_NAME) + "》"
                + (TextUtils.isEmpty(author) ? "" : author) + " " + link;
    }

    private void share() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, shareText());
        startActivity(Intent.createChooser(send, "分享到"));
    }
}
