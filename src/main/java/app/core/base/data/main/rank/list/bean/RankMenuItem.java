package app.core.base.data.main.rank.list.bean;

/**
 * One filter label of the rank list page (a rank, or a value of the screening bar).
 */
public class RankMenuItem {
    public int id;
    public String name;

    public RankMenuItem() {
    }

    public RankMenuItem(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
