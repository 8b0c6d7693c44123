/*
 * Status view that shows one of three states: loading, empty, or error with a retry button. Every
 * constructor inflates view_default_page into this FrameLayout, hides it, and takes the empty and
 * error text and images from XML attributes or built-in defaults. showStatus makes the view
 * visible and switches its children to the requested state, hide() removes it from layout, and
 * setOnRefreshClick supplies the retry action.
 */
package com.zenvorio.qingcheng.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sgswh.dashen.R;

/**
 * des:默认页面
 */
public class DefaultPageView extends FrameLayout {
    private ImageView statusImage;
    private TextView titleText;
    private TextView actionButton;
    private View loadingView;
    /**
     * Text and images for the empty and error states, set once in init.
     */
    private String emptyText;
    private String errorText;
    //各种状态的资源文件
    private Drawable emptyDrawable;
    private Drawable errorDrawable;
    private View contentContainer;
    /**
     * Last status passed to showStatus (2 loading, 1 empty, 0 error); it starts at 0 and hide()
     * does not reset it.
     */
    public int pageStatus = 0;

    public DefaultPageView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public DefaultPageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DefaultPageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Styled attribute indices: 0 empty image, 1 empty text, 2 error image, 3 error text. Any that
     * are left unset fall back to the default_empty and default_error strings and the
     * error_no_content and error_no_network drawables.
     */
    public void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_default_page, DefaultPageView.this);
        // Stays hidden until showStatus is called.
        hide();
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, com.evveza.adreader.R.styleable.Y);
            emptyText = typedArray.getString(1);
            errorText = typedArray.getString(3);
            emptyDrawable = typedArray.getDrawable(0);
            errorDrawable = typedArray.getDrawable(2);
            // The TypedArray has to be recycled once all values are read.
            typedArray.recycle();
        }
        if (emptyText == null) {
            emptyText = context.getString(R.string.default_empty);
        }
        if (errorText == null) {
            errorText = context.getString(R.string.default_error);
        }
        if (emptyDrawable == null) {
            emptyDrawable = ContextCompat.getDrawable(context, R.drawable.error_no_content);
        }
        if (errorDrawable == null) {
            errorDrawable = ContextCompat.getDrawable(context, R.drawable.error_no_network);
        }
        statusImage = findViewById(R.id.image_default);
        titleText = findViewById(R.id.text_default);
        actionButton = findViewById(R.id.button_default);
        loadingView = findViewById(com.evveza.ad.R.id.loading_view);
        contentContainer = findViewById(R.id.ll_default_container);
    }

    /**
     * Any status other than 0, 1 or 2 still makes the view visible and records the status, but
     * leaves the children as they were.
     */
    public void showStatus(int status) {
        setVisibility(VISIBLE);
        pageStatus = status;
        switch (status) {
            case 2:
                //  加载中
                loadingView.setVisibility(View.VISIBLE);
                // While loading, the message container is hidden, so its image, text and button
                // keep whatever the previous state set.
                contentContainer.setVisibility(View.GONE);
                break;
            case 1:
                //  无内容
                loadingView.setVisibility(View.GONE);
                contentContainer.setVisibility(View.VISIBLE);
                statusImage.setImageDrawable(emptyDrawable);
                titleText.setText(emptyText);
                // The empty state offers no retry; only the error state shows the button.
                actionButton.setVisibility(GONE);
                break;
            case 0:
                //  出错，可点击重试
                loadingView.setVisibility(View.GONE);
                contentContainer.setVisibility(View.VISIBLE);
                statusImage.setImageDrawable(errorDrawable);
                titleText.setText(errorText);
                actionButton.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * The listener stays on the button, which is shown only in the error state.
     */
    public void setOnRefreshClick(OnClickListener onClickListener) {
        actionButton.setOnClickListener(onClickListener);
    }
}
