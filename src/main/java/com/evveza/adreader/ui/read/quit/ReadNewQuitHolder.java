/*
 * Binds one recommended book from the quit-reading list into a card with its cover, name, intro,
 * up to two category tags, theme colours and an action button. The listener passed to onBind is
 * used as the ReadQuitPresenter, which supplies the button label, the scene and the logging
 * parameters. A click either adds the book to the shelf and logs a click event, or opens the book
 * once the label reads "read". Each bind also subscribes to a per-book EventBus channel that can
 * flip the label, and logs a show event whose code depends on the presenter's scene.
 */
package com.evveza.adreader.ui.read.quit;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.read.NewUserExitCfg;
import com.evveza.common.adapter.IBaseListener;
import com.evveza.common.adapter.RecyclerAdapter;

import java.util.HashMap;

import app.bi.BiStoreEngine;
import app.main.reader.data.setting.ReadSettingManager;
import app.reader.main.ui.read.quit.ReadQuitPresenter;
import core.app.reader.util.notify.EventBus;
import app.core.reader.util.image.ImageLoader;

/**
 * View references are looked up once in the constructor, so onBind only fills them in on each
 * recycle.
 */
public class ReadNewQuitHolder extends RecyclerAdapter.ViewHolder<NewUserExitCfg.ListBeanX.ListBean> {
    private ImageView coverImage;
    private TextView titleView;
    private TextView contentView;
    private TextView classifyView;
    private TextView mark1View;
    private TextView mark2View;
    private TextView actionButton;
    /** The book this holder shows now; a recycled holder's earlier channels still reach it. */
    private int boundBookId;

    public ReadNewQuitHolder(View itemView) {
        super(itemView);
        coverImage = itemView.findViewById(R.id.item_quit_img);
        titleView = itemView.findViewById(R.id.item_quit_title);
        contentView = itemView.findViewById(R.id.item_quit_content);
        classifyView = itemView.findViewById(R.id.item_quit_classify);
        mark1View = itemView.findViewById(R.id.item_quit_mark1);
        mark2View = itemView.findViewById(R.id.item_quit_mark2);
        actionButton = itemView.findViewById(R.id.item_quit_btn);
    }

    @Override
    public void onBind(NewUserExitCfg.ListBeanX.ListBean listBean, int position, Context mContext, IBaseListener baseListener) {

        // Without the listener there is no presenter to drive labels and clicks, so the views keep
        // whatever the last bind set.
        if (listBean == null || baseListener == null)
            return;

        // The listener must be a ReadQuitPresenter; any other IBaseListener throws
        // ClassCastException here.
        ReadQuitPresenter presenter = (ReadQuitPresenter) baseListener;
        // Set before the event subscription below, so that callback compares against this book.
        boundBookId = listBean.getBookId();

        // Clearing the drawable on an empty URL stops a recycled holder from showing the previous
        // book's cover.
        if (!TextUtils.isEmpty(listBean.getImageUrl())) {
            ImageLoader.loadRoundImage(coverImage, listBean.getImageUrl(), 6);
        } else {
            coverImage.setImageDrawable(null);
        }

        titleView.setText(listBean.getBookName());

        contentView.setText(listBean.getBookIntro());

        // Both tags are hidden and emptied first for the same recycling reason; only the branches
        // below reveal them.
        mark1View.setVisibility(View.GONE);
        mark1View.setText("");
        mark2View.setVisibility(View.GONE);
        mark2View.setText("");
        // Only the first two comma-separated values count: "a,b,c" shows a and b, ",b" shows b in
        // mark1, and "a," splits to ["a"] because split drops trailing empty strings.
        if (!TextUtils.isEmpty(listBean.getClassifyTag())) {
            String[] tags = listBean.getClassifyTag().split(",");
            if (tags.length > 1) {

                if (!TextUtils.isEmpty(tags[0]) && !TextUtils.isEmpty(tags[1])) {
                    mark1View.setVisibility(View.VISIBLE);
                    mark1View.setText(tags[0]);
                    mark2View.setVisibility(View.VISIBLE);
                    mark2View.setText(tags[1]);
                } else {

                    if (!TextUtils.isEmpty(tags[0])) {
                        mark1View.setVisibility(View.VISIBLE);
                        mark1View.setText(tags[0]);
                    } else if (!TextUtils.isEmpty(tags[1])) {
                        mark1View.setVisibility(View.VISIBLE);
                        mark1View.setText(tags[1]);
                    }

                }

            } else if (tags.length == 1) {

                if (!TextUtils.isEmpty(tags[0])) {
                    mark1View.setVisibility(View.VISIBLE);
                    mark1View.setText(tags[0]);
                }
            }
        }

        // The dark colours apply when night mode is on or the skin equals 5; this block sets no
        // other colours, so otherwise the views keep their earlier ones.
        ReadSettingInfo settingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
        if (settingInfo != null && (settingInfo.isNight() || settingInfo.getSkin() == 5)) {
            titleView.setTextColor(mContext.getResources().getColor(R.color.color_white));
            contentView.setTextColor(mContext.getResources().getColor(R.color.color_C0C0C0));
            mark1View.setTextColor(mContext.getResources().getColor(R.color.color_d9d9d9));
            mark2View.setTextColor(mContext.getResources().getColor(R.color.color_d9d9d9));
            mark1View.setBackgroundResource(R.drawable.bg_bs_ts_pink_gradient_rect_30);
            mark2View.setBackgroundResource(R.drawable.bg_bs_ts_blue_gradient_rect_30);
            actionButton.setTextColor(mContext.getResources().getColor(R.color.color_FF5C5C));
            actionButton.setBackgroundResource(R.drawable.shape_strok_ff5c5c_12);
        }

        // shouldShowRead takes priority; otherwise button type 1 gives the add-to-shelf label and
        // 2 the read label, and any other value keeps the earlier text.
        if (presenter.shouldShowRead()) {
            actionButton.setText("去阅读");
        } else {

            if (presenter.getButtonType() == 1) {
                actionButton.setText("加书架");
            } else if (presenter.getButtonType() == 2) {
                actionButton.setText("去阅读");
            }

        }

        actionButton.setOnClickListener(v -> {

            // The label itself is the state: any text other than the read label, null included,
            // means the book is not yet shelved.
            if (actionButton.getText() == null || !"去阅读".equals(actionButton.getText().toString())) {
                // The label switches before the shelf call, so a second tap falls through to
                // openBook.
                actionButton.setText("去阅读");
                presenter.addBookInShelf(listBean);

                // These are the same parameters the show event sends below, with bookId sent as a
                // string.
                HashMap param = new HashMap<>();
                param.put("id", presenter.getConfigId());
                param.put("style", presenter.getStyle());
                param.put("source", presenter.getSource());
                param.put("bookId", listBean.getBookId() + "");

                // The scene decides which click event code is logged.
                if (presenter.isReadPageScene()) {

                    BiStoreEngine.getInstance().logEvent("30-8-4", "click",
                            BiStoreEngine.getInstance()
                                    .buildParams(presenter.getCurrentBookId(), presenter.getTrace(), param));
                } else {

                    BiStoreEngine.getInstance().logEvent("12-34-6", "click",
                            BiStoreEngine.getInstance()
                                    .buildParams(presenter.getCurrentBookId(), presenter.getTrace(), param));

                }
            } else {

                // Opens the tapped book using that item's own jump URL and source rather than the
                // presenter's.
                presenter.openBook(listBean.getBookId(), listBean.getJumpUrl(), listBean.getSource());
            }

        });

        // Switches the button to "read" once this book has been added to the shelf elsewhere
        EventBus.getInstance().register("read_new_quit_item" + listBean.getBookId(), data -> {
            // The channel of a book this holder showed before still points here after recycling, so
            // the payload is checked against the book shown now. The payload must be an Integer:
            // another type throws ClassCastException, and null throws on unboxing.
            if ((Integer) data == boundBookId) {
                actionButton.setText("去阅读");
            }
        });

        // A show event is logged on every bind, so a card scrolled back into view is logged again.
        HashMap param = new HashMap<>();
        param.put("id", presenter.getConfigId());
        param.put("style", presenter.getStyle());
        param.put("source", presenter.getSource());
        param.put("bookId", listBean.getBookId() + "");

        // The scene decides which show event code is logged, matching the click codes above.
        if (presenter.isReadPageScene()) {

            BiStoreEngine.getInstance().logEvent("30-8-5", "show",
                    BiStoreEngine.getInstance()
                            .buildParams(presenter.getCurrentBookId(), presenter.getTrace(), param));
        } else {

            BiStoreEngine.getInstance().logEvent("12-34-5", "show",
                    BiStoreEngine.getInstance()
                            .buildParams(presenter.getCurrentBookId(), presenter.getTrace(), param));

        }

    }
}
