package com.evveza.adreader.ui.read;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The plain content of the reading page's sheets and dialogs: a white column of centred texts
 * and buttons.
 */
public final class ReadDialogViews {

    private ReadDialogViews() {
    }

    public static LinearLayout column(Context context) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        column.setBackgroundColor(0xFFFFFFFF);
        int pad = dp(context, 16);
        column.setPadding(pad, pad, pad, pad);
        return column;
    }

    /** Adds a text line; with a click listener it is a button. */
    public static TextView add(LinearLayout column, CharSequence text, int sp, int color, View.OnClickListener click) {
        TextView view = new TextView(column.getContext());
        view.setText(text);
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        int pad = dp(column.getContext(), click == null ? 6 : 12);
        view.setPadding(pad, pad, pad, pad);
        if (click != null) view.setOnClickListener(click);
        column.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}
