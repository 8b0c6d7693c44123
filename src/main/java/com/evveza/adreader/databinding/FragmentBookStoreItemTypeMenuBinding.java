/*
 * Holds typed references to a menu layout under a ConstraintLayout root. The layout has seven
 * numbered entries, each made of an ImageView, a LinearLayout and a TextView, plus two
 * ConstraintLayout Groups. The numbering runs 0 to 3 and 5 to 7, and one index picks the matching
 * icon, card and text field. Both inflate overloads end in bind, which looks up all 23 children
 * one at a time in a fixed order and throws on the first absent one, so a returned binding never
 * holds a null view.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.evveza.adreader.R;

public final class FragmentBookStoreItemTypeMenuBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Icon views for entries 0 to 3 and 5 to 7. Each pairs with the menuItemCard and menuItemText
     * fields of the same index.
     */
    @NonNull
    public final ImageView menuItem0;

    @NonNull
    public final ImageView menuItem1;

    @NonNull
    public final ImageView menuItem2;

    @NonNull
    public final ImageView menuItem3;

    @NonNull
    public final ImageView menuItem5;

    @NonNull
    public final ImageView menuItem6;

    @NonNull
    public final ImageView menuItem7;

    /**
     * LinearLayout containers for the same seven indexes as the icons. bind checks these only
     * after every icon has been found.
     */
    @NonNull
    public final LinearLayout menuItemCard0;

    @NonNull
    public final LinearLayout menuItemCard1;

    @NonNull
    public final LinearLayout menuItemCard2;

    @NonNull
    public final LinearLayout menuItemCard3;

    @NonNull
    public final LinearLayout menuItemCard5;

    @NonNull
    public final LinearLayout menuItemCard6;

    @NonNull
    public final LinearLayout menuItemCard7;

    /**
     * Text labels for the seven indexes, looked up in bind after all the cards.
     */
    @NonNull
    public final TextView menuItemText0;

    @NonNull
    public final TextView menuItemText1;

    @NonNull
    public final TextView menuItemText2;

    @NonNull
    public final TextView menuItemText3;

    @NonNull
    public final TextView menuItemText5;

    @NonNull
    public final TextView menuItemText6;

    @NonNull
    public final TextView menuItemText7;

    /**
     * ConstraintLayout Group helpers, looked up last in bind. A Group's visibility is applied to
     * the views it references in the layout.
     */
    @NonNull
    public final Group menuItemGroup1;

    @NonNull
    public final Group menuItemGroup2;

    /**
     * Private, so instances come only from bind once every view has been found. Each
     * bookStoreMenuItem parameter is stored in the menuItem field with the same suffix, in
     * argument order.
     */
    private FragmentBookStoreItemTypeMenuBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView bookStoreMenuItem0, @NonNull ImageView bookStoreMenuItem1,
            @NonNull ImageView bookStoreMenuItem2, @NonNull ImageView bookStoreMenuItem3,
            @NonNull ImageView bookStoreMenuItem5, @NonNull ImageView bookStoreMenuItem6,
            @NonNull ImageView bookStoreMenuItem7,
            @NonNull LinearLayout bookStoreMenuItemCard0,
            @NonNull LinearLayout bookStoreMenuItemCard1,
            @NonNull LinearLayout bookStoreMenuItemCard2,
            @NonNull LinearLayout bookStoreMenuItemCard3,
            @NonNull LinearLayout bookStoreMenuItemCard5,
            @NonNull LinearLayout bookStoreMenuItemCard6,
            @NonNull LinearLayout bookStoreMenuItemCard7,
            @NonNull TextView bookStoreMenuItemText0, @NonNull TextView bookStoreMenuItemText1,
            @NonNull TextView bookStoreMenuItemText2, @NonNull TextView bookStoreMenuItemText3,
            @NonNull TextView bookStoreMenuItemText5, @NonNull TextView bookStoreMenuItemText6,
            @NonNull TextView bookStoreMenuItemText7, @NonNull Group menuItemGroup1,
            @NonNull Group menuItemGroup2) {
        this.rootView = rootView;
        this.menuItem0 = bookStoreMenuItem0;
        this.menuItem1 = bookStoreMenuItem1;
        this.menuItem2 = bookStoreMenuItem2;
        this.menuItem3 = bookStoreMenuItem3;
        this.menuItem5 = bookStoreMenuItem5;
        this.menuItem6 = bookStoreMenuItem6;
        this.menuItem7 = bookStoreMenuItem7;
        this.menuItemCard0 = bookStoreMenuItemCard0;
        this.menuItemCard1 = bookStoreMenuItemCard1;
        this.menuItemCard2 = bookStoreMenuItemCard2;
        this.menuItemCard3 = bookStoreMenuItemCard3;
        this.menuItemCard5 = bookStoreMenuItemCard5;
        this.menuItemCard6 = bookStoreMenuItemCard6;
        this.menuItemCard7 = bookStoreMenuItemCard7;
        this.menuItemText0 = bookStoreMenuItemText0;
        this.menuItemText1 = bookStoreMenuItemText1;
        this.menuItemText2 = bookStoreMenuItemText2;
        this.menuItemText3 = bookStoreMenuItemText3;
        this.menuItemText5 = bookStoreMenuItemText5;
        this.menuItemText6 = bookStoreMenuItemText6;
        this.menuItemText7 = bookStoreMenuItemText7;
        this.menuItemGroup1 = menuItemGroup1;
        this.menuItemGroup2 = menuItemGroup2;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the same ConstraintLayout that bind received and cast, which is the layout's top
        // view.
        return rootView;
    }

    @NonNull
    public static FragmentBookStoreItemTypeMenuBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no container, so the root gets no parent layout params and is not attached
        // anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBookStoreItemTypeMenuBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here. A non-null parent still supplies the root's layout
        // params, and attaching happens in the next step so that bind sees the layout root rather
        // than the parent.
        View root = inflater.inflate(R.layout.fragment_book_store_item_type_menu, parent, false);
        // If attachToParent is true, parent must be non-null, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBookStoreItemTypeMenuBinding bind(@NonNull View rootView) {
        // Looks up each required view in turn; the first missing one is reported by its id.
        int id;
        missingId: {
            // Icons are checked first, in index order 0, 1, 2, 3, 5, 6, 7. Each assignment to id
            // comes before its lookup, so a break leaves id naming the view that failed.
            id = R.id.book_store_menu_item_0;
            ImageView bookStoreMenuItem0 = rootView.findViewById(id);
            if (bookStoreMenuItem0 == null) {
                break missingId;
            }

            id = R.id.book_store_menu_item_1;
            ImageView bookStoreMenuItem1 = rootView.findViewById(id);
            if (bookStoreMenuItem1 == null) {
                break missingId;
            }

            id = R.id.book_store_menu_item_2;
            ImageView bookStoreMenuItem2 = rootView.findViewById(id);
            if (bookStoreMenuItem2 == null) {
                break missingId;
            }

            id = R.id.book_store_menu_item_3;
            ImageView bookStoreMenuItem3 = rootView.findViewById(id);
            if (bookStoreMenuItem3 == null) {
                break missingId;
            }

            id = R.id.book_store_menu_item_5;
            ImageView bookStoreMenuItem5 = rootView.findViewById(id);
            if (bookStoreMenuItem5 == null) {
                break missingId;
            }

            id = R.id.book_store_menu_item_6;
            ImageView bookStoreMenuItem6 = rootView.findViewById(id);
            if (bookStoreMenuItem6 == null) {
                break missingId;
            }

            id = R.id.book_store_menu_item_7;
            ImageView bookStoreMenuItem7 = rootView.findViewById(id);
            if (bookStoreMenuItem7 == null) {
                break missingId;
            }

            // Card lookups start only after all seven icons have been found. A null here ends bind
            // with card 0 named in the error.
            id = R.id.book_store_menu_item_card_0;
            LinearLayout bookStoreMenuItemCard0 = rootView.findViewById(id);
            if (bookStoreMenuItemCard0 == null) {
                break missingId;
            }

            id = R.id.book_store_menu_item_card_1;
            LinearLayout bookStoreMenuItemCard1 = rootView.findViewById(id);
            if (bookStoreMenuItemCard1 == null) {
                break missingId;
            }

            id = R.id.book_store_menu_item_card_2;
            LinearLayout bookStoreMenuItemCard2 = rootView.findViewById(id);
            if (bookStoreMenuItemCard2 == null) {
                break missingId;
            }

            id = R.id.book_store_menu_item_card_3;
            LinearLayout bookStoreMenuItemCard3 = rootView.findViewById(id);
            if (bookStoreMenuItemCard3 == null) {
                break missingId;
            }

            id = R.id.book_store_menu_item_card_5;
            LinearLayout bookStoreMenuItemCard5 = rootView.findViewById(id);
            if (bookStoreMenuItemCard5 == null) {
                break missingId;
            }

            id = R.id.book_store_menu_item_card_6;
            LinearLayout bookStoreMenuItemCard6 = rootView.findViewById(id);
            if (bookStoreMenuItemCard6 == null) {
                break missingId;
            }

            id = R.id.book_store_menu_item_card_7;
            LinearLayout bookStoreMenuItemCard7 = rootView.findViewById(id);
            if (bookStoreMenuItemCard7 == null) {
                break missingId;
            }

            // Texts follow the cards, in the same index order.
            id = R.id.book_store_menu_item_text_0;
            TextView bookStoreMenuItemText0 = rootView.findViewById(id);
            if (bookStoreMenuItemText0 == null) {
                break missingId;
            }

            id = R.id.book_store_menu_item_text_1;
            TextView bookStoreMenuItemText1 = rootView.findViewById(id);
            if (bookStoreMenuItemText1 == null) {
                break missingId;
            }

            id = R.id.book_store_menu_item_text_2;
            TextView bookStoreMenuItemText2 = rootView.findViewById(id);
            if (bookStoreMenuItemText2 == null) {
                break missingId;
            }

            id = R.id.book_store_menu_item_text_3;
            TextView bookStoreMenuItemText3 = rootView.findViewById(id);
            if (bookStoreMenuItemText3 == null) {
                break missingId;
            }

            id = R.id.book_store_menu_item_text_5;
            TextView bookStoreMenuItemText5 = rootView.findViewById(id);
            if (bookStoreMenuItemText5 == null) {
                break missingId;
            }

            id = R.id.book_store_menu_item_text_6;
            TextView bookStoreMenuItemText6 = rootView.findViewById(id);
            if (bookStoreMenuItemText6 == null) {
                break missingId;
            }

            id = R.id.book_store_menu_item_text_7;
            TextView bookStoreMenuItemText7 = rootView.findViewById(id);
            if (bookStoreMenuItemText7 == null) {
                break missingId;
            }

            // findViewById searches the root and its descendants, so a Group is found wherever it
            // sits in the tree under the root.
            id = R.id.menu_item_group1;
            Group menuItemGroup1 = rootView.findViewById(id);
            if (menuItemGroup1 == null) {
                break missingId;
            }

            id = R.id.menu_item_group2;
            Group menuItemGroup2 = rootView.findViewById(id);
            if (menuItemGroup2 == null) {
                break missingId;
            }

            // Arguments must follow the constructor's order: icons, cards, texts, then groups.
            // Because most of them share a type, a swap would still compile and bind views to the
            // wrong fields. The cast requires the layout's root to be a ConstraintLayout.
            return new FragmentBookStoreItemTypeMenuBinding((ConstraintLayout) rootView,
                    bookStoreMenuItem0, bookStoreMenuItem1, bookStoreMenuItem2, bookStoreMenuItem3,
                    bookStoreMenuItem5, bookStoreMenuItem6, bookStoreMenuItem7, bookStoreMenuItemCard0,
                    bookStoreMenuItemCard1, bookStoreMenuItemCard2, bookStoreMenuItemCard3,
                    bookStoreMenuItemCard5, bookStoreMenuItemCard6, bookStoreMenuItemCard7,
                    bookStoreMenuItemText0, bookStoreMenuItemText1, bookStoreMenuItemText2,
                    bookStoreMenuItemText3, bookStoreMenuItemText5, bookStoreMenuItemText6,
                    bookStoreMenuItemText7, menuItemGroup1, menuItemGroup2);
        }
        // Only a break reaches this line. For example, if the text for index 6 is absent, id
        // equals R.id.book_store_menu_item_text_6, and the message ends with that resource's full
        // name in the form package:id/book_store_menu_item_text_6.
        String missingId = rootView.getResources().getResourceName(id);
        // An exception is thrown rather than null returned, so callers of bind or inflate get
        // either a complete binding or an exception.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
