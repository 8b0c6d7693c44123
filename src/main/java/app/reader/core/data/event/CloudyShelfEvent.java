package app.reader.core.data.event;

import com.evveza.adreader.bean.cloudyShelf.QueryCloudyShelfBean;

/**
 * The cloud shelf's state for the shelf page: still loading (the page then uploads its own books)
 * or done, with the books the cloud shelf holds (null when the pull failed).
 */
public class CloudyShelfEvent {
    private final boolean loading;
    private final QueryCloudyShelfBean data;

    public CloudyShelfEvent(boolean loading, QueryCloudyShelfBean data) {
        this.loading = loading;
        this.data = data;
    }

    public boolean isLoading() {
        return loading;
    }

    public QueryCloudyShelfBean getData() {
        return data;
    }

    /** The pull finished with an answer. */
    public boolean isSuccess() {
        return !loading && data != null;
    }
}
