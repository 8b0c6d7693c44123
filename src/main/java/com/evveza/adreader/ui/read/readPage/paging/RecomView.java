package com.evveza.adreader.ui.read.readPage.paging;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveza.adreader.bean.read.BookRedPacketCfg;
import com.evveza.adreader.bean.read.WithdrawCfg;

import app.config2.AppInfo;

/**
 * The chapter-end recommendation panel of the reading page: the book's red packet (opens after
 * the configured reading time in this book) and the withdraw entry. Touches off its entries turn
 * the page underneath.
 */
public class RecomView extends TouchPassView {

    /** Told about the panel's recommendations; the book detail page hands none over. */
    public interface Callback {
    }

    private Activity activity;
    private int bookId;
    private int readSeconds;
    private WithdrawCfg withdrawCfg;
    private BookRedPacketCfg redPacketCfg;
    private TextView redPacketText;
    private TextView withdrawText;

    public RecomView(Context context) {
        super(context);
    }

    public RecomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The screen and the book the panel belongs to; the panel starts over for it. */
    public void init(Activity activity, int bookId) {
        this.activity = activity;
        this.bookId = bookId;
        reset();
    }

    /** seconds more were read in this book. */
    public void setReadTime(int seconds) {
        if (seconds <= 0) return;
        boolean wasReady = isRedPacketReady();
        readSeconds += seconds;
        if (wasReady != isRedPacketReady()) refresh();
    }

    public int getReadSeconds() {
        return readSeconds;
    }

    public void setWithdrawCfg(WithdrawCfg cfg) {
        withdrawCfg = cfg;
        refresh();
    }

    public void setRedPacket(BookRedPacketCfg cfg) {
        redPacketCfg = cfg;
        refresh();
    }

    /** True when the red packet is on and the reading time in this book reached its mark. */
    public boolean isRedPacketReady() {
        return redPacketCfg != null && redPacketCfg.isOn() && readSeconds >= redPacketCfg.readSeconds;
    }

    /** The user changed (login): the reading time counts anew. */
    public void reset() {
        readSeconds = 0;
        refresh();
    }

    /** Shows the entries the configs allow. */
    public void refresh() {
        ensureViews();
        if (redPacketCfg != null && redPacketCfg.isOn()) {
            redPacketText.setVisibility(View.VISIBLE);
            int left = Math.max(0, redPacketCfg.readSeconds - readSeconds);
            redPacketText.setText(left == 0 ? "红包可领取：" + redPacketCfg.coins + "金币"
                    : "再读" + ((left + 59) / 60) + "分钟领" + redPacketCfg.coins + "金币红包");
        } else {
            redPacketText.setVisibility(View.GONE);
        }
        if (withdrawCfg != null && withdrawCfg.isShow()) {
            withdrawText.setVisibility(View.VISIBLE);
            withdrawText.setText(withdrawCfg.text == null || withdrawCfg.text.isEmpty() ? "去提现" : withdrawCfg.text);
        } else {
            withdrawText.setVisibility(View.GONE);
        }
    }

    public int getBookId() {
        return bookId;
    }

    private void ensureViews() {
        if (redPacketText != null) return;
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        redPacketText = new TextView(getContext());
        withdrawText = new TextView(getContext());
        withdrawText.setOnClickListener(v -> {
            if (withdrawCfg != null && activity != null) {
                AppInfo.openUrl(activity, withdrawCfg.jumpUrl, "", "recom_withdraw_" + bookId);
            }
        });
        column.addView(redPacketText);
        column.addView(withdrawText);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }
}
