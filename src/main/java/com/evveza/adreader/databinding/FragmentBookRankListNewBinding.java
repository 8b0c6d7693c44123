/*
 * Binds fragment_book_rank_list_new, exposing its root ConstraintLayout and thirteen inner views.
 * These include a NoScrollViewPager, a MagicIndicator, several YYImageView instances and a second
 * ConstraintLayout, titleRoot, nested below the root. Callers either inflate through one of the
 * two inflate methods or pass an existing tree to bind; both paths create the binding only in
 * bind. bind checks the IDs one by one in the order the fields are declared and throws on the
 * first absent view, so a layout lacking several of them reports only the earliest. Each reference
 * is final and set once by the private constructor.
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
import androidx.viewbinding.ViewBinding;

import com.evveza.adreader.R;
import com.evveza.adreader.view.NoScrollViewPager;
import com.evveza.adreader.view.YYImageView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class FragmentBookRankListNewBinding implements ViewBinding {
  /**
   * Kept private and handed out through getRoot; it is the same view bind received, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final YYImageView bookRankFloatingClose;

  @NonNull
  public final YYImageView bookRankFloatingIcon;

  @NonNull
  public final FrameLayout bookRankFloatingIconGroup;

  @NonNull
  public final ImageView bookRankListNewBack;

  @NonNull
  public final YYImageView bookRankListNewSearch;

  @NonNull
  public final FrameLayout bookRankListNewTopLayout;

  @NonNull
  public final NoScrollViewPager bookRankListNewViewPager;

  @NonNull
  public final TextView fragRankListTitleTv;

  @NonNull
  public final FrameLayout fragmentRankBottomIconAd;

  @NonNull
  public final ImageView loadingImg;

  @NonNull
  public final MagicIndicator magicIndicator;

  /**
   * Plain View type, so whatever class the layout uses under statusbar_root is accepted.
   */
  @NonNull
  public final View statusbarRoot;

  /**
   * A child ConstraintLayout found under title_root, distinct from the private root field.
   */
  @NonNull
  public final ConstraintLayout titleRoot;

  private FragmentBookRankListNewBinding(@NonNull ConstraintLayout rootView,
      @NonNull YYImageView bookRankFloatingClose, @NonNull YYImageView bookRankFloatingIcon,
      @NonNull FrameLayout bookRankFloatingIconGroup, @NonNull ImageView bookRankListNewBack,
      @NonNull YYImageView bookRankListNewSearch, @NonNull FrameLayout bookRankListNewTopLayout,
      @NonNull NoScrollViewPager bookRankListNewViewPager, @NonNull TextView fragRankListTitleTv,
      @NonNull FrameLayout fragmentRankBottomIconAd, @NonNull ImageView loadingImg,
      @NonNull MagicIndicator magicIndicator, @NonNull View statusbarRoot,
      @NonNull ConstraintLayout titleRoot) {
    // Copies references only; the views remain part of the view tree they were inflated into.
    this.root = rootView;
    this.bookRankFloatingClose = bookRankFloatingClose;
    this.bookRankFloatingIcon = bookRankFloatingIcon;
    this.bookRankFloatingIconGroup = bookRankFloatingIconGroup;
    this.bookRankListNewBack = bookRankListNewBack;
    this.bookRankListNewSearch = bookRankListNewSearch;
    this.bookRankListNewTopLayout = bookRankListNewTopLayout;
    this.bookRankListNewViewPager = bookRankListNewViewPager;
    this.fragRankListTitleTv = fragRankListTitleTv;
    this.fragmentRankBottomIconAd = fragmentRankBottomIconAd;
    this.loadingImg = loadingImg;
    this.magicIndicator = magicIndicator;
    this.statusbarRoot = statusbarRoot;
    this.titleRoot = titleRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentBookRankListNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no parent layout parameters and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookRankListNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is this layout's root, which bind needs;
    // attachment, if requested, is done separately below.
    View root = inflater.inflate(R.layout.fragment_book_rank_list_new, parent, false);
    if (attachToParent) {
      // Needs a non-null parent; a null parent with attachToParent true throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookRankListNewBinding bind(@NonNull View rootView) {
    int id;
    // break missingId skips the return and falls through to the error path below, carrying the
    // current value of id.
    missingId: {
      id = R.id.book_rank_floating_close;
      YYImageView bookRankFloatingClose = rootView.findViewById(id);
      if (bookRankFloatingClose == null) {
        break missingId;
      }

      id = R.id.book_rank_floating_icon;
      YYImageView bookRankFloatingIcon = rootView.findViewById(id);
      if (bookRankFloatingIcon == null) {
        break missingId;
      }

      id = R.id.book_rank_floating_icon_group;
      FrameLayout bookRankFloatingIconGroup = rootView.findViewById(id);
      if (bookRankFloatingIconGroup == null) {
        break missingId;
      }

      id = R.id.book_rank_list_new_back;
      ImageView bookRankListNewBack = rootView.findViewById(id);
      if (bookRankListNewBack == null) {
        break missingId;
      }

      id = R.id.book_rank_list_new_search;
      YYImageView bookRankListNewSearch = rootView.findViewById(id);
      if (bookRankListNewSearch == null) {
        break missingId;
      }

      id = R.id.book_rank_list_new_top_layout;
      FrameLayout bookRankListNewTopLayout = rootView.findViewById(id);
      if (bookRankListNewTopLayout == null) {
        break missingId;
      }

      id = R.id.book_rank_list_new_view_pager;
      NoScrollViewPager bookRankListNewViewPager = rootView.findViewById(id);
      if (bookRankListNewViewPager == null) {
        break missingId;
      }

      id = R.id.frag_rank_list_title_tv;
      TextView fragRankListTitleTv = rootView.findViewById(id);
      if (fragRankListTitleTv == null) {
        break missingId;
      }

      id = R.id.fragment_rank_bottom_icon_ad;
      FrameLayout fragmentRankBottomIconAd = rootView.findViewById(id);
      if (fragmentRankBottomIconAd == null) {
        break missingId;
      }

      id = R.id.loading_img;
      ImageView loadingImg = rootView.findViewById(id);
      if (loadingImg == null) {
        break missingId;
      }

      id = R.id.magic_indicator;
      // The found view is cast to the library's MagicIndicator on assignment; a different class
      // under magic_indicator throws ClassCastException.
      MagicIndicator magicIndicator = rootView.findViewById(id);
      if (magicIndicator == null) {
        break missingId;
      }

      id = R.id.statusbar_root;
      View statusbarRoot = rootView.findViewById(id);
      if (statusbarRoot == null) {
        break missingId;
      }

      id = R.id.title_root;
      ConstraintLayout titleRoot = rootView.findViewById(id);
      if (titleRoot == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which matches the field order.
      // Swapping two same-typed views, such as the YYImageViews, would still compile but bind the
      // wrong views.
      return new FragmentBookRankListNewBinding((ConstraintLayout) rootView, bookRankFloatingClose,
          bookRankFloatingIcon, bookRankFloatingIconGroup, bookRankListNewBack, bookRankListNewSearch,
          bookRankListNewTopLayout, bookRankListNewViewPager, fragRankListTitleTv,
          fragmentRankBottomIconAd, loadingImg, magicIndicator, statusbarRoot, titleRoot);
    }
    // getResourceName gives the package-qualified name, for example one ending in id/title_root if
    // that lookup was the first to fail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
