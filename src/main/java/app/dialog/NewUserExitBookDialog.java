/*
 * An exit prompt for new users with two modes. From the reader (isMain false) it can offer to add
 * the current book to the shelf and promotes another book by its cover. From the main screen
 * (isMain true) a quit text replaces the reader exit area. Each control logs an analytics event
 * with the same four parameters, then calls ExitBookListener. Show events are logged in the
 * constructor. showBookDialog and showMainDialog build the dialog from the first config entry and
 * show it only when DialogManager2 allows; dismiss removes it from that manager.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sgswh.dashen.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.read.NewUserExitCfg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bi.BiStoreEngine;
import app.config2.DialogManager2;
import app.core.reader.util.image.ImageLoader;
import app.main.reader.data.setting.ReadSettingManager;

/**
 * 新用户退出弹窗，引流
 */
public class NewUserExitBookDialog extends Dialog {
    /**
     * Set from the sourceId argument and passed to clickJump as the book to open. It is separate
     * from the bookId argument, which only feeds analytics.
     */
    private int bookId;
    /**
     * Trace key built by the most recent cover tap and handed to clickJump.
     */
    private String trackSource;
    private boolean isMain;
    /**
     * showBookDialog passes the entry's actId as actId and its own actId argument as sourceId.
     * source and the image URL come from the entry. bookId is the book being read, or 0 from the
     * main screen.
     */
    public NewUserExitBookDialog(final Activity activity, String bookPiclUrl, final int actId, String bookName,
                                 boolean isInBookshelf, final int sourceId, final int source, final int bookId, final ExitBookListener listener, boolean isMain) {
        super(activity, R.style.dialog);
        setContentView(getLayoutId());
        setCanceledOnTouchOutside(true);
        this.isMain = isMain;
        this.bookId = sourceId;

        // Night mode makes the dimming mask visible. If reading the settings throws, the mask
        // keeps its layout visibility.
        try {
            ReadSettingInfo readSettingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
            if (readSettingInfo != null && readSettingInfo.isNight()) {
                findViewById(R.id.dialog_mask).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.dialog_mask).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageView iv_book_pic = (ImageView) findViewById(R.id.iv_book_pic);
        TextView dialog_book_name = (TextView) findViewById(R.id.dialog_book_name);
        TextView dialog_add_bookshelf = (TextView) findViewById(R.id.dialog_add_bookshelf);
        TextView dialog_cancel = (TextView) findViewById(R.id.dialog_cancel);
        View dialog_bottom_line = findViewById(R.id.dialog_bottom_line);
        ImageView dialog_x = findViewById(R.id.dialog_x);

        // Main-screen mode hides the book-name prompt and the reader exit area. The quit text logs
        // a click and calls clickExitRead, but leaves dismissing to the listener.
        if (isMain) {
            dialog_book_name.setVisibility(View.GONE);
            findViewById(R.id.read_exit_container).setVisibility(View.GONE);

            findViewById(R.id.text_main_quit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> paramsCustom = new HashMap<>();
                    paramsCustom.put("id", sourceId+"");
                    paramsCustom.put("style", "1");
                    paramsCustom.put("source", source+"");
                    paramsCustom.put("actId", actId+"");
                    BiStoreEngine.getInstance().logEvent("30-8-3", "click", BiStoreEngine.getInstance().buildParams(bookId, "", paramsCustom));

                    if(listener != null){
                        listener.clickExitRead();
                    }
                }
            });

        } else {
            // In reader mode, a book already on the shelf hides the prompt, its divider and the
            // add button, leaving only the promotion.
            if (isInBookshelf) {
                dialog_book_name.setVisibility(View.GONE);
                dialog_bottom_line.setVisibility(View.GONE);
                dialog_add_bookshelf.setVisibility(View.GONE);
            } else {
                dialog_book_name.setVisibility(View.VISIBLE);
                dialog_bottom_line.setVisibility(View.VISIBLE);
                dialog_add_bookshelf.setVisibility(View.VISIBLE);
                // For example, a bookName of X gives a prompt asking whether to add 《X》 to the
                // bookshelf.
                dialog_book_name.setText("是否将《" + bookName + "》加入书架？");
            }

        }

        try {
            // The cover is loaded with a corner radius of 16. A loading exception is printed and
            // does not stop construction.
            ImageLoader.loadRoundImage(iv_book_pic, bookPiclUrl, 16);
        } catch (Exception e) { e.printStackTrace(); }


        // The close, read and cover taps go to private handlers that receive the constructor
        // arguments captured here, not values read from fields.
        dialog_x.setOnClickListener(v -> onCloseClicked(sourceId, source, actId, isMain, bookId, listener, v));
        dialog_cancel.setOnClickListener(v -> onReadClicked(sourceId, source, actId, bookId, listener, v));
        iv_book_pic.setOnClickListener(v -> onJumpClicked(sourceId, source, actId, isMain, bookId, listener, v));

        dialog_add_bookshelf.setOnClickListener(v -> {
            // After an add, the label is switched to this already-on-shelf text further down. This
            // check then turns later taps into no-ops, so the event and the callback run once.
            if("已在书架".equals(dialog_add_bookshelf.getText().toString())) return;
            Map<String, String> paramsCustom = new HashMap<>();
            paramsCustom.put("id", sourceId+"");
            paramsCustom.put("style", "1");
            paramsCustom.put("source", source+"");
            paramsCustom.put("actId", actId+"");
            BiStoreEngine.getInstance().logEvent("12-34-4", "click", BiStoreEngine.getInstance().buildParams(bookId, "", paramsCustom));

            // The dialog stays open after an add; only the button's label and colour change.
            listener.clickAddBookToBookshelf();
            dialog_add_bookshelf.setText("已在书架");
            dialog_add_bookshelf.setTextColor(activity.getResources().getColor(R.color.color_C0C0C0));
        });

        // Show events for the current mode are logged during construction. They are recorded even
        // when DialogManager2 later declines to show the dialog.
        Map<String, String> paramsCustom = new HashMap<>();
        paramsCustom.put("id", sourceId+"");
        paramsCustom.put("style", "1");
        paramsCustom.put("source", source+"");
        paramsCustom.put("actId", actId+"");

        if(isMain) {
            BiStoreEngine.getInstance().logEvent("30-8-1", "show", BiStoreEngine.getInstance().buildParams(bookId, "", paramsCustom));
            BiStoreEngine.getInstance().logEvent("30-8-5", "show", BiStoreEngine.getInstance().buildParams(bookId, "", paramsCustom));
        } else {
            BiStoreEngine.getInstance().logEvent("12-34-1", "show", BiStoreEngine.getInstance().buildParams(bookId, "", paramsCustom));
            BiStoreEngine.getInstance().logEvent("12-34-5", "show", BiStoreEngine.getInstance().buildParams(bookId, "", paramsCustom));
        }
    }


    /**
     * Close tap: logs the close event for the mode, tells the listener the exit was cancelled,
     * then dismisses.
     */
    private void onCloseClicked(int sourceId, int source, int actId, boolean isMain, int bookId, ExitBookListener listener, View view) {
        Map<String, String> paramsCustom = new HashMap<>();
        paramsCustom.put("id", sourceId+"");
        paramsCustom.put("style", "1");
        paramsCustom.put("source", source+"");
        paramsCustom.put("actId", actId+"");
        if(isMain) {
            BiStoreEngine.getInstance().logEvent("30-8-2", "click", BiStoreEngine.getInstance().buildParams(bookId, "", paramsCustom));
        } else {
            BiStoreEngine.getInstance().logEvent("12-34-2", "click", BiStoreEngine.getInstance().buildParams(bookId, "", paramsCustom));
        }
        if(listener != null){
            listener.clickExitCancel();
        }
        dismiss();
    }

    /**
     * True for a null, finishing or destroyed activity. The show helpers then return null before
     * building anything.
     */
    private static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Read/cancel button, wired in both modes: logs a click, calls clickExitRead, then dismisses.
     */
    private void onReadClicked(int sourceId, int source, int actId, int bookId, ExitBookListener listener, View view) {
        Map<String, String> paramsCustom = new HashMap<>();
        paramsCustom.put("id", sourceId+"");
        paramsCustom.put("style", "1");
        paramsCustom.put("source", source+"");
        paramsCustom.put("actId", actId+"");
        BiStoreEngine.getInstance().logEvent("12-34-3", "click", BiStoreEngine.getInstance().buildParams(bookId, "", paramsCustom));

        listener.clickExitRead();
        dismiss();
    }

    /**
     * Cover tap. Builds a trace key from the mode's page id, show-event id and the bookId
     * argument, then a trace from that key, the click-event id and actId. The trace goes into the
     * click event. The key is stored in trackSource and passed to clickJump along with the bookId
     * field.
     */
    private void onJumpClicked(int sourceId, int source, int actId, boolean isMain, int bookId, ExitBookListener listener, View view) {
        Map<String, String> paramsCustom = new HashMap<>();
        paramsCustom.put("id", sourceId+"");
        paramsCustom.put("style", "1");
        paramsCustom.put("source", source+"");
        paramsCustom.put("actId", actId+"");
        if(isMain) {
            trackSource = BiStoreEngine.getInstance().buildTraceKey("30", "30-8-1", bookId+"");
            final String track = BiStoreEngine.getInstance().buildTrace(trackSource, "30-8-5", actId+"", paramsCustom);
            BiStoreEngine.getInstance().logEvent("30-8-5", "click", BiStoreEngine.getInstance().buildParams(bookId, track, paramsCustom));

       } else {
            trackSource = BiStoreEngine.getInstance().buildTraceKey("12", "12-34-1", bookId+"");
            final String track = BiStoreEngine.getInstance().buildTrace(trackSource, "12-34-5", actId+"", paramsCustom);
            BiStoreEngine.getInstance().logEvent("12-34-5", "click", BiStoreEngine.getInstance().buildParams(bookId, track, paramsCustom));
        }
        listener.clickJump(this.bookId, trackSource);
        dismiss();
    }

    /**
     * Reader-mode entry point. bookList must have at least one entry, since get(0) is read three
     * times. The dialog is returned even when DialogManager2 refuses to show it, so a non-null
     * result does not mean it is visible.
     */
    public static NewUserExitBookDialog showBookDialog(Activity activity, String bookName, boolean isInBookshelf,
                                                       int actId, int bookId, List<NewUserExitCfg.ListBeanX.ListBean> bookList, ExitBookListener messageDlgListener) {
        if (isActivityInvalid(activity)) return null;
        NewUserExitBookDialog dlg = new NewUserExitBookDialog(activity, bookList.get(0).getImageUrl(), bookList.get(0).getActId(),
                bookName, isInBookshelf, actId, bookList.get(0).getSource(), bookId, messageDlgListener, false);
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        if (DialogManager2.getInstance().canShowDialog(dlg, activity)) {
            dlg.show();
        }
        return dlg;
    }

    /**
     * Main-screen entry point. It passes an empty book name, not-on-shelf and bookId 0. Like
     * showBookDialog, it returns the dialog whether or not it was shown.
     */
    public static NewUserExitBookDialog showMainDialog(Activity activity, int actId, List<NewUserExitCfg.ListBeanX.ListBean> bookList,
                                                       ExitBookListener messageDlgListener) {
        if (isActivityInvalid(activity)) return null;
        NewUserExitBookDialog dlg = new NewUserExitBookDialog(activity, bookList.get(0).getImageUrl(), bookList.get(0).getActId(),
                "", false, actId, bookList.get(0).getSource(), 0, messageDlgListener, true);
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        if (DialogManager2.getInstance().canShowDialog(dlg, activity)) {
            dlg.show();
        }
        return dlg;
    }


    @Override
    public void dismiss() {
        // Every close path ends here, including the button handlers and Dialog.cancel, so the
        // dialog is always removed from DialogManager2 after the window is dismissed.
        super.dismiss();
        DialogManager2.getInstance().removeDialog(this);
    }

    public int getLayoutId() {
        return R.layout.new_user_exit_book_dlg;
    }

    public interface ExitBookListener {
        // 点击退出阅读
        void clickExitRead();

        // 点击取消，即取消退出阅读
        void clickExitCancel();

        // 点击引流布局，引流
        void clickJump(int bookId, String trackSource);

        // 点击加入书架
        void clickAddBookToBookshelf();
    }
}
