/*
 * Builds a dialog in code for only the first recommended book: a title, the book's name and two
 * buttons. "Read it" dismisses the dialog and calls clickJump with the book id and a trace.
 * "Leave" dismisses it and calls clickExitRead. A cancel, such as back, calls clickExitCancel.
 * This class never calls clickAddBookToBookshelf.
 */
package core.app.reader.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveza.adreader.bean.read.NewUserExitCfg;

import java.util.List;

/**
 * Offered when leaving the app: the first recommended book (its name, "read it" and "leave"). The
 * listener hears which was chosen.
 */
public class ExitBookDialog extends Dialog {

    public interface Listener {
        void clickExitRead();

        void clickJump(int id, String trace);

        void clickAddBookToBookshelf();

        void clickExitCancel();
    }

    /**
     * Trace prefix, joined to the configuration id: configId 8 gives "5005-8".
     */
    static final String TRACE = "5005";

    ExitBookDialog(Activity activity) {
        super(activity);
    }

    /** Shows the dialog for the configuration id and its books; null when there is no book or screen. */
    public static Dialog show(Activity activity, int configId, List<NewUserExitCfg.ListBeanX.ListBean> books,
                              Listener listener) {
        // Returns null for a missing or finishing activity and for a null or empty list. Books
        // after the first are ignored.
        if (activity == null || activity.isFinishing() || books == null || books.isEmpty()) return null;
        NewUserExitCfg.ListBeanX.ListBean book = books.get(0);
        ExitBookDialog dialog = new ExitBookDialog(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // 20 dp in pixels, truncated: at density 2.75 this is 55 px.
        int pad = (int) (20 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(activity);
        title.setText("走之前看看这本书吧");
        title.setTextSize(17);
        root.addView(title);
        TextView name = new TextView(activity);
        // A null name shows as empty text.
        name.setText(book.getBookName() == null ? "" : book.getBookName());
        name.setTextSize(15);
        root.addView(name);
        Button read = new Button(activity);
        read.setText("去看看");
        read.setOnClickListener(v -> {
            // The dialog is dismissed, not cancelled, so a button tap never also fires
            // clickExitCancel.
            dialog.dismiss();
            // The listener is called without a null check, so it must be non-null.
            listener.clickJump(book.getBookId(), TRACE + "-" + configId);
        });
        root.addView(read);
        Button exit = new Button(activity);
        exit.setText("退出");
        exit.setOnClickListener(v -> {
            dialog.dismiss();
            listener.clickExitRead();
        });
        root.addView(exit);
        dialog.setContentView(root);
        dialog.setOnCancelListener(d -> listener.clickExitCancel());
        dialog.show();
        return dialog;
    }
}
