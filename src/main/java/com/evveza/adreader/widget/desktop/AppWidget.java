package com.evveza.adreader.widget.desktop;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.evveza.adreader.service.api.MainApi;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import app.core.main.widget.ToastUtil;
import app.main.notify.reward.RewardNotifier;

/**
 * The home-screen widget: a button that opens the app on the shelf (shortcut type 8). The main
 * screen's pin request calls back here once the widget was added, which claims the widget's award.
 */
public class AppWidget extends AppWidgetProvider {
    static final String MAIN_ACTIVITY = "com.evveza.adreader.ui.main.MainActivity";

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // the pin request's callback (MainActivity.requestPinWidget: an intent without action, which
        // the system sends once the widget was added)
        if (intent.getAction() == null) {
            new MainApi().getDesktopCompAward(new ApiListener() {
                @Override
                public void onResponse(ApiResponse response) {
                    if (response.getCode() != 0) return;
                    ToastUtil.show(context, "桌面组件添加成功，获得" + Math.round(Double.parseDouble(
                            String.valueOf(response.getData()))) + "金币", 0);
                    RewardNotifier.notifyReward();
                }

                @Override
                public void onFailure(int code, String message) {
                }
            });
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] ids) {
        Intent open = new Intent().setClassName(context, MAIN_ACTIVITY);
        open.putExtra("shortcut_bundle_type", 8);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pending = PendingIntent.getActivity(context, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        for (int id : ids) {
            RemoteViews views = new RemoteViews(context.getPackageName(), android.R.layout.simple_list_item_1);
            views.setTextViewText(android.R.id.text1, "继续阅读");
            views.setOnClickPendingIntent(android.R.id.text1, pending);
            manager.updateAppWidget(id, views);
        }
    }
}
