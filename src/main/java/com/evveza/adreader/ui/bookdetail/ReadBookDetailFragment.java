package com.evveza.adreader.ui.bookdetail;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.dialogFragment.BaseDialogFragment;

/**
 * The book's whole intro, opened from the intro of the reading page's detail page, in the reading
 * skin's colours (skin 6 is night). Closing it tells the host screen (a DetailListener) with the
 * dialog's tag.
 */
public class ReadBookDetailFragment extends BaseDialogFragment {
    static final String ARG_TAG = "userTag";
    static final String ARG_INTRO = "intro";
    static final String ARG_SKIN = "skin";
    static final int SKIN_NIGHT = 6;

    /** What the intro dialog tells the reading screen. */
    public interface DetailListener {
        void closeDetail(String userTag);
    }

    public static ReadBookDetailFragment newInstance(String userTag, String intro, int skin) {
        Bundle args = new Bundle();
        args.putString(ARG_TAG, userTag);
        args.putString(ARG_INTRO, intro);
        args.putInt(ARG_SKIN, skin);
        ReadBookDetailFragment fragment = new ReadBookDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getResId() {
        return R.layout.read_book_detail_fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        boolean night = args.getInt(ARG_SKIN) == SKIN_NIGHT;
        view.setBackgroundColor(night ? 0xFF1E1E1E : 0xFFFFFFFF);
        TextView intro = view.findViewById(R.id.read_book_detail_intro);
        intro.setText(args.getString(ARG_INTRO, ""));
        intro.setTextColor(night ? 0xFF8A8A8A : 0xFF666666);
        ((TextView) view.findViewById(R.id.read_book_detail_title)).setTextColor(night ? 0xFFAAAAAA : 0xFF333333);
        view.findViewById(R.id.read_book_detail_close).setOnClickListener(v -> {
            dismissDialog();
            if (getActivity() instanceof DetailListener) {
                ((DetailListener) getActivity()).closeDetail(args.getString(ARG_TAG, ""));
            }
        });
    }
}
