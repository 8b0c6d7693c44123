/*
 * Image view that keeps a video frame's proportions even though every constructor sets FIT_XY,
 * which stretches the drawable to the view's bounds. On each draw, onDraw undoes the stretch with
 * scaleX and scaleY view transforms around the centre. The lowest bit of YLPlayerConfig's scale
 * flags picks the mode: when set, images close to the view's shape are scaled to fill and crop;
 * otherwise the whole image is fitted inside with bars.
 */
package com.zenvorio.qingcheng.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.zenvorio.player.ylplayer.YLPlayerConfig;

public class VideoImageView extends AppCompatImageView {

    public VideoImageView(Context context) {
        super(context);
        setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //  获取图片的宽高
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // Centre pivots make the scaling act evenly about the view's middle.
            setPivotX(getWidth() / 2f);
            setPivotY(getHeight() / 2f);
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            float imgY_X = 1.0f * height / width;
            float viewY_X = 1.0f * getHeight() / getWidth();
            //  全屏
            boolean isFullScreen = (YLPlayerConfig.INSTANCE.getScaleFlags() & 1) != 0;
            if (isFullScreen) {
                if (imgY_X > viewY_X) {
                    // The image is taller than the view. If the view's ratio is under 80% of the
                    // image's, full height is kept and X is narrowed; e.g. view 1080x1920 (1.78),
                    // image 1000x3000 (3.0, 80% is 2.4): scaleX = 1920*1000/3000/1080 ≈ 0.59, a
                    // picture 640 px wide.
                    if (viewY_X < imgY_X * 0.8) {
                        //  保持Y,缩放X
                        float scaleX = 1.0f * getHeight() * width / height / getWidth();
                        // Only positive infinity exceeds Float.MAX_VALUE, so this returns, keeping
                        // the previous scales, when a zero divisor makes the result infinite.
                        if (scaleX > Float.MAX_VALUE) {
                            //  超限了
                            return;
                        }
                        setScaleY(1.0f);
                        setScaleX(scaleX);
                    } else {
                        //  保持X,缩放Y
                        float scaleY = 1.0f * height * getWidth() / width;
                        // Here the image is only slightly taller, so it keeps the full width and Y
                        // stretches past the view, cropping top and bottom; image 1000x2000 in
                        // 1080x1920 gives 2160/1920 = 1.125.
                        if (scaleY / getHeight() > Float.MAX_VALUE) {
                            return;
                        }
                        setScaleX(1.0f);
                        setScaleY(scaleY / getHeight());

                    }
                } else if (imgY_X < viewY_X) {  //  图片的比例比屏幕小，那么尽量将X放大至屏幕大小，再缩放Y
                    // The image is wider than the view but its ratio is above 1.45, so it fills
                    // the height and widens X, cropping the sides; e.g. 1000x1500 in 1080x1920
                    // gives ≈ 1.19. Flatter images keep the full width and shrink Y instead; e.g.
                    // 1920x1080 gives 1080*1080/1920/1920 ≈ 0.32.
                    if (imgY_X > 1.45) {
                        float scaleX = 1.0f * width * getHeight() / height;
                        if (scaleX / getWidth() > Float.MAX_VALUE) {
                            return;
                        }
                        setScaleX(scaleX / getWidth());
                        setScaleY(1.0f);
                    } else {
                        float scaleY = 1.0f * getWidth() * height / width / getHeight();
                        setScaleX(1.0f);
                        if (scaleY > Float.MAX_VALUE) {
                            return;
                        }
                        setScaleY(scaleY);
                    }
                } else if (imgY_X == viewY_X) {
                    // With equal ratios FIT_XY already keeps the proportions, so both scales
                    // return to 1.
                    setScaleX(1.0f);
                    setScaleY(1.0f);
                }
            } else {
                //  等比例全屏
                if (imgY_X > viewY_X) {
                    //  保持Y,缩放X
                    float scaleX = 1.0f * getHeight() * width / height / getWidth();
                    // Fit mode: a taller image keeps full height and narrows X, and a wider one
                    // keeps full width and shortens Y, so the whole frame stays visible.
                    if (scaleX > Float.MAX_VALUE) {
                        //  超限了
                        return;
                    }
                    setScaleY(1.0f);
                    setScaleX(scaleX);
                } else if (imgY_X < viewY_X) {  //  图片的比例比屏幕小，那么尽量将X放大至屏幕大小，再缩放Y
                    float scaleY = 1.0f * getWidth() * height / width / getHeight();
                    if (scaleY > Float.MAX_VALUE) {
                        return;
                    }
                    setScaleY(scaleY);
                    setScaleX(1.0f);
                } else if (imgY_X == viewY_X) {
                    setScaleX(1.0f);
                    setScaleY(1.0f);
                }
            }
        }
    }

    public VideoImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public VideoImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ImageView.ScaleType.FIT_XY);
    }
}
