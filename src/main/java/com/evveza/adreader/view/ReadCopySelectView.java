package com.evveza.adreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveza.adreader.bean.read.ReadCopyCoordBean;
import com.evveza.adreader.ui.read.readPage.paging.PageView;

/**
 * The copy bar over a text selection on the reading page: "复制" and "分享" buttons placed at the
 * selection. exitCopyMode hides it and ends the page's copy mode.
 */
public class ReadCopySelectView extends LinearLayout {
    /** The bar's two actions. */
    public interface ClickListener {
        void onClickCopy();

        void onClickShare();
    }

    private ClickListener clickListener;
    private PageView target;
    private ReadCopyCoordBean coord;
    private int bookId;

    public ReadCopySelectView(Context context) {
        this(context, null);
    }

    public ReadCopySelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        addButton("复制", () -> {
            if (clickListener != null) clickListener.onClickCopy();
        });
        addButton("分享", () -> {
            if (clickListener != null) clickListener.onClickShare();
        });
        setVisibility(GONE);
    }

    private void addButton(String text, Runnable action) {
        TextView button = new TextView(getContext());
        button.setText(text);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad / 2, pad, pad / 2);
        button.setOnClickListener(v -> action.run());
        addView(button);
    }

    public void setClickListener(ClickListener listener) {
        clickListener = listener;
    }

    /** Shows the bar at the selection of target's page (book bookId). */
    public void show(ReadCopyCoordBean coord, PageView target, int bookId) {
        this.coord = coord;
        this.target = target;
        this.bookId = bookId;
        setTranslationY(Math.max(0, coord.startY));
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** The selected text, "" without a selection. */
    public String getSelectedText() {
        return coord == null ? "" : coord.text;
    }

    /** Hides the bar and ends the page's copy mode. */
    public void exitCopyMode() {
        hide();
        PageView page = target;
        target = null;
        if (page != null) page.exitCopyMode();
    }
}
