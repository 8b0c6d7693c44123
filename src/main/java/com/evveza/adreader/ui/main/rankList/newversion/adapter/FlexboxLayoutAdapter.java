/*
 * Tracks which rank menu labels are selected, in either single-select or multi-select mode as set
 * by setMultiSelectMode. Single mode keeps one index through the base adapter's selected position.
 * Multi mode keeps a flag per position in selectedPositions. convert reads whichever store matches
 * the current mode, so set the mode before items bind.
 */
package com.evveza.adreader.ui.main.rankList.newversion.adapter;

import android.util.SparseBooleanArray;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;

import java.util.ArrayList;
import java.util.List;

import app.core.base.data.main.rank.list.bean.RankMenuItem;

public class FlexboxLayoutAdapter extends BaseRecyclerAdapter<RankMenuItem> {
    /**
     * Used only in multi mode; a position with no key reads as false, so it counts as unselected.
     */
    private SparseBooleanArray selectedPositions = new SparseBooleanArray();
    private boolean multiSelect;
    private boolean cancelable;

    /**
     * Toggles the position under the current mode and returns whether the selection changed; in
     * multi mode it always returns true.
     */
    public boolean isChecked(int position){
        if (multiSelect){
            return toggleMultiSelect(position);
        }else{
            return toggleSingle(position);
        }
    }

    public FlexboxLayoutAdapter setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public FlexboxLayoutAdapter setMultiSelectMode(boolean isMultiSelectMode) {
        this.multiSelect = isMultiSelectMode;
        return this;
    }

    public boolean toggleSingle(int position) {
        return selectSingle(position, cancelable);
    }

    /**
     * With 5 selected, selecting 5 again clears the selection to -1 and returns true only if
     * cancelable, otherwise it returns false; selecting 3 moves the selection and returns true.
     */
    public boolean selectSingle(int position, boolean cancelable) {
        if (position == getSelectedPosition()){
            if (cancelable){
                setSelectedPosition(-1);
                return true;
            }
            return false;
        }else{
            setSelectedPosition(position);
            return true;
        }

    }

    public String getSelectedText(){
        RankMenuItem item = getSelectedItem();
        if (item == null){
            return "";
        }
        return item.name;
    }

    public void toggleMultiple(int... positions){
        if (!multiSelect){
            return;
        }
        for (int position : positions) {
            toggleMultiSelect(position);
        }
    }

    public boolean toggleMultiSelect(int position) {
        if (!multiSelect) {
            return false;
        }
        // Flips the flag, so a missing or false entry becomes true; append falls back to a normal
        // put when the key is not the largest.
        selectedPositions.append(position, !selectedPositions.get(position));
        notifyItemChanged(position);
        return true;
    }

    @Override
    public void convert(@NonNull RecyclerViewHolder holder, int pos, RankMenuItem item) {
        holder.setText(R.id.tv_tag, item.name);
        if (multiSelect) {
            holder.setSelected(R.id.tv_tag, selectedPositions.get(pos));
        } else {
            holder.setSelected(R.id.tv_tag, getSelectedPosition() == pos);
        }
    }

    /**
     * Reads only the multi-select flags, so this is empty in single mode.
     */
    public List<String> getSelectedValues() {
        List<String> selectItems = new ArrayList<>();
        for (int i = 0; i < getItemCount(); ++i) {
            if (selectedPositions.get(i)) {
                selectItems.add(getItem(i).name);
            }
        }
        return selectItems;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_rank_menu_label;
    }
}
