/*
 * Wraps the fragment_book_detail_header layout in an object that holds typed references to its
 * root ConstraintLayout and fifteen child views, so callers reach them without their own
 * findViewById calls. Both inflate overloads end in bind, and callers can also call bind directly
 * on a view tree inflated elsewhere. bind looks the children up in a fixed order and reaches the
 * private constructor only after all fifteen are found. The first missing ID ends the search with
 * a NullPointerException naming that resource. Every field is final, so one instance stays tied to
 * the one view tree it was built from.
 */
package com.evveza.adreader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evveza.adreader.R;

/**
 * Instances come only from bind, since the constructor is private.
 */
public final class FragmentBookDetailHeaderBinding implements ViewBinding {
  /**
   * Returned by getRoot, which narrows ViewBinding's View result to ConstraintLayout; bind
   * supplies it by casting the view it was given.
   */
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ConstraintLayout clRankGroup;

  @NonNull
  public final ConstraintLayout clTop;

  @NonNull
  public final ConstraintLayout clVipGroup;

  @NonNull
  public final ImageView ivBookPic;

  @NonNull
  public final ImageView ivBottomShadow;

  @NonNull
  public final AppCompatImageView ivMark;

  /**
   * Declared as plain View, so the lookup accepts a view of any class under R.id.line.
   */
  @NonNull
  public final View line;

  @NonNull
  public final TextView tvBookAuthor;

  @NonNull
  public final TextView tvBookClassify;

  @NonNull
  public final TextView tvBookName;

  @NonNull
  public final TextView tvBookState;

  @NonNull
  public final TextView tvRankInfo;

  @NonNull
  public final TextView tvRankNum;

  @NonNull
  public final TextView tvVipTips;

  @NonNull
  public final View vipEndMark;

  private FragmentBookDetailHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clRankGroup, @NonNull ConstraintLayout clTop,
      @NonNull ConstraintLayout clVipGroup, @NonNull ImageView ivBookPic,
      @NonNull ImageView ivBottomShadow, @NonNull AppCompatImageView ivMark, @NonNull View line,
      @NonNull TextView tvBookAuthor, @NonNull TextView tvBookClassify,
      @NonNull TextView tvBookName, @NonNull TextView tvBookState, @NonNull TextView tvRankInfo,
      @NonNull TextView tvRankNum, @NonNull TextView tvVipTips, @NonNull View vipEndMark) {
    // Stores the arguments unchanged and checks none of them; the non-null guarantee comes from
    // the lookups in bind.
    this.root = rootView;
    this.clRankGroup = clRankGroup;
    this.clTop = clTop;
    this.clVipGroup = clVipGroup;
    this.ivBookPic = ivBookPic;
    this.ivBottomShadow = ivBottomShadow;
    this.ivMark = ivMark;
    this.line = line;
    this.tvBookAuthor = tvBookAuthor;
    this.tvBookClassify = tvBookClassify;
    this.tvBookName = tvBookName;
    this.tvBookState = tvBookState;
    this.tvRankInfo = tvRankInfo;
    this.tvRankNum = tvRankNum;
    this.tvVipTips = tvVipTips;
    this.vipEndMark = vipEndMark;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentBookDetailHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout parameters and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookDetailHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching, so the result is the layout's own root
    // rather than parent; a non-null parent only supplies layout parameters here.
    View root = inflater.inflate(R.layout.fragment_book_detail_header, parent, false);
    // Attaching requires a non-null parent: true with a null parent fails at addView with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookDetailHeaderBinding bind(@NonNull View rootView) {
    // Assigned before each lookup so that, after a break, it still holds the ID of the view that
    // was not found.
    int id;
    missingId: {
      id = R.id.cl_rank_group;
      // findViewById searches rootView and its descendants and yields null when nothing matches.
      // The check order decides what gets reported: for example, with cl_top and cl_vip_group both
      // absent, only cl_top is named.
      ConstraintLayout clRankGroup = rootView.findViewById(id);
      if (clRankGroup == null) {
        break missingId;
      }

      id = R.id.cl_top;
      ConstraintLayout clTop = rootView.findViewById(id);
      if (clTop == null) {
        break missingId;
      }

      id = R.id.cl_vip_group;
      ConstraintLayout clVipGroup = rootView.findViewById(id);
      if (clVipGroup == null) {
        break missingId;
      }

      id = R.id.iv_book_pic;
      ImageView ivBookPic = rootView.findViewById(id);
      if (ivBookPic == null) {
        break missingId;
      }

      id = R.id.iv_bottom_shadow;
      ImageView ivBottomShadow = rootView.findViewById(id);
      if (ivBottomShadow == null) {
        break missingId;
      }

      id = R.id.iv_mark;
      AppCompatImageView ivMark = rootView.findViewById(id);
      if (ivMark == null) {
        break missingId;
      }

      id = R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.tv_book_author;
      TextView tvBookAuthor = rootView.findViewById(id);
      if (tvBookAuthor == null) {
        break missingId;
      }

      id = R.id.tv_book_classify;
      TextView tvBookClassify = rootView.findViewById(id);
      if (tvBookClassify == null) {
        break missingId;
      }

      id = R.id.tv_book_name;
      TextView tvBookName = rootView.findViewById(id);
      if (tvBookName == null) {
        break missingId;
      }

      id = R.id.tv_book_state;
      TextView tvBookState = rootView.findViewById(id);
      if (tvBookState == null) {
        break missingId;
      }

      id = R.id.tv_rank_info;
      TextView tvRankInfo = rootView.findViewById(id);
      if (tvRankInfo == null) {
        break missingId;
      }

      id = R.id.tv_rank_num;
      TextView tvRankNum = rootView.findViewById(id);
      if (tvRankNum == null) {
        break missingId;
      }

      id = R.id.tv_vip_tips;
      TextView tvVipTips = rootView.findViewById(id);
      if (tvVipTips == null) {
        break missingId;
      }

      id = R.id.vip_end_mark;
      View vipEndMark = rootView.findViewById(id);
      if (vipEndMark == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast throws ClassCastException if the layout
      // root isn't a ConstraintLayout.
      return new FragmentBookDetailHeaderBinding((ConstraintLayout) rootView, clRankGroup, clTop,
          clVipGroup, ivBookPic, ivBottomShadow, ivMark, line, tvBookAuthor, tvBookClassify,
          tvBookName, tvBookState, tvRankInfo, tvRankNum, tvVipTips, vipEndMark);
    }
    // Turns the numeric ID into its resource name of the form package:id/entry, for example one
    // ending in id/cl_top. The variable may share the label's spelling because Java keeps labels
    // in their own namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
