/*
 * Binds up to three tags from a BookVaultObject into a row of left, middle and right buttons, each
 * showing a title of at most four characters and a badge chosen by style. instantiateUI stores the
 * activity and child views, and renderView then fills the slots in list order. For each filled
 * slot, renderView logs a "show" event under code "10-1-6" and sets a click handler that logs a
 * "click" event and opens BookVaultConditionActivity for that tag. setTrace supplies the incoming
 * trace that renderView and each click read from the field.
 */
package com.evveza.adreader.viewHolder.bookVault;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.BookVaultConditionActivity;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;

import app.bi.BiStoreEngine;

public class ThreeTagViewHolder extends BaseViewHolder {

    /**
     * Set in instantiateUI and used by click handlers as the context that starts the filtering
     * screen.
     */
    private Activity mActivity;

    /**
     * Trace given through setTrace. It is read during renderView for the outgoing trace and show
     * params, and read again at click time, so changing it later affects only clicks.
     */
    private String mTrace;

    private RelativeLayout leftButton;
    private RelativeLayout middleButton;
    private RelativeLayout rightButton;

    private TextView leftTitle;
    private TextView middleTitle;
    private TextView rightTitle;

    private TextView hotLeft;
    private TextView hotMiddle;
    private TextView hotRight;


    public ThreeTagViewHolder(@NonNull View itemView, Activity mActivity) {
        super(itemView, mActivity);
    }

    @Override
    public void instantiateUI(View itemView, Activity mActivity) {
        // Caches the nine slot views. renderView dereferences them without checks, so a missing id
        // ends binding in its catch block.
        super.instantiateUI(itemView, mActivity);
        this.mActivity = mActivity;
        leftButton = itemView.findViewById(R.id.rl_left);
        middleButton = itemView.findViewById(R.id.rl_middle);
        rightButton = itemView.findViewById(R.id.rl_right);
        leftTitle = itemView.findViewById(R.id.tv_left);
        middleTitle = itemView.findViewById(R.id.tv_middle);
        rightTitle = itemView.findViewById(R.id.tv_right);
        hotLeft = itemView.findViewById(R.id.iv_hot_left);
        hotMiddle = itemView.findViewById(R.id.iv_hot_middle);
        hotRight = itemView.findViewById(R.id.iv_hot_right);
    }

    /**
     * Slot one is filled when the list has at least one item, slot two with two or more, and slot
     * three with three or more. Extra items are not shown. Non-BookVaultObject data changes
     * nothing.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void renderView(Object viewHolderData, ViewHolderListener viewHolderListener) {
        super.renderView(viewHolderData, viewHolderListener);
        try {
            if (viewHolderData instanceof BookVaultObject) {
                List<ItemsBean.TagListBean> developList = ((BookVaultObject) viewHolderData).getmTagListBeans();
                // Null or empty lists fall through to the else branch, which hides every button
                // and title with GONE.
                if (developList != null && developList.size() > 0) {
                    String name;
                    ItemsBean.TagListBean itemsBean;
                    String classify = ((BookVaultObject) viewHolderData).getClassify();
                    // Built fresh per render with classify under "fc". The same map feeds
                    // buildTrace, all show events and, through closures, all click events.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("fc", classify);

                    // Shadows the field. Only the started activity gets this built trace, while
                    // show and click events use the field's incoming trace.
                    String mTrace = BiStoreEngine.getInstance().buildTrace(this.mTrace, "10-1-6", "0", params);

                    itemsBean = developList.get(0);
                    name = itemsBean.getName();
                    // Cuts long names to four characters, for example "Romance" to "Roma". A null
                    // or empty name passes through unchanged.
                    if (!TextUtils.isEmpty(name) && name.length() > 4) {
                        name = name.substring(0, 4);
                    }
                    leftTitle.setText(name);
                    leftButton.setVisibility(View.VISIBLE);
                    leftTitle.setVisibility(View.VISIBLE);
                    // Only style 2 shows the badge. Any other style hides it.
                    hotLeft.setVisibility(itemsBean.getStyle() == 2 ? View.VISIBLE : View.GONE);
                    BiStoreEngine.getInstance().logEvent("10-1-6", "show", BiStoreEngine.getInstance().buildParams(itemsBean.getId(), this.mTrace, params));
                    // Needed because itemsBean is reassigned below, and an anonymous class may
                    // capture only effectively final locals.
                    ItemsBean.TagListBean itemsBean0 = itemsBean;
                    // Each render replaces the earlier listener, so clicks follow the tag bound
                    // last.
                    leftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BiStoreEngine.getInstance().logEvent("10-1-6", "click", BiStoreEngine.getInstance().buildParams(itemsBean0.getId(), ThreeTagViewHolder.this.mTrace, params));
                            // The tag name is passed twice after an empty string, together with
                            // classify and the trace built in this render.
                            BookVaultConditionActivity.startBookSelectedFiltration(mActivity, "", itemsBean0.getName(), mTrace, itemsBean0.getName(), classify);
                        }
                    });

                    if (developList.size() >= 2) {
                        itemsBean = developList.get(1);
                        middleButton.setVisibility(View.VISIBLE);
                        middleTitle.setVisibility(View.VISIBLE);
                        hotMiddle.setVisibility(itemsBean.getStyle() == 2 ? View.VISIBLE : View.GONE);
                        name = itemsBean.getName();
                        if (!TextUtils.isEmpty(name) && name.length() > 4) {
                            name = name.substring(0, 4);
                        }
                        middleTitle.setText(name);
                        // Like the other show events, this is logged again whenever renderView
                        // runs.
                        BiStoreEngine.getInstance().logEvent("10-1-6", "show", BiStoreEngine.getInstance().buildParams(itemsBean.getId(), this.mTrace, params));
                        ItemsBean.TagListBean itemsBean1 = itemsBean;
                        middleButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BiStoreEngine.getInstance().logEvent("10-1-6", "click", BiStoreEngine.getInstance().buildParams(itemsBean1.getId(), ThreeTagViewHolder.this.mTrace, params));
                                BookVaultConditionActivity.startBookSelectedFiltration(mActivity, "", itemsBean1.getName(), mTrace, itemsBean1.getName(), classify);
                            }
                        });
                    } else {
                        // With only one tag, middle and right become INVISIBLE, keeping their
                        // layout space instead of collapsing the row.
                        middleButton.setVisibility(View.INVISIBLE);
                        rightButton.setVisibility(View.INVISIBLE);
                        middleTitle.setVisibility(View.INVISIBLE);
                        rightTitle.setVisibility(View.INVISIBLE);
                    }

                    if (developList.size() >= 3) {
                        itemsBean = developList.get(2);
                        rightButton.setVisibility(View.VISIBLE);
                        rightTitle.setVisibility(View.VISIBLE);
                        hotRight.setVisibility(itemsBean.getStyle() == 2 ? View.VISIBLE : View.GONE);
                        name = itemsBean.getName();
                        if (!TextUtils.isEmpty(name) && name.length() > 4) {
                            name = name.substring(0, 4);
                        }
                        rightTitle.setText(name);
                        BiStoreEngine.getInstance().logEvent("10-1-6", "show", BiStoreEngine.getInstance().buildParams(itemsBean.getId(), this.mTrace, params));
                        ItemsBean.TagListBean itemsBean2 = itemsBean;
                        rightButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BiStoreEngine.getInstance().logEvent("10-1-6", "click", BiStoreEngine.getInstance().buildParams(itemsBean2.getId(), ThreeTagViewHolder.this.mTrace, params));
                                BookVaultConditionActivity.startBookSelectedFiltration(mActivity, "", itemsBean2.getName(), mTrace, itemsBean2.getName(), classify);
                            }
                        });
                    } else {
                        // Runs for one or two tags. With one tag, these views were already made
                        // INVISIBLE above.
                        rightButton.setVisibility(View.INVISIBLE);
                        rightTitle.setVisibility(View.INVISIBLE);
                    }
                } else {
                    leftButton.setVisibility(View.GONE);
                    leftTitle.setVisibility(View.GONE);
                    middleButton.setVisibility(View.GONE);
                    rightButton.setVisibility(View.GONE);
                    middleTitle.setVisibility(View.GONE);
                    rightTitle.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            // Exceptions are printed and ignored, leaving any slots already bound in place.
            e.printStackTrace();
        }

    }

    /**
     * Set this before renderView so that the built trace and the show events include it.
     */
    public void setTrace(String mTrace) {
        this.mTrace = mTrace;
    }
}
