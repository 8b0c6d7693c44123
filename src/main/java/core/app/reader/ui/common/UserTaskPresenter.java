/*
 * Fetches the user's reading-task configuration and parses it into UserReadCfg. When the account
 * part is present, it saves the coin count to DefaultKV, then hands the result, or null, to the
 * caller's Callback.
 */
package core.app.reader.ui.common;

import android.content.Context;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.read.UserReadCfg;
import com.evveza.adreader.service.api.ReadApi;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import app.config2.AppInfo;

/** Loads the user's reading tasks and coins (ReadApi.getUserReadTaskConfig); the coins are stored. */
public class UserTaskPresenter {
    public interface Callback {
        /** null when the load failed. */
        void onTasksLoaded(UserReadCfg cfg);
    }

    private final Context context;

    public UserTaskPresenter(Context context) {
        this.context = context;
    }

    public void loadTasks(Callback callback) {
        ReadApi.instance().getUserReadTaskConfig(context, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                UserReadCfg cfg = null;
                // Only a zero response code is parsed, and a parse exception leaves cfg null, so
                // the callback still runs, with null, instead of the error propagating.
                if (response.getCode() == 0) {
                    try {
                        cfg = AppInfo.fromJson(response.getData(), UserReadCfg.class);
                    } catch (Exception ignored) {
                            }
                }
                // Coins are stored under key_user_coin_num only when both the config and its
                // account part exist; otherwise the previously stored count stays.
                if (cfg != null && cfg.getAcct() != null) {
                    DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_user_coin_num", cfg.getAcct().getCoins());
                }
                if (callback != null) callback.onTasksLoaded(cfg);
            }

            @Override
            public void onFailure(int code, String message) {
                if (callback != null) callback.onTasksLoaded(null);
            }
        });
    }
}
