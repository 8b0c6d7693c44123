package app.base.config.bean;

/** One reading font the reader can choose: its id and type, name, download url and VIP flag (1 = VIP only). */
public class FontItem {
    public int fontId;
    public int type;
    public String name;
    public String url;
    public int vipFlag;
}
