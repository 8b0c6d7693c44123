/*
 * Gives typed access to the views of the fragment_book_store_item_type_rank_single_2 layout, so
 * callers need no lookups of their own. Both inflate overloads build the view tree and pass its
 * root to bind. bind looks up each of the thirteen child ids in turn and either builds the binding
 * or throws for the first id it cannot find. Every field is final and set once in the constructor,
 * so a binding stays tied to the tree it was bound to.
 */
package com.evveza.adreader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evveza.adreader.R;

public final class FragmentBookStoreItemTypeRankSingle2Binding implements ViewBinding {
    /**
     * Exposed only through getRoot. bind casts the view it receives to FrameLayout, so a root of
     * any other type fails there with ClassCastException.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView author;

    @NonNull
    public final ImageView background;

    @NonNull
    public final RelativeLayout bg;

    @NonNull
    public final TextView bookInfo;

    @NonNull
    public final TextView bookName;

    @NonNull
    public final TextView bookScore;

    @NonNull
    public final ImageView cover;

    @NonNull
    public final View dis;

    @NonNull
    public final View dis2;

    @NonNull
    public final TextView endBottom;

    @NonNull
    public final ImageView shadow;

    @NonNull
    public final TextView state;

    @NonNull
    public final ImageView tag;

    /**
     * Private, so instances come only from bind, which has already checked that every argument is
     * non-null. Parameter order differs from field order, so match arguments by name when adding a
     * view.
     */
    private FragmentBookStoreItemTypeRankSingle2Binding(@NonNull FrameLayout rootView, @NonNull ImageView background,
            @NonNull ImageView cover, @NonNull ImageView shadow, @NonNull ImageView tag, @NonNull RelativeLayout bg,
            @NonNull TextView author, @NonNull TextView bookInfo, @NonNull TextView bookName,
            @NonNull TextView bookScore, @NonNull TextView endBottom, @NonNull TextView state, @NonNull View dis,
            @NonNull View dis2) {
        this.rootView = rootView;
        this.background = background;
        this.cover = cover;
        this.shadow = shadow;
        this.tag = tag;
        this.bg = bg;
        this.author = author;
        this.bookInfo = bookInfo;
        this.bookName = bookName;
        this.bookScore = bookScore;
        this.endBottom = endBottom;
        this.state = state;
        this.dis = dis;
        this.dis2 = dis2;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBookStoreItemTypeRankSingle2Binding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has nothing to build layout params from, so the returned
        // root carries none until the caller adds it to a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBookStoreItemTypeRankSingle2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build matching layout params. Attaching is
        // left false and done by hand below, so bind receives the layout's own root rather than
        // the parent. If attachToParent is true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.fragment_book_store_item_type_rank_single_2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBookStoreItemTypeRankSingle2Binding bind(@NonNull View rootView) {
        // Each lookup records its id so that the first missing view can be reported by name.
        int id;
        // The labeled block is the single failure exit: any failed lookup breaks out with id still
        // holding that view's id, and only full success returns from inside. findViewById searches
        // the root and all its descendants.
        missingId: {
            id = R.id.iv_background;
            ImageView background = rootView.findViewById(id);
            if (background == null) {
                break missingId;
            }

            id = R.id.iv_cover;
            ImageView cover = rootView.findViewById(id);
            if (cover == null) {
                break missingId;
            }

            id = R.id.iv_shadow;
            ImageView shadow = rootView.findViewById(id);
            if (shadow == null) {
                break missingId;
            }

            id = R.id.iv_tag;
            ImageView tag = rootView.findViewById(id);
            if (tag == null) {
                break missingId;
            }

            id = R.id.rl_bg;
            RelativeLayout bg = rootView.findViewById(id);
            if (bg == null) {
                break missingId;
            }

            id = R.id.tv_author;
            TextView author = rootView.findViewById(id);
            if (author == null) {
                break missingId;
            }

            id = R.id.tv_book_info;
            TextView bookInfo = rootView.findViewById(id);
            if (bookInfo == null) {
                break missingId;
            }

            id = R.id.tv_book_name;
            TextView bookName = rootView.findViewById(id);
            if (bookName == null) {
                break missingId;
            }

            id = R.id.tv_book_score;
            TextView bookScore = rootView.findViewById(id);
            if (bookScore == null) {
                break missingId;
            }

            id = R.id.tv_end_bottom;
            TextView endBottom = rootView.findViewById(id);
            if (endBottom == null) {
                break missingId;
            }

            id = R.id.tv_state;
            TextView state = rootView.findViewById(id);
            if (state == null) {
                break missingId;
            }

            id = R.id.v_dis;
            View dis = rootView.findViewById(id);
            if (dis == null) {
                break missingId;
            }

            id = R.id.v_dis2;
            View dis2 = rootView.findViewById(id);
            if (dis2 == null) {
                break missingId;
            }

            return new FragmentBookStoreItemTypeRankSingle2Binding((FrameLayout) rootView,
                    background, cover, shadow, tag, bg, author, bookInfo, bookName, bookScore,
                    endBottom, state, dis, dis2);
        }
        // Only the first missing view is reported. If iv_background and iv_cover resolve but
        // iv_shadow does not, id stays R.id.iv_shadow and the later lookups never run.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
