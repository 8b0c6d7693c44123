/*
 * Holds typed references to a rank banner tabs layout with a ConstraintLayout root: a left view, a
 * right view and a CustomRecyclerView, under the same id constants as the other rank banner
 * bindings. It has the same fields and lookup order as the 3d binding and differs only in the
 * layout resource it inflates. Both inflate overloads end in bind, which throws on the first
 * absent child.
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

public final class FragmentBookStoreItemTypeRankBannerTabsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Plain View fields, so any view class under the left and right ids is accepted.
     */
    @NonNull
    public final View leftBanner;

    @NonNull
    public final View rightBanner;

    @NonNull
    public final CustomRecyclerView recycler;

    private FragmentBookStoreItemTypeRankBannerTabsBinding(@NonNull ConstraintLayout rootView,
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
    public static FragmentBookStoreItemTypeRankBannerTabsBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBookStoreItemTypeRankBannerTabsBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches, which keeps the returned root as the layout root for bind.
        // Attaching, when asked for, follows.
        View root = inflater.inflate(R.layout.fragment_book_store_item_type_rank_banner_tabs, parent, false);
        // A true flag with a null parent throws NullPointerException on addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBookStoreItemTypeRankBannerTabsBinding bind(@NonNull View rootView) {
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
            // The recycler is checked last, and its assignment also enforces the
            // CustomRecyclerView class.
            CustomRecyclerView itemTypeRankBannerRecycler = rootView.findViewById(id);
            if (itemTypeRankBannerRecycler == null) {
                break missingId;
            }

            // bind checks only ids and the root type, so it also accepts a root inflated from the
            // 3d layout, since that binding uses the same root class and ids.
            return new FragmentBookStoreItemTypeRankBannerTabsBinding((ConstraintLayout) rootView,
                    itemTypeRankBannerL, itemTypeRankBannerR, itemTypeRankBannerRecycler);
        }
        // id holds the first absent child, in the order left, right, recycler.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
