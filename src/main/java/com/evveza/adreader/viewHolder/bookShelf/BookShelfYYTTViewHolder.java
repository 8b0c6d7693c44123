/*
 * Shows the shelf's vertically scrolling headline banner. renderView stores the BookShelfRecommend
 * in a field, hands its get_$2().getList() items to BannerVerticalAdapter, refreshes the pager and
 * starts auto-scrolling. The pager's show listener reads that same field to report each shown item
 * by position. The adapter keeps its own list and logs a BI show event whenever an item binds. On
 * a click it reports the item, logs a BI click, and routes jumpUrl either to the book detail page
 * or to the generic URL opener.
 */
package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.shelf.BookShelfRecommend;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.view.banner.BannerLayoutManager;
import com.evveza.adreader.view.banner.BannerPager;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.bi.BiStoreEngine;
import app.reader.core.data.report.BookActionReporter;
import app.config2.AppInfo;
import app.core.reader.util.image.ImageLoader;

public class BookShelfYYTTViewHolder extends BaseViewHolder {

    private BannerPager ttBannerPager;
    private BannerVerticalAdapter ttBannerVerticalAdapter;
    /**
     * renderView sets this field and the show listener registered in instantiateUI reads it. It
     * stays null until the first non-null recommendation arrives, so no shows are reported before
     * then.
     */
    private BookShelfRecommend bookShelfRecommend;

    public BookShelfYYTTViewHolder(LayoutInflater inflater, ViewGroup container, Activity activity) {
        super(inflater.inflate(R.layout.module_view_holder_book_shelf_yytt, container, false), activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
        ttBannerPager = (BannerPager) rootView.findViewById(R.id.book_shelf_yy_tt_banner);
        ttBannerVerticalAdapter = new BannerVerticalAdapter(activity);
        ttBannerPager.setLayoutManager(new BannerLayoutManager(activity, 1, 1000.0F));
        ttBannerPager.setBannerAdapter(ttBannerVerticalAdapter);
        // The position from the pager indexes straight into the stored recommendation's list. That
        // list and the adapter's copy must therefore stay in step, and renderView replaces both
        // together.
        ttBannerPager.setOnBannerShowListener(position -> {
            if (bookShelfRecommend != null) {
                BookActionReporter.report(activity, "101", "show", bookShelfRecommend.get_$2().getList().get(position).getBookId(), position + "");
            }
        });
    }

    @Override
    public void renderView(Object renderObject, boolean editMode, boolean isSelect, ViewHolderListener listener) {
        super.renderView(renderObject, listener);

        BookShelfRenderObject bookShelfRenderObject = (BookShelfRenderObject) renderObject;
        // This local shadows the field. Assigning it to the field after the null check is what
        // lets the show listener see new data; a null leaves the previous banner data in place.
        BookShelfRecommend bookShelfRecommend = bookShelfRenderObject.bookShelfRecommend;
        if (bookShelfRecommend == null) {
            return;
        }
        this.bookShelfRecommend = bookShelfRecommend;
        ttBannerVerticalAdapter.setNewData(bookShelfRecommend.get_$2().getList());
        ttBannerPager.refreshBanner();
        ttBannerPager.setAutoRun(true);
    }

    /**
     * Adapter over the recommendation items. Its context must be an Activity, because the click
     * path casts it for AppInfo.openUrl. instantiateUI meets this by passing the holder's
     * activity.
     */
    public static class BannerVerticalAdapter extends BannerPager.BannerAdapter<BannerPager.BannerViewHolder> {

        public Context context;
        public List<BookShelfRecommend._$2Bean.ListBeanXX> bannerBeanList = new ArrayList<>();

        public BannerVerticalAdapter(Context context) {
            this.context = context;
        }

        @Override
        public BannerPager.BannerViewHolder onCreateView(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.banner_vertical_item, parent, false);
            ImageView imageView = view.findViewById(R.id.iv_book_pic);
            // A bundled drawable is set at creation, so an item without an iconUrl still shows an
            // image.
            imageView.setImageResource(R.drawable.vector_yueyoutoutiao);
            BannerPager.BannerViewHolder viewHolder = new BannerPager.BannerViewHolder(view);

            view.setOnClickListener(v -> {
                // The adapter position goes through getBannerPosition before it indexes
                // bannerBeanList. The same pos is also sent to BookActionReporter.
                int pos = getBannerPosition(viewHolder.getAdapterPosition());
                // Clicks do nothing while EvveZaApplication.isEditMenuShow is set.
                if (EvveZaApplication.isEditMenuShow) {
                    return;
                }

                BookShelfRecommend._$2Bean.ListBeanXX bean = bannerBeanList.get(pos);
                int bookId = bean.getBookId();

                BookActionReporter.report(context, "101", "click", bookId, pos + "");

                String jumpUrl = bean.getJumpUrl();

                Uri uri = Uri.parse(jumpUrl);
                HashMap<String, String> ex = new HashMap<>();
                // ex carries type, cfgId taken from recomId, id and jumpUrl. The trace is built
                // from "20", "20-1-4" and the bookId. The click event is built from the same map,
                // so its extras match the show event logged in onBindViewHolder.
                ex.put("type", String.valueOf(bean.getType()));
                ex.put("cfgId", String.valueOf(bean.getRecomId()));
                ex.put("id", String.valueOf(bean.getId()));
                ex.put("jumpUrl", bean.getJumpUrl());
                String trace = BiStoreEngine.getInstance().buildTrace("20", "20-1-4", "" + bookId, ex);
                BiStoreEngine.getInstance().logEvent("20-1-4", "click", BiStoreEngine.getInstance().buildParams(bookId, "20", ex));
                // Only a URI whose path is exactly /bookStore/bookDetail opens the detail page
                // from the URL. Any other path goes to AppInfo.openUrl.
                if ("/bookStore/bookDetail".equals(uri.getPath())) {
                    BookDetailActivity.openFromUrl(context, jumpUrl,trace);
                } else {
                    AppInfo.openUrl((Activity) context, jumpUrl, "", trace);
                }
            });
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(BannerPager.BannerViewHolder holder, int position) {
            BookShelfRecommend._$2Bean.ListBeanXX bean = bannerBeanList.get(position);
            HashMap<String, String> ex = new HashMap<>();
            ex.put("type", String.valueOf(bannerBeanList.get(position).getType()));
            ex.put("cfgId", String.valueOf(bean.getRecomId()));
            ex.put("id", String.valueOf(bean.getId()));
            ex.put("jumpUrl", bean.getJumpUrl());
            // The show event is logged each time the pager binds an item, including rebinds of an
            // item already shown.
            BiStoreEngine.getInstance().logEvent("20-1-4", "show", BiStoreEngine.getInstance().buildParams(bean.getBookId(), "20", ex));
            ImageView coverImg = (ImageView) holder.getView(R.id.iv_book_pic);
            TextView tvIntro = (TextView) holder.getView(R.id.tv_intro);
            tvIntro.setText(bean.getTitle());

            // A null or empty iconUrl skips loading and leaves whatever image the view already
            // holds.
            if (bean.getIconUrl() != null && bean.getIconUrl().length() > 0) {
                ImageLoader.load(coverImg, bean.getIconUrl());
            }
        }

        @Override
        public int getItemCount() {
            return bannerBeanList.size();
        }

        public void setNewData(List<BookShelfRecommend._$2Bean.ListBeanXX> bookShelfRecommend) {
            // The list is cleared before the null check, so a null or empty argument leaves the
            // banner with zero items. Otherwise the items are copied into this adapter's own list.
            this.bannerBeanList.clear();
            if (bookShelfRecommend == null || bookShelfRecommend.isEmpty()) {
                return;
            }
            this.bannerBeanList.addAll(bookShelfRecommend);
        }
    }
}
