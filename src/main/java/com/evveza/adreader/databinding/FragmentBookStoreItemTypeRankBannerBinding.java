/*
 * Holds typed references to a rank banner layout with a FrameLayout root: a left view, a right
 * view and a CustomRecyclerView. They are found by the same id constants that the 3d, simple and
 * tabs bindings use. Both inflate overloads end in bind, which returns a binding only when all
 * three children exist.
 */
package com.evveza.adreader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evveza.adreader.R;
import com.evveza.adreader.view.banner.CustomRecyclerView;

public final class FragmentBookStoreItemTypeRankBannerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * leftBanner and rightBanner are typed as View, so the lookup accepts any view class under
     * those ids. Only the recycler's class is checked.
     */
    @NonNull
    public final View leftBanner;

    @NonNull
    public final View rightBanner;

    @NonNull
    public final CustomRecyclerView recycler;

    private FragmentBookStoreItemTypeRankBannerBinding(@NonNull FrameLayout rootView,
            @NonNull View itemTypeRankBannerL, @NonNull View itemTypeRankBannerR,
            @NonNull CustomRecyclerView itemTypeRankBannerRecycler) {
        this.rootView = rootView;
        this.leftBanner = itemTypeRankBannerL;
        this.rightBanner = itemTypeRankBannerR;
        this.recycler = itemTypeRankBannerRecycler;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBookStoreItemTypeRankBannerBinding inflate(
            @NonNull LayoutInflater inflater) {
        // A null parent means no layout params from a container and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBookStoreItemTypeRankBannerBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is fixed to false so that bind always receives the layout root. A non-null
        // parent still gives that root its layout params.
        View root = inflater.inflate(R.layout.fragment_book_store_item_type_rank_banner, parent, false);
        // Requires a non-null parent when true, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBookStoreItemTypeRankBannerBinding bind(@NonNull View rootView) {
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
            CustomRecyclerView itemTypeRankBannerRecycler = rootView.findViewById(id);
            if (itemTypeRankBannerRecycler == null) {
                break missingId;
            }

            // Requires a FrameLayout root. A view from one of the ConstraintLayout-rooted rank
            // banner layouts throws ClassCastException here, even though it has all three ids.
            return new FragmentBookStoreItemTypeRankBannerBinding((FrameLayout) rootView,
                    itemTypeRankBannerL, itemTypeRankBannerR, itemTypeRankBannerRecycler);
        }
        // Only a break reaches this line, with id set to the first absent view in the order left,
        // right, recycler.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
