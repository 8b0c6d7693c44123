package com.evveza.adreader.ui.dialogFragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evveza.adreader.R;

/**
 * The claim of a read-time tier from the chapter-end task card: watch a video for it, or take it
 * directly; the listener hears the choice with the tier's level (1-based).
 */
public class ReadTimeTaskDialogFragment extends BaseDialogFragment {

    public interface SignDialogListener {
        void onVideoRewardClick(int levelId);

        void onDirectRewardClick(int levelId);
    }

    private SignDialogListener listener;

    public static ReadTimeTaskDialogFragment newInstance(int levelId, int coins, SignDialogListener listener) {
        ReadTimeTaskDialogFragment fragment = new ReadTimeTaskDialogFragment();
        Bundle args = new Bundle();
        args.putInt("levelId", levelId);
        args.putInt("coins", coins);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public int getResId() {
        return R.layout.read_time_task_dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restored without the card that listens: closed, the card offers it again.
        if (listener == null) {
            dismissAllowingStateLoss();
            return;
        }
        int levelId = requireArguments().getInt("levelId");
        TextView title = view.findViewById(R.id.read_time_task_dialog_title);
        title.setText("阅读奖励 " + requireArguments().getInt("coins") + "金币");
        view.findViewById(R.id.read_time_task_dialog_video).setOnClickListener(v -> {
            if (listener != null) listener.onVideoRewardClick(levelId);
        });
        view.findViewById(R.id.read_time_task_dialog_direct).setOnClickListener(v -> {
            if (listener != null) listener.onDirectRewardClick(levelId);
        });
    }
}
