/*
 * Shows a recommendation popup built from the first entry of a recommendation bean: a book list
 * drawn by BookStoreTSViewGroup when that entry has type 1, otherwise a single activity image. The
 * constructor builds the views and stores the exposure logging in pendingExposure. showRecommend
 * checks its input, asks DialogManager2 for permission, shows the dialog and only then runs that
 * exposure. Clicks on books, buttons or the image go to RecommendListener with a trace key from
 * buildReportKey and are logged through trackClick, while the close icon logs a card click. Every
 * dismiss also removes the dialog from DialogManager2.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sgswh.dashen.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.shelf.BookShelfRecommend;
import com.evveza.adreader.ui.main.widget.BookStoreTSViewGroup;
import com.evveza.adreader.view.YYImageView;
import com.evveza.common.util.Util;

import java.util.HashMap;
import java.util.List;

import app.bi.BiStoreEngine;
import app.main.reader.data.setting.ReadSettingManager;
import app.config2.DialogManager2;
import app.core.main.util.event.EventReporter;
import app.core.reader.util.image.ImageLoader;

public class RecommendDialog extends Dialog implements BookStoreTSViewGroup.OnItemClickListener {

    private RecommendListener listener;
    /**
     * Stays null when the constructor returns early; the book click handlers check it before
     * logging.
     */
    public BookShelfRecommend._$5Bean recommendBean;
    /**
     * Never set when the constructor returns early, which showRecommend's own input checks rule
     * out before it runs this.
     */
    private Runnable pendingExposure;

    @SuppressLint("SetTextI18n")
    public RecommendDialog(Activity context,
                           BookShelfRecommend._$5Bean recommendBeans, int type, RecommendListener messageDlgListener) {
        super(context, R.style.dialog);
        // Returning here leaves the dialog without a content view, listener or exposure, so it
        // must not be shown.
        if (recommendBeans == null || recommendBeans.getList() == null || recommendBeans.getList().size() == 0) return;
        this.recommendBean = recommendBeans;
        listener = messageDlgListener;
        BookShelfRecommend._$5Bean.ListBeanXXX listBean = recommendBeans.getList().get(0);
        if (listBean == null) {
            return;
        }

        boolean isBook = false;
        if (listBean.getType() == 1) {
            isBook = true;
        }

        // The content view has to be set before any findViewById below, since every lookup
        // searches this layout.
        setContentView(this.layoutFor(isBook));

        List<BookShelfRecommend._$5Bean.ListBeanXXX> bookList = recommendBeans.getList();

        // Exposure is prepared at construction and logged by showRecommend only once the dialog
        // is actually shown.
        pendingExposure = () -> trackExposure(listBean.getType() == 1, recommendBeans, listBean, bookList);

        setCanceledOnTouchOutside(true);
        // Any failure while applying the night mask is printed and ignored, leaving the layout's
        // own visibility.
        try {
            ReadSettingInfo readSettingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
            if (readSettingInfo != null && readSettingInfo.isNight()) {
                findViewById(R.id.dialog_mask).setVisibility(View.VISIBLE);
                // The top mask is only toggled for the activity layout.
                if (!isBook)
                    findViewById(R.id.dialog_top_mask).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_close_dialog).setAlpha(0.5f);
            } else {
                findViewById(R.id.dialog_mask).setVisibility(View.GONE);
                if (!isBook)
                    findViewById(R.id.dialog_top_mask).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageView iv_close_dialog = findViewById(R.id.iv_close_dialog);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("recomId", "" + listBean.getRecomId());
        params.put("id", "" + listBean.getId());
        if (isBook) {
            BookStoreTSViewGroup group = findViewById(R.id.bs_group);
            group.setOnItemClickListener(this);
            group.setData(bookList, recommendBeans.getStyle());
            // Example: two books, or a first entry with style 1, fix the root view at 344dp; three
            // or more books with another style keep the layout's height.
            if (bookList != null && (bookList.size() < 3 || listBean.getStyle() == 1)) {
                View root_view = findViewById(com.evveza.ad.R.id.root_view);
                if (root_view!=null){
                    ViewGroup.LayoutParams layoutParams = root_view.getLayoutParams();
                    layoutParams.height = Util.Size.dp2px(344.0f);
                    root_view.setLayoutParams(layoutParams);
                }
            }
            if(!TextUtils.isEmpty(recommendBeans.getShowName())){
                ((TextView)findViewById(R.id.tv_dialog_name)).setText(recommendBeans.getShowName());
            }
        } else {
            findViewById(R.id.ll_main).setVisibility(View.GONE);
            findViewById(R.id.rl_title).setVisibility(View.GONE);
            YYImageView iv_active = findViewById(R.id.iv_active);
            HashMap<String, String> params2 = new HashMap<>();
            params2.put("id", "" + this.recommendBean.getId());
            params2.put("style", "" + 1);
            params2.put("contentId", "" + listBean.getId());
            params2.put("bookId", "" + listBean.getBookId());
            // The activity image registers its own 49-1-6 exposure, and a show event is also
            // logged once the dialog is shown.
            iv_active.setEventInfo("49-1-6", 0, "49", params2);
            // The previous runnable is copied to a local first, because a lambda that read
            // pendingExposure itself would call the new runnable and recurse. The result runs the
            // base exposure, then the activity show event.
            Runnable bookExposure = pendingExposure;
            pendingExposure = () -> {
                bookExposure.run();
                BiStoreEngine.getInstance().logEvent("49-1-6", "show", BiStoreEngine.getInstance().buildParams(0, "49", params2));
            };
            ImageLoader.load(iv_active, listBean.getIconUrl());
            // The image's click passes its own event key as ctx; the dialog closes before the
            // listener is told.
            iv_active.setOnClickListener((v, ctx) -> onRecommendClick(messageDlgListener, listBean, type, v, ctx));
        }
        
        boolean finalIsBook = isBook;
        // In both layouts the close icon logs the 49-1-2 card click before dismissing.
        iv_close_dialog.setOnClickListener(v -> onCardClicked(finalIsBook, recommendBeans, listBean, bookList, v));
    }

    /**
     * 点击上报，49-1-3 不带 bookId 参数
     */
    private void trackClick(int listId, String ctx, int style, BookShelfRecommend._$5Bean.ListBeanXXX bean) {
        // An empty event key logs nothing. The event's book id argument is the clicked bean's book
        // id, while id is the recommendation id passed in as listId.
        if (TextUtils.isEmpty(ctx)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("id", listId + "");
        params.put("style", style + "");
        params.put("contentId", bean.getId() + "");
        if (!ctx.equals("49-1-3")) {
            params.put("bookId", bean.getBookId() + "");
        }
        BiStoreEngine.getInstance().logEvent(ctx, "click",
                BiStoreEngine.getInstance().buildParams(bean.getBookId(), "49", params));
    }

    /**
     * 49-1-2 点击上报
     */
    private void trackCardClick(boolean isBook, BookShelfRecommend._$5Bean recommendBeans, BookShelfRecommend._$5Bean.ListBeanXXX listBean, List<BookShelfRecommend._$5Bean.ListBeanXXX> bookList) {
        // Fills activeId, bookIds and contentId by style. For style 1 the entry id is both
        // activeId and contentId, with empty bookIds. For style 2 activeId is 0, bookIds is the
        // entry's book id and contentId is its id. For style 3 both fields are joined over every
        // book.
        int style = styleOf(isBook, bookList);
        HashMap<String, String> p = new HashMap<>();
        p.put("id", recommendBeans.getId() + "");
        p.put("style", style + "");
        String bookIds = "";
        if (style == 1) {
            p.put("activeId", listBean.getId() + "");
            p.put("bookIds", "");
            bookIds = listBean.getId() + "";
        } else if (style == 2) {
            p.put("activeId", "0");
            p.put("bookIds", listBean.getBookId() + "");
            bookIds = listBean.getId() + "";
        } else if (style == 3) {
            if (bookList == null || bookList.size() < 3) {
                bookIds = "";
            } else {
                p.put("activeId", "0");
                p.put("bookIds", joinBookIds(bookList));
                bookIds = joinContentIds(bookList);
            }
        }
        // contentId is always sent, even as an empty string.
        p.put("contentId", bookIds + "");
        BiStoreEngine.getInstance().logEvent("49-1-2", "click",
                BiStoreEngine.getInstance().buildParams(0, "49", p));
    }

    private String joinBookIds(List<BookShelfRecommend._$5Bean.ListBeanXXX> bookList) {
        // The first id replaces the builder, so no leading comma appears; book ids 11, 12, 13 give
        // "11,12,13", and an empty list gives an empty string.
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bookList.size(); i++) {
            if (i == 0) {
                s = new StringBuilder("" + bookList.get(i).getBookId());
            } else {
                s.append(",");
                s.append(bookList.get(i).getBookId());
            }
        }
        return s.toString();
    }

    private String joinContentIds(List<BookShelfRecommend._$5Bean.ListBeanXXX> bookList) {
        // Same joining as joinBookIds, but over each entry's own id rather than its book id.
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bookList.size(); i++) {
            if (i == 0) {
                s = new StringBuilder("" + bookList.get(i).getId());
            } else {
                s.append(",");
                s.append(bookList.get(i).getId());
            }
        }
        return s.toString();
    }

    /**
     * 上报样式：style=1 活动，style=2 书籍，style=3 三本及以上的书籍列表
     */
    private int styleOf(boolean isBook, List<BookShelfRecommend._$5Bean.ListBeanXXX> bookList) {
        if (!isBook) {
            return 1;
        }
        // Examples: five books whose first has style 2 give 3; two books give 2; five books whose
        // first has style 1 give 2. Only the first entry's style is read.
        if (bookList.size() < 3 || bookList.get(0).getStyle() != 2) {
            return 2;
        }
        return 3;
    }

    private String buildReportKey(BookShelfRecommend._$5Bean.ListBeanXXX bean,
                                  String currKey) {
        // Builds a trace for the 49-1-1 event that records currKey as the triggering event and the
        // bean's id as content; the result is handed to the listener as currKey.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", "" + bean.getId());

        return BiStoreEngine.getInstance().buildTrace(
                "49-1-1",
                currKey,
                bean.getId() + "",
                params
        );
    }

    private static boolean isActivityInvalid(Activity mActivity) {
        return mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed();
    }

    /**
     * Book entries use the layout holding bs_group; other entries use the one holding iv_active.
     */
    public int layoutFor(boolean isBook) {
        return isBook ? R.layout.recommend_book_new_dlg : R.layout.recommend_book_dlg;
    }

    /**
     * Dismisses first, which also removes the dialog from DialogManager2, then forwards the entry
     * with the constructor's type and the image's event key.
     */
    private void onRecommendClick(RecommendListener listener, BookShelfRecommend._$5Bean.ListBeanXXX listBean, int type, View v, String ctx) {
        this.dismiss();
        if (listener != null) {
            listener.onItemClick(listBean, type, ctx);
        }
    }

    private void onCardClicked(boolean isBook, BookShelfRecommend._$5Bean recommendBean, BookShelfRecommend._$5Bean.ListBeanXXX listBean, List bookList, View v) {

        trackCardClick(isBook, recommendBean, listBean, bookList);

        this.dismiss();
    }

    private void trackExposure(boolean isBook, BookShelfRecommend._$5Bean recommendBeans, BookShelfRecommend._$5Bean.ListBeanXXX listBean, List<BookShelfRecommend._$5Bean.ListBeanXXX> bookList) {
        // Logs one 49-1-3 show per visible item and then one 49-1-1 summary; styles 2 and 3 also
        // report each book to tracker 7001.
        int style = styleOf(isBook, bookList);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", "" + recommendBeans.getId());
        params.put("style", "" + style);
        StringBuilder bookIds = new StringBuilder("");
        switch (style) {
            case 1:
                bookIds = new StringBuilder("" + listBean.getId());
                params.put("contentId", "" + listBean.getId());
                params.put("bookId", "");
                BiStoreEngine.getInstance().logEvent("49-1-3", "show",
                        BiStoreEngine.getInstance().buildParams(0, "49", params));
                break;
            case 2:
                bookIds = new StringBuilder("" + listBean.getId());
                params.put("contentId", "" + listBean.getId());
                params.put("bookId", "" + listBean.getBookId());
                BiStoreEngine.getInstance().logEvent("49-1-3", "show",
                        BiStoreEngine.getInstance().buildParams(listBean.getBookId(), "49", params));
                EventReporter.INSTANCE.getTracker("7001").onShow(String.valueOf(listBean.getBookId()));
                break;
            case 3: {
                // Reads exactly three entries; styleOf returns 3 only when the list has at least
                // three, so get(i) stays in range. Entry ids 4, 5, 6 build contentId "4,5,6".
                for (int i = 0; i < 3; i++) {
                    BookShelfRecommend._$5Bean.ListBeanXXX bean = bookList.get(i);
                    if (i == 2) {
                        bookIds.append(bean.getId());
                    } else {
                        bookIds.append(bean.getId()).append(",");
                    }
                    params.put("contentId", "" + bean.getId());
                    params.put("bookId", "" + bean.getBookId());
                    BiStoreEngine.getInstance().logEvent("49-1-3", "show",
                            BiStoreEngine.getInstance().buildParams(bean.getBookId(), "49", params));
                    EventReporter.INSTANCE.getTracker("7001").onShow(String.valueOf(bean.getBookId()));
                }
                // bookId is replaced by the joined book ids of the whole list, which may hold more
                // than the three logged in the loop.
                params.put("bookId", joinBookIds(bookList));
            }
            break;
        }

        // params is reused, so the summary carries the style-dependent bookId and the joined
        // contentId; its book id argument is always the first entry's.
        params.put("contentId", bookIds.toString() + "");
        BiStoreEngine.getInstance().logEvent("49-1-1", "show",
                BiStoreEngine.getInstance().buildParams(listBean.getBookId(), "49", params));
    }

    @Override
    public void dismiss() {
        // Every dismissal path, including the click handlers, goes through here, so DialogManager2
        // is told the dialog is gone.
        super.dismiss();
        DialogManager2.getInstance().removeDialog(this);
    }

    /**
     * Returns null when the activity is finishing or destroyed, when the recommendation has no
     * first entry, or when DialogManager2 declines the dialog. In each case nothing is shown.
     */
    public static RecommendDialog showRecommend(Activity context,
                                                BookShelfRecommend._$5Bean bean, int type, RecommendListener messageDlgListener) {
        if (isActivityInvalid(context)) return null;
        if (bean == null || bean.getList() == null || bean.getList().isEmpty() || bean.getList().get(0) == null) return null;
        RecommendDialog recommendBookDS = null;
        // The dialog is built before asking DialogManager2, which receives the instance itself.
        recommendBookDS = new RecommendDialog(context, bean, type, messageDlgListener);
        if (DialogManager2.getInstance().canShowDialog(recommendBookDS, context)) {
            recommendBookDS.setCancelable(true);
            recommendBookDS.show();
            // Exposure runs only after show, so a declined dialog logs nothing.
            recommendBookDS.pendingExposure.run();
            return recommendBookDS;
        } else {
            return null;
        }
    }

    @Override
    public void onItemClick(BookShelfRecommend._$5Bean.ListBeanXXX bean, int style) {
        // Ignored when the constructor returned early or no listener was given.
        if (listener == null || bean == null || recommendBean == null)
            return;
        String bookStoreModelKey = this.buildReportKey(
                bean,
                "49-1-3"
        );
        listener.onBookClick(bean, 0, bookStoreModelKey);
        String jumpUrl = bean.getJumpUrl();
        this.trackClick(recommendBean.getId(), "49-1-3", style, bean);
        // Only a jump into the reader closes the dialog; other targets leave it open.
        if (!TextUtils.isEmpty(jumpUrl) && jumpUrl.contains("evveza://bookStore/bookRead")) {
            dismiss();
        }
    }

    @Override
    public void onBottomButtonClick(BookShelfRecommend._$5Bean.ListBeanXXX bean, int style) {
        if (listener != null && recommendBean != null) {
            String bookStoreModelKey = this.buildReportKey(
                    bean,
                    "49-1-5"
            );
            listener.onBookAction(bean, 0, bookStoreModelKey);
            this.trackClick(recommendBean.getId(), "49-1-5", style, bean);
            EventReporter.INSTANCE.getTracker("7001").onClick(String.valueOf(bean.getBookId()));
        }
        // Dismisses even when there is no listener or recommendation, unlike the other two
        // handlers.
        this.dismiss();
    }

    @Override
    public void onRightButtonClick(BookShelfRecommend._$5Bean.ListBeanXXX bean, int style) {
        // Never dismisses; the dialog stays open after the read button.
        if (listener == null || recommendBean == null) return;
        String bookStoreModelKey = this.buildReportKey(
                bean,
                "49-1-4"
        );
        listener.onBookRead(bean, 0, bookStoreModelKey);
        this.trackClick(recommendBean.getId(), "49-1-4", style, bean);
    }

    /**
     * onItemClick receives the constructor's type; the three book callbacks always receive 0 and
     * the trace key from buildReportKey.
     */
    public interface RecommendListener {
        void onItemClick(BookShelfRecommend._$5Bean.ListBeanXXX bean, int type, String currKey);

        void onBookClick(BookShelfRecommend._$5Bean.ListBeanXXX bean, int type, String currKey);

        void onBookAction(BookShelfRecommend._$5Bean.ListBeanXXX bean, int type, String currKey);

        void onBookRead(BookShelfRecommend._$5Bean.ListBeanXXX bean, int type, String currKey);
    }

}
