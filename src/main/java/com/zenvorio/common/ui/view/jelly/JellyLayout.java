/*
 * Adds pull-to-refresh and pull-to-load-more to a RelativeLayout acting as a nested-scrolling
 * parent. Vertical deltas from a scrolling child become a signed offset: positive while the top
 * header is pulled into view, negative for the bottom footer, bounded by their heights.
 * onNestedPreScroll first takes back existing offset, onNestedScroll grows it with rising
 * resistance, and onStopNestedScroll either enters REFRESH or LOAD_MORE past 80% or animates back
 * to 0. scrollTo applies the offset as a real scroll or as header/footer translations per
 * jellyStyle and notifies scroll listeners; setState reports state changes to the JellyListener.
 */
package com.zenvorio.common.ui.view.jelly;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.ViewCompat;

import com.evveza.common.R;

import base.core.common.ui.widget.jelly.ViewCreator;

import base.core.common.ui.listener.jelly.JellyListener;

import java.util.ArrayList;

public class JellyLayout extends RelativeLayout implements NestedScrollingParent2 {
    //当前滑动子元素
    private View nestedTarget;

    private JellyListener jellyListener;
    /**
     * Both default to off; with them off, a pull past the threshold only springs back.
     */
    public boolean refreshEnabled = false;
    public boolean loadMoreEnabled = false;
    //当前状态
    private JellyState state = JellyState.NORMAL;
    //样式类型
    private int jellyStyle = 1;
    //头部高度
    private int headerHeight = 0;
    //尾部高度
    private int footerHeight = 0;

    public RelativeLayout header;
    private RelativeLayout footer;
    //当前高度
    private float offset = 0;
    private ViewCreator headerCreator, footerCreator;

    /**
     * 自定义滑动事件监听器（可监听每次滑动的状态）
     */
    public interface OnScrollChangeListener {

        /**
         * 滑动过程事件
         *
         * @param view 滑动视图
         * @param x    当前滑动后x轴坐标
         * @param y    当前滑动后y轴坐标
         * @param oldX 当前滑动前x轴坐标
         * @param oldY 当前滑动前y轴坐标
         */
        void onScrollChange(View view, int x, int y, int oldX, int oldY);
    }

    /**
     * The last position passed to scrollTo, starting at 0,0. It supplies the old coordinates for
     * listeners and lets unchanged positions go unreported.
     */
    private int lastScrollX;
    private int lastScrollY;
    public ArrayList<OnScrollChangeListener> scrollListeners;

    public JellyLayout(Context context) {
        super(context);
        init(context, null);
    }

    public JellyLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public JellyLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Only a uiStyle of 0 changes jellyStyle; any other value keeps style 1. Header and footer
     * start as empty wrap-content containers, the header at the top and the footer aligned to the
     * parent bottom, before any content child is added.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.JellyLayout);
            int style = ta.getInt(R.styleable.JellyLayout_uiStyle, 1);
            if (style == 0) {
                jellyStyle = 0;
            }
            ta.recycle();
        }
        header = new RelativeLayout(context);
        footer = new RelativeLayout(context);
        LayoutParams topParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(header, topParam);
        LayoutParams bottomParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bottomParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(footer, bottomParam);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Heights are re-read on every layout, so the clamps and thresholds follow whatever views
        // the creators put into the header and footer.
        headerHeight = header.getHeight();
        footerHeight = footer.getHeight();
        //TODO:如果编辑当前状态发送改变默认不移动头部和尾部
        if (state == JellyState.NORMAL) {
            // In NORMAL, both are pushed fully outside the bounds: the header up by its height and
            // the footer down by its height. In other states, layout leaves their translations
            // alone, so a pull in progress is not snapped back.
            header.setTranslationY(-headerHeight);
            footer.setTranslationY(footerHeight);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Header and footer keep the requested index, while every other child goes to index 0. So
        // header and footer stay last in drawing order and appear above the content, and the other
        // children end up in reverse order of addition.
        super.addView(child, child == header || child == footer ? index : 0, params);
    }

    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        return super.onNestedPreFling(target, velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // States whose value is above SCROLL's are skipped here, so a drag cannot move the offset
        // while such a state holds.
        if (state.value > JellyState.SCROLL.value) {
            return;
        }
        setState(JellyState.SCROLL);
        // When the finger moves content up while the header shows, the parent takes the delta to
        // shrink the offset first, stopping at 0. With offset 30 and dy 50, 30 is consumed and the
        // offset becomes 0; with dy 10, all 10 is consumed and the offset becomes 20.
        if (offset != 0 && offset > 0 && dy > 0) {
            if (offset - dy < 0) {
                consumed[1] = (int) offset;
                offset = 0;
            } else {
                consumed[1] = dy;
                offset = offset - dy;
            }
        }
        // Same for the footer with signs reversed: offset -30 and dy -50 consume -30 and set the
        // offset to 0.
        if (offset < 0 && dy < 0) {
            if (offset - dy > 0) {
                consumed[1] = (int) offset;
                offset = 0;
            } else {
                consumed[1] = dy;
                offset = offset - dy;
            }
        }
        if (offset > headerHeight) {
            offset = headerHeight;
        }
        if (offset < -footerHeight) {
            offset = -footerHeight;
        }
        // The sign is flipped so a header pull (positive offset) becomes a negative scroll Y.
        scrollTo(0, (int) (-offset));
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        if (state.value > JellyState.SCROLL.value) {
            return;
        }
        // Only finger-driven scrolling moves the offset; scrolling that continues after the finger
        // lifts is ignored.
        if (type != ViewCompat.TYPE_TOUCH) {
            //如果是NestedScrollConfig的自主滚动对抗
            return;
        }
        // Resistance grows as the header or footer opens, since ratio is 1 minus the open
        // fraction. With headerHeight 200 and offset 100 the ratio is 0.5, so an unconsumed dy of
        // -40 adds 20 and the offset becomes 120.
        float ratio = 1f;
        if (offset > 0) {
            ratio = 1 - offset / headerHeight;
        }
        if (offset < 0) {
            ratio = 1 - offset / -footerHeight;
        }
        offset -= dyUnconsumed * ratio;
        if (offset > headerHeight) {
            offset = headerHeight;
        }
        if (offset < -footerHeight) {
            offset = -footerHeight;
        }
        scrollTo(0, (int) (-offset));
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        //TODO:需要过滤掉其它类型控件
        nestedTarget = target;
        // Accepts only when the axes are exactly the vertical flag; a scroll that declares both
        // axes is refused.
        return ViewCompat.SCROLL_AXIS_VERTICAL == axes;
    }

    @Override
    public void onStopNestedScroll(@NonNull final View target, int type) {
        //TODO:需要过滤掉其它类型控件
        nestedTarget = target;
        if (type != ViewCompat.TYPE_TOUCH) {
            //如果是NestedScrollConfig的自主滚动对抗
            return;
        }
        // With headerHeight 200, the offset must exceed 160 and refresh must be enabled. The
        // offset then stays where it is until reset is called.
        if (offset > headerHeight * 8f / 10f && refreshEnabled) {
            setState(JellyState.REFRESH);
        } else if (offset < -footerHeight * 8f / 10f && loadMoreEnabled) {
            setState(JellyState.LOAD_MORE);
        } else {
            //TODO:当滑动状态不是正确状态时TOUCH事件无法触发，需要添加其它回滚方式
            resetOffset();
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Style 0 scrolls the whole layout. Otherwise the content stays put and only the edges
        // move: y > 0 raises the footer by y. For y <= 0 the header moves instead, so headerHeight
        // 200 with y -50 gives translation -150 and shows its bottom 50 pixels, while the footer
        // goes back to hidden.
        if (jellyStyle == 0) {
            super.scrollTo(x, y);
        } else {
            if (y > 0) {
                footer.setTranslationY(footerHeight - y);
            } else {
                header.setTranslationY(-headerHeight - y);
                footer.setTranslationY(footerHeight);
            }
        }
        // Listeners hear only real position changes, receiving the new coordinates before the old
        // ones.
        if (lastScrollX != x || lastScrollY != y) {
            int oldX = lastScrollX;
            int oldY = lastScrollY;
            lastScrollX = x;
            lastScrollY = y;
            if (null != scrollListeners) {
                for (OnScrollChangeListener listener : scrollListeners) {
                    listener.onScrollChange(JellyLayout.this, lastScrollX, lastScrollY, oldX, oldY);
                }
            }
        }
    }

    /**
     * Per-frame callback of the spring-back animation. A ValueAnimator's last value is its end
     * value, so the final frame reaches 0 and moves the state to NORMAL.
     */
    private void updateOffset(ValueAnimator animation) {
        offset = (float) animation.getAnimatedValue();
        int scrollY = (int) (-offset);
        scrollTo(0, scrollY);
        if (offset == 0) {
            setState(JellyState.NORMAL);
        }
    }

    /**
     * 重置高度
     */
    private void resetOffset() {
        // Passes through RESET even when nothing needs animating; at offset 0 it goes straight on
        // to NORMAL. Otherwise the offset eases back to 0 over 140 ms with acceleration.
        setState(JellyState.RESET);
        if (offset == 0) {
            setState(JellyState.NORMAL);
            return;
        }
        //TODO:开始回弹预计高度
        ValueAnimator animator = ValueAnimator.ofFloat(offset, 0);
        animator.setDuration(140);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(animation -> updateOffset(animation));
        animator.start();
    }

    /**
     * 设置当前状态
     */
    private void setState(JellyState state) {
        // Setting the current state again notifies nobody. onStateChanged receives the new state,
        // then the old one, and onRefresh or onLoadMore follow it; without a listener, the state
        // still changes.
        if (this.state == state) {
            return;
        }
        JellyState oldState = this.state;
        this.state = state;
        if (jellyListener != null) {
            jellyListener.onStateChanged(state, oldState);
            if (state == JellyState.REFRESH) {
                jellyListener.onRefresh();
            }
            if (state == JellyState.LOAD_MORE) {
                jellyListener.onLoadMore();
            }
        }
    }

    /**
     * 设置刷新是否开启
     */
    public JellyLayout setRefreshEnabled(boolean refreshEnable) {
        this.refreshEnabled = refreshEnable;
        return this;
    }

    /**
     * 设置更多是否开启
     */
    public JellyLayout setLoadMoreEnabled(boolean loadMoreEnable) {
        this.loadMoreEnabled = loadMoreEnable;
        return this;
    }

    /**
     * 设置动画列表器
     */
    public JellyLayout setJellyListener(JellyListener jellyListener) {
        this.jellyListener = jellyListener;
        return this;
    }

    /**
     * 设置动画样式
     */
    public void setJellyStyle(int jellyStyle) {
        // Read on every scrollTo, so changing it mid-pull switches between scrolling the layout
        // and translating the header and footer.
        this.jellyStyle = jellyStyle;
    }

    /**
     * 设置头部创建器
     */
    public JellyLayout setHeaderCreator(ViewCreator headerCreator) {
        this.headerCreator = headerCreator;
        if (headerCreator != null) {
            // Each call appends the created view to the header container, beside any view added
            // earlier; a null creator only clears the field.
            header.addView(headerCreator.createView(header));
        }
        return this;
    }

    /**
     * 设置尾部创建器
     */
    public JellyLayout setFooterCreator(ViewCreator footerCreator) {
        this.footerCreator = footerCreator;
        if (footerCreator != null) {
            footer.addView(footerCreator.createView(footer));
        }
        return this;
    }

    /**
     * 刷新更新状态完成后可通过些方法重置状态
     */
    public void reset() {
        // Call once a refresh or load completes to spring the header or footer back and return to
        // NORMAL.
        resetOffset();
    }

    public JellyState getState() {
        return state;
    }

    /**
     * 添加滚动监听器，可自定义滚动别听事件
     */
    public void addOnScrollChangeListener(OnScrollChangeListener listener) {
        // Null and already-registered listeners are ignored; the list is created on first use,
        // which is why scrollTo checks it for null.
        if (null == listener) {
            return;
        }
        if (null == scrollListeners) {
            scrollListeners = new ArrayList<>();
        } else {
            if (scrollListeners.contains(listener)) {
                return;
            }
        }
        scrollListeners.add(listener);
    }
}
