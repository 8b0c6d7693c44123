package app.reader.ad.base.listener.callback;

import app.core.ad.base.listener.bottom.AdCallback;

/** A floating ad's page: the ad shows only while the page is visible. */
public interface FloatAdCallback extends AdCallback {
    boolean isPageVisible();
}
