package app.core.reader.ui.store.page.bean;

import java.util.List;

import com.evveza.adreader.ui.main.rankList.newversion.adapter.RankBookInfo;

/**
 * One section of a store page: its title and subtitle, its row style, where "more" leads and its
 * books (the store's book cards).
 */
public class ListenTtsCallback {
    public int id;
    public String title;
    public String subTitle;
    public String rightSideText;
    public int style;
    public String jumpUrl;
    public List<RankBookInfo> books;
}
