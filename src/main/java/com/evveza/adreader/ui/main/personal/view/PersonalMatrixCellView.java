/*
 * Provides a grid-cell view with an icon above a title, filled from one matrix item. bind loads
 * the icon only when the item has an icon URL, so an earlier image would otherwise stay on screen;
 * calling clearContent before bind resets both the image and the text for a reused cell. Tapping
 * the cell calls the listener passed to bind.
 */
package com.evveza.adreader.ui.main.personal.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evveza.adreader.R;

import app.reader.core.ui.main.personal.model.PersonalData;
import app.core.reader.util.image.ImageLoader;

public class PersonalMatrixCellView extends ConstraintLayout {
    private ImageView iconView;
    private TextView titleView;

    public PersonalMatrixCellView(@NonNull Context context) {
        this(context, null);
    }

    public PersonalMatrixCellView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.personal_matrix_cell_layout, this);
        iconView = findViewById(R.id.person_matrix_cell_icon);
        titleView = findViewById(R.id.person_matrix_cell_title);
    }

    public void clearContent() {
        // The icon is the image loaded by bind, so the image is what is cleared.
        iconView.setImageDrawable(null);
        titleView.setText("");
    }

    public void bind(Activity act, PersonalData.Content.MatrixBlock.MatrixItem bean, OnMatrixCellClickListener listener) {
        // With an empty icon value nothing is loaded and the image currently shown stays
        // unchanged.
        if (!TextUtils.isEmpty(bean.icon)) {
            ImageLoader.load(iconView, bean.icon);
        }
        titleView.setText(bean.title);
        // Each bind replaces the previous click listener; a null listener fails only when the cell
        // is tapped.
        setOnClickListener(view -> {
            listener.onClick();
        });
    }

    public interface OnMatrixCellClickListener {
        void onClick();
    }
}
