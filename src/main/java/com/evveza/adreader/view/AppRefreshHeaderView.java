package com.evveza.adreader.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * The pull-to-refresh header of the shelf and the personal page: a line of text that follows
 * the pull (pull, release, refreshing, done). Style 1 is dark text on a light page, any other
 * style light text.
 */
public class AppRefreshHeaderView extends SimpleComponent implements RefreshHeader {

    private final TextView label;

    public AppRefreshHeaderView(Context context, int style) {
        super(context, null, 0);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        label.setTextColor(style == 1 ? 0xFF999999 : Color.WHITE);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                context.getResources().getDisplayMetrics());
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        label.setText("下拉刷新");
    }

    /** The text the header shows now. */
    public CharSequence getLabel() {
        return label.getText();
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState,
                               @NonNull RefreshState newState) {
        switch (newState) {
            case PullDownToRefresh:
                label.setText("下拉刷新");
                break;
            case ReleaseToRefresh:
                label.setText("释放立即刷新");
                break;
            case Refreshing:
            case RefreshReleased:
                label.setText("正在刷新…");
                break;
            default:
                break;
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        label.setText(success ? "刷新完成" : "刷新失败");
        return 300;
    }
}
