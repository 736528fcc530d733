/*
 * Makes a ListView that draws a custom fast scroller instead of the platform vertical bar and
 * hooks into grid and indent layout helpers. The scroller is created lazily by
 * setFastScrollBarEnabled or setScrollBarEnabled. Until one of them is called, the other scroller
 * setters do nothing. Scroll, layout, overscroll and touch callbacks keep the scroller's thumb in
 * step with the list. setFastScrollOffset maps a thumb drag offset back to a row and selects it. A
 * configuration-change flag makes the first scroll after a change hide the scrollbar.
 */
package com.torviria.widget.scrollbar;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.widget.responsive.ResponsiveState;
import com.torviria.widget.responsive.grid.container.GridManager;
import com.torviria.widget.responsive.grid.container.IGridView;
import com.torviria.widget.responsive.grid.controller.GridRule;

public class VFastListView extends ListView implements VIndentBaseHelper, IGridView {
    // ============================ VMacro Data Member ==============
    private VFastScroller mFastScroll = null;
    /**
     * Range cached at each layout and read by getVerticalScrollRange.
     */
    private int mVerticalScrollRange = 0;
    /**
     * Set in onConfigurationChanged and cleared in onScrollChanged, but only while a scroller
     * exists.
     */
    private boolean mConfigurationChanged = false;
    private VIndentBaseHelper mIndentHelper;
    private boolean mEnableIndent;

    // 是否使用新的计算快速滚动算法
    private boolean mUseNewCalculationAlgo = true;

    // ============================ Constructor ============================
    public VFastListView(Context context) {
        this(context, null);
    }

    public VFastListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VFastListView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public VFastListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
        // Grid attributes are parsed after init, once the view is fully constructed.
        gridAttrParse(attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void gridAttrParse(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        GridManager.getInstance().gridAttrParse(getView(), attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void bindGridRule(GridRule rule) {
        GridManager.getInstance().bindGridRule(getView(), rule, true);
    }

    @Override
    public GridRule getGridRule() {
        return GridManager.getInstance().getGridRule(getView());
    }

    @Override
    public boolean filterBreakPoint(int orientation, Configuration newConfig, ResponsiveState responsiveState, Object rootView) {
        GridManager.getInstance().getGridContainer().filterBreakPoint(orientation, newConfig, responsiveState, rootView);
        // Always reports true, whatever the grid container does.
        return true;
    }

    @Override
    public boolean filterBreakPoint(int orientation) {
        Context context = getView().getContext();
        // Uses the current resources configuration and the container's stored responsive state,
        // since this overload gets only an orientation.
        Configuration newConfig = context.getResources().getConfiguration();
        ResponsiveState responsiveState = GridManager.getInstance().getGridContainer().getResponsiveState();
        filterBreakPoint(orientation, newConfig, responsiveState, null);
        return true;
    }

    // ============================ Utilities ==============

    private void init() {
        // The platform vertical bar is turned off so only the fast scroller's bar is drawn.
        setVerticalScrollBarEnabled(false);
        setScrollContainer(true);
    }


    // ============================ VMacro API ==============

    /**
     * 是否启动快速滚动条
     */
    public void setFastScrollBarEnabled(boolean shown) {
        if (mFastScroll == null) {
            // Only this setter and setScrollBarEnabled create the scroller.
            mFastScroll = createFastScroller(this);
        }
        mFastScroll.setFastScrollBarEnabled(shown);
    }

    /**
     * 设置滚动条表现
     */
    public void setScrollBarEnabled(boolean isAlways) {
        if (mFastScroll == null) {
            mFastScroll = createFastScroller(this);
        }
        mFastScroll.setScrollBarEnabled(isAlways);
    }

    /**
     * 设置是否在快速滚动的时候显示文本
     */
    public void setTextPopupViewEnabled(boolean shown) {
        if (mFastScroll == null) {
            return;
        }
        mFastScroll.setTextPopupViewEnabled(shown);
    }

    /**
     * 设置滚动条的上下内边距
     */
    public void setScrollbarPadding(int top, int bottom) {
        if (mFastScroll == null) {
            return;
        }
        mFastScroll.setScrollbarPadding(top, bottom);
    }

    /**
     * 设置静态滚动条是否显示
     */
    public void setScrollBarShow(boolean shown) {
        if (mFastScroll == null) {
            return;
        }
        mFastScroll.setScrollBarShow(shown);
    }

    /**
     * 是否显示快速滚动条的滚动表现形式
     */
    public void setFastScrollBarShow(boolean shown) {
        if (mFastScroll == null) {
            return;
        }
        mFastScroll.setFastScrollBarShow(shown);
    }

    /**
     * 设置滚动条的颜色
     */
    public void setScrollBarColor(int color) {
        if (mFastScroll == null) {
            return;
        }
        mFastScroll.setScrollBarColor(color);
    }

    /**
     * 设置PopupView Reveal动画延迟时间
     */
    public void setPopupViewAnimationDelta(int removeDelta) {
        if (mFastScroll == null) {
            return;
        }
        mFastScroll.setPopupViewAnimationDelta(removeDelta);
    }

    private VFastScroller createFastScroller(ListView view) {
        // Builds with zero padding and the default style.
        return new VFastScrollerBuilder(view).setPadding(0,0,0,0).useDefaultStyle().build();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mFastScroll != null) {
            mFastScroll.onScrollChanged();
            if (mConfigurationChanged) {
                // The first scroll after a configuration change hides the bar that the change
                // already hid, so it does not reappear at once.
                mFastScroll.hideScrollbar();
            }
            mConfigurationChanged = false;
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (getScrollY() != 0) {
            //向下移动出边界之后Scrolly会变为正值
            if (mFastScroll != null) {
                // The overscroll amount is passed with its sign flipped.
                mFastScroll.onScrollChanged(-getScrollY());
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scroller gets the first chance at every touch, and the list sees the event only when
        // the scroller does not consume it.
        if (mFastScroll != null && mFastScroll.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public int getVerticalScrollRange() {
        // When the cached range is larger than the visible extent a fresh range is computed;
        // otherwise the cached value is returned, e.g. cached 500 with extent 800 returns 500.
        return mVerticalScrollRange > computeVerticalScrollExtent() ? computeVerticalScrollRange() : mVerticalScrollRange;
    }

    public int getVerticalScrollOffset() {
        return computeVerticalScrollOffset();
    }

    public int getVerticalScrollExtent() {
        return computeVerticalScrollExtent();
    }

    public int getHorizontalScrollRange() {
        return computeHorizontalScrollRange();
    }

    public int getHorizontalScrollOffset() {
        return computeHorizontalScrollOffset();
    }

    public int getHorizontalScrollOExtent() {
        return computeHorizontalScrollExtent();
    }

    private int mLastDes = -1;

    public void setFastScrollOffset(int x, int offset) {
        // The offset is made relative to the top of the padded track, and mFastScroll must already
        // exist or this throws.
        offset = offset - mFastScroll.getScrollbarPaddingTop();
        //fastScroll增加padding之后，需要考虑固定最上端和标准下的展示
        int fastThumbViewHeightOrWidth = 0;//fastThumbView的长度
        if (VRomVersionUtils.getMergedRomVersion(getContext()) >= 15 || VRomVersionUtils.isGreaterThanVos6_0(getContext())) {
            // Under the version check, the thumb length is the static thumb height, replaced by
            // the fast thumb height when the fast bar is enabled; with neither enabled it stays 0.
            if (mFastScroll.getScrollBarEnabled()) {
                fastThumbViewHeightOrWidth = mFastScroll.getThumbViewHeight();
            }
            if (mFastScroll.getFastScrollBarEnabled()) {
                fastThumbViewHeightOrWidth = mFastScroll.getFastThumbHeight();
            }
        } else {
            fastThumbViewHeightOrWidth = mFastScroll.getFastThumbHeight();
        }

        // 两种算法： 新 与 老
        int des;
        if (mUseNewCalculationAlgo) {
            // Example: offset 300, 100 rows, 9 visible spans, height 1000, thumb 100, no padding
            // gives round(300 * 91 / 900) = 30.
            des = Math.round(1.0f * offset * ((getCount() - (getLastVisiblePosition() - getFirstVisiblePosition()))) / (getHeight() - fastThumbViewHeightOrWidth - mFastScroll.getScrollbarPaddingTop() - mFastScroll.getScrollbarPaddingBottom()));
        } else {
            float percent =  1.0f * offset / (getHeight() - fastThumbViewHeightOrWidth - mFastScroll.getScrollbarPaddingTop() - mFastScroll.getScrollbarPaddingBottom());
            // The same input gives percent 300/900, about 0.333, and (100 - 1) * 0.333 truncates
            // to 33.
            des = (int) ((getCount() - 1) * percent);
        }
        // An offset at or above the padded top maps to the first row.
        des = offset > 0 ? des : 0;
        // setSelection is called only when the target row changes, so repeated drag events on one
        // row do nothing.
        if (mLastDes != des) {
            setSelection(des);
            mLastDes = des;
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mFastScroll != null) {
            mFastScroll.clearCallbacks();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Caches the range after each layout, then moves the thumb to match.
        mVerticalScrollRange = computeVerticalScrollRange();

        if (mFastScroll != null) {
            mFastScroll.onScrollChanged();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mConfigurationChanged = true;
        // The indent helper is built only by bindIndentContainer, and once built it keeps
        // receiving configuration changes even after indent is disabled.
        if (mIndentHelper != null) {
            mIndentHelper.afterConfigurationChanged(newConfig);
        }
        if (mFastScroll != null) {
            mFastScroll.hideScrollbar();
        }
    }

    @Override
    public VIndentBaseHelper getIndentHelper() {
        return mIndentHelper;
    }

    public void bindIndentContainer(boolean enable) {
        // A repeated call with the same value does nothing.
        if (mEnableIndent == enable) {
            return;
        }
        if (enable && mIndentHelper == null) {
            // Built on the first enable only; disabling keeps the helper, so getIndentHelper still
            // returns it.
            mIndentHelper = VIndentBaseHelper.buildIndentHelper(this, mContext);
        }
        this.mEnableIndent = enable;
    }

    /**
     * @deprecated 已经过期方法
     */
    @Deprecated
    public void setFastScrollPadding(int left, int top, int right, int bottom) {
        if (mFastScroll == null) {
            return;
        }
        mFastScroll.setPadding(left, top, right, bottom);
    }

    /**
     * 根据 velocityY 来 fling 屏幕。
     *
     * @param velocityY 起始速度
     */
    public void flingWithStartVelocity(int velocityY) {
        // Zero velocity is ignored.
        if (velocityY != 0) {
            fling(velocityY);
            // Invalidating makes the list redraw so the fling shows up.
            invalidate();
        }
    }

    /**
     * 是否使用新的算法。
     * <p>
     * 默认是开启的。
     */
    public void setUseNewCalculationAlgo(boolean useNewCalculationAlgo) {
        mUseNewCalculationAlgo = useNewCalculationAlgo;
    }

    public void setEditingMode(boolean editingMode) {
        if (mFastScroll != null) {
            mFastScroll.setEditingMode(editingMode);
        }
    }

    /**
     * 用于获取mFastScroll
     */
    public VFastScroller getFastScroll() {
        return mFastScroll;
    }

    @Override
    public View getView() {
        return this;
    }
}
