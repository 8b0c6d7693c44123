package app.core.base.data.store.header.menu;

/** A card of the store's menu row: icon, label and where a tap goes. source 3: recommended. */
public class BookStoreHeaderMenu {
    public int id;
    public int source;
    public String displayName;
    public String imageUrl;
    public String jumpUrl;
}
