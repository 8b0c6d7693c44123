/*
 * Handles broadcasts from the history notification. For the action history_close it cancels the
 * notification through NotificationHelper and reports a tracking event with the movie, episode and
 * third ids, read from the intent using HistoryNotificationActivity's keys. A broadcast with no
 * action or any other action does nothing.
 */
package com.zenvorio.qingcheng.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evveza.common.util.Util;

import app.core.feature.event.EventReporter;
import app.core.feature.event.TrackEvent;
import app.core.feature.notify.NotificationHelper;

public class HistoryNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Returning on a null or empty action also keeps the String switch below from throwing on
        // null.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        switch (action) {
            case "history_close":
                    //  关闭消息通知
                    NotificationHelper.get(Util.getContext()).cancel();
                    //  埋点
                    EventReporter.report(new TrackEvent("74-1-3") {{
                        // The double-brace initializer fills an anonymous TrackEvent subclass;
                        // absent extras are reported as "0", and from is fixed at "1".
                        int movieId = intent.getIntExtra(HistoryNotificationActivity.movieIdKey, 0);
                        int episodeId = intent.getIntExtra(HistoryNotificationActivity.episodeIdKey, 0);
                        int thirdId = intent.getIntExtra(HistoryNotificationActivity.thirdIdKey, 0);
                        put("movieId", "" + movieId);
                        put("thirdId", "" + thirdId);
                        put("episodeId", "" + episodeId);
                        put("from", "1");
                    }});
                    break;
        }
    }
}
