package app.reader.core.widget;

import com.evveza.adreader.view.YYImageView;

/**
 * A tap on one of the app's statistics views (YYImageView, YYTextView, YYLinearLayout), with the
 * view's trace.
 */
public interface ClickCallback extends YYImageView.OnTraceClickListener {
}
