package app.ad.core.base.render.styled;

import app.ad.core.base.render.nativead.NativeRenderListener;

/** Hears the render of a styled ad. */
public interface StyledRenderListener extends NativeRenderListener {
}
