/*
 * Binds one recommended book into a quarter-width cell of the reader's quit recommendation list,
 * showing its cover, name and classify tag, and turning the title white under night mode or skin
 * 5. Each bind also logs a "show" exposure event whose parameters combine the presenter's config
 * id, style, source, trace and current book id with the item's own book id. The listener passed to
 * onBind must be a ReadQuitPresenter, since it is cast without a check.
 */
package com.evveza.adreader.ui.read.quit;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.read.NewUserExitCfg;
import com.evveza.common.adapter.IBaseListener;
import com.evveza.common.adapter.RecyclerAdapter;
import com.evveza.common.util.Util;

import java.util.HashMap;

import app.bi.BiStoreEngine;
import app.main.reader.data.setting.ReadSettingManager;
import app.reader.main.ui.read.quit.ReadQuitPresenter;
import app.core.reader.util.image.ImageLoader;

public class ReadQuitFourHolder extends RecyclerAdapter.ViewHolder<NewUserExitCfg.ListBeanX.ListBean> {

    private ImageView quitImage;
    private TextView quitTitle;
    private TextView quitClassify;

    public ReadQuitFourHolder(View itemView) {
        super(itemView);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // Four cells share the screen width minus 60dp; for example, a 1080px screen at density 3
        // gives (1080 - 180) / 4 = 225px. The item view must already carry layout params when the
        // holder is built.
        layoutParams.width = (Util.Size.getScreenWidth() - Util.Size.dp2px(60.0F)) / 4;
        itemView.setLayoutParams(layoutParams);
        quitImage = itemView.findViewById(R.id.item_quit_img);
        quitTitle = itemView.findViewById(R.id.item_quit_title);
        quitClassify = itemView.findViewById(R.id.item_quit_classify);
    }

    @Override
    public void onBind(NewUserExitCfg.ListBeanX.ListBean bean, int position, Context mContext, IBaseListener mPresenter) {
        // A null bean or listener skips both binding and logging, so the recycled view keeps its
        // previous content.
        if (bean == null || mPresenter == null) {
            return;
        }
        ReadQuitPresenter presenter = (ReadQuitPresenter) mPresenter;
        if (!TextUtils.isEmpty(bean.getImageUrl())) {
            ImageLoader.loadRoundImage(quitImage, bean.getImageUrl(), 4);
        } else {
            // Clearing the drawable stops a recycled cell from showing the previous book's cover.
            quitImage.setImageDrawable(null);
        }
        quitTitle.setText(bean.getBookName());
        if (!TextUtils.isEmpty(bean.getClassifyTag())) {
            quitClassify.setText(bean.getClassifyTag());
        } else {
            quitClassify.setText("");
        }
        ReadSettingInfo readSettingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
        if (readSettingInfo != null && (readSettingInfo.isNight() || readSettingInfo.getSkin() == 5)) {
            quitTitle.setTextColor(mContext.getResources().getColor(R.color.color_white));
        }

        HashMap params = new HashMap<>();
        params.put("id", presenter.getConfigId());
        params.put("style", presenter.getStyle());
        params.put("source", presenter.getSource());
        // Concatenation sends the book id as a string.
        params.put("bookId", "" + bean.getBookId());
        // the presenter decides which exposure event id this item reports under
        if (presenter.isReadPageScene()) {
            BiStoreEngine.getInstance().logEvent("30-8-5", "show",
                    BiStoreEngine.getInstance().buildParams(presenter.getCurrentBookId(), presenter.getTrace(), params));
        } else {
            BiStoreEngine.getInstance().logEvent("12-34-5", "show",
                    BiStoreEngine.getInstance().buildParams(presenter.getCurrentBookId(), presenter.getTrace(), params));
        }
    }
}
