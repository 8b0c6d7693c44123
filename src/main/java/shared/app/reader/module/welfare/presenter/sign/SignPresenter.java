package shared.app.reader.module.welfare.presenter.sign;

import android.widget.Toast;

import com.evveza.ad.bean.sign.SignData;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.ui.main.welfare.screent.BookScreenSignView;
import com.evveza.common.eventbus.RefreshPersonalEvent;
import com.evveza.common.ui.mvp.YLPresenter;

import org.greenrobot.eventbus.EventBus;

import app.core.main.widget.ToastUtil;
import app.main.reader.data.setting.ReadSettingManager;

/**
 * Drives the sign-in card: loads the seven-day sign state, takes today's sign on the server and,
 * once it went through (the card's onSuccess), marks the day signed. The card's colours follow
 * the reading theme (6 night, 5 brown, 1-8 the day skins; 3 when the skin is unknown).
 */
public class SignPresenter extends YLPresenter<BookScreenSignView, SignModel> {

    /** eventCode the card gets when today's sign went through. */
    public static final int EVENT_SIGN = 115;

    public int errorCode;
    public boolean fromPage;
    public boolean signed;
    private boolean signing;
    private int style;

    @Override
    public void initData() {
        super.initData();
        ui.onThemeChanged(readingTheme());
        model.loadState();
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setFromPage(boolean fromPage) {
        this.fromPage = fromPage;
    }

    /** Takes today's sign; does nothing while one is on its way or once the day is signed. */
    public void sign() {
        if (ui == null || signing) {
            return;
        }
        if (signed) {
            ToastUtil.show(ui.getContext(), "今日已签到", Toast.LENGTH_SHORT);
            return;
        }
        signing = true;
        model.sign(fromPage);
    }

    void onSignState(SignData data, boolean isSign) {
        if (isSign) {
            signing = false;
            if (ui != null) {
                ui.onSuccess(EVENT_SIGN);
            }
            return;
        }
        doUI(() -> bind(data));
    }

    void onSignFailed(int code, String message, boolean isSign) {
        signing = false;
        if (!isSign || ui == null) {
            return;
        }
        errorCode = code;
        ToastUtil.show(ui.getContext(), message == null || message.isEmpty() ? "签到失败，请稍后再试" : message, Toast.LENGTH_SHORT);
    }

    /** Today is signed: the card shows the streak and takes no more signs; the personal page reloads. */
    public void markSigned() {
        signed = true;
        errorCode = 0;
        doUI(this::showSigned);
        EventBus.getDefault().post(new RefreshPersonalEvent());
    }

    private void bind(SignData data) {
        if (data == null) {
            return;
        }
        signed = data.getIsTodaySign() == 1;
        if (signed) {
            showSigned();
            return;
        }
        ui.contentTextOne.setText("第" + Math.max(1, data.getLevelId()) + "天签到");
        ui.contentTextTwo.setText("签到领金币");
        ui.signButton.setText("立即签到");
        ui.signButton.setEnabled(true);
    }

    private void showSigned() {
        SignData data = model.signData;
        int day = data == null ? 1 : Math.max(1, data.getLevelId());
        ui.contentTextOne.setText("已连续签到" + day + "天");
        ui.contentTextTwo.setText("明天继续签到领金币");
        ui.signButton.setText("今日已签到");
        ui.signButton.setEnabled(false);
    }

    /** The card's colours were set for a theme: the sign button keeps its signed look. */
    public void refreshTheme() {
        if (ui != null && ui.signButton != null) {
            ui.signButton.setAlpha(signed ? 0.5f : 1f);
        }
    }

    /** The reading theme the card is drawn in. */
    public int fetchStyle() {
        return style;
    }

    private int readingTheme() {
        ReadSettingInfo info = ReadSettingManager.getInstance().getReadSettingInfo();
        if (info == null) {
            style = 3;
        } else if (info.isNight()) {
            style = 6;
        } else {
            style = info.getSkin() >= 1 && info.getSkin() <= 8 ? info.getSkin() : 3;
        }
        return style;
    }
}
