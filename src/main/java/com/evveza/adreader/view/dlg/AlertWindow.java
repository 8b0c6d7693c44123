package com.evveza.adreader.view.dlg;

import android.view.View;

import com.evveza.common.util.YYViewUtil;

/** A view laid over the screens (a notice); the main screen keeps it in front and closes it. */
public class AlertWindow {
    /** The one on screen, null when none. */
    public static AlertWindow instance;

    private final View view;

    public AlertWindow(View view) {
        this.view = view;
    }

    /** Puts the view over the screen's content. */
    public static AlertWindow show(android.app.Activity activity, View view) {
        if (instance != null) instance.closeView();
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view);
        instance = new AlertWindow(view);
        return instance;
    }

    public void bringToFront() {
        view.bringToFront();
    }

    public void closeView() {
        YYViewUtil.removeFromParent(view);
        if (instance == this) instance = null;
    }
}
