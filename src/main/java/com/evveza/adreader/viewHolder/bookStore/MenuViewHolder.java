/*
 * Binds a menu row of shortcut cards from a render-object list. A four-card layout is shown when
 * four or more items arrive, and a three-card layout when exactly three arrive. Each shown card
 * gets its image, its label and a click handler that logs a 33-4-1 click event, then passes the
 * item and a trace to the listener. The card, image and label lists are parallel and filled once
 * in instantiateUI, and renderView indexes them by item position.
 */
package com.evveza.adreader.viewHolder.bookStore;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;

import com.evveza.adreader.R;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;
import com.evveza.common.YYLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.reader.util.image.ImageLoader;
import app.core.base.data.store.header.menu.BookStoreHeaderMenu;
import app.bi.BiStoreEngine;

public class MenuViewHolder  extends BaseViewHolder {

    /**
     * Constraint group for the four-card layout. Its lists hold cards 0 to 3 in order.
     */
    private Group group1;
    private List<View> groupList1;
    private List<ImageView> imageList1;
    private List<TextView> textList1;

    /**
     * Constraint group for the three-card layout. Its lists hold cards 5 to 7 in order.
     */
    private Group group2;
    private List<View> groupList2;
    private List<ImageView> imageList2;
    private List<TextView> textList2;

    public MenuViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View itemView, Activity activity) {
        super.instantiateUI(itemView, activity);
        groupList1 = new ArrayList<>();
        imageList1 = new ArrayList<>();
        textList1 = new ArrayList<>();

        groupList2 = new ArrayList<>();
        imageList2 = new ArrayList<>();
        textList2 = new ArrayList<>();

        // Insertion order matters because renderView pairs item i with index i in the card, image
        // and label lists. Each group's three lists must therefore stay the same length and order.
        group1 = itemView.findViewById(R.id.menu_item_group1);
        groupList1.add(itemView.findViewById(R.id.book_store_menu_item_card_0));
        groupList1.add(itemView.findViewById(R.id.book_store_menu_item_card_1));
        groupList1.add(itemView.findViewById(R.id.book_store_menu_item_card_2));
        groupList1.add(itemView.findViewById(R.id.book_store_menu_item_card_3));
        imageList1.add(itemView.findViewById(R.id.book_store_menu_item_0));
        imageList1.add(itemView.findViewById(R.id.book_store_menu_item_1));
        imageList1.add(itemView.findViewById(R.id.book_store_menu_item_2));
        imageList1.add(itemView.findViewById(R.id.book_store_menu_item_3));
        textList1.add(itemView.findViewById(R.id.book_store_menu_item_text_0));
        textList1.add(itemView.findViewById(R.id.book_store_menu_item_text_1));
        textList1.add(itemView.findViewById(R.id.book_store_menu_item_text_2));
        textList1.add(itemView.findViewById(R.id.book_store_menu_item_text_3));

        group2 = itemView.findViewById(R.id.menu_item_group2);
        groupList2.add(itemView.findViewById(R.id.book_store_menu_item_card_5));
        groupList2.add(itemView.findViewById(R.id.book_store_menu_item_card_6));
        groupList2.add(itemView.findViewById(R.id.book_store_menu_item_card_7));
        imageList2.add(itemView.findViewById(R.id.book_store_menu_item_5));
        imageList2.add(itemView.findViewById(R.id.book_store_menu_item_6));
        imageList2.add(itemView.findViewById(R.id.book_store_menu_item_7));
        textList2.add(itemView.findViewById(R.id.book_store_menu_item_text_5));
        textList2.add(itemView.findViewById(R.id.book_store_menu_item_text_6));
        textList2.add(itemView.findViewById(R.id.book_store_menu_item_text_7));
    }

    @Override
    public void renderView(Object viewRenderObject, ViewHolderListener listener) {
        super.renderView(viewRenderObject, listener);
        final BookStoreRenderObject bookStoreRenderObject = (BookStoreRenderObject) viewRenderObject;
        List<Object> list = bookStoreRenderObject.map.get(bookStoreRenderObject.mapKey);
        if (list == null) {
            return;
        }
        // Caps the items at four. A list of six shows its first four. Lists of fewer than three
        // items hide both groups.
        int size = Math.min(list.size(), 4);

        // The first size items go into the id map even when size is too small for either group to
        // show. Each is marked with whether its source equals 3.
        idList.clear();
        for (int i = 0; i < size; i++) {
            BookStoreHeaderMenu plate = (BookStoreHeaderMenu) list.get(i);
            idList.put(plate.id, 3 == plate.source);
        }

        // Exactly one group is made visible so that only one layout shows, and item i fills card i
        // of that group.
        if (size == 4) {
            group1.setVisibility(View.VISIBLE);
            group2.setVisibility(View.GONE);
            for (int i = 0; i < size; i++) {
                final BookStoreHeaderMenu bookStoreHeaderMenu = (BookStoreHeaderMenu) list.get(i);

                View view = groupList1.get(i);
                view.setVisibility(View.VISIBLE);
                // The menu item is captured at bind time. The same otherInfoMap feeds both the
                // logged params and the trace passed to the listener.
                view.setOnClickListener(v -> {
                    String pageCode = "33-4-1";
                    // read from the currently bound object at click time
                    String pageTrace = ((BookStoreRenderObject) this.viewRenderObject).getSectionTrace();
                    Map<String, Object> otherInfoMap = new HashMap<>();
                    // jumpUrl is stored as it is, possibly null, since HashMap accepts null
                    // values.
                    otherInfoMap.put("id", String.valueOf(bookStoreHeaderMenu.id));
                    otherInfoMap.put("jumpUrl", bookStoreHeaderMenu.jumpUrl);
                    otherInfoMap.put("plv", String.valueOf(pageLevel));
                    Map<String, Object> params = BiStoreEngine.getInstance().buildParams(
                            bookStoreHeaderMenu.id, pageTrace, otherInfoMap);

                    BiStoreEngine.getInstance().logEvent(pageCode, "click", params);

                    listener.onClickListener(bookStoreHeaderMenu, BiStoreEngine.getInstance().buildTrace(
                            pageTrace, pageCode, "" + bookStoreHeaderMenu.id, otherInfoMap));
                });

                // Images load into the chosen group only, and the other group's images are left as
                // they were.
                ImageLoader.load( imageList1.get(i), bookStoreHeaderMenu.imageUrl);
                textList1.get(i).setText(bookStoreHeaderMenu.displayName);;
            }
        } else if (size == 3) {
            group1.setVisibility(View.GONE);
            group2.setVisibility(View.VISIBLE);

            for (int i = 0; i < size; i++) {
                final BookStoreHeaderMenu bookStoreHeaderMenu = (BookStoreHeaderMenu) list.get(i);

                View view = groupList2.get(i);
                view.setVisibility(View.VISIBLE);
                // Same click handling as the four-card branch, applied to cards 5 to 7.
                view.setOnClickListener(v -> {
                    String pageCode = "33-4-1";
                    String pageTrace = ((BookStoreRenderObject) this.viewRenderObject).getSectionTrace();
                    Map<String, Object> otherInfoMap = new HashMap<>();
                    otherInfoMap.put("id", String.valueOf(bookStoreHeaderMenu.id));
                    otherInfoMap.put("jumpUrl", bookStoreHeaderMenu.jumpUrl);
                    otherInfoMap.put("plv", String.valueOf(pageLevel));
                    Map<String, Object> params = BiStoreEngine.getInstance().buildParams(
                            bookStoreHeaderMenu.id, pageTrace, otherInfoMap);

                    BiStoreEngine.getInstance().logEvent(pageCode, "click", params);

                    listener.onClickListener(bookStoreHeaderMenu, BiStoreEngine.getInstance().buildTrace(
                            pageTrace, pageCode, "" + bookStoreHeaderMenu.id, otherInfoMap));

                });

                ImageLoader.load( imageList2.get(i), bookStoreHeaderMenu.imageUrl);
                textList2.get(i).setText(bookStoreHeaderMenu.displayName);;
            }
        } else {
            group1.setVisibility(View.GONE);
            group2.setVisibility(View.GONE);
        }
    }

    @Override
    public void viewRecycled() {
        super.viewRecycled();

        try {
            // Both groups are cleared regardless of which one was shown. A single try wraps both
            // loops, so an exception stops the remaining clears and is only logged.
            for (int i = 0; i < imageList1.size(); i++) {
                imageList1.get(i).setImageBitmap(null);
            }

            for (int i = 0; i < imageList2.size(); i++) {
                imageList2.get(i).setImageBitmap(null);
            }
        } catch (Exception e) {
            YYLog.logE("recycled_tag", e.getMessage());
        }

    }
}
