package com.evveza.adreader.ui.read.readPage.recommend.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.read.ReadTaskBean;
import com.evveza.common.adapter.IBaseListener;
import com.evveza.common.adapter.RecyclerAdapter;

/**
 * The read-time tiers of the chapter-end task card, one cell each: the reward (coins, or the cash
 * amount for type 2) over the minutes to read, or "已领取" once the tier is claimed (status 3).
 */
public class ReadTimeTaskAdapter extends RecyclerAdapter<ReadTaskBean.ReadAgeBean.ListBean> {
    /** Tier status of a claimed reward. */
    public static final int STATUS_CLAIMED = 3;
    /** Tier type paid in cash (amount) rather than coins. */
    public static final int TYPE_CASH = 2;

    public ReadTimeTaskAdapter(Context context, IBaseListener listener) {
        super(context, listener);
    }

    @NonNull
    @Override
    public ViewHolder<ReadTaskBean.ReadAgeBean.ListBean> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.read_time_task_item, parent, false);
        return new TierHolder(view);
    }

    static class TierHolder extends ViewHolder<ReadTaskBean.ReadAgeBean.ListBean> {
        private final TextView rewardText;
        private final TextView durationText;

        TierHolder(@NonNull View itemView) {
            super(itemView);
            rewardText = itemView.findViewById(R.id.read_time_task_item_reward);
            durationText = itemView.findViewById(R.id.read_time_task_item_duration);
        }

        @Override
        public void onBind(ReadTaskBean.ReadAgeBean.ListBean data, int position, Context context, IBaseListener listener) {
            if (data == null) {
                return;
            }
            if (data.getStatus() == STATUS_CLAIMED) {
                rewardText.setText(R.string.read_time_task_claimed);
            } else if (data.getType() == TYPE_CASH) {
                rewardText.setText(String.valueOf(data.getAmount()));
            } else {
                rewardText.setText(context.getString(R.string.read_time_task_coins, data.getCoins()));
            }
            durationText.setText(context.getString(R.string.read_time_task_minutes, data.getDuration()));
            itemView.setSelected(data.getStatus() == STATUS_CLAIMED);
        }
    }
}
