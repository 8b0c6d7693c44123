package com.evveza.adreader.widget.desktop;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/** The home-screen widget: a button that opens the app on the shelf (shortcut type 8). */
public class AppWidget extends AppWidgetProvider {
    static final String MAIN_ACTIVITY = "com.evveza.adreader.ui.main.MainActivity";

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
