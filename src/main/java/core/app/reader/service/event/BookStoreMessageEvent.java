package core.app.reader.service.event;

/**
 * Switches the main screen's tab: type 0 shelf, 1 store (subTabId), 2 benefit, 3 selected tab
 * (subTabId), 4 third tab again, 6 rank (classifyId, rankId), 7 personal, 8 store page (subTabId,
 * classifyId).
 */
public class BookStoreMessageEvent {
    private final int type;
    private final int subTabId;
    private final int classifyId;
    private final int rankId;

    public BookStoreMessageEvent(int type) {
        this(type, 0, 0, 0);
    }

    public BookStoreMessageEvent(int type, int subTabId, int classifyId, int rankId) {
        this.type = type;
        this.subTabId = subTabId;
        this.classifyId = classifyId;
        this.rankId = rankId;
    }

    public int getType() {
        return type;
    }

    public int getSubTabId() {
        return subTabId;
    }

    public int getClassifyId() {
        return classifyId;
    }

    public int getRankId() {
        return rankId;
    }
}
