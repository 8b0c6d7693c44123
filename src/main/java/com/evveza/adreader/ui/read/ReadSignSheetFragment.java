/*
 * Builds the sign-in sheet in code from four string arguments and posts the sign request when its
 * button is tapped. sign refuses a second request while one is pending. A response records today's
 * date in the user's sign store and closes the sheet, while a failure only shows a toast.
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
import com.evveza.common.base.YYBottomSheetDialogFragment;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.bi.AppPrefs;
import app.core.main.widget.ToastUtil;
import lib.app.common.sign.SignInfoStore;

/**
 * The seven-day sign-in sheet of the reading page: today's prize, the sign button and the next
 * day's prize. Signing asks the server (action 115, the sign layer's id); once it is accepted the
 * user's sign record gets today's date, so the reading page does not offer the sheet again today.
 */
public class ReadSignSheetFragment extends YYBottomSheetDialogFragment {
    /**
     * Bundle keys for the strings newInstance stores; onCreateView and sign read them back through
     * arg.
     */
    static final String ARG_PRIZE = "prize";
    static final String ARG_BTN = "btnText";
    static final String ARG_ID = "id";
    static final String ARG_NEXT = "nextText";

    /**
     * True from posting a sign request until either callback runs, so repeated taps send one
     * request.
     */
    private boolean signing;

    public static ReadSignSheetFragment newInstance(String prize, String btnText, String id, String nextText) {
        Bundle args = new Bundle();
        args.putString(ARG_PRIZE, prize);
        args.putString(ARG_BTN, btnText);
        args.putString(ARG_ID, id);
        args.putString(ARG_NEXT, nextText);
        ReadSignSheetFragment sheet = new ReadSignSheetFragment();
        sheet.setArguments(args);
        return sheet;
    }

    /**
     * Gives an empty string when the fragment has no arguments or the key is missing, so callers
     * can pass the result straight to views and request params.
     */
    private String arg(String key) {
        String value = getArguments() == null ? null : getArguments().getString(key);
        return value == null ? "" : value;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = ReadDialogViews.column(inflater.getContext());
        ReadDialogViews.add(root, "七日签到", 18, 0xFF333333, null);
        ReadDialogViews.add(root, arg(ARG_PRIZE), 15, 0xFF666666, null);
        String btn = arg(ARG_BTN);
        ReadDialogViews.add(root, TextUtils.isEmpty(btn) ? "立即签到" : btn, 16, 0xFFFF6A3D, v -> sign())
                .setId(android.R.id.button1);
        // The next-day line is added only when its text is non-empty, leaving three rows
        // otherwise.
        if (!TextUtils.isEmpty(arg(ARG_NEXT))) {
            ReadDialogViews.add(root, arg(ARG_NEXT), 13, 0xFF999999, null);
        }
        return root;
    }

    void sign() {
        if (signing) {
            return;
        }
        signing = true;
        Map<String, String> params = new HashMap<>();
        params.put("cfgId", arg(ARG_ID));
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(EvveZaApplication.getContext(), 115, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                signing = false;
                String userId = AppPrefs.getUserId();
                // The date is written as year-month-day with Locale.US, which keeps the digits
                // ASCII whatever the device language, and saved under the current user id.
                SignInfoStore.get(userId).signDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
                SignInfoStore.save(userId);
                ToastUtil.show(EvveZaApplication.getContext(), "签到成功", 0);
                // dismissAllowingStateLoss lets the sheet close even if the response arrives after
                // the host saved its state.
                dismissAllowingStateLoss();
            }

            @Override
            public void onFailure(int code, String message) {
                // A failure clears the guard and shows the server's message or a default one; the
                // sheet stays open for another tap.
                signing = false;
                ToastUtil.show(EvveZaApplication.getContext(), TextUtils.isEmpty(message) ? "签到失败，请稍后再试" : message, 0);
            }
        });
    }
}
