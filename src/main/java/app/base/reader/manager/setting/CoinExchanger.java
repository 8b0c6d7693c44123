package app.base.reader.manager.setting;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Spends coins on one of the coin-exchange offers of the reading config (CoinExcChangeBean): the
 * offer goes to the server's coin exchange (ActionUrl action 102), which takes the coins or
 * refuses (too few coins, no exchanges left today); the callback hears the answer on the main
 * thread.
 */
public class CoinExchanger {

    public interface ExchangeCallback {
        void onError(@NonNull String msg);

        /** orderNo: the server's record of the exchange ("" when it gave none); coin: the coins spent. */
        void onSuccess(@NonNull String orderNo, int coin);
    }

    private final ExchangeCallback callback;

    public CoinExchanger(ExchangeCallback callback) {
        this.callback = callback;
    }

    /**
     * Exchanges offer id for coins. bookId names the book the offer is for ("" when it is not
     * for one book); type is what the coins buy (the CoinExcChangeBean entry: 7 auto paging, ...).
     */
    public void exchange(Context context, String id, String bookId, int coins, int type) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("bookId", bookId == null ? "" : bookId);
        params.put("coins", String.valueOf(coins));
        params.put("type", String.valueOf(type));
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(context, 102, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                Object data = response.getData();
                String orderNo = "";
                int spent = coins;
                if (data instanceof Map) {
                    Object order = ((Map<?, ?>) data).get("orderNo");
                    if (order != null) orderNo = String.valueOf(order);
                    Object paid = ((Map<?, ?>) data).get("coins");
                    if (paid instanceof Number) spent = ((Number) paid).intValue();
                }
                if (callback != null) callback.onSuccess(orderNo, spent);
            }

            @Override
            public void onFailure(int code, String message) {
                if (callback != null) callback.onError(TextUtils.isEmpty(message) ? "兑换失败，请稍后再试" : message);
            }
        });
    }
}
