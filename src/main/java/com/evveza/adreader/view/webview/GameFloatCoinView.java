package com.evveza.adreader.view.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The coin counter over a game page. While the user plays (a touch within the last
 * {@link #IDLE_MS} ms) it counts seconds; every threshold seconds it earns the award (the
 * listener tells the game page, which credits it), at most rotate times (0: no limit). The
 * location limit text (time left, money) shows under the count.
 */
public class GameFloatCoinView extends AppCompatTextView {
    /** Play stops counting this long after the last touch. */
    static final long IDLE_MS = 10_000L;

    public interface GameCoinListener {
        void onCoinAdded();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private int threshold;
    private int award;
    private int rounds;
    private int earned;
    private int seconds;
    private long lastTouch;
    private boolean running;
    private String limitText = "";
    private GameCoinListener listener;

    public GameFloatCoinView(Context context) {
        this(context, null);
    }

    public GameFloatCoinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(10);
    }

    /** Seconds of play per award, coins per award, awards allowed (0: any), rotation in degrees. */
    public void setCoinInfo(int threshold, int award, int rotate, int angle) {
        this.threshold = Math.max(0, threshold);
        this.award = award;
        this.rounds = Math.max(0, rotate);
        this.earned = 0;
        this.seconds = 0;
        setRotation(angle);
        render();
    }

    public void setGameCoinListener(GameCoinListener listener) {
        this.listener = listener;
    }

    public void setLocationLimit(String remainingTime, String yuan) {
        StringBuilder text = new StringBuilder();
        if (remainingTime != null && !remainingTime.isEmpty()) text.append(remainingTime);
        if (yuan != null && !yuan.isEmpty()) text.append(text.length() > 0 ? " " : "").append(yuan).append("元");
        limitText = text.toString();
        render();
    }

    public void onUserTouch() {
        lastTouch = SystemClock.uptimeMillis();
    }

    public void startCoinTimer() {
        if (running) return;
        running = true;
        lastTouch = SystemClock.uptimeMillis();
        handler.postDelayed(tick, 1000L);
    }

    public void stopCoinTimer() {
        running = false;
        handler.removeCallbacks(tick);
    }

    private void tick() {
        if (!running) return;
        if (threshold > 0 && (rounds == 0 || earned < rounds)
                && SystemClock.uptimeMillis() - lastTouch <= IDLE_MS) {
            seconds++;
            if (seconds >= threshold) {
                seconds = 0;
                earned++;
                if (listener != null) listener.onCoinAdded();
            }
            render();
        }
        handler.postDelayed(tick, 1000L);
    }

    private void render() {
        String count = threshold > 0 ? "+" + award + " " + seconds + "/" + threshold : "";
        setText(limitText.isEmpty() ? count : count + "\n" + limitText);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopCoinTimer();
        super.onDetachedFromWindow();
    }
}
