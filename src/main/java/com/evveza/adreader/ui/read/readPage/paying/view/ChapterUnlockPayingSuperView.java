package com.evveza.adreader.ui.read.readPage.paying.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.chapter.DLChapterPayInfo;

import app.reader.session.ChapterData;
import app.reader.unlock.AutoBuyHelper;
import app.reader.unlock.UnlockPayingListener;

/**
 * The super unlock page over a paid chapter: one reward video opens the following chapters (the
 * pay info's unlock count); buying with coins and the VIP offer stay below it. The buttons go to
 * the listener (the page's presenter).
 */
public class ChapterUnlockPayingSuperView extends LinearLayout {
    private TextView titleView;
    private TextView priceView;
    private TextView videoButton;
    private TextView buyButton;
    private TextView vipButton;
    private UnlockPayingListener listener;
    private boolean autoBuy;

    public ChapterUnlockPayingSuperView(Context context) {
        super(context);
    }

    public ChapterUnlockPayingSuperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.tv_paying_title);
        priceView = findViewById(R.id.tv_paying_price);
        videoButton = findViewById(R.id.btn_paying_video);
        buyButton = findViewById(R.id.btn_paying_buy);
        vipButton = findViewById(R.id.btn_paying_vip);
        videoButton.setOnClickListener(v -> {
            if (listener != null) listener.showBuyDialog(false, 0);
        });
        buyButton.setOnClickListener(v -> AutoBuyHelper.startAutoBuy(listener, autoBuy));
        vipButton.setOnClickListener(v -> {
            if (listener != null) listener.openVipRecharge();
        });
    }

    /** Shows the video's unlock count, the chapter's price and the balance. */
    public void setChapter(ChapterData chapter) {
        DLChapterPayInfo payInfo = chapter.getPayInfo();
        titleView.setText(chapter.getChapterName());
        autoBuy = payInfo.getAutoBuy() == 1; // a purchase here keeps the book's auto-buy as it is
        videoButton.setText("看视频免费解锁" + Math.max(1, payInfo.getUnlockPer()) + "章");
        priceView.setText("本章价格：" + payInfo.getPrice() + "金币  余额：" + payInfo.getBalance() + "金币");
        buyButton.setText(payInfo.getBalance() >= payInfo.getPrice() ? "购买本章" : "余额不足，去充值");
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
    }

    public void setTopMargin(int topMargin) {
        if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin = topMargin;
            requestLayout();
        }
    }
}
