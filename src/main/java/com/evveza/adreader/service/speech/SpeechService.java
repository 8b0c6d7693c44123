package com.evveza.adreader.service.speech;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * The listen-book (text to speech) service. It runs while a book is read aloud; screens stop it
 * when the book leaves the shelf or the app exits, and show the floating player while it runs.
 */
public class SpeechService extends Service {

    /** True when the voice comes from the network voice package rather than the device engine. */
    public static boolean useNetAudio = false;

    private static volatile boolean running;

    /** Whether the service is reading a book aloud now. */
    public static boolean isRunning() {
        return running;
    }

    /** Stops reading aloud: the service ends itself. */
    public static void stopService(Context context) {
        if (context == null) {
            return;
        }
        context.stopService(new Intent(context, SpeechService.class));
        running = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        running = true;
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
