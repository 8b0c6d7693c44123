package com.evveza.adreader.ui.bookdetail.bookdetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evveza.adreader.bean.book.Book;
import com.evveza.adreader.bean.book.BookDetailFull;
import com.evveza.adreader.databinding.FragmentBookDetailHeaderBinding;

import app.core.reader.ui.scheme.SchemeHandler;
import app.core.reader.util.image.ImageLoader;

/**
 * The book detail's header: cover, name, author, state, the rank the book holds (tapping it opens
 * that rank list) and, for a VIP reader, the VIP line.
 */
public class BookDetailHeaderFragment extends Fragment {

    /** What the header tells its screen. */
    public interface Callback {
        /** A header element was shown or tapped (site: show / click), for the statistics. */
        void reportSiteAction(int site, String event);
    }

    private FragmentBookDetailHeaderBinding binding;
    private boolean vip;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentBookDetailHeaderBinding.inflate(inflater, container, false);
        binding.clRankGroup.setVisibility(View.GONE);
        applyVip();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /** Shows the book of detail; trace is where the detail was opened from. */
    public void bindDetail(BookDetailFull detail, String trace) {
        if (binding == null || detail == null || detail.getBook() == null) {
            return;
        }
        Book book = detail.getBook();
        binding.tvBookName.setText(book.getBookName());
        binding.tvBookAuthor.setText(book.getAuthorName());
        binding.tvBookState.setText((book.getFullFlag() == 1 ? "完结" : "连载") + " · " + book.getChapterCount() + "章");
        if (!TextUtils.isEmpty(book.getBookPic())) {
            ImageLoader.load(binding.ivBookPic, book.getBookPic());
        }
        BookDetailFull.BookRank rank = detail.bookRank;
        if (rank != null && !TextUtils.isEmpty(rank.name)) {
            binding.clRankGroup.setVisibility(View.VISIBLE);
            binding.tvRankInfo.setText(rank.name);
            binding.clRankGroup.setOnClickListener(v -> openRank(rank, trace));
        } else {
            binding.clRankGroup.setVisibility(View.GONE);
        }
    }

    private void openRank(BookDetailFull.BookRank rank, String trace) {
        if (getActivity() instanceof Callback) {
            ((Callback) getActivity()).reportSiteAction(2, "click");
        }
        SchemeHandler.open(requireContext(), rank.jumpUrl, rank.name, trace);
    }

    /** The reader is VIP (true) or not: the VIP line shows only for a VIP reader. */
    public void setVipState(boolean vip) {
        this.vip = vip;
        applyVip();
    }

    private void applyVip() {
        if (binding == null) {
            return;
        }
        binding.clVipGroup.setVisibility(vip ? View.VISIBLE : View.GONE);
        binding.tvVipTips.setText(vip ? "VIP畅读中" : "");
    }
}
