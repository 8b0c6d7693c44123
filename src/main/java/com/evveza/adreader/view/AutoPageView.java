package com.evveza.adreader.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Auto paging on the reading page: while running (state 1) it asks its listener for the next page
 * every duration seconds; paused (2) it waits; stopped (0) it is hidden. The panel (shown on a
 * centre tap while running) lets the reader pause, resume or stop; its speed steps are the
 * configured points (seconds per page).
 */
public class AutoPageView extends FrameLayout {
    public static final int STATE_OFF = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSED = 2;
    static final int DEFAULT_DURATION = 15;

    /** Asked for the next page on each tick; true when paging must stop (book end, locked chapter). */
    public interface OnNextPageListener {
        boolean onNext();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView panel;
    private final List<Integer> points = new ArrayList<>();
    private OnNextPageListener listener;
    private int state = STATE_OFF;
    private int duration = DEFAULT_DURATION;
    private int bookId;
    private String trace = "";
    private int theme;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state != STATE_RUNNING) return;
            if (listener != null && listener.onNext()) {
                stop();
                return;
            }
            handler.postDelayed(this, duration * 1000L);
        }
    };

    public AutoPageView(Context context) {
        this(context, null);
    }

    public AutoPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        panel = new TextView(context);
        panel.setGravity(Gravity.CENTER);
        panel.setVisibility(GONE);
        panel.setOnClickListener(v -> toggle());
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setVisibility(GONE);
    }

    public void setOnNextPageListener(OnNextPageListener listener) {
        this.listener = listener;
    }

    /** Starts paging from now. */
    public void start() {
        state = STATE_RUNNING;
        setVisibility(VISIBLE);
        schedule();
    }

    /** Pauses paging (menu shown, page touched, a dialog up). */
    public void pause() {
        if (state != STATE_RUNNING) return;
        state = STATE_PAUSED;
        handler.removeCallbacks(tick);
        updatePanel();
    }

    /** Goes on after a pause. */
    public void resume() {
        if (state != STATE_PAUSED) return;
        state = STATE_RUNNING;
        panel.setVisibility(GONE);
        schedule();
    }

    /** Ends paging and hides the view. */
    public void stop() {
        state = STATE_OFF;
        handler.removeCallbacks(tick);
        panel.setVisibility(GONE);
        setVisibility(GONE);
    }

    /** Stops because the VIP that allowed auto paging has ended. */
    public void stopForVipExpire() {
        stop();
        showTip("会员已到期，自动翻页已关闭");
    }

    /** The panel's button: pause while running, resume while paused. */
    public void toggle() {
        if (state == STATE_RUNNING) pause();
        else if (state == STATE_PAUSED) resume();
    }

    /** Shows the control panel (a centre tap while running pauses and offers resume). */
    public void showPanel() {
        pause();
        panel.setVisibility(VISIBLE);
        updatePanel();
    }

    public void hide() {
        panel.setVisibility(GONE);
    }

    public void showTip(String tip) {
        Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();
    }

    public int getState() {
        return state;
    }

    public boolean isAutoPaging() {
        return state == STATE_RUNNING;
    }

    public int getDuration() {
        return duration;
    }

    /** Seconds per page; applies from the next page. */
    public void setDuration(int seconds) {
        if (seconds <= 0) return;
        duration = seconds;
        if (state == STATE_RUNNING) schedule();
        updatePanel();
    }

    /** The speed steps (seconds per page) the panel offers. */
    public void setPoints(List<?> list) {
        points.clear();
        if (list == null) return;
        for (Object o : list) {
            if (o instanceof Number) points.add(((Number) o).intValue());
        }
    }

    public List<Integer> getPoints() {
        return new ArrayList<>(points);
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setTrace(String trace) {
        this.trace = trace == null ? "" : trace;
    }

    public void setTheme(int theme) {
        this.theme = theme;
        panel.setBackgroundColor(theme == 5 ? 0xCC1E1E1E : 0xCCFFFFFF);
        panel.setTextColor(theme == 5 ? 0xFF8A8A8A : 0xFF333333);
    }

    private void schedule() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, duration * 1000L);
    }

    private void updatePanel() {
        panel.setText((state == STATE_PAUSED ? "继续" : "暂停") + "  " + duration + "秒/页");
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
