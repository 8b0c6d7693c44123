package com.evveza.adreader.ui.read.readPage.paying.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.chapter.DLChapterPayInfo;

import app.reader.session.ChapterData;
import app.reader.unlock.AutoBuyHelper;
import app.reader.unlock.UnlockPayingListener;

/**
 * The normal unlock page over a paid chapter: its title, price and the user's balance, the buy
 * button (buy with coins, or recharge when they do not cover the price) with the auto-buy choice,
 * the reward video and the VIP offer. The buttons go to the listener (the page's presenter).
 */
public class ChapterUnlockPayingNormalView extends LinearLayout {
    private TextView titleView;
    private TextView priceView;
    private TextView balanceView;
    private CheckBox autoBuyBox;
    private TextView buyButton;
    private TextView videoButton;
    private TextView vipButton;
    private UnlockPayingListener listener;

    public ChapterUnlockPayingNormalView(Context context) {
        super(context);
    }

    public ChapterUnlockPayingNormalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.tv_paying_title);
        priceView = findViewById(R.id.tv_paying_price);
        balanceView = findViewById(R.id.tv_paying_balance);
        autoBuyBox = findViewById(R.id.cb_paying_auto_buy);
        buyButton = findViewById(R.id.btn_paying_buy);
        videoButton = findViewById(R.id.btn_paying_video);
        vipButton = findViewById(R.id.btn_paying_vip);
        buyButton.setOnClickListener(v -> AutoBuyHelper.startAutoBuy(listener, autoBuyBox.isChecked()));
        videoButton.setOnClickListener(v -> {
            if (listener != null) listener.showBuyDialog(false, 0);
        });
        vipButton.setOnClickListener(v -> {
            if (listener != null) listener.openVipRecharge();
        });
    }

    /** Shows the chapter's price and the balance; autoBuy: the auto-buy choice starts checked. */
    public void setChapter(ChapterData chapter, boolean autoBuy) {
        DLChapterPayInfo payInfo = chapter.getPayInfo();
        titleView.setText(chapter.getChapterName());
        priceView.setText("本章价格：" + payInfo.getPrice() + "金币");
        balanceView.setText("余额：" + payInfo.getBalance() + "金币");
        buyButton.setText(payInfo.getBalance() >= payInfo.getPrice() ? "购买本章" : "余额不足，去充值");
        autoBuyBox.setChecked(autoBuy);
    }

    public void setListener(UnlockPayingListener listener) {
        this.listener = listener;
    }

    /** 1: night colours; any other the day page's. */
    public void setTheme(int theme) {
        setBackgroundColor(theme == 1 ? 0xFF1E1E1E : 0xFFF5EFE3);
        int text = theme == 1 ? 0xFF8A8A8A : 0xFF333333;
        titleView.setTextColor(text);
        priceView.setTextColor(text);
        balanceView.setTextColor(text);
        autoBuyBox.setTextColor(text);
    }

    public void setTopMargin(int topMargin) {
        if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin = topMargin;
            requestLayout();
        }
    }
}
