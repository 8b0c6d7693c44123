/*
 * Shows a bottom sheet for one exchange level, with every detail taken from the arguments. Tapping
 * exchange either asks the host to sign in or posts a form request. The exchanging flag blocks a
 * second request while one is pending, and onResult clears it on the UI thread. Both response
 * paths are turned into a code where 0 means success; only then does the sheet close and the host
 * get the coins, type and amount taken from the arguments, not from the response.
 */
package com.evveza.adreader.ui.read;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.YYHandler;
import com.evveza.common.base.YYBottomSheetDialogFragment;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.HashMap;
import java.util.Map;

import app.bi.AppPrefs;
import app.core.main.widget.ToastUtil;

/**
 * The gold exchange sheet of the reading page: one level of the coin exchange (type 1: ad-free
 * minutes, type 2: VIP), its price and what it gives. Exchanging needs a signed-in account (else
 * the host is asked to sign in); the server makes the exchange (action 102 for ad-free time, 67
 * for VIP) and only an accepted exchange is told to the host with the coins spent and the minutes.
 */
public class ReadGoldTaskSheetFragment extends YYBottomSheetDialogFragment {
    /**
     * Argument keys; the level details travel in the Bundle so they survive recreation.
     */
    static final String ARG_NAME = "name";
    static final String ARG_CONFIG_ID = "configId";
    static final String ARG_LEVEL_ID = "levelId";
    static final String ARG_COINS = "coins";
    static final String ARG_AMOUNT = "amount";
    static final String ARG_TYPE = "type";
    /**
     * Any type other than 2 is handled as ad-free time, both for the title and for action 102.
     */
    static final int TYPE_VIP = 2;

    /** What the sheet tells the reading screen. */
    public interface GoldTaskListener {
        /** The server accepted the exchange: coins spent, exchange type, ad-free minutes gained. */
        void goldExchange(int exchangeCoinNum, int exchangeType, int adMinutes);

        /** Exchanging needs sign-in first; type is the exchange type. */
        void gotoLogin(int type);
    }

    /**
     * Read and written only on the UI thread: in the click handler and in onResult through
     * runOnUi. It is set before the request and cleared when the result arrives.
     */
    private boolean exchanging;

    public static ReadGoldTaskSheetFragment newInstance(String name, int configId, int levelId, int coins, int amount, int type) {
        Bundle args = new Bundle();
        args.putString(ARG_NAME, name);
        args.putInt(ARG_CONFIG_ID, configId);
        args.putInt(ARG_LEVEL_ID, levelId);
        args.putInt(ARG_COINS, coins);
        args.putInt(ARG_AMOUNT, amount);
        args.putInt(ARG_TYPE, type);
        ReadGoldTaskSheetFragment sheet = new ReadGoldTaskSheetFragment();
        sheet.setArguments(args);
        return sheet;
    }

    private Bundle args() {
        // An empty Bundle makes getInt return 0 and getString return null when there are no
        // arguments.
        return getArguments() == null ? new Bundle() : getArguments();
    }

    private GoldTaskListener listener() {
        return getActivity() instanceof GoldTaskListener ? (GoldTaskListener) getActivity() : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = args();
        LinearLayout root = ReadDialogViews.column(inflater.getContext());
        int type = args.getInt(ARG_TYPE);
        ReadDialogViews.add(root, type == TYPE_VIP ? "金币兑换会员" : "金币兑换免广告", 18, 0xFF333333, null);
        String name = args.getString(ARG_NAME);
        // For example, coins 100 and an empty name give "100金币兑换" alone.
        ReadDialogViews.add(root, args.getInt(ARG_COINS) + "金币兑换" + (TextUtils.isEmpty(name) ? "" : name), 15, 0xFF666666, null);
        ReadDialogViews.add(root, "立即兑换", 16, 0xFFFF6A3D, v -> exchange()).setId(android.R.id.button1);
        ReadDialogViews.add(root, "暂不需要", 15, 0xFF999999, v -> dismissAllowingStateLoss()).setId(android.R.id.button2);
        return root;
    }

    void exchange() {
        Bundle args = args();
        int type = args.getInt(ARG_TYPE);
        if (!AppPrefs.isBindStatusBound()) {
            // The sign-in path does not touch the exchanging guard; the listener is fetched before
            // the sheet is dismissed.
            GoldTaskListener l = listener();
            dismissAllowingStateLoss();
            if (l != null) l.gotoLogin(type);
            return;
        }
        // A second tap while a request is pending is ignored, and the sheet stays open.
        if (exchanging) {
            return;
        }
        exchanging = true;
        // Copied into finals so the callbacks report the values from this tap.
        final int coins = args.getInt(ARG_COINS);
        final int amount = args.getInt(ARG_AMOUNT);
        Map<String, String> params = new HashMap<>();
        // The same map serves as the URL parameters and as the form body.
        params.put("id", String.valueOf(args.getInt(ARG_CONFIG_ID)));
        params.put("levelId", String.valueOf(args.getInt(ARG_LEVEL_ID)));
        params.put("type", String.valueOf(type));
        // Action 67 for type 2, otherwise 102.
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), type == TYPE_VIP ? 67 : 102, params);
        ApiEngine.postFormASyncWithTag("", url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                // onResult shows toasts and dismisses the fragment, so it is moved onto the UI
                // thread.
                YYHandler.getInstance().runOnUi(() -> onResult(response.getCode(), response.getMsg(), coins, type, amount));
            }

            @Override
            public void onFailure(int code, String message) {
                // A failure that reports code 0 is turned into -1 so that onResult does not treat
                // it as success.
                YYHandler.getInstance().runOnUi(() -> onResult(code == 0 ? -1 : code, message, coins, type, amount));
            }
        });
    }

    private void onResult(int code, String message, int coins, int type, int amount) {
        // Cleared first, so whatever the outcome, a later tap can try again.
        exchanging = false;
        if (code != 0) {
            // Shows the server message, or a fallback text when the message is empty or null.
            ToastUtil.show(EvveZaApplication.getContext(), TextUtils.isEmpty(message) ? "兑换失败，请稍后再试" : message, 0);
            return;
        }
        ToastUtil.show(EvveZaApplication.getContext(), "兑换成功", 0);
        // The listener is fetched before dismissing, then told of the exchange.
        GoldTaskListener l = listener();
        dismissAllowingStateLoss();
        if (l != null) l.goldExchange(coins, type, amount);
    }
}
