/*
 * Binds the fragment_book_store_item_type_rank_three layout, whose root is a LinearLayout, to
 * typed fields for three parallel slots named left, center and right. Each slot has a container, a
 * cover, a tag image and a book-name text. inflate builds the view tree and hands its root to
 * bind. bind resolves all twelve ids and either constructs the binding or throws, naming the first
 * id it could not find. Fields are final and set once, so a binding stays tied to the tree it came
 * from.
 */
package com.evveza.adreader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evveza.adreader.R;

public final class FragmentBookStoreItemTypeRankThreeBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind casts the view it receives to LinearLayout, so any other root type
     * throws ClassCastException before construction.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Fields are grouped by slot (center, then left, then right), and the constructor parameters
     * follow the same order. Keep the two in step when adding a view, since parameters of one
     * widget type are interchangeable to the compiler.
     */
    @NonNull
    public final TextView centerBookName;

    @NonNull
    public final LinearLayout centerContainer;

    @NonNull
    public final ImageView centerCover;

    @NonNull
    public final ImageView centerTag;

    @NonNull
    public final TextView leftBookName;

    @NonNull
    public final LinearLayout leftContainer;

    @NonNull
    public final ImageView leftCover;

    @NonNull
    public final ImageView leftTag;

    @NonNull
    public final TextView rightBookName;

    @NonNull
    public final LinearLayout rightContainer;

    @NonNull
    public final ImageView rightCover;

    @NonNull
    public final ImageView rightTag;

    /**
     * Private, so only bind creates instances, and only after every lookup has succeeded.
     */
    private FragmentBookStoreItemTypeRankThreeBinding(@NonNull LinearLayout rootView,
            @NonNull TextView centerBookName, @NonNull LinearLayout centerContainer, @NonNull ImageView centerCover,
            @NonNull ImageView centerTag, @NonNull TextView leftBookName, @NonNull LinearLayout leftContainer,
            @NonNull ImageView leftCover, @NonNull ImageView leftTag, @NonNull TextView rightBookName,
            @NonNull LinearLayout rightContainer, @NonNull ImageView rightCover, @NonNull ImageView rightTag) {
        this.rootView = rootView;
        this.centerBookName = centerBookName;
        this.centerContainer = centerContainer;
        this.centerCover = centerCover;
        this.centerTag = centerTag;
        this.leftBookName = leftBookName;
        this.leftContainer = leftContainer;
        this.leftCover = leftCover;
        this.leftTag = leftTag;
        this.rightBookName = rightBookName;
        this.rightContainer = rightContainer;
        this.rightCover = rightCover;
        this.rightTag = rightTag;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBookStoreItemTypeRankThreeBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the caller must add getRoot to a parent
        // itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBookStoreItemTypeRankThreeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment stays false here so the inflater returns the layout root rather than the
        // parent, which is what bind expects. A true attachToParent with a null parent throws at
        // addView.
        View root = inflater.inflate(R.layout.fragment_book_store_item_type_rank_three, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBookStoreItemTypeRankThreeBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that the first missing view can be reported by name.
        int id;
        // Lookups run in alphabetical order of id name rather than slot order: containers and
        // covers first, then rank tags, then book-name texts. So with both book_left_cover and
        // tv_center_book_name absent, the error names book_left_cover, even though center comes
        // first among the fields.
        missingId: {
            id = R.id.book_center_container;
            LinearLayout centerContainer = rootView.findViewById(id);
            if (centerContainer == null) {
                break missingId;
            }

            id = R.id.book_center_cover;
            ImageView centerCover = rootView.findViewById(id);
            if (centerCover == null) {
                break missingId;
            }

            id = R.id.book_left_container;
            LinearLayout leftContainer = rootView.findViewById(id);
            if (leftContainer == null) {
                break missingId;
            }

            id = R.id.book_left_cover;
            ImageView leftCover = rootView.findViewById(id);
            if (leftCover == null) {
                break missingId;
            }

            id = R.id.book_right_container;
            LinearLayout rightContainer = rootView.findViewById(id);
            if (rightContainer == null) {
                break missingId;
            }

            id = R.id.book_right_cover;
            ImageView rightCover = rootView.findViewById(id);
            if (rightCover == null) {
                break missingId;
            }

            id = R.id.rank_center_tag;
            ImageView centerTag = rootView.findViewById(id);
            if (centerTag == null) {
                break missingId;
            }

            id = R.id.rank_left_tag;
            ImageView leftTag = rootView.findViewById(id);
            if (leftTag == null) {
                break missingId;
            }

            id = R.id.rank_right_tag;
            ImageView rightTag = rootView.findViewById(id);
            if (rightTag == null) {
                break missingId;
            }

            id = R.id.tv_center_book_name;
            TextView centerBookName = rootView.findViewById(id);
            if (centerBookName == null) {
                break missingId;
            }

            id = R.id.tv_left_book_name;
            TextView leftBookName = rootView.findViewById(id);
            if (leftBookName == null) {
                break missingId;
            }

            id = R.id.tv_right_book_name;
            TextView rightBookName = rootView.findViewById(id);
            if (rightBookName == null) {
                break missingId;
            }

            // Reached only when all twelve lookups returned non-null, which is what lets the
            // constructor take them as NonNull.
            return new FragmentBookStoreItemTypeRankThreeBinding((LinearLayout) rootView,
                    centerBookName, centerContainer, centerCover, centerTag, leftBookName,
                    leftContainer, leftCover, leftTag, rightBookName, rightContainer, rightCover,
                    rightTag);
        }
        // id still holds the failing lookup's id because the break skips every later assignment.
        // getResourceName turns it into a package:id/name string for the message, and since the
        // method throws instead of returning, no partial binding ever escapes.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
