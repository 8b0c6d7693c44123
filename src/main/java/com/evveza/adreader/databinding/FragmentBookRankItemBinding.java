/*
 * Holds typed references to the root ConstraintLayout of fragment_book_rank_item and fifteen views
 * inside it, among them two RecyclerViews, a SmartRefreshLayout and the app's own TabControlView.
 * The short inflate overload forwards to the long one, which inflates without attaching,
 * optionally adds the result to the parent and then hands it to bind. bind resolves each ID in
 * turn, stops at the first one that finds no view and reports it by resource name. Only a complete
 * set reaches the private constructor. The references are final and set once, so a new inflation
 * needs a new binding.
 */
package com.evveza.adreader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.evveza.adreader.R;
import com.evveza.adreader.ui.main.rankList.newversion.redio.TabControlView;

public final class FragmentBookRankItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView bookRankListItemRecyc;

  @NonNull
  public final SmartRefreshLayout bookRankListRefreshLayout;

  @NonNull
  public final FrameLayout bookRankListTopBg;

  @NonNull
  public final TextView itemRankCancel;

  @NonNull
  public final TabControlView itemRankClassifySelect;

  @NonNull
  public final TextView itemRankClassifySelectTv;

  @NonNull
  public final TextView itemRankConfirm;

  @NonNull
  public final RecyclerView itemRankLabelRecyc;

  @NonNull
  public final ConstraintLayout itemRankScreening;

  @NonNull
  public final ImageView itemRankScreeningImg;

  @NonNull
  public final ConstraintLayout itemRankScreeningRightRootPop;

  @NonNull
  public final FrameLayout itemRankScreeningTop;

  /**
   * line1 and line2 are typed as plain View, so any view class under their IDs passes.
   */
  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final FrameLayout mask;

  private FragmentBookRankItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView bookRankListItemRecyc,
      @NonNull SmartRefreshLayout bookRankListRefreshLayout,
      @NonNull FrameLayout bookRankListTopBg, @NonNull TextView itemRankCancel,
      @NonNull TabControlView itemRankClassifySelect, @NonNull TextView itemRankClassifySelectTv,
      @NonNull TextView itemRankConfirm, @NonNull RecyclerView itemRankLabelRecyc,
      @NonNull ConstraintLayout itemRankScreening, @NonNull ImageView itemRankScreeningImg,
      @NonNull ConstraintLayout itemRankScreeningRightRootPop,
      @NonNull FrameLayout itemRankScreeningTop, @NonNull View line1, @NonNull View line2,
      @NonNull FrameLayout mask) {
    // The this. qualifier is required here, since the parameter rootView hides the field of the
    // same name.
    this.rootView = rootView;
    this.bookRankListItemRecyc = bookRankListItemRecyc;
    this.bookRankListRefreshLayout = bookRankListRefreshLayout;
    this.bookRankListTopBg = bookRankListTopBg;
    this.itemRankCancel = itemRankCancel;
    this.itemRankClassifySelect = itemRankClassifySelect;
    this.itemRankClassifySelectTv = itemRankClassifySelectTv;
    this.itemRankConfirm = itemRankConfirm;
    this.itemRankLabelRecyc = itemRankLabelRecyc;
    this.itemRankScreening = itemRankScreening;
    this.itemRankScreeningImg = itemRankScreeningImg;
    this.itemRankScreeningRightRootPop = itemRankScreeningRightRootPop;
    this.itemRankScreeningTop = itemRankScreeningTop;
    this.line1 = line1;
    this.line2 = line2;
    this.mask = mask;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookRankItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards a null parent and false, leaving the root without layout parameters from any parent
    // and not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookRankItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is this layout's root; parent, if given, only
    // shapes its layout parameters.
    View root = inflater.inflate(R.layout.fragment_book_rank_item, parent, false);
    if (attachToParent) {
      // With attachToParent true, a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookRankItemBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress; after a break it is the first ID that found no view.
    int id;
    // A labeled block: every break lands after it on the error path, while success leaves through
    // the return inside.
    missingId: {
      id = R.id.book_rank_list_item_recyc;
      RecyclerView bookRankListItemRecyc = rootView.findViewById(id);
      if (bookRankListItemRecyc == null) {
        break missingId;
      }

      // The ID is spelled with a capital L in refreshLayout; this reference must follow any rename
      // of that ID in the layout.
      id = R.id.book_rank_list_refreshLayout;
      SmartRefreshLayout bookRankListRefreshLayout = rootView.findViewById(id);
      if (bookRankListRefreshLayout == null) {
        break missingId;
      }

      id = R.id.book_rank_list_top_bg;
      FrameLayout bookRankListTopBg = rootView.findViewById(id);
      if (bookRankListTopBg == null) {
        break missingId;
      }

      id = R.id.item_rank_cancel;
      TextView itemRankCancel = rootView.findViewById(id);
      if (itemRankCancel == null) {
        break missingId;
      }

      id = R.id.item_rank_classify_select;
      // The generic findViewById result is cast to TabControlView on assignment, so a view of the
      // wrong class under this ID fails here with ClassCastException rather than later.
      TabControlView itemRankClassifySelect = rootView.findViewById(id);
      if (itemRankClassifySelect == null) {
        break missingId;
      }

      id = R.id.item_rank_classify_select_tv;
      TextView itemRankClassifySelectTv = rootView.findViewById(id);
      if (itemRankClassifySelectTv == null) {
        break missingId;
      }

      id = R.id.item_rank_confirm;
      TextView itemRankConfirm = rootView.findViewById(id);
      if (itemRankConfirm == null) {
        break missingId;
      }

      id = R.id.item_rank_label_recyc;
      RecyclerView itemRankLabelRecyc = rootView.findViewById(id);
      if (itemRankLabelRecyc == null) {
        break missingId;
      }

      id = R.id.item_rank_screening;
      ConstraintLayout itemRankScreening = rootView.findViewById(id);
      if (itemRankScreening == null) {
        break missingId;
      }

      id = R.id.item_rank_screening_img;
      ImageView itemRankScreeningImg = rootView.findViewById(id);
      if (itemRankScreeningImg == null) {
        break missingId;
      }

      id = R.id.item_rank_screening_right_root_pop;
      ConstraintLayout itemRankScreeningRightRootPop = rootView.findViewById(id);
      if (itemRankScreeningRightRootPop == null) {
        break missingId;
      }

      id = R.id.item_rank_screening_top;
      FrameLayout itemRankScreeningTop = rootView.findViewById(id);
      if (itemRankScreeningTop == null) {
        break missingId;
      }

      id = R.id.line1;
      View line1 = rootView.findViewById(id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line2;
      View line2 = rootView.findViewById(id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.mask;
      FrameLayout mask = rootView.findViewById(id);
      if (mask == null) {
        break missingId;
      }

      // Every argument is non-null at this point; the cast requires the root of the inflated
      // layout to be a ConstraintLayout.
      return new FragmentBookRankItemBinding((ConstraintLayout) rootView, bookRankListItemRecyc,
          bookRankListRefreshLayout, bookRankListTopBg, itemRankCancel, itemRankClassifySelect,
          itemRankClassifySelectTv, itemRankConfirm, itemRankLabelRecyc, itemRankScreening,
          itemRankScreeningImg, itemRankScreeningRightRootPop, itemRankScreeningTop, line1, line2,
          mask);
    }
    // Resolves the numeric ID to a readable resource name, such as one ending in id/mask, so the
    // message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException; callers that want to recover from an incomplete layout have
    // to catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
