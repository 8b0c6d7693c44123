/*
 * Sends the sign-in card's two requests, the state load and today's sign, through the async form
 * post and hands each answer to the presenter, flagged by whether it was the sign.
 */
package shared.app.reader.module.welfare.presenter.sign;

import com.evveza.ad.bean.sign.SignData;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.ui.mvp.YLModel;

import java.util.HashMap;
import java.util.Map;

import app.config2.AppInfo;

/**
 * The sign-in card's data: the seven-day sign state (action 116) and today's sign (action 115),
 * both answered with the sign state.
 */
public class SignModel extends YLModel<SignPresenter> {

    /**
     * The last state that parsed; an answer that does not parse keeps the earlier one, which the
     * signed view reads for its day count.
     */
    public SignData signData;

    public void loadState() {
        post(116, new HashMap<>(), false);
    }

    public void sign(boolean fromPage) {
        Map<String, String> params = new HashMap<>();
        params.put("from", fromPage ? "page" : "card");
        post(115, params, true);
    }

    private void post(int action, Map<String, String> params, boolean isSign) {
        // The same params go into the signed address and the posted form; loadState's are empty,
        // the sign's carry "from".
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), action, params);
        ApiEngine.postFormASyncWithTag("", url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                // Data that fails to parse still reaches the presenter as null: bind skips it and
                // the sign path does not read it.
                SignData data = AppInfo.fromJson(response.getData(), SignData.class);
                if (data != null) {
                    signData = data;
                }
                if (presenter != null) {
                    presenter.onSignState(data, isSign);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (presenter != null) {
                    presenter.onSignFailed(code, message, isSign);
                }
            }
        });
    }
}
