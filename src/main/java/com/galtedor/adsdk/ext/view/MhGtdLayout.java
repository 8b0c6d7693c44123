/*
 * Declares a FrameLayout subclass that adds no behaviour of its own; each constructor passes its
 * arguments unchanged to the matching FrameLayout constructor.
 */
package com.galtedor.adsdk.ext.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import common.annotation.param.NonNullParameter;

public class MhGtdLayout extends FrameLayout {

    public MhGtdLayout(@NonNull @NonNullParameter Context context) {
        super(context);
    }

    /**
     * LayoutInflater calls this two-argument form when the view appears in XML, so it must stay
     * public.
     */
    public MhGtdLayout(@NonNull @NonNullParameter Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A defStyleAttr of 0 applies no theme default style.
     */
    public MhGtdLayout(@NonNull @NonNullParameter Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
