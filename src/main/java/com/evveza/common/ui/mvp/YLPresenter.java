package com.evveza.common.ui.mvp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import lib.app.common.ui.mvp.BasePresenter;
import lib.app.common.ui.mvp.IBaseView;

/**
 * Presenter with a view ({@link #ui}) and a model ({@link #model}). The model is built when the
 * view attaches, from the second type argument of the presenter's direct superclass (it needs a
 * public no-argument constructor), and is given this presenter. {@link #initData()} runs once the
 * view's children are bound. ui is null again once the view is destroyed.
 */
public abstract class YLPresenter<V extends IBaseView, M extends YLModel> extends BasePresenter<V> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public V ui;
    public M model;

    @Override
    @SuppressWarnings("unchecked")
    public void attachView(V view) {
        super.attachView(view);
        ui = view;
        if (model == null) {
            try {
                Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];
                model = ((Class<M>) type).getDeclaredConstructor().newInstance();
                model.presenter = this;
            } catch (ReflectiveOperationException | ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        initData();
    }

    /** First work once the view is bound: load data, set listeners. */
    public void initData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ui = null;
    }

    public Context getContext() {
        return ui == null ? null : ui.getContext();
    }

    /**
     * Runs the view work on the main thread, or drops it when the view is gone by then.
     */
    public void doUI(Runnable runnable) {
        Runnable guarded = () -> {
            if (ui != null) {
                runnable.run();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            guarded.run();
        } else {
            MAIN.post(guarded);
        }
    }
}
