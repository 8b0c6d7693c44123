/*
 * Holds typed references to a rank banner layout with a ConstraintLayout root. It adds a header
 * TextView to the left view, right view and CustomRecyclerView found in the other rank banner
 * bindings. Both inflate overloads end in bind, which looks up the header first and then the three
 * shared ids, throwing on the first absent one.
 */
package com.evveza.adreader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evveza.adreader.R;
import com.evveza.adreader.view.banner.CustomRecyclerView;

public final class FragmentBookStoreItemTypeRankBannerSimpleBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Found under header_with_title. A view with that id that is not a TextView throws
     * ClassCastException during bind.
     */
    @NonNull
    public final TextView header;

    @NonNull
    public final View leftBanner;

    @NonNull
    public final View rightBanner;

    @NonNull
    public final CustomRecyclerView recycler;

    /**
     * The headerWithTitle parameter is stored as header. Instances come only from bind.
     */
    private FragmentBookStoreItemTypeRankBannerSimpleBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView headerWithTitle, @NonNull View itemTypeRankBannerL,
            @NonNull View itemTypeRankBannerR, @NonNull CustomRecyclerView itemTypeRankBannerRecycler) {
        this.rootView = rootView;
        this.header = headerWithTitle;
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
    public static FragmentBookStoreItemTypeRankBannerSimpleBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Inflates with no container, so the root stays detached and gets no parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBookStoreItemTypeRankBannerSimpleBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is never left to the inflater, so bind is always given the layout's root. A
        // non-null parent still gives it layout params.
        View root = inflater.inflate(R.layout.fragment_book_store_item_type_rank_banner_simple, parent, false);
        // parent must be non-null when this flag is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBookStoreItemTypeRankBannerSimpleBinding bind(@NonNull View rootView) {
        // Looks up each required view in turn; the first missing one is reported by its id.
        int id;
        missingId: {
            // The header is checked first, so a layout that lacks both the header and the banners
            // is reported by header_with_title.
            id = R.id.header_with_title;
            TextView header = rootView.findViewById(id);
            if (header == null) {
                break missingId;
            }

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

            // Requires a ConstraintLayout root; any other root type throws ClassCastException.
            return new FragmentBookStoreItemTypeRankBannerSimpleBinding((ConstraintLayout) rootView,
                    header, itemTypeRankBannerL, itemTypeRankBannerR, itemTypeRankBannerRecycler);
        }
        // For example, with the header present but the recycler absent, the message names
        // item_type_rank_banner_recycler.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
