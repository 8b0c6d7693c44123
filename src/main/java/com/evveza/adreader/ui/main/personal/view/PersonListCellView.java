/*
 * Provides a reusable list-row view that inflates its own layout into itself and exposes setters
 * for a title, a description, a small marker view and an icon at the title's start. Callers fill
 * the text with setTitleAndDes and attach the click action with bind; the two are independent, so
 * both must be called to get a complete, clickable row.
 */
package com.evveza.adreader.ui.main.personal.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evveza.adreader.R;

import app.reader.core.ui.main.personal.model.PersonalData;

public class PersonListCellView extends ConstraintLayout {
    private TextView titleText;
    private TextView desText;
    private View spotView;

    public PersonListCellView(Context context) {
        this(context, null);
    }

    public PersonListCellView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's children directly to this view, so
        // the findViewById calls below can find them.
        inflater.inflate(R.layout.person_cell_layout, this);
        titleText = findViewById(R.id.list_custom_cell_title);
        desText = findViewById(R.id.list_custom_cell_des);
        spotView = findViewById(R.id.list_custom_cell_spot);
    }

    public void setTitleAndDes(String title, String des) {
        titleText.setText(title);
        desText.setText(des);
    }

    /**
     * The bean is not read here; only the click listener is attached, so a null listener fails
     * only when the row is clicked.
     */
    public void bind(PersonalData.Content.ListBlock.ListItem bean, OnCellClickListener listener) {
        setOnClickListener(view -> listener.onClick());
    }

    /**
     * Expects a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setSpotVisibility(int vis) {
        spotView.setVisibility(vis);
    }

    public void setDrawableStart(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so bounds are set to
        // its intrinsic minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleText.setCompoundDrawables(drawable, null, null, null);
    }

    public interface OnCellClickListener {
        void onClick();
    }
}
