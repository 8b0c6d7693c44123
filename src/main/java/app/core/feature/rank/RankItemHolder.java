/*
 * Binds one TheaterBaseItemBean into an item_rank_movie row. initView looks up the three views
 * once, and onBindViewHolder fills them for each item, so it needs initView to have run first.
 */
package app.core.feature.rank;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.common.ui.recycle.BaseViewHolder;
import com.sgswh.dashen.R;
import com.zenvorio.qingcheng.theater.bean.TheaterBaseItemBean;

import app.core.reader.util.image.ImageLoader;

/**
 * One movie of a rank grid: cover, name, and the rank's figure with the episode count.
 */
public class RankItemHolder extends BaseViewHolder<TheaterBaseItemBean> {
    private ImageView cover;
    private TextView name;
    private TextView info;

    public RankItemHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_rank_movie);
    }

    @Override
    public void initView() {
        cover = itemView.findViewById(R.id.rank_item_cover);
        name = itemView.findViewById(R.id.rank_item_name);
        info = itemView.findViewById(R.id.rank_item_info);
    }

    @Override
    public void onBindViewHolder(TheaterBaseItemBean item) {
        name.setText(item.name);
        String episodes = context.getString(R.string.rank_item_episodes, item.episodes);
        // Without a hot figure the line is just the episode text; with hot H and episode text E it
        // reads "H · E".
        info.setText(TextUtils.isEmpty(item.hot) ? episodes : item.hot + " · " + episodes);
        // No image load starts for an empty or null cover URL.
        if (!TextUtils.isEmpty(item.cover)) {
            ImageLoader.load(cover, item.cover);
        }
    }
}
