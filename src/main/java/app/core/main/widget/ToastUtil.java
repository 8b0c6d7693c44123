package app.core.main.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.evveza.common.YYHandler;
import com.evveza.common.toast.YYToast;

/**
 * The app's toasts: plain text, text from a string resource, typed toasts (coins, red packets)
 * and reward toasts of the reading tasks. Safe to call from any thread: the toast is shown on
 * the main thread.
 */
public final class ToastUtil {

    /** Typed toast: coins earned. */
    public static final int TYPE_COIN = 1;
    /** Typed toast: a cash red packet. */
    public static final int TYPE_RED_PACKET = 2;

    private ToastUtil() {
    }

    /** Shows text for duration (Toast.LENGTH_SHORT = 0 or LENGTH_LONG = 1). */
    public static void show(Context context, CharSequence text, int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        YYHandler.getInstance().runOnUi(() -> YYToast.showToast(context, text, duration, true));
    }

    /** Shows a string resource. */
    public static void showRes(Context context, int resId, int duration) {
        if (context == null) {
            return;
        }
        show(context, context.getString(resId), duration);
    }

    /**
     * Shows text on a coloured badge: {@link #TYPE_COIN} gold, {@link #TYPE_RED_PACKET} red, any
     * other type the plain dark badge.
     */
    public static void showWithType(Context context, CharSequence text, int type, int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Context app = context.getApplicationContext();
        YYHandler.getInstance().runOnUi(() -> {
            TextView view = new TextView(app);
            view.setText(text);
            view.setTextColor(Color.WHITE);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    app.getResources().getDisplayMetrics());
            view.setPadding(padding * 2, padding, padding * 2, padding);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(padding);
            background.setColor(type == TYPE_COIN ? 0xE6F5A623 : type == TYPE_RED_PACKET ? 0xE6F0463C : 0xCC000000);
            view.setBackground(background);
            Toast toast = new Toast(app);
            toast.setView(view);
            toast.setDuration(duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        });
    }

    /**
     * Tells the reader what a reading task paid: amount coins (type {@link #TYPE_RED_PACKET}: a
     * cash amount in yuan) and the task's description, on the typed badge.
     */
    public static void showReward(Activity activity, int amount, String desc, int type, int duration) {
        if (activity == null || amount <= 0) {
            return;
        }
        String text = "+" + amount + (type == TYPE_RED_PACKET ? "元" : "金币");
        if (!TextUtils.isEmpty(desc)) {
            text = text + "\n" + desc;
        }
        showWithType(activity, text, type == TYPE_RED_PACKET ? TYPE_RED_PACKET : TYPE_COIN, duration);
    }
}
