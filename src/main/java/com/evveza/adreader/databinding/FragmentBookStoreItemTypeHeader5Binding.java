/*
 * Holds typed references to the subtitle and title TextViews of a header row whose root is a
 * RelativeLayout. Both inflate overloads end in bind. bind finds each child by id and throws if
 * one is absent, so an instance always holds non-null views.
 */
package com.evveza.adreader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evveza.adreader.R;

public final class FragmentBookStoreItemTypeHeader5Binding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TextView title;

    private FragmentBookStoreItemTypeHeader5Binding(@NonNull RelativeLayout rootView,
            @NonNull TextView itemTypeHeader5Subtitle, @NonNull TextView itemTypeHeader5Title) {
        this.rootView = rootView;
        this.subtitle = itemTypeHeader5Subtitle;
        this.title = itemTypeHeader5Title;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBookStoreItemTypeHeader5Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBookStoreItemTypeHeader5Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the view. A non-null parent still gives the root its layout
        // params, and attaching is done below so that bind always gets the layout's own root.
        View root = inflater.inflate(R.layout.fragment_book_store_item_type_header_5, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBookStoreItemTypeHeader5Binding bind(@NonNull View rootView) {
        // Looks up each required view in turn; the first missing one is reported by its id.
        int id;
        missingId: {
            id = R.id.item_type_header_5_subtitle;
            TextView subtitle = rootView.findViewById(id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.item_type_header_5_title;
            TextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            // The root must be a RelativeLayout, or this cast throws ClassCastException.
            return new FragmentBookStoreItemTypeHeader5Binding((RelativeLayout) rootView, subtitle, title);
        }
        // Only a break reaches this line, so id holds the lookup that failed. For example, a
        // missing title is reported by its full resource name, which ends in
        // id/item_type_header_5_title.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
