package core.app.reader.service.event;

import com.evveza.adreader.bean.cloudyShelf.QueryCloudyShelfBean;

import app.reader.core.data.event.CloudyShelfEvent;

/** The cloud shelf was pulled after a login: the shelf page takes its books (see CloudyShelfEvent). */
public class SyncCloudyBookEvent extends CloudyShelfEvent {

    public SyncCloudyBookEvent(QueryCloudyShelfBean data) {
        super(false, data);
    }
}
