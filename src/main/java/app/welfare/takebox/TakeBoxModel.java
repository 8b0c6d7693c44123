/*
 * Loads the box entity and claims its reward, handing every outcome to the presenter. loadEntity
 * runs a form POST and JSON parse on the IO dispatcher and delivers the result on MAIN:
 * onEntityReady on success, or showLostState if the parse gives null or anything throws. The
 * stored entity is shared state: receiveReward and isRewardReady depend on it, so loadEntity must
 * finish first. receiveReward posts the reward parameters and, on success, logs one of three BI
 * events. It then either adds coins to the locally stored balance or lets the presenter show a
 * cash result.
 */
package app.welfare.takebox;

import com.lrz.coroutine.Dispatcher;
import com.evveza.ad.reader.bean.WaBaoCfg;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.MainApi;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.main.welfare.takeBox.WaBaoEntity;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.http.base.NewApiListener;
import com.evveza.common.ui.mvp.YLModel;
import com.evveza.common.util.Util;

import java.util.HashMap;

import app.reader.ad.config.wabao.WaBaoConfigManager;
import app.main.ad.util.RewardParamBuilder;
import app.bi.BiStoreEngine;
import app.config2.AppInfo;
import app.config2.AppConstants;
import app.core.main.widget.ToastUtil;
import app.lib.common.AppLogger;
import app.lib.common.executor.TaskExecutor;
import app.coroutine.core.task.Task;

public class TakeBoxModel extends YLModel<TakeBoxPresenter> {

    /**
     * Null until loadEntity completes. It is also set back to null when the response parses to
     * null, so receiveReward then does nothing.
     */
    public WaBaoEntity entity;

    /**
     * Runs on the MAIN dispatcher. A null result is stored as well, so later calls see that no box
     * is present.
     */
    private void onEntityLoaded(WaBaoEntity result) {
        this.entity = result;
        if (result != null) {
            presenter.onEntityReady(result);
        } else {
            presenter.showLostState();
        }
    }

    /**
     * Request and parse failures both end here, and the entity keeps its previous value.
     */
    private void onLoadError(Throwable throwable) {
        AppLogger.error("TakeBoxModel", throwable.getMessage(), throwable);
        presenter.showLostState();
    }

    /**
     * Returns 0 while no config is loaded.
     */
    public int getWaBaoCfgId() {
        WaBaoCfg config = WaBaoConfigManager.getInstance().getConfig();
        return config == null ? 0 : config.getId();
    }

    public void loadEntity() {
        TaskExecutor.create(new Task<WaBaoEntity>() {
            @Override
            public WaBaoEntity submit() {
                String url = ActionUrl.getUrl(Util.getApp(), 128, null);
                return AppInfo.fromJson(ApiEngine.postFormSync(Util.getApp(), url, null,
                        null, true).getData(), WaBaoEntity.class);
            }
        }).subscribe(Dispatcher.MAIN, result -> onEntityLoaded(result))
                .error(throwable -> onLoadError(throwable))
                .execute(Dispatcher.IO);
    }

    public boolean isRewardReady() {
        return entity != null && entity.getInfo() != null && entity.getInfo().getRewardType() == 1;
    }

    public void receiveReward(boolean isVideo) {
        if (entity == null || entity.getInfo() == null) {
            return;
        }

        WaBaoEntity.WaBaoInfo info = entity.getInfo();
        // coins are credited locally unless a video reward pays out cash
        boolean override = !isVideo || info.getRewardType() != 2;
        int rewardAmount = isVideo ? info.getRewardAmount() : info.getCoins();
        String taskField = isVideo ? info.getTaskFieldVideo() : info.getTaskField();

        String params = RewardParamBuilder.build(info.getNotifyType(), info.getId(), info.getLevelId(), taskField,

                isVideo ? info.getRewardAmount() : info.getCoins());
        new MainApi().receiveRewards(params, new NewApiListener<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                // The BI event code follows the path: non-video gives P, video credited locally
                // gives R, and video paid as cash gives U. All three carry the same id, level and
                // mode.
                AppLogger.log("TakeBoxModel", "message=" + response.getData());
                if (!isVideo) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("id", "" + getWaBaoCfgId());
                    params.put("level", "" + presenter.getLevelId());
                    params.put("mode", presenter.getModeAttr());
                    BiStoreEngine.getInstance().logEvent(AppConstants.AD_CONFIG_CODE_P, "show", BiStoreEngine.getInstance().buildParams(0, "", params));
                } else if (override) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("id", "" + getWaBaoCfgId());
                    params.put("level", "" + presenter.getLevelId());
                    params.put("mode", presenter.getModeAttr());
                    BiStoreEngine.getInstance().logEvent(AppConstants.AD_CONFIG_CODE_R, "show", BiStoreEngine.getInstance().buildParams(0, "", params));

                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("id", "" + getWaBaoCfgId());
                    params.put("level", "" + presenter.getLevelId());
                    params.put("mode", presenter.getModeAttr());
                    BiStoreEngine.getInstance().logEvent(AppConstants.AD_CONFIG_CODE_U, "show", BiStoreEngine.getInstance().buildParams(0, "", params));
                }
                // For cash, the amount is treated as cents and formatted into yuan for display,
                // e.g. 150 becomes "1.50".
                if (override) {
                    TaskExecutor.post(Dispatcher.MAIN, () -> addCoins(rewardAmount, isVideo));
                } else {
                    presenter.onRewardNotified(true, presenter.formatReward(rewardAmount), isVideo);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // The server message is shown as a toast 400 ms later on MAIN.
                AppLogger.log("TakeBoxModel", "message" + msg);
                TaskExecutor.postDelayed(Dispatcher.MAIN, () -> showMessage(msg), 400);
            }
        });
    }

    private void showMessage(String msg) {
        ToastUtil.show(presenter.getContext(), msg, 0);
    }

    /**
     * Read-modify-write of the stored coin count, posted to MAIN. The coins are saved even when
     * the presenter has no context, and only the feedback is skipped then.
     */
    private void addCoins(int coin, boolean isVideo) {
        int coinNum = DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_user_coin_num", 0);
        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_user_coin_num", coinNum + coin);
        if (presenter.getContext() == null) {
            return;
        }
        // The toast is delayed 400 ms, but the presenter switches to the opened state at once.
        TaskExecutor.postDelayed(Dispatcher.MAIN, () -> {
            showCoinToast(coin);
        }, 400);
        presenter.onRewardNotified(false, "", isVideo);
    }

    private void showCoinToast(int coin) {
        ToastUtil.showWithType(presenter.getContext(), coin + "金币", 1, 0);
    }

}
