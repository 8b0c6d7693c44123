package app.ad.core.base.response.express;

import app.ad.core.base.response.nativead.NativeLoadListener;

/**
 * Hears one express-ad load: native ads that come with their platform's render factory.
 */
public interface ExpressLoadListener extends NativeLoadListener {
}
