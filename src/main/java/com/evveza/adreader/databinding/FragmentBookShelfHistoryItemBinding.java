/*
 * Binds fragment_book_shelf_history_item, giving a LinearLayout root plus three TextViews, a
 * RelativeLayout and a NoScrollViewPager. Both inflate overloads funnel into bind, which finds the
 * five children in order and builds the binding only when all exist; otherwise it throws with the
 * first missing resource name.
 */
package com.evveza.adreader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evveza.adreader.R;
import com.evveza.adreader.view.NoScrollViewPager;

public final class FragmentBookShelfHistoryItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView cloudItemTv;

  @NonNull
  public final TextView historyItemTv;

  @NonNull
  public final TextView manageTv;

  @NonNull
  public final RelativeLayout topRoot;

  /**
   * Filled from R.id.vp_page, not from an ID named after the field; search the layout for vp_page
   * when changing this view.
   */
  @NonNull
  public final NoScrollViewPager viewPager;

  private FragmentBookShelfHistoryItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cloudItemTv, @NonNull TextView historyItemTv, @NonNull TextView manageTv,
      @NonNull RelativeLayout topRoot, @NonNull NoScrollViewPager vpPage) {
    this.root = rootView;
    this.cloudItemTv = cloudItemTv;
    this.historyItemTv = historyItemTv;
    this.manageTv = manageTv;
    this.topRoot = topRoot;
    // The constructor parameter keeps the ID-based name vpPage while the field is viewPager.
    this.viewPager = vpPage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentBookShelfHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookShelfHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives this layout's root; attaching happens afterwards only
    // on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_book_shelf_history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookShelfHistoryItemBinding bind(@NonNull View rootView) {
    int id;
    // Each failed check breaks out with id still set to the ID just looked up, for example
    // R.id.manage_tv if the first two were found.
    missingId: {
      id = R.id.cloud_item_tv;
      TextView cloudItemTv = rootView.findViewById(id);
      if (cloudItemTv == null) {
        break missingId;
      }

      id = R.id.history_item_tv;
      TextView historyItemTv = rootView.findViewById(id);
      if (historyItemTv == null) {
        break missingId;
      }

      id = R.id.manage_tv;
      TextView manageTv = rootView.findViewById(id);
      if (manageTv == null) {
        break missingId;
      }

      id = R.id.top_root;
      RelativeLayout topRoot = rootView.findViewById(id);
      if (topRoot == null) {
        break missingId;
      }

      id = R.id.vp_page;
      NoScrollViewPager vpPage = rootView.findViewById(id);
      if (vpPage == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, matching getRoot's return type.
      return new FragmentBookShelfHistoryItemBinding((LinearLayout) rootView, cloudItemTv,
          historyItemTv, manageTv, topRoot, vpPage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
