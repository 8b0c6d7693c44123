package app.core.ui.kit.adapter;

import androidx.annotation.NonNull;

import com.evveza.common.ui.recycle.BaseViewHolder;
import com.evveza.common.ui.recycle.YLRecycleAdapter;

import java.util.List;

/**
 * A YLRecycleAdapter that pages ahead: once an item within PRELOAD_DISTANCE of the end is bound
 * and its PreLoadListener has more, the listener is asked for the next page. The listener is asked
 * again on each such bind until its page arrives, so it ignores a request while one is running.
 */
public class PreLoadAdapter<T> extends YLRecycleAdapter<T> {
    public static final int PRELOAD_DISTANCE = 6;

    private PreLoadListener preLoadListener;

    @Override
    public PreLoadAdapter<T> itemCreator(ItemCreator<T> creator) {
        super.itemCreator(creator);
        return this;
    }

    @Override
    public PreLoadAdapter<T> clickListener(ItemClickListener<T> listener) {
        super.clickListener(listener);
        return this;
    }

    public PreLoadAdapter<T> preLoadListener(PreLoadListener listener) {
        this.preLoadListener = listener;
        return this;
    }

    @Override
    public PreLoadAdapter<T> setDataList(List<T> list) {
        super.setDataList(list);
        return this;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<T> holder, int position) {
        super.onBindViewHolder(holder, position);
        if (preLoadListener != null && position >= getItemCount() - 1 - PRELOAD_DISTANCE && preLoadListener.hasMore()) {
            preLoadListener.onLoadMore();
        }
    }
}
