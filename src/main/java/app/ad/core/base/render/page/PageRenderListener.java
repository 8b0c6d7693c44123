package app.ad.core.base.render.page;

import app.ad.core.base.render.nativead.NativeRenderListener;

/** Hears the render of a page-style ad. */
public interface PageRenderListener extends NativeRenderListener {
}
