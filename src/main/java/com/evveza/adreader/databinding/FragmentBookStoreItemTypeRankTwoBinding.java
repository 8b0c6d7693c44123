/*
 * Binds the fragment_book_store_item_type_rank_two layout, rooted at a LinearLayout, to sixteen
 * typed view fields. The fields split evenly into a left set and a right set with the same eight
 * roles: book name, container, cover, rank text, rank image, Rd, unit and mark. Both inflate
 * overloads produce a view tree and pass its root to bind. bind returns a binding only when every
 * id resolves and otherwise throws for the first missing one. Fields are final and assigned once
 * in the private constructor, so each binding stays tied to one tree.
 */
package com.evveza.adreader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evveza.adreader.R;

public final class FragmentBookStoreItemTypeRankTwoBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind casts the bound view to LinearLayout, so another root type throws
     * ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView leftBookName;

    @NonNull
    public final RelativeLayout leftContainer;

    @NonNull
    public final ImageView leftCover;

    /**
     * Each side has two rank views of different types: RankText is a TextView and RankImg an
     * ImageView, so callers must pick the matching field for text or for an image.
     */
    @NonNull
    public final TextView leftRankText;

    @NonNull
    public final ImageView leftRankImg;

    @NonNull
    public final TextView leftRd;

    @NonNull
    public final TextView leftUnit;

    /**
     * The mark ids use an iv_rank prefix, unlike the other rank_ ids. Alphabetical lookup order
     * therefore checks both marks first in bind.
     */
    @NonNull
    public final ImageView leftMark;

    @NonNull
    public final TextView rightBookName;

    @NonNull
    public final RelativeLayout rightContainer;

    @NonNull
    public final ImageView rightCover;

    @NonNull
    public final TextView rightRankText;

    @NonNull
    public final ImageView rightRankImg;

    @NonNull
    public final TextView rightRd;

    @NonNull
    public final TextView rightUnit;

    @NonNull
    public final ImageView rightMark;

    /**
     * Parameters follow field order, the left set then the right set, each in the same eight-role
     * order. Same-typed arguments of one side could be swapped without a compile error, so bind
     * must pass them by name in exactly this order.
     */
    private FragmentBookStoreItemTypeRankTwoBinding(@NonNull LinearLayout rootView, @NonNull TextView leftBookName,
            @NonNull RelativeLayout leftContainer, @NonNull ImageView leftCover, @NonNull TextView leftRankText,
            @NonNull ImageView leftRankImg, @NonNull TextView leftRd, @NonNull TextView leftUnit,
            @NonNull ImageView leftMark, @NonNull TextView rightBookName, @NonNull RelativeLayout rightContainer,
            @NonNull ImageView rightCover, @NonNull TextView rightRankText, @NonNull ImageView rightRankImg,
            @NonNull TextView rightRd, @NonNull TextView rightUnit, @NonNull ImageView rightMark) {
        this.rootView = rootView;
        this.leftBookName = leftBookName;
        this.leftContainer = leftContainer;
        this.leftCover = leftCover;
        this.leftRankText = leftRankText;
        this.leftRankImg = leftRankImg;
        this.leftRd = leftRd;
        this.leftUnit = leftUnit;
        this.leftMark = leftMark;
        this.rightBookName = rightBookName;
        this.rightContainer = rightContainer;
        this.rightCover = rightCover;
        this.rightRankText = rightRankText;
        this.rightRankImg = rightRankImg;
        this.rightRd = rightRd;
        this.rightUnit = rightUnit;
        this.rightMark = rightMark;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBookStoreItemTypeRankTwoBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so no layout params are applied to the root, and the caller
        // must attach it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBookStoreItemTypeRankTwoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is left false so the inflater returns the layout root for bind rather than
        // the parent. A true attachToParent requires a non-null parent, or addView throws.
        View root = inflater.inflate(R.layout.fragment_book_store_item_type_rank_two, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBookStoreItemTypeRankTwoBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that the first missing view can be reported by name.
        int id;
        // Lookups follow alphabetical order of id name, not field order: the iv_rank marks, then
        // the rank_left and rank_right ids, then the type_rank_rd and type_rank_unit pairs. That
        // order decides which view the exception names when several are missing.
        missingId: {
            id = R.id.iv_rank_left_mark;
            ImageView leftMark = rootView.findViewById(id);
            if (leftMark == null) {
                break missingId;
            }

            id = R.id.iv_rank_right_mark;
            ImageView rightMark = rootView.findViewById(id);
            if (rightMark == null) {
                break missingId;
            }

            id = R.id.rank_left_book_name;
            TextView leftBookName = rootView.findViewById(id);
            if (leftBookName == null) {
                break missingId;
            }

            id = R.id.rank_left_container;
            RelativeLayout leftContainer = rootView.findViewById(id);
            if (leftContainer == null) {
                break missingId;
            }

            id = R.id.rank_left_cover;
            ImageView leftCover = rootView.findViewById(id);
            if (leftCover == null) {
                break missingId;
            }

            id = R.id.rank_left_rank_img;
            ImageView leftRankImg = rootView.findViewById(id);
            if (leftRankImg == null) {
                break missingId;
            }

            id = R.id.rank_left_rank_text;
            TextView leftRankText = rootView.findViewById(id);
            if (leftRankText == null) {
                break missingId;
            }

            id = R.id.rank_right_book_name;
            TextView rightBookName = rootView.findViewById(id);
            if (rightBookName == null) {
                break missingId;
            }

            id = R.id.rank_right_container;
            RelativeLayout rightContainer = rootView.findViewById(id);
            if (rightContainer == null) {
                break missingId;
            }

            id = R.id.rank_right_cover;
            ImageView rightCover = rootView.findViewById(id);
            if (rightCover == null) {
                break missingId;
            }

            id = R.id.rank_right_rank_img;
            ImageView rightRankImg = rootView.findViewById(id);
            if (rightRankImg == null) {
                break missingId;
            }

            id = R.id.rank_right_rank_text;
            TextView rightRankText = rootView.findViewById(id);
            if (rightRankText == null) {
                break missingId;
            }

            id = R.id.type_rank_rd_left;
            TextView leftRd = rootView.findViewById(id);
            if (leftRd == null) {
                break missingId;
            }

            id = R.id.type_rank_rd_right;
            TextView rightRd = rootView.findViewById(id);
            if (rightRd == null) {
                break missingId;
            }

            id = R.id.type_rank_unit_left;
            TextView leftUnit = rootView.findViewById(id);
            if (leftUnit == null) {
                break missingId;
            }

            id = R.id.type_rank_unit_right;
            TextView rightUnit = rootView.findViewById(id);
            if (rightUnit == null) {
                break missingId;
            }

            // Reached only after all sixteen checks pass. The root cast can still throw even when
            // every child was found.
            return new FragmentBookStoreItemTypeRankTwoBinding((LinearLayout) rootView, leftBookName,
                    leftContainer, leftCover, leftRankText, leftRankImg, leftRd, leftUnit, leftMark,
                    rightBookName, rightContainer, rightCover, rightRankText, rightRankImg, rightRd,
                    rightUnit, rightMark);
        }
        // If rank_right_cover and type_rank_unit_left are both missing, the break at
        // rank_right_cover leaves id equal to R.id.rank_right_cover. The unit lookup never runs,
        // and the message names only package:id/rank_right_cover.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
