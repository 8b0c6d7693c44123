/*
 * Binds fragment_book_shelf_item_ad, whose RelativeLayout root must contain one CardView under
 * ad_book_cover_container; inflate creates the view tree and bind checks for that single child.
 */
package com.evveza.adreader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.evveza.adreader.R;

public final class FragmentBookShelfItemAdBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final CardView adBookCoverContainer;

  private FragmentBookShelfItemAdBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView adBookCoverContainer) {
    this.root = rootView;
    this.adBookCoverContainer = adBookCoverContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentBookShelfItemAdBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attachment, so the root has no parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookShelfItemAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as this layout's root for bind; attachToParent
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_book_shelf_item_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookShelfItemAdBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The only required child; if it is absent, id already holds its ID for the error message.
      id = R.id.ad_book_cover_container;
      CardView adBookCoverContainer = rootView.findViewById(id);
      if (adBookCoverContainer == null) {
        break missingId;
      }

      // The cast needs the layout root to be a RelativeLayout.
      return new FragmentBookShelfItemAdBinding((RelativeLayout) rootView, adBookCoverContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
