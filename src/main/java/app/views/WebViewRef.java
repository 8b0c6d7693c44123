/*
 * Weak reference to a WebView, letting it be collected while referenced only here.
 */
package app.views;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

/**
 * 弱引用Web视图
 */
public class WebViewRef extends WeakReference<WebView>
{
    public WebViewRef(WebView referent)
    {
        super(referent);
    }
}
