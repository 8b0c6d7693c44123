/*
 * View-based counterpart of the MVP base Activity: a FrameLayout that creates its presenter and
 * inflates its content in every constructor. Presenter setup and initView wait for the first
 * attach to a window, while every detach calls presenter.onDestroy. Arguments must be set through
 * setArguments before that first attach.
 */
package com.zenvorio.common.ui.mvp;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lib.app.common.ui.mvp.BasePresenter;
import lib.app.common.ui.mvp.IBaseView;

import java.lang.reflect.ParameterizedType;

public abstract class YLBaseView<P extends BasePresenter> extends FrameLayout implements IBaseView {
    /**
     * Set after the first attach, so later reattachments skip setup; presenter.onDestroy still
     * runs on every detach.
     */
    public boolean initialized = false;
    public View contentView;
    public P presenter;
    private Bundle arguments;

    public YLBaseView(@NonNull Context context) {
        super(context);
        setupContent(context);
    }

    public YLBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupContent(context);
    }

    public YLBaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupContent(context);
    }

    private void setupContent(Context context) {
        try {
            // Uses the same reflection as the base Activity: P is read from the direct superclass
            // and needs a public no-argument constructor. Failures are only printed, leaving
            // presenter null.
            Class<P> clazz = (Class<P>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            presenter = clazz.newInstance();
            presenter.attachView(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        contentView = onCreateContentView(LayoutInflater.from(context));
    }

    public Bundle getArguments() {
        return arguments;
    }

    public View getView() {
        return contentView;
    }

    @Override
    public boolean isShow() {
        // isShown also checks every ancestor's visibility, so a hidden parent makes this false
        // even when the view is attached.
        return contentView.isAttachedToWindow() && contentView.isShown();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!initialized) {
            // No saved state exists for a view, so null is passed in its place.
            presenter.initArguments(getArguments(), null);
            initView(contentView);
            presenter.onViewCreated();
            initialized = true;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.onDestroy();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Arguments are read only on the first attach, so calls after that do not reach the presenter.
     */
    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }
}
