/*
 * Holds typed references to a rank banner layout with a ConstraintLayout root: a left view, a
 * right view and a CustomRecyclerView. It uses the same three id constants as the
 * FrameLayout-rooted and tabs rank banner bindings. Both inflate overloads end in bind, which
 * throws on the first absent child.
 */
package com.evveza.adreader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evveza.adreader.R;
import com.evveza.adreader.view.banner.CustomRecyclerView;

public final class FragmentBookStoreItemTypeRankBanner3dBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Typed as plain View, so a view of any class with this id satisfies the lookup.
     */
    @NonNull
    public final View leftBanner;

    @NonNull
    public final View rightBanner;

    @NonNull
    public final CustomRecyclerView recycler;

    private FragmentBookStoreItemTypeRankBanner3dBinding(@NonNull ConstraintLayout rootView,
            @NonNull View itemTypeRankBannerL, @NonNull View itemTypeRankBannerR,
            @NonNull CustomRecyclerView itemTypeRankBannerRecycler) {
        this.rootView = rootView;
        this.leftBanner = itemTypeRankBannerL;
        this.rightBanner = itemTypeRankBannerR;
        this.recycler = itemTypeRankBannerRecycler;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBookStoreItemTypeRankBanner3dBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBookStoreItemTypeRankBanner3dBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the view. Attaching is done below, so bind always gets the
        // inflated root, which keeps the parent's layout params when parent is non-null.
        View root = inflater.inflate(R.layout.fragment_book_store_item_type_rank_banner_3d, parent, false);
        // parent must be non-null whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBookStoreItemTypeRankBanner3dBinding bind(@NonNull View rootView) {
        // Looks up each required view in turn; the first missing one is reported by its id.
        int id;
        missingId: {
            id = R.id.item_type_rank_banner_l;
            View itemTypeRankBannerL = rootView.findViewById(id);
            if (itemTypeRankBannerL == null) {
                break missingId;
            }

            id = R.id.item_type_rank_banner_r;
            View itemTypeRankBannerR = rootView.findViewById(id);
            if (itemTypeRankBannerR == null) {
                break missingId;
            }

            id = R.id.item_type_rank_banner_recycler;
            // findViewById returns a generic type, so a view with this id but of another class
            // throws ClassCastException on this assignment instead of yielding null.
            CustomRecyclerView itemTypeRankBannerRecycler = rootView.findViewById(id);
            if (itemTypeRankBannerRecycler == null) {
                break missingId;
            }

            // Requires a ConstraintLayout root. A view inflated from the FrameLayout-rooted rank
            // banner layout would throw ClassCastException here, even though all three ids
            // resolve.
            return new FragmentBookStoreItemTypeRankBanner3dBinding((ConstraintLayout) rootView,
                    itemTypeRankBannerL, itemTypeRankBannerR, itemTypeRankBannerRecycler);
        }
        // id holds the failed lookup. For example, it is R.id.item_type_rank_banner_r when the
        // right view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
