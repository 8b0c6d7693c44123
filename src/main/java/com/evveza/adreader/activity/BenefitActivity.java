package com.evveza.adreader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.service.api.action.ActionUrl;

/**
 * The welfare (benefit) screen: the welfare web page, where the reader signs in, does tasks and
 * exchanges coins. It opens the page in the app's web page screen (WebViewActivity, benefit mode:
 * the page's bridge, the server setting, back through the page's history) and closes.
 */
public class BenefitActivity extends BaseActivity {

    static final String BENEFIT_PAGE = ActionUrl.URL_BENEFIT + "?YYFullScreen=1";
    static final String KEY_TRACE = "trace";

    /** Opens the screen; trace says from where (for the statistics). */
    public static void startBenefitActivity(Context context, String trace) {
        Intent intent = new Intent(context, BenefitActivity.class);
        intent.putExtra(KEY_TRACE, trace);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The page the screen shows. */
    public String getPageUrl() {
        String trace = getIntent().getStringExtra(KEY_TRACE);
        return BENEFIT_PAGE + "&from=" + (trace == null ? "" : trace);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebViewActivity.showWithTrace(this, getPageUrl(), WebViewActivity.BENEFIT, "福利中心",
                getIntent().getStringExtra(KEY_TRACE));
        finish();
    }
}
