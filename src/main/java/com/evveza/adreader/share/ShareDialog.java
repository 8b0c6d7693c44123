package com.evveza.adreader.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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

import com.evveza.common.base.YYBottomSheetDialogFragment;

import app.core.main.widget.ToastUtil;

/**
 * The share sheet: sends a book (or an invitation) to another app through the system's share
 * chooser, or copies the share link. The screen that opened it (parent fragment or activity,
 * when it is a {@link ShareListener}) is told when the sheet closes.
 */
public class ShareDialog extends YYBottomSheetDialogFragment {

    /** Told when the share sheet closes. */
    public interface ShareListener {
        void onDlgClose();
    }

    /** Where the share page lives; the link carries the book, the user and the trace. */
    static final String SHARE_PAGE = "https://h5.bookapp.example/share";

    static final String KEY_TYPE = "type";
    static final String KEY_BOOK_ID = "bookId";
    static final String KEY_TITLE = "title";
    static final String KEY_DESC = "desc";
    static final String KEY_IMAGE = "image";
    static final String KEY_TOKEN = "token";
    static final String KEY_EXTRA = "extra";
    static final String KEY_TRACE = "trace";

    public static final Companion Companion = new Companion();

    /** Makes share sheets. */
    public static final class Companion {
        private Companion() {
        }

        /**
         * type 0: a book from its detail page, 1: the book being read, 2: from a web page (extra
         * may carry an invitation link to share instead).
         */
        public ShareDialog newInstance(int type, int bookId, String title, String desc, String imageUrl,
                                       String token, String extra, String trace) {
            Bundle args = new Bundle();
            args.putInt(KEY_TYPE, type);
            args.putInt(KEY_BOOK_ID, bookId);
            args.putString(KEY_TITLE, title);
            args.putString(KEY_DESC, desc);
            args.putString(KEY_IMAGE, imageUrl);
            args.putString(KEY_TOKEN, token);
            args.putString(KEY_EXTRA, extra);
            args.putString(KEY_TRACE, trace);
            ShareDialog dialog = new ShareDialog();
            dialog.setArguments(args);
            return dialog;
        }
    }

    /** The link that is shared. */
    public String getShareLink() {
        Bundle args = arguments();
        String extra = args.getString(KEY_EXTRA);
        if (!TextUtils.isEmpty(extra) && (extra.startsWith("http://") || extra.startsWith("https://"))) {
            return extra;
        }
        return Uri.parse(SHARE_PAGE).buildUpon()
                .appendQueryParameter("bookId", String.valueOf(args.getInt(KEY_BOOK_ID)))
                .appendQueryParameter("type", String.valueOf(args.getInt(KEY_TYPE)))
                .appendQueryParameter("t", nonNull(args.getString(KEY_TOKEN)))
                .appendQueryParameter("from", nonNull(args.getString(KEY_TRACE)))
                .build().toString();
    }

    /** The text sent with the link. */
    public String getShareText() {
        Bundle args = arguments();
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(args.getString(KEY_TITLE))) {
            text.append("《").append(args.getString(KEY_TITLE)).append("》");
        }
        if (!TextUtils.isEmpty(args.getString(KEY_DESC))) {
            text.append(args.getString(KEY_DESC));
        }
        return text.append(' ').append(getShareLink()).toString().trim();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(0xFFFFFFFF);
        int padding = dp(context, 16);
        sheet.setPadding(padding, padding, padding, padding);
        sheet.addView(option(context, "分享给好友", v -> shareToApp()));
        sheet.addView(option(context, "复制链接", v -> copyLink()));
        sheet.addView(option(context, "取消", v -> dismissAllowingStateLoss()));
        return sheet;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        Fragment parent = getParentFragment();
        if (parent instanceof ShareListener) {
            ((ShareListener) parent).onDlgClose();
        } else if (getActivity() instanceof ShareListener) {
            ((ShareListener) getActivity()).onDlgClose();
        }
    }

    private void shareToApp() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, getShareText());
        startActivity(Intent.createChooser(send, "分享到"));
        dismissAllowingStateLoss();
    }

    private void copyLink() {
        ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("share", getShareText()));
            ToastUtil.show(requireContext(), "链接已复制", 0);
        }
        dismissAllowingStateLoss();
    }

    private TextView option(Context context, String text, View.OnClickListener listener) {
        TextView option = new TextView(context);
        option.setText(text);
        option.setGravity(Gravity.CENTER);
        option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        option.setTextColor(0xFF333333);
        option.setOnClickListener(listener);
        option.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 48)));
        return option;
    }

    private Bundle arguments() {
        Bundle args = getArguments();
        return args == null ? new Bundle() : args;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
