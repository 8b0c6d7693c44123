package base.core.common.ui.widget.jelly;

import android.view.View;
import android.view.ViewGroup;

/**
 * Builds a JellyLayout's header or footer content; the view is added to parent by the caller.
 */
public interface ViewCreator {

    View createView(ViewGroup parent);
}
