package app.core.reader.ui.store.page.bean;

import java.util.List;

/**
 * One store channel (tab) from the channel list: type 2 an assemble tab, 3 the rank page, any
 * other an item page; defaultSelect 1 marks the tab shown first; items are the channel's sections
 * when they come inline; imageUrl / selectedImageUrl the tab's image title.
 */
public class PageBean {
    public int id;
    public int type;
    public String name;
    public int defaultSelect;
    public List<ListenTtsCallback> items;
    public String imageUrl;
    public String selectedImageUrl;
    /** Whether the tab's title was visible at the last exposure check (not from the server). */
    public transient boolean exposed;
}
