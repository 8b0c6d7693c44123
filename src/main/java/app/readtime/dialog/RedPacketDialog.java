package app.readtime.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The opened chapter-end red packet: the coins it paid and a button to take them; the callback
 * hears true when they were taken, false when the dialog was closed otherwise.
 */
public class RedPacketDialog {

    public interface Callback {
        void onResult(boolean yes);
    }

    public static Dialog show(Context context, int id, int coins, String bookSource, int chapterId, int bookId, Callback callback) {
        Dialog dialog = new Dialog(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView title = new TextView(context);
        title.setText("恭喜获得章末红包");
        TextView amount = new TextView(context);
        amount.setText("+" + coins + "金币");
        TextView take = new TextView(context);
        take.setText("开心收下");
        boolean[] taken = {false};
        take.setOnClickListener(v -> {
            taken[0] = true;
            dialog.dismiss();
        });
        dialog.setOnDismissListener(d -> {
            if (callback != null) callback.onResult(taken[0]);
        });
        column.addView(title);
        column.addView(amount);
        column.addView(take);
        dialog.setContentView(column);
        dialog.show();
        return dialog;
    }
}
