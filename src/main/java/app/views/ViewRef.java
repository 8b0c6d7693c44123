/*
 * Holds a View weakly, so this reference does not keep it from garbage collection.
 */
package app.views;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 弱引用视图
 */
public class ViewRef extends WeakReference<View>
{
    public ViewRef(View referent)
    {
        super(referent);
    }
}
