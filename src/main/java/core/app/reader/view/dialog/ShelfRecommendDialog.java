/*
 * Builds a vertical dialog in code from bean.getList(), with one row per non-null item. A row
 * holds a name and, for an item with a positive book id, two buttons; any other row is tappable as
 * a whole. Every action first dismisses the dialog, then calls the listener with the item, its
 * list index and a trace "104-<id>-<index>". The style argument is not read, and this class never
 * calls onBookRead. No cancel listener is set, so leaving with back tells the listener nothing.
 */
package core.app.reader.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveza.adreader.bean.shelf.BookShelfRecommend;

import java.util.List;

/**
 * The shelf's recommendation popup: the recommended books, each with "add to shelf" and "read";
 * an entry that is no book (type other than 1) opens its link.
 */
public class ShelfRecommendDialog extends Dialog {

    public interface OnRecommendListener {
        /** An activity entry was tapped (its link opens). */
        void onRecommendClick(BookShelfRecommend._$5Bean.ListBeanXXX bean, int index, String trace);

        /** Add the book to the shelf. */
        void onBookClick(BookShelfRecommend._$5Bean.ListBeanXXX item, int position, String trace);

        /** Open the book's link. */
        void onBookRead(BookShelfRecommend._$5Bean.ListBeanXXX item, int position, String trace);

        /** Add the book to the shelf and open it. */
        void onBookAction(BookShelfRecommend._$5Bean.ListBeanXXX item, int position, String trace);
    }

    /**
     * Trace prefix; recommendation id 9 and its third item give "104-9-2".
     */
    static final String TRACE = "104";

    ShelfRecommendDialog(Activity activity) {
        super(activity);
    }

    /** Shows the popup for the recommendation (style: 0 list); null when it holds nothing to show. */
    public static ShelfRecommendDialog show(Activity activity, BookShelfRecommend._$5Bean bean, int style,
                                            OnRecommendListener listener) {
        // Returns null for a missing or finishing activity, a null bean, or a null or empty list.
        if (activity == null || activity.isFinishing() || bean == null) return null;
        List<BookShelfRecommend._$5Bean.ListBeanXXX> items = bean.getList();
        if (items == null || items.isEmpty()) return null;
        ShelfRecommendDialog dialog = new ShelfRecommendDialog(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(activity);
        title.setText("为你推荐");
        title.setTextSize(17);
        root.addView(title);
        // i also counts skipped null items, so indices stay the original list positions: [a, null,
        // b] gives rows with index 0 and 2.
        for (int i = 0; i < items.size(); i++) {
            BookShelfRecommend._$5Bean.ListBeanXXX item = items.get(i);
            if (item == null) continue;
            // A final copy of i that the click lambdas can capture.
            final int index = i;
            String trace = TRACE + "-" + bean.getId() + "-" + i;
            LinearLayout row = new LinearLayout(activity);
            row.setGravity(Gravity.CENTER_VERTICAL);
            TextView name = new TextView(activity);
            // Falls back to the show name when the book name is null or empty.
            name.setText(!TextUtils.isEmpty(item.getBookName()) ? item.getBookName() : item.getShowName());
            // Zero width with weight 1 gives the name all the row width the buttons leave.
            name.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            row.addView(name);
            // Only a positive book id makes a book row. An id of zero or less makes the row itself
            // open the entry through onRecommendClick.
            if (item.getBookId() > 0) {
                Button add = new Button(activity);
                add.setText("加入书架");
                // "Add to shelf" calls onBookClick.
                add.setOnClickListener(v -> {
                    dialog.dismiss();
                    listener.onBookClick(item, index, trace);
                });
                row.addView(add);
                Button read = new Button(activity);
                read.setText("阅读");
                // "Read" calls onBookAction, which adds the book and opens it, not onBookRead.
                read.setOnClickListener(v -> {
                    dialog.dismiss();
                    listener.onBookAction(item, index, trace);
                });
                row.addView(read);
            } else {
                // The whole row is the tap target, since this branch adds no buttons.
                row.setOnClickListener(v -> {
                    dialog.dismiss();
                    listener.onRecommendClick(item, index, trace);
                });
            }
            root.addView(row);
        }
        dialog.setContentView(root);
        dialog.show();
        return dialog;
    }
}
