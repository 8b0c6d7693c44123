/*
 * Help screen with two actions: one clears the app cache on a background executor and disables its
 * button, the other opens the system application settings. init wires both buttons and logs a show
 * event, and each handler ignores rapid repeat taps and logs its own click event.
 */
package com.evveza.adreader.ui.clearcache;

import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.base.YYBaseActivity;
import com.evveza.common.ClickUtil;
import com.evveza.common.eventbus.BusStringEvent;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

import app.bi.BiStoreEngine;
import app.config2.AppInfo;
import app.config2.CacheCleaner;

public class ClearCacheActivity extends YYBaseActivity {

    @Override
    public int getContentResId() {
        return R.layout.activity_clear_cache;
    }

    @Override
    public String getTitleName() {
        return "手机存储不足/卡顿怎么办";
    }


    // 清除缓存
    private void clearCache(TextView cacheButton, View v) {
        // The repeat-tap check is keyed on the button's id.
        if (ClickUtil.isFastDoubleClick(R.id.clear_cache_tv))
            return;

        // Cleaning runs off the main thread; the button is disabled and event 1105 is posted right
        // away, without waiting for the cleaning to finish.
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.HIGH) {
            @Override
            public void run() {
                CacheCleaner.clearAllCache(ClearCacheActivity.this);
            }
        });
        cacheButton.setEnabled(false);

        // 发送eventbus事件
        EventBus.getDefault().post(new BusStringEvent(1105, null));

        BiStoreEngine.getInstance().logEvent("53-2-3", "click", new HashMap<>());
    }

    // 打开应用设置
    private void openClearSettings(View v) {
        // Keyed on the settings button's id, separate from the clear button's check.
        if (ClickUtil.isFastDoubleClick(R.id.clear_set_tv))
            return;
        AppInfo.startActivityByAction(this, Settings.ACTION_APPLICATION_SETTINGS);

        BiStoreEngine.getInstance().logEvent("53-2-4", "click", new HashMap<>());
    }

    @Override
    public void init() {
        TextView cacheButton = findViewById(R.id.clear_cache_tv);
        TextView settingsButton = findViewById(R.id.clear_set_tv);
        cacheButton.setOnClickListener((v) -> clearCache(cacheButton, v));
        settingsButton.setOnClickListener((v) -> openClearSettings(v));


        BiStoreEngine.getInstance().logEvent("53-2-2", "show", new HashMap<>());
    }
}
