/*
 * Base Activity for the MVP screens. onCreate builds the presenter from the subclass's type
 * argument, sets the content view, and passes the intent extras and saved state to the presenter
 * before initView; pause, resume and destroy are forwarded to the presenter. Subclasses may opt
 * into EventBus through useEvent. Night mode lays a translucent black view over the window through
 * the WindowManager and changes the navigation bar colour; closeNight and onDestroy take that view
 * away.
 */
package com.zenvorio.common.ui.mvp;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.evveza.adreader.activity.base.BaseActivity;

import lib.app.common.ui.mvp.BasePresenter;
import lib.app.common.ui.mvp.IBaseView;

import java.lang.reflect.ParameterizedType;

import org.greenrobot.eventbus.EventBus;

public abstract class YLBaseActivity<P extends BasePresenter> extends BaseActivity implements IBaseView {
    /**
     * True between onResume and onPause; isShow reports it.
     */
    private boolean visible = false;
    public P presenter;
    /**
     * Overlay added by setNight; null while night mode is off.
     */
    private View nightMask;

    /**
     * 关闭夜间模式
     */
    public void closeNight() {
        if (nightMask != null) {
            getWindowManager().removeView(nightMask);
            nightMask = null;
        }
        Window win = getWindow();
        if (win != null) {
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The navigation bar goes back to the day colour from navigationBarColor(false).
            win.setNavigationBarColor(navigationBarColor(false));
        }
    }

    @Override
    public boolean isShow() {
        return visible;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Reads P from the direct superclass, so this works only for a class declared like
            // ScreenActivity extends YLBaseActivity<ScreenPresenter>. P needs a public no-argument
            // constructor. Any failure is only printed, and the calls below then find presenter
            // null, so creation must succeed.
            Class<P> clazz = (Class<P>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            presenter = clazz.newInstance();
            presenter.attachView(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // EventBus.register throws when the class has no @Subscribe method, so a subclass
        // returning true must declare one.
        if (useEvent()) {
            EventBus.getDefault().register(this);
        }
        // The view is created and set first. The presenter then reads the extras and saved state,
        // and initView runs after that, so it can rely on the presenter's arguments.
        View contentView = onCreateContentView(LayoutInflater.from(this));
        setContentView(contentView);
        presenter.initArguments(getIntent().getExtras(), savedInstanceState);
        initView(contentView);
        presenter.onViewCreated();
    }

    /**
     * @return 是否使用事件
     */
    public boolean useEvent() {
        return false;
    }

    @Override
    public void onDestroy() {
        // The overlay is removed immediately, before super.onDestroy, and only when it is still
        // attached.
        if (nightMask != null && nightMask.getParent() != null) {
            getWindowManager().removeViewImmediate(nightMask);
            nightMask = null;
        }
        super.onDestroy();
        presenter.onDestroy();
        // useEvent must return the same value here as in onCreate, so that registration and
        // unregistration pair up.
        if (useEvent()) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        visible = false;
        presenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        visible = true;
        presenter.onResume();
    }

    /**
     * 开启夜间模式
     */
    public void setNight() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.format = PixelFormat.TRANSPARENT;
        // The overlay takes neither focus nor touches, so input passes to the Activity beneath it.
        // It spans the whole screen, including the status bar area.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.y = 0;
        params.x = 0;

        if (nightMask == null) {
            nightMask = new View(this);
        } else if (nightMask.getParent() != null) {
            getWindowManager().removeView(nightMask);
            nightMask = new View(this);
        }
        // ARGB colour: black with alpha 0x90 out of 0xFF, about 56 percent opaque.
        nightMask.setBackgroundColor(0x90000000);
        try {
            // If addView fails, the error is only printed, and nightMask still holds the
            // unattached view.
            getWindowManager().addView(nightMask, params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Window win = getWindow();
        if (win != null) {
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setNavigationBarColor(navigationBarColor(true));
        }
    }

    /**
     * Opaque black at night and opaque white by day; subclasses may override this.
     */
    public int navigationBarColor(boolean isNight) {
        return isNight ? 0xFF000000 : 0xFFFFFFFF;
    }

    @Override
    public Context getContext() {
        // The Activity itself serves as the view's context.
        return this;
    }
}
