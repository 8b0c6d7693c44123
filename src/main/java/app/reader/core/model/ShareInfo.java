package app.reader.core.model;

/** What a share of a book carries (from the server): the link, title, text and the sharer's nickname. */
public class ShareInfo {
    private String shareUrl;
    private String title;
    private String content;
    private String nickName;

    public String getShareUrl() {
        return shareUrl == null ? "" : shareUrl;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public String getNickName() {
        return nickName == null ? "" : nickName;
    }
}
