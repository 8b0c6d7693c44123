/*
 * Shows a themed sign-in card inside the reader and acts as the ad callback for it, while
 * SignPresenter holds the sign state. A button click calls presenter.sign(). The ad layer then
 * reports back through onSuccess, onFail or onShow, and each of these moves to the UI thread with
 * post before it touches the presenter or shows a toast. A theme change rewrites six resource-id
 * fields and pushes them onto the views found in initView, so initView must have run before any
 * theme is applied. A success marks the presenter signed and then notifies the optional
 * OnSignCompleteListener.
 */
package com.evveza.adreader.ui.main.welfare.screent;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evveza.adreader.R;
import com.zenvorio.common.ui.mvp.YLBaseView;
import com.evveza.common.ui.recycle.inter.OnTimeClickListener;

import java.util.List;

import shared.app.reader.module.welfare.presenter.sign.SignPresenter;
import app.core.main.widget.ToastUtil;
import shared.app.ad.view.screen.callback.AdViewCallback;
import shared.app.ad.view.screen.callback.AdViewHelper;

public class BookScreenSignView extends YLBaseView<SignPresenter> implements AdViewCallback {
    /**
     * The six int fields hold resource ids chosen by applyTheme, not resolved colors or drawables.
     * They stay 0 until a theme has been applied once.
     */
    public int bgColor = 0;
    public int textColor = 0;
    public int buttonTextColor = 0;
    public int contentImageRes = 0;
    public int buttonBgRes = 0;
    public int titleBgRes = 0;
    public TextView contentTextOne;
    public TextView contentTextTwo;
    public ConstraintLayout signContainer;
    public ImageView headBgImage;
    public ImageView headImage;
    public ImageView contentImage;
    public Button signButton;
    /**
     * Left null until setOnSignCompleteListener is called, and onSignFinished checks for null
     * before calling it.
     */
    public OnSignCompleteListener signCompleteListener;

    public BookScreenSignView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFail(int eventCode) {
        // Ad callbacks may arrive off the UI thread, so the work is posted to this view's message
        // queue instead of running inline.
        post(() -> showNotEnoughTimeToast(eventCode));
    }

    private void showNotEnoughTimeToast(int errorCode) {
        // Stores the failing event code on the presenter, then shows a fixed short toast. onShow
        // resets the code to 0.
        presenter.setErrorCode(errorCode);
        ToastUtil.show(getContext(), "\u672a\u8fbe\u5230\u65f6\u957f\u65e0\u6cd5\u83b7\u53d6\u7ffb\u500d\u5956\u52b1\uff0c\u8bf7\u7ee7\u7eed\u89c2\u770b", Toast.LENGTH_SHORT);
    }

    @Override
    public void onShow() {
        post(() -> showRetryLaterToast());
    }

    private void showRetryLaterToast() {
        // Clears any error code left by onFail, then shows a different fixed short toast.
        presenter.setErrorCode(0);
        ToastUtil.show(getContext(), "\u4f11\u606f\u4e00\u4e0b\u518d\u8bd5", Toast.LENGTH_SHORT);
    }

    @Override
    public void onThemeChanged(int theme) {
        // Applies the theme at once when already on the main thread. From any other thread it is
        // posted, so the views are only touched on the UI thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            applyTheme(theme);
        } else {
            post(() -> applyThemeLater(theme));
        }
    }

    private void applyThemeLater(int theme) {
        applyTheme(theme);
    }

    @Override
    public void onSuccess(int eventCode) {
        post(() -> onSignFinished());
    }

    private void onSignFinished() {
        // The presenter is updated first and the listener second. The listener call is skipped
        // when none was set.
        presenter.markSigned();
        if (signCompleteListener != null) {
            signCompleteListener.onSignComplete();
        }
    }

    public void setFromPage(boolean isFromPage) {
        presenter.setFromPage(isFromPage);
    }

    @Override
    public View onCreateContentView(LayoutInflater layoutInflater) {
        // Passing this as the root attaches the inflated layout to this view, and the call returns
        // this view itself rather than the layout's top element.
        return layoutInflater.inflate(R.layout.view_book_screen_sign, this);
    }

    @Override
    public void initView(View viewRoot) {
        signContainer = viewRoot.findViewById(R.id.sign_container);
        headBgImage = viewRoot.findViewById(R.id.image_head_bg);
        headImage = viewRoot.findViewById(R.id.image_head_img);
        contentTextOne = viewRoot.findViewById(R.id.tv_content1);
        contentTextTwo = viewRoot.findViewById(R.id.tv_content2);
        contentImage = viewRoot.findViewById(R.id.img_content);
        signButton = viewRoot.findViewById(R.id.img_btn);
        // The click goes through OnTimeClickListener, here given 2000L, and only its onTimeClick
        // callback reaches presenter.sign().
        signButton.setOnClickListener(new OnTimeClickListener(2000L) {
            @Override
            public void onTimeClick(View v) {
                presenter.sign();
            }
        });
    }

    @Override
    public View getFullView() {
        // Ad geometry is left to AdViewHelper, which receives this view. TakeBoxView answers these
        // two calls itself instead.
        return AdViewHelper.getFullView(this);
    }

    @Override
    public List getIgnoreViews() {
        return AdViewHelper.getIgnoreViews(this);
    }

    @Override
    public void onExpose() {
    }

    private void applyTheme(int theme) {
        // theme ids without a case take theme 3's colors
        switch (theme) {
            // Cases 1, 2/7, 3/default and 4/8 differ only in their background and text colors. All
            // four share the same content, button and title drawables, and only 5 and 6 switch to
            // their own drawable sets. For example, theme 7 falls into the 2 branch and ends with
            // the same drawables as theme 1.
            case 1:
                bgColor = R.color.color_E0EDD3;
                textColor = R.color.color_262C1F;
                buttonTextColor = R.color.color_white;
                contentImageRes = R.drawable.sign_read_content_img;
                buttonBgRes = R.drawable.sign_read_btn;
                titleBgRes = R.drawable.sign_read_title_bg;
                break;
            case 3:
            default:
                bgColor = R.color.color_F6F6F6;
                textColor = R.color.color_222222;
                buttonTextColor = R.color.color_white;
                contentImageRes = R.drawable.sign_read_content_img;
                buttonBgRes = R.drawable.sign_read_btn;
                titleBgRes = R.drawable.sign_read_title_bg;
                break;
            case 4:
            case 8:
                bgColor = R.color.color_FFEFED;
                textColor = R.color.color_4D1A23;
                buttonTextColor = R.color.color_white;
                contentImageRes = R.drawable.sign_read_content_img;
                buttonBgRes = R.drawable.sign_read_btn;
                titleBgRes = R.drawable.sign_read_title_bg;
                break;
            case 2:
            case 7:
                bgColor = R.color.color_FCF1D8;
                textColor = R.color.color_462E0C;
                buttonTextColor = R.color.color_white;
                contentImageRes = R.drawable.sign_read_content_img;
                buttonBgRes = R.drawable.sign_read_btn;
                titleBgRes = R.drawable.sign_read_title_bg;
                break;
            case 6:
                bgColor = R.color.color_222222;
                textColor = R.color.color_707070;
                buttonTextColor = R.color.color_666666;
                contentImageRes = R.drawable.sign_read_content_img_night;
                buttonBgRes = R.drawable.sign_read_btn_night;
                titleBgRes = R.drawable.sign_read_title_bg_night;
                break;
            case 5:
                bgColor = R.color.color_2E2620;
                textColor = R.color.color_B4A79F;
                buttonTextColor = R.color.color_ccc;
                contentImageRes = R.drawable.sign_read_content_img_brown;
                buttonBgRes = R.drawable.sign_read_btn_brown;
                titleBgRes = R.drawable.sign_read_title_bg_brown;
                break;
        }
        // The container's background must be a GradientDrawable, or the cast fails. Recoloring it
        // keeps the drawable's shape and changes only its fill.
        GradientDrawable gd = (GradientDrawable) signContainer.getBackground();
        gd.setColor(getResources().getColor(bgColor));
        contentTextOne.setTextColor(getResources().getColor(textColor));
        contentTextTwo.setTextColor(getResources().getColor(textColor));

        contentImage.setImageResource(contentImageRes);
        signButton.setTextColor(getResources().getColor(buttonTextColor));
        signButton.setBackgroundResource(buttonBgRes);
        headBgImage.setImageResource(titleBgRes);
        // Only this last step depends on the presenter, and it is skipped when the presenter is
        // null, so the views are restyled either way.
        if (presenter != null) {
            presenter.refreshTheme();
        }
    }

    public void setOnSignCompleteListener(OnSignCompleteListener onSignCompleteListener) {
        signCompleteListener = onSignCompleteListener;
    }

    public interface OnSignCompleteListener {
        void onSignComplete();
    }

    public int getStyle() {
        // Reads the style from the presenter each time; nothing is cached on the view.
        return presenter.fetchStyle();
    }

    public BookScreenSignView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BookScreenSignView(Context context) {
        super(context);
    }

    @Override
    public void showAd(Activity activity, String planCode, int sceneType) {
        // The three ad entry points forward unchanged to AdViewHelper, with this view as the
        // callback target.
        AdViewHelper.showAd(this, activity, planCode, sceneType);
    }

    @Override
    public void closeAd(Activity activity, int eventCode) {
        AdViewHelper.closeAd(this, activity, eventCode);
    }

    @Override
    public void showAdWithCode(Activity activity, int scene, String planId, int eventCode) {
        AdViewHelper.showAdWithCode(this, activity, scene, planId, eventCode);
    }
}
