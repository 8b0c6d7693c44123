/*
 * Plain holder of everything a bookshelf row may need to render: a shelf item, a recommended book,
 * ads, sign-in benefit, BI trace values and section header fields. renderType starts at -1, and
 * each view holder reads only the fields it needs.
 */
package com.evveza.adreader.viewHolder.bookShelf;

import com.evveza.adreader.bean.ad.AdBannerToggle;
import com.evveza.adreader.bean.shelf.BookShelfRecommend;
import com.evveza.adreader.bean.shelf.UserSignBenefit;
import com.evveza.adreader.model.BookShelfItem;

import app.core.reader.data.remote.model.book.BookInfoBean;
import app.core.ad.view.nativead.NativeAdView2;

public class BookShelfRenderObject {
    public BookShelfItem bookShelfItem;
    public String jumpUrl;
    public BookShelfRecommend bookShelfRecommend;
    public NativeAdView2 nativeView;
    public BookInfoBean bookBean;
    public int dailyReadAge;
    public int renderType = -1;
    /**
     * 广告位第几个
     */
    public int adIndex;
    public AdBannerToggle adBannerToggle;

    public UserSignBenefit mSignBenefit;
    public boolean isShowSignView = true;


    //bi埋点需要
    public String mTrace = "";
    //BI埋点 榜单id
    public int rankId = 0;

    //当前是第几行，用于显示排名
    public int bookIndex = 0;



    /**
     * The section fields feed the header holders, which show a link titled sectionJumpTitle that
     * opens sectionJumpUrl under the title sectionTitle.
     */
    public int sectionId;
    public String sectionTitle;
    public String sectionJumpTitle;
    public String sectionJumpUrl;
    public String sectionHeaderUrl;
}
