/*
 * Maps adapter positions as an optional header at 0, then either the section's rows or a single
 * tips row, then an optional footer last. getItemCount, getItemViewType and onBindViewHolder all
 * derive from the same three conditions: header on, footer layout non-zero and tips shown. These
 * must agree for positions to line up. Header and footer are inflated and never bound, and the
 * tips row is a centred TextView built in code. Every other type goes to the subclass, with
 * positions shifted past the header. Only section 0 is ever asked for.
 */
package com.evveza.adreader.ui.main.rankList.newversion.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.core.base.ui.listener.BaseClickListener;

/**
 * One-section list with an optional header row (headerLayoutId, while enabled), an optional footer
 * row (footerLayoutId; 0 means none) and a tips row that stands in for the items while the list is
 * empty and tips are shown (loading failed: getTips(), else getEmptyTips()). Subclasses give the
 * section's rows: count, holders and binding.
 */
public abstract class SimpleHeaderFootAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_ITEM = 0;
    /**
     * Any view type other than these three is passed unchanged to onCreateItemViewHolder, so
     * subclass item types must avoid these values.
     */
    public static final int TYPE_HEADER = -100;
    public static final int TYPE_FOOTER = -101;
    public static final int TYPE_TIPS = -102;

    private final int headerLayoutId;
    private final int footerLayoutId;
    private boolean headerEnabled = true;
    protected BaseClickListener listener;
    /** Set by setLoading(true) (loading or failed): an empty list shows the tips row. */
    protected boolean showTips;
    protected boolean tipsError;

    public SimpleHeaderFootAdapter(int headerLayoutId, int footerLayoutId) {
        this.headerLayoutId = headerLayoutId;
        this.footerLayoutId = footerLayoutId;
    }

    public abstract String getTips();

    public abstract String getEmptyTips();

    public abstract int getCountInSection(int section);

    public abstract boolean hasSectionHeader(int section);

    public abstract boolean hasItemHeader(int position);

    public abstract boolean hasItemFooter(int position);

    public abstract void onBindItem(VH holder, int section, int position);

    public abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    public void setHeaderEnabled(boolean enabled) {
        this.headerEnabled = enabled;
    }

    /**
     * Nothing is notified here, so the caller refreshes the list; setLoading(true) leaves
     * tipsError as it was, and only false clears it.
     */
    public void setLoading(boolean loading) {
        this.showTips = loading;
        if (!loading) {
            tipsError = false;
        }
    }

    private boolean hasHeader() {
        // A header layout id of 0 means no header even while enabled.
        return headerEnabled && headerLayoutId != 0;
    }

    private boolean tipsShown() {
        return showTips && getCountInSection(0) == 0;
    }

    @Override
    public int getItemCount() {
        // The tips row replaces the rows, not the header or footer: with the header on, no footer
        // and 0 items, this gives 2 with tips shown, else 1.
        int body = tipsShown() ? 1 : getCountInSection(0);
        return body + (hasHeader() ? 1 : 0) + (footerLayoutId != 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader() && position == 0) return TYPE_HEADER;
        // Checked against getItemCount, so the footer is last whether the body is rows or the tips
        // row; with the header on, no rows, no tips and a footer, position 0 is the header and 1
        // the footer.
        if (footerLayoutId != 0 && position == getItemCount() - 1) return TYPE_FOOTER;
        // Header and footer are already ruled out, and while tips are shown the body is one row,
        // so whatever is left is that row.
        if (tipsShown()) return TYPE_TIPS;
        return TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    viewType == TYPE_HEADER ? headerLayoutId : footerLayoutId, parent, false);
            // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(view) { };
        }
        if (viewType == TYPE_TIPS) {
            TextView tips = new TextView(parent.getContext());
            tips.setGravity(Gravity.CENTER);
            tips.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(tips) { };
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();
        if (type == TYPE_HEADER || type == TYPE_FOOTER) {
            return;
        }
        if (type == TYPE_TIPS) {
            String tips = getTips();
            ((TextView) holder.itemView).setText(tips != null ? tips : getEmptyTips());
            return;
        }
        // Shifts past the header, so position 3 with the header on binds item 2; the footer never
        // reaches here because its type returns early.
        onBindItem((VH) holder, 0, hasHeader() ? position - 1 : position);
    }
}
