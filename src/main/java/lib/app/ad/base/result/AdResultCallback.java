package lib.app.ad.base.result;

import lib.app.ad.base.AdResult;
import lib.app.common.ui.mvp.emitter.DefaultEmitter;

/**
 * Where a loader puts the result of one page-ad load or show; the page's task reads it.
 */
public class AdResultCallback extends DefaultEmitter<AdResult> {
}
