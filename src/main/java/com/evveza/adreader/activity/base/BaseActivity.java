package com.evveza.adreader.activity.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.evveza.adreader.service.speech.SpeechService;
import com.evveza.common.eventbus.BusBooleanEvent;
import com.evveza.common.ui.manager.dialog.DialogManager;
import com.evveza.common.ui.manager.dialog.DialogTask;
import com.evveza.common.ui.manager.dialog.IDialogManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.core.main.widget.ToastUtil;
import app.reader.user.model.UserInfo;
import lib.app.core.module.user.login.presenter.LoginPresenter;

/**
 * Base of the app's screens. It knows whether the screen is shown ({@link #isRunning}), holds
 * the screen's dialog queue (dialogs posted through {@link IDialogManager} show one at a time),
 * subscribes the screen to the EventBus from onStart to onDestroy (every screen hears the
 * account/reward results, {@link #onEventResult}),
 * runs screen work once the screen is shown ({@link #doUIOnShow}), owns the floating
 * listen-book player, a progress dialog, toasts and the way to the login screen.
 */
public class BaseActivity extends AppCompatActivity implements IDialogManager {

    /** True while the screen is in front (between onResume and onPause). */
    public boolean isRunning;

    /** The floating listen-book player of this screen. */
    public FloatingView floatingView;

    /** Queue of this screen's dialogs; the showing dialog is registered with setDialog. */
    protected DialogManager dialogManager = new DialogManager();

    /**
     * The screen's account requests (WeChat sign-in asked for by a page, binding, logout), made on
     * first use by {@link #getLoginPresenter()}; their answers come to loginResult / loginFail.
     */
    public LoginPresenter presenter;

    private final List<DialogTask> postedDialogs = new ArrayList<>();
    private final List<UIRunnable> pendingUiWork = new ArrayList<>();
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        floatingView = new FloatingView(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus bus = EventBus.getDefault();
        if (!bus.isRegistered(this)) {
            bus.register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
        List<UIRunnable> work = new ArrayList<>(pendingUiWork);
        pendingUiWork.clear();
        for (UIRunnable runnable : work) {
            runnable.run();
        }
        resumeStatic();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        if (presenter != null) {
            presenter.onDestroy();
        }
        removeAllDialog();
        pendingUiWork.clear();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Account and reward results (login, logout, binding, coins) posted as BusBooleanEvent.
     * Screens override it for the codes they act on and hand the rest here; the base acts on
     * none of them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventResult(BusBooleanEvent event) {
    }

    /**
     * A recharge of this user was paid. Screens that show balances or sell something override it
     * (refresh or close); the base shows neither. Payment answers unpaid here, so nothing calls it
     * in this build.
     */
    public void rechargeSuccess() {
    }

    /** This screen, for code that needs an activity rather than a context. */
    public BaseActivity getActivity() {
        return this;
    }

    /**
     * Runs the work now if the screen is shown, otherwise when it is shown next. Work of the same
     * name already waiting is replaced.
     */
    public void doUIOnShow(UIRunnable runnable) {
        if (runnable == null) {
            return;
        }
        if (isRunning && !isFinishing()) {
            runnable.run();
            return;
        }
        Iterator<UIRunnable> iterator = pendingUiWork.iterator();
        while (iterator.hasNext()) {
            UIRunnable waiting = iterator.next();
            if (waiting.getName() != null && waiting.getName().equals(runnable.getName())) {
                iterator.remove();
            }
        }
        pendingUiWork.add(runnable);
    }

    @Override
    public void postDialog(DialogTask task) {
        if (task == null) {
            return;
        }
        if (!postedDialogs.contains(task)) {
            postedDialogs.add(task);
        }
        dialogManager.postDialog(task);
    }

    @Override
    public void removeDialog(DialogTask task) {
        postedDialogs.remove(task);
        dialogManager.removeDialog(task);
    }

    /** Withdraws every dialog this screen posted that has not shown yet. */
    public void removeAllDialog() {
        for (DialogTask task : new ArrayList<>(postedDialogs)) {
            dialogManager.removeDialog(task);
        }
        postedDialogs.clear();
    }

    public LoginPresenter getLoginPresenter() {
        if (presenter == null) {
            presenter = new LoginPresenter();
            presenter.setCallback(this instanceof LoginPresenter.LoginCallback ? (LoginPresenter.LoginCallback) this
                    : new LoginPresenter.LoginCallback() {
                        @Override
                        public void loginResult(UserInfo userInfo, int runId) {
                            BaseActivity.this.loginResult(userInfo, runId);
                        }

                        @Override
                        public void loginFail(boolean isSwitchAccount, int runId, int errCode, String msg) {
                            BaseActivity.this.loginFail(isSwitchAccount, runId, errCode, msg);
                        }
                    });
        }
        return presenter;
    }

    /** Signs in with WeChat, asked for by BusStringEvent 200 (trace: where it was asked for). */
    public void loginByWeChat(int code, String trace) {
        showProgressDialog();
        getLoginPresenter().requestWeChatAuth(false);
    }

    /** Signed in (or bound): the base closes the wait; screens override it to refresh. */
    public void loginResult(UserInfo userInfo, int runId) {
        dismissProgress();
    }

    public void loginFail(boolean isSwitchAccount, int runId, int errCode, String msg) {
        dismissProgress();
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
    }

    public void showToast(String message) {
        ToastUtil.show(this, message, 0);
    }

    /** A modal "please wait" dialog, until {@link #dismissProgress()}. */
    public void showProgressDialog() {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("请稍候…");
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Opens the login screen; trace says where the login was asked for (for the statistics).
     * The screen is named by class name, as in the manifest.
     */
    public void userLoginEvent(String trace) {
        Intent intent = new Intent();
        intent.setClassName(this, "com.evveza.adreader.ui.user.account.LoginActivity");
        intent.putExtra("login_type", 0);
        intent.putExtra("show_change_btn", false);
        intent.putExtra("login_trace", trace);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    public FloatingView getFloatingView() {
        return floatingView;
    }

    /**
     * Shows the floating listen-book player (only while a book is read aloud) or hides it.
     */
    public void setFloatingViewVisibility(int visibility) {
        if (visibility == View.VISIBLE && SpeechService.isRunning()) {
            floatingView.show();
        } else {
            floatingView.hide();
        }
    }

    public void hideFloatingView() {
        floatingView.hide();
    }

    /**
     * Screenshots and screen recording of this screen are blocked while forbidden (the server's
     * behaviour config can forbid them per screen).
     */
    public void setBehaviorForbidden(boolean forbidden) {
        if (forbidden) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Runs on every resume, after isRunning is set and the held UI work has run: the place for a
     * screen's own resume statistics. The base reports none (no page-statistics service is started
     * in this build).
     */
    public void resumeStatic() {
    }
}
