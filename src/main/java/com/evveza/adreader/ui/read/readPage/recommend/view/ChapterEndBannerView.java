/*
 * Shows one chapter-end banner, made of an image, a title and a description, from a
 * ChapterEndTaskCfg.DataBean, and opens the banner's jump URL when the image is tapped. setBanner
 * stores the bean that the click handler later reads, while setBookId and setTrace store the
 * values used in the click event's log parameters. applyTheme only recolours the two texts and
 * toggles the mask image by skin number, apart from the banner content. A tap before setBanner
 * does nothing.
 */
package com.evveza.adreader.ui.read.readPage.recommend.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.bean.read.ChapterEndTaskCfg;

import java.util.HashMap;

import app.bi.BiStoreEngine;
import app.config2.AppInfo;
import app.core.reader.util.image.ImageLoader;

public class ChapterEndBannerView extends FrameLayout {

    public ConstraintLayout container;
    public ImageView bannerImage;
    public TextView titleText;
    public TextView describeText;
    public ImageView maskImage;
    public int skinTheme;
    public int textColor;
    public boolean night;
    public String trace;
    public int bookId;
    public ChapterEndTaskCfg.DataBean banner;

    public ChapterEndBannerView(Context context) {
        this(context, null);
    }

    public ChapterEndBannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.read_chapter_end_banner, this);
        container = findViewById(R.id.read_chapter_end_banner_contianer);
        titleText = findViewById(R.id.read_chapter_end_banner_title);
        describeText = findViewById(R.id.read_chapter_end_banner_describe);
        bannerImage = findViewById(R.id.read_chapter_end_banner_img);
        maskImage = findViewById(R.id.read_chapter_end_banner_mask);
        // Only the image is clickable; the title and description get no listener here.
        bannerImage.setOnClickListener(v -> onBannerClick(v));
    }

    private void onBannerClick(View v) {
        if (banner == null) {
            return;
        }
        // The event is logged before the URL is opened, and also when the context is not a
        // ReadActivity, so a tap in another host is logged without navigating.
        BiStoreEngine.getInstance().logEvent("12-50-1",
                "click", BiStoreEngine.getInstance().buildParams(bookId, trace, new HashMap<>()));
        if (getContext() instanceof ReadActivity) {
            ReadActivity activity = (ReadActivity) getContext();
            // This local trace is built fresh for the opened URL and shadows the trace field,
            // which only feeds the logged parameters above.
            String trace = BiStoreEngine.getInstance().buildTrace("", "12-50-1", bookId + "", new HashMap<>());
            AppInfo.openUrl(activity, banner.bannerJumpUrl, "", trace);
        }
    }

    public void applyTheme(int skinTheme, int skinBrightness, boolean night) {
        this.skinTheme = skinTheme;
        // skinBrightness is kept in the textColor field; the local textColor declared below is a
        // separate variable that holds the chosen title colour.
        this.textColor = skinBrightness;
        this.night = night;
        int textColor = 0;
        int describeColor = 0;
        try {
            // The mask is hidden first and only the skin 6 branch shows it again, so re-theming
            // away from skin 6 removes it.
            maskImage.setVisibility(GONE);
            if (skinTheme == 2 || skinTheme == 7) {
                textColor = 0xFF462E0C;
                describeColor = 0xFF716145;
            } else if (skinTheme == 3) {
                textColor = 0xFF222222;
                describeColor = 0xFF666666;
            } else if (skinTheme == 1) {
                textColor = 0xFF262C1F;
                describeColor = 0xFF4E5744;
            } else if (skinTheme == 4 || skinTheme == 8) {
                textColor = 0xFF4D1A23;
                describeColor = 0xFF9F5F57;
            } else if (skinTheme == 5) {
                textColor = 0xFFB4A79F;
                describeColor = 0xFF988D88;
            } else if (skinTheme == 6) {
                maskImage.setVisibility(VISIBLE);
                textColor = 0xFF707070;
                describeColor = 0xFF565656;
            }
            // A skinTheme outside 1 to 8 leaves both colours at 0, which setTextColor treats as
            // fully transparent.
            titleText.setTextColor(textColor);
            describeText.setTextColor(describeColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null banner is ignored, so the previous banner, its texts and its click target stay in
     * place.
     */
    public void setBanner(ChapterEndTaskCfg.DataBean banner) {
        if (banner == null) {
            return;
        }
        this.banner = banner;
        titleText.setText(banner.bannerTitle);
        describeText.setText(banner.bannerDesc);
        ImageLoader.loadRoundImage(bannerImage, banner.bannerImageUrl, 4);
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }
}
