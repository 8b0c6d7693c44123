/*
 * Hosts a ReadConfig built in setup. The controller supplies the current PageInfo, typeface, font
 * size, line spacing, skin colours and battery level for onDraw, and receives the page turns that
 * onTap asks for. On each touch down the TouchListener is asked first; if it claims the gesture,
 * or copy mode was open, the rest of that gesture bypasses the GestureDetector. Otherwise a single
 * tap becomes onTap and a long press may open copy mode, which lasts until the next touch down or
 * exitCopyMode. Whenever the controller's skin background is non-zero, its skin colours override
 * the stored read settings.
 */
package com.evveza.adreader.ui.read.readPage.paging;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.read.ReadCopyCoordBean;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.readwords.BookReadWordsEngine;

import app.main.reader.data.setting.ReadSettingManager;
import app.reader.session.PageInfo;
import app.reader.session.ReadConfig;
import app.reader.session.ReadPageActions;
import reader.app.main.read.core.page.view.PageViews;

/**
 * The reading page: draws the controller's current page (chapter title, text lines, page number
 * and battery) in the reader's day or night colours, and turns taps into page turns: the left
 * third goes back, the right third forward, the middle is the screen's (menu). A long press
 * selects the page's text for copying. pageType is the type of the page last drawn.
 */
public class PageView extends View {
    /** What the screen does around touches on the page. */
    public interface TouchListener {
        /**
         * A tap in the middle third while the menu is not showing.
         */
        void center();

        /**
         * The gesture was cancelled by the system (ACTION_CANCEL), told even when the screen had
         * claimed it.
         */
        void cancel();

        /**
         * Called after the controller has turned back, on a tap in the left third.
         */
        void prePage();

        /**
         * Called for a tap while isMenuShow is true; that tap only closes the menu and turns no
         * page.
         */
        void hideMenu();

        void nextPage();

        /** A touch began; true when the screen used it (e.g. closed its menu). */
        boolean onTouch();

        /** A touch reached the page; true to stop it here. */
        boolean onTouchPage();

        boolean isMenuShow();

        /**
         * Told true when copy mode opens and false when it closes.
         */
        void copyModeOpenListener(boolean isOpen);

        void showCopySelectView(ReadCopyCoordBean coord);

        void hideCopySelectView();

        /**
         * Asked on each long press before copy mode may open.
         */
        boolean canEnterCopyMode();
    }

    /**
     * Rewritten on every draw: 0 when there is no page, else the drawn page's type; it is also 0
     * before the first draw.
     */
    public int pageType;

    private ReadConfig controller;
    private TouchListener touchListener;
    /**
     * Decided on each ACTION_DOWN and kept for the whole gesture, so the move and up events of a
     * claimed gesture never reach the detector.
     */
    private boolean touchUsed;
    private boolean copyMode;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector follow the rest of the gesture, so it
                // can report taps and long presses.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                enterCopyMode();
            }
        });
    }

    /**
     * Makes the controller of the book opened on this page: the screen (an activity implementing
     * ReadPageActions) hears of page turns and chapter counts.
     */
    public ReadConfig setup(BookShelfItem book, boolean autoOpen, BookReadWordsEngine wordsEngine, PageViews views) {
        // If the context does not implement ReadPageActions, the controller is given null actions.
        ReadPageActions actions = getContext() instanceof ReadPageActions ? (ReadPageActions) getContext() : null;
        controller = new ReadConfig(getContext(), this, book, autoOpen, wordsEngine, views, actions);
        return controller;
    }

    public void setTouchListener(TouchListener listener) {
        touchListener = listener;
    }

    public ReadConfig getController() {
        return controller;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The controller re-lays out only on a real size change, and only after setup has created
        // it.
        if (controller != null && (w != oldw || h != oldh)) controller.refresh();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Because of short-circuiting, onTouchPage is asked only when onTouch returned false.
            touchUsed = touchListener != null && (touchListener.onTouch() || touchListener.onTouchPage());
            if (copyMode) {
                // A down while copying only closes copy mode: the tap that ends a selection turns
                // no page and opens no menu.
                exitCopyMode();
                touchUsed = true;
            }
        }
        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL && touchListener != null) {
            touchListener.cancel();
        }
        if (touchUsed) return true;
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /** A tap at x: back, forward or the middle. */
    void onTap(float x) {
        // Before layout getWidth is 0, so the screen width stands in for the zones.
        int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        if (touchListener != null && touchListener.isMenuShow()) {
            touchListener.hideMenu();
            return;
        }
        // Zones in thirds: on a 1080 px view, x below 360 goes back, x above 720 goes forward, and
        // 360 to 720 inclusive is the middle.
        if (x < w / 3f) {
            // The controller turns first, then the listener hears of it; without a controller only
            // the listener is told.
            if (controller != null) controller.turnPrevPage();
            if (touchListener != null) touchListener.prePage();
        } else if (x > w * 2 / 3f) {
            if (controller != null) controller.nextPage();
            if (touchListener != null) touchListener.nextPage();
        } else if (touchListener != null) {
            touchListener.center();
        }
    }

    private void enterCopyMode() {
        // Copy mode opens only when there is a controller and a listener that allows it, and the
        // current page is a text page; a long press on a loading or error page does nothing.
        if (controller == null || touchListener == null || !touchListener.canEnterCopyMode()) return;
        PageInfo page = controller.getCurrentPage();
        if (page == null || page.pageType != PageInfo.TEXT) return;
        copyMode = true;
        touchListener.copyModeOpenListener(true);
        touchListener.showCopySelectView(new ReadCopyCoordBean(0, 0, getWidth(), getHeight(), page.getText()));
    }

    /** Leaves copy mode (the selection view closes). */
    public void exitCopyMode() {
        // Repeated calls do nothing, so the listener hears of the close only once.
        if (!copyMode) return;
        copyMode = false;
        if (touchListener != null) {
            touchListener.hideCopySelectView();
            touchListener.copyModeOpenListener(false);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ReadSettingInfo settings = ReadSettingManager.getInstance().getReadSettingInfo();
        // A non-zero skin background from the controller means a skin is applied. The skin's own
        // night flag then decides night; otherwise the stored setting decides.
        boolean skinned = controller != null && controller.getSkinBgColor() != 0;
        boolean night = skinned ? controller.isSkinNight() : settings.isNight();
        // At night the page is always 0xFF1E1E1E, whatever the skin.
        canvas.drawColor(night ? 0xFF1E1E1E : skinned ? controller.getSkinBgColor() : settings.getBgColor());
        // A skin font colour of 0 counts as unset and falls back to the default dark grey.
        int textColor = night ? 0xFF8A8A8A : skinned && controller.getSkinFontColor() != 0 ? controller.getSkinFontColor() : 0xFF333333;
        PageInfo page = controller == null ? null : controller.getCurrentPage();
        // pageType is updated before the null check, so it drops to 0 when no page is current.
        pageType = page == null ? 0 : page.pageType;
        if (page == null) return;
        float density = getResources().getDisplayMetrics().density;
        float pad = 16 * density;
        infoPaint.setColor(textColor);
        infoPaint.setTextSize(12 * density);
        canvas.drawText(page.chapterName == null ? "" : page.chapterName, pad, 24 * density, infoPaint);
        // Loading and error pages draw only the title and a message, with no text lines and no
        // footer.
        if (page.pageType == PageInfo.LOADING) {
            canvas.drawText("正在加载…", pad, getHeight() / 2f, infoPaint);
            return;
        }
        if (page.pageType == PageInfo.ERROR) {
            canvas.drawText("加载失败，点击重试", pad, getHeight() / 2f, infoPaint);
            return;
        }
        textPaint.setColor(textColor);
        // From here on the controller is non-null, since the page came from it.
        textPaint.setTypeface(controller.getTypeface());
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, controller.getFontSize(),
                getResources().getDisplayMetrics()));
        // The first baseline sits 36 dp plus one text size from the top, below the chapter title
        // drawn at 24 dp.
        float y = 36 * density + textPaint.getTextSize();
        // The line step is the font spacing scaled by the line-space factor: for example, 40 px
        // spacing with a factor of 1.5 gives 60 px between baselines.
        float lineHeight = textPaint.getFontSpacing() * controller.getLineSpace();
        for (String line : page.lines) {
            canvas.drawText(line, pad, y, textPaint);
            y += lineHeight;
        }
        // index is zero-based, so the third of 12 pages at 80% battery reads "3/12  80%".
        String footer = (page.index + 1) + "/" + page.count + "  " + controller.getBattery() + "%";
        canvas.drawText(footer, pad, getHeight() - 10 * density, infoPaint);
    }
}
