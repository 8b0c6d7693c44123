/*
 * renderView rebuilds the entry strip from the recommendation's ad section on every call and keeps
 * the items it added in shown. reportRecommendBook and viewExpose only read that list, so they
 * report exactly what the last renderView put on screen. The sign-in line is rendered from the
 * same render object. Every click and show is logged as event "20-1-2" with parameters built per
 * item.
 */
package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.shelf.BookShelfRecommend;
import com.evveza.adreader.bean.shelf.UserSignBenefit;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bi.BiStoreEngine;
import app.config2.AppInfo;
import app.core.reader.util.image.ImageLoader;

/**
 * The banner row above the shelf: the recommendation's ad section as up to four entries (icon and
 * title); a tap opens the entry's link. Above them the sign-in benefit (today's sign-in), which
 * opens the welfare tab.
 */
public class BookShelfHeaderViewHolder extends BaseViewHolder {

    /** Whether the page is on screen, so that shows are reported only then. */
    public interface FragmentStateListener {
        /**
         * Returning false makes reportRecommendBook report nothing.
         */
        boolean isRunning();
    }

    /**
     * Caps the strip: if the list has six items, only the first four get an entry.
     */
    static final int MAX_ENTRIES = 4;
    static final String WELFARE_URL = "evveza://tab/bookWelfare";

    private LinearLayout entries;
    private TextView signView;
    private FragmentStateListener stateListener;
    /**
     * The items rendered last, in order. Each renderView clears and refills it, and it is the only
     * source for the show reports.
     */
    private final List<BookShelfRecommend.AdSectionBean.ListItem> shown = new ArrayList<>();

    public BookShelfHeaderViewHolder(LayoutInflater inflater, ViewGroup container, Activity activity) {
        super(inflater.inflate(R.layout.shelf_holder_header, container, false), activity);
    }

    public void setFragmentStateListener(FragmentStateListener listener) {
        stateListener = listener;
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
        entries = rootView.findViewById(R.id.shelf_header_entries);
        signView = rootView.findViewById(R.id.shelf_header_sign);
        // Set once here, because the sign-in line always opens the welfare tab, whatever the item.
        signView.setOnClickListener(v -> AppInfo.openUrl(activity, WELFARE_URL, "", ""));
    }

    private void renderSign(BookShelfRenderObject object) {
        UserSignBenefit benefit = object.mSignBenefit;
        // The line shows only when the render object asks for it and carries sign-in info;
        // otherwise it is gone and its old text is left as it was.
        boolean show = object.isShowSignView && benefit != null && benefit.signInfo != null;
        signView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // isTodaySign 1 gives the streak text, so continueDays 3 reads as signed in for 3 days
            // in a row; any other value gives the prompt to sign in for coins.
            signView.setText(benefit.signInfo.isTodaySign == 1 ? "今日已签到，已连续签到" + benefit.signInfo.continueDays + "天"
                    : "今日未签到，去签到领金币");
        }
    }

    @Override
    public void renderView(Object renderObject, boolean editMode, boolean isSelect, ViewHolderListener listener) {
        BookShelfRecommend recommend = ((BookShelfRenderObject) renderObject).bookShelfRecommend;
        renderSign((BookShelfRenderObject) renderObject);
        // The views and shown are both cleared before the null check, so a render object without
        // an ad section leaves an empty strip and nothing to report.
        entries.removeAllViews();
        shown.clear();
        if (recommend == null || recommend.getAdSection() == null || recommend.getAdSection().getList() == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (BookShelfRecommend.AdSectionBean.ListItem item : recommend.getAdSection().getList()) {
            // Checked before inflating, so the loop stops once four entries are added and skips
            // the rest of the list.
            if (shown.size() == MAX_ENTRIES) {
                break;
            }
            View entry = inflater.inflate(R.layout.shelf_holder_header_entry, entries, false);
            ((TextView) entry.findViewById(R.id.shelf_header_entry_title)).setText(item.title);
            ImageView icon = entry.findViewById(R.id.shelf_header_entry_icon);
            if (!TextUtils.isEmpty(item.iconUrl)) {
                ImageLoader.load(icon, item.iconUrl);
            }
            // The click is logged even when jumpUrl is empty; only the navigation needs a link,
            // and its trace key carries the item id.
            entry.setOnClickListener(v -> {
                BiStoreEngine.getInstance().logEvent("20-1-2", "click", params(item));
                if (!TextUtils.isEmpty(item.jumpUrl)) {
                    AppInfo.openUrl(activity, item.jumpUrl, item.title,
                            BiStoreEngine.getInstance().buildTraceKey("20", "20-1-2", String.valueOf(item.id)));
                }
            });
            entries.addView(entry);
            shown.add(item);
        }
    }

    /** Reports each entry on screen as shown, while the page runs. */
    public void reportRecommendBook() {
        // Without a listener the report always goes out; with one, it goes out only while the page
        // runs.
        if (stateListener != null && !stateListener.isRunning()) {
            return;
        }
        for (BookShelfRecommend.AdSectionBean.ListItem item : shown) {
            BiStoreEngine.getInstance().logEvent("20-1-2", "show", params(item));
        }
    }

    /** Reports the entries the previous pass (previous) did not have; records all in current. */
    @SuppressWarnings("unchecked")
    public void viewExpose(Map previous, Map current) {
        for (BookShelfRecommend.AdSectionBean.ListItem item : shown) {
            // The "header" prefix keeps these keys apart from the "book" plus id keys that book
            // rows write, if both use the same maps.
            String key = "header" + item.id;
            current.put(key, Boolean.TRUE);
            if (!previous.containsKey(key)) {
                BiStoreEngine.getInstance().logEvent("20-1-2", "show", params(item));
            }
        }
    }

    /**
     * Each event for an entry carries the entry id in the extras and the entry's bookId as the
     * book, together with "20".
     */
    private static Map<String, Object> params(BookShelfRecommend.AdSectionBean.ListItem item) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("id", String.valueOf(item.id));
        return BiStoreEngine.getInstance().buildParams(item.bookId, "20", extra);
    }
}
