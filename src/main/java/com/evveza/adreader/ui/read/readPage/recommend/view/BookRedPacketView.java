/*
 * Shows a chapter-end red packet as a background image, an icon, a number label and a mask layer,
 * all taken from one inflated layout. setClaimed picks one of two sets of drawables and text
 * colours. Both sets switch to night drawables and a dimmer text colour when the shared read
 * settings report night mode or skin 5, and only night mode also shows the mask. setNumber fills
 * the label separately from the style, so the two calls can come in either order.
 */
package com.evveza.adreader.ui.read.readPage.recommend.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;

import app.main.reader.data.setting.ReadSettingManager;
import app.core.reader.util.image.ImageLoader;

/**
 * A FrameLayout whose children all come from the inflated layout; the two-argument constructor is
 * the only place the four child references are set.
 */
public class BookRedPacketView extends FrameLayout {
    /**
     * This constructor inflates the same layout as the attribute constructor.
     */
    public BookRedPacketView(@NonNull Context context) {
        this(context, null);
    }

    private ImageView backgroundImage;
    private ImageView iconImage;
    private TextView numberText;
    private View maskView;

    public BookRedPacketView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this view as root attaches the layout's views directly under this
        // FrameLayout, which is what lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_book_redpacket, this);
        backgroundImage = findViewById(R.id.chapter_end_red_packet_bg);
        iconImage = findViewById(R.id.chapter_end_red_packet_icon);
        numberText = findViewById(R.id.chapter_end_red_packet_number);
        maskView = findViewById(R.id.chapter_end_red_packet_mask);
    }

    private void applyUnclaimedStyle() {
        // Default style (未领取)
        ImageLoader.loadImage(getContext(), R.drawable.chapter_end_red_packet_bg_no_get, backgroundImage);
        ImageLoader.loadImage(getContext(), R.drawable.chapter_end_red_packet_no_get_icon, iconImage);
        numberText.setTextColor(Color.parseColor("#ffffff"));
        // Each style call first applies the day look, including hiding the mask, so switching from
        // a night style back to day never leaves the mask showing.
        maskView.setVisibility(GONE);

        // Night mode or skin 5
        ReadSettingInfo info = ReadSettingManager.getInstance().getReadSettingInfo();
        // With no setting info the day look stays. Skin 5 without night mode swaps only the
        // drawables and the text colour; the mask also needs isNight.
        if (info != null && (info.isNight() || info.getSkin() == 5)) {
            ImageLoader.loadImage(getContext(), R.drawable.chapter_end_red_packet_bg_no_get_night, backgroundImage);
            ImageLoader.loadImage(getContext(), R.drawable.chapter_end_red_packet_no_get_icon_night, iconImage);
            numberText.setTextColor(Color.parseColor("#B2B2B2"));
            if (info.isNight()) {
                maskView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Same steps as applyUnclaimedStyle, with the claimed drawables and colours. It reads the
     * settings again on every call, so the look follows the current night state.
     */
    private void applyClaimedStyle() {
        ImageLoader.loadImage(getContext(), R.drawable.chapter_end_red_packet_bg_get, backgroundImage);
        ImageLoader.loadImage(getContext(), R.drawable.chapter_end_red_packet_get_icon, iconImage);
        numberText.setTextColor(Color.parseColor("#FDD0C7"));
        maskView.setVisibility(GONE);

        // Night mode or skin 5
        ReadSettingInfo info = ReadSettingManager.getInstance().getReadSettingInfo();
        if (info != null && (info.isNight() || info.getSkin() == 5)) {
            ImageLoader.loadImage(getContext(), R.drawable.chapter_end_red_packet_bg_get_night, backgroundImage);
            ImageLoader.loadImage(getContext(), R.drawable.chapter_end_red_packet_get_icon_night, iconImage);
            numberText.setTextColor(Color.parseColor("#6B6B6B"));
            if (info.isNight()) {
                maskView.setVisibility(VISIBLE);
            }
        }
    }

    public void setClaimed(boolean claimed) {
        if (claimed) {
            applyClaimedStyle();
        } else {
            applyUnclaimedStyle();
        }
    }

    /**
     * Sets the text exactly as passed, with no formatting; the call is skipped when the label view
     * was not found.
     */
    public void setNumber(String number) {
        if (numberText != null) {
            numberText.setText(number);
        }
    }
}
