/*
 * Extends ScrollView with an optional fast scroller plus responsive-grid and indent hooks.
 * Construction turns off the platform vertical scrollbar and parses grid attributes with both
 * default style arguments. The VFastScroller appears only when setFastScrollBarEnabled or
 * setScrollBarEnabled first runs, and the other scroller setters are ignored before that.
 * mVerticalScrollRange holds the range from the last layout or top-of-content refresh.
 * onScrollChanged compares that cache with the live range, passing the scroller an overscroll
 * distance, a range difference or no offset.
 */
package com.torviria.widget.scrollbar;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.torviria.widget.responsive.ResponsiveState;
import com.torviria.widget.responsive.grid.container.GridManager;
import com.torviria.widget.responsive.grid.container.IGridView;
import com.torviria.widget.responsive.grid.controller.GridRule;

public class VFastScrollView extends ScrollView implements VIndentBaseHelper ,IGridView {

    private VFastScroller mFastScroll = null;
    /**
     * Vertical range cached by onLayout and by computeScroll at the top, and compared against the
     * live range in onScrollChanged; it is 0 before the first layout.
     */
    private int mVerticalScrollRange = 0;
    private VIndentBaseHelper mIndentHelper;
    /**
     * Tracks whether indenting is enabled; the helper itself is not cleared when this becomes
     * false.
     */
    private boolean mEnableIndent;

    public VFastScrollView(Context context) {
        this(context, null);
    }

    public VFastScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VFastScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }


    public VFastScrollView(Context context, AttributeSet attrs,
                           int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
        // Grid attributes are parsed only after init, using the same style arguments that were
        // given to the superclass.
        gridAttrParse(attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void gridAttrParse(AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        GridManager.getInstance().gridAttrParse(getView(), attributeSet, defStyleAttr, defStyleRes);
    }

    @Override
    public void bindGridRule(GridRule gridRule) {
        GridManager.getInstance().bindGridRule(getView(), gridRule, true);
    }

    @Override
    public GridRule getGridRule() {
        return GridManager.getInstance().getGridRule(getView());
    }

    @Override
    public boolean filterBreakPoint(int gridBreakPoint, Configuration configuration, ResponsiveState responsiveState, Object o) {
        // Whatever the grid container returns is discarded and true is reported.
        GridManager.getInstance().getGridContainer().filterBreakPoint(gridBreakPoint, configuration, responsiveState, o);
        return true;
    }

    @Override
    public boolean filterBreakPoint(int gridBreakPoint) {
        // Uses the current resource configuration and the container's responsive state, with null
        // as the last argument.
        Configuration config = getView().getContext().getResources().getConfiguration();
        filterBreakPoint(gridBreakPoint, config, GridManager.getInstance().getGridContainer().getResponsiveState(), null);
        return true;
    }

    private void init() {
        setVerticalScrollBarEnabled(false);
        setScrollContainer(true);
    }

    public void setFastScrollBarEnabled(boolean enable) {
        // The scroller is created lazily here and in setScrollBarEnabled; later calls reuse the
        // same instance.
        if (mFastScroll == null) {
            mFastScroll = createFastScroller();
        }
        mFastScroll.setFastScrollBarEnabled(enable);
    }

    public void setScrollBarEnabled(boolean enable) {
        if (mFastScroll == null) {
            mFastScroll = createFastScroller();
        }
        mFastScroll.setScrollBarEnabled(enable);
    }

    public void setScrollbarPadding(int topBottomPadding, int topBottomArrowMarginHeight) {
        // Calls made before either enabling setter has run are dropped, not stored.
        if (mFastScroll == null) {
            return;
        }
        mFastScroll.setScrollbarPadding(topBottomPadding, topBottomArrowMarginHeight);
    }

    public void setTextPopupViewEnabled(boolean enabled) {
        if (mFastScroll == null) {
            return;
        }
        mFastScroll.setTextPopupViewEnabled(enabled);
    }

    public void setScrollBarShow(boolean isShow) {
        if (mFastScroll == null) {
            return;
        }
        mFastScroll.setScrollBarShow(isShow);
    }

    public void setFastScrollBarShow(boolean isShow) {
        if (mFastScroll == null) {
            return;
        }
        mFastScroll.setFastScrollBarShow(isShow);
    }

    public void setScrollBarColor(int iColorValue) {
        if (mFastScroll == null) {
            return;
        }
        mFastScroll.setScrollBarColor(iColorValue);
    }

    public void setPopupViewAnimationDelta(int delta) {
        if (mFastScroll == null) {
            return;
        }
        mFastScroll.setPopupViewAnimationDelta(delta);
    }


    /**
     * Create a new fastScroller with the default style.
     *
     * @return New fastScroller.
     */
    private VFastScroller createFastScroller() {
        // The builder's constructor has already applied the default style, so useDefaultStyle here
        // sets the same values again; padding is zero on every side.
        return new VFastScrollerBuilder(this)
                .setPadding(0, 0, 0, 0)
              .useDefaultStyle()
                .build();
    }

    /**
     * Returns the current computed range once the cached range exceeds the extent, otherwise the cached range.
     * @return the vertical scroll range
     */
    public int getVerticalScrollRange() {
        // Returns the live range only when the cache exceeds the extent; for example, a cache of
        // 600 against an extent of 900 returns 600 without recomputing.
        if (mVerticalScrollRange > computeVerticalScrollExtent()) {
            return computeVerticalScrollRange();
        } else {
            return mVerticalScrollRange;
        }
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

    private boolean mConfigurationChanged = false;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Without a scroller nothing is forwarded, and mConfigurationChanged stays set until a
        // scroller exists.
        if (mFastScroll == null) {
            return;
        }

        // A negative scrollY means the content is pulled past its top; the distance is sent as a
        // positive offset, so a scrollY of -30 sends 30.
        if (getScrollY() < 0) {
            mFastScroll.onScrollChanged(-getScrollY());
        } else {
            // curRVRange can exceed the cache only when the cache is already larger than the
            // extent, since otherwise the cached value itself comes back; with a cache of 2000 and
            // a live range of 2100, the offset sent is 2000 - 2100 = -100.
            int curRVRange = getVerticalScrollRange();
            if (curRVRange > mVerticalScrollRange) {
                mFastScroll.onScrollChanged(mVerticalScrollRange - getVerticalScrollRange());
            } else {
                // When the range has not grown, the scroller gets a plain update with no offset.
                mFastScroll.onScrollChanged();
            }
        }
        // After a configuration change, the first forwarded scroll hides the bar again, and
        // clearing the flag limits this to that one scroll.
        if (mConfigurationChanged) {
            //Hide the scroll bar immediately
            mFastScroll.hideScrollbar();
        }
        mConfigurationChanged = false;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Refreshing only at scrollY 0 leaves the cache untouched while the content is scrolled,
        // so onScrollChanged can detect range growth against it.
        if (getScrollY() == 0) {
            mVerticalScrollRange = getVerticalScrollRange();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
         try {
             // An IllegalArgumentException from the superclass is swallowed and the event is
             // treated as consumed.
             return super.dispatchTouchEvent(ev);
         } catch (IllegalArgumentException ex) {
            return true;
         }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mFastScroll != null) {
            // The fast scroller gets each touch first; a consumed event never reaches ScrollView,
            // so thumb drags do not scroll the content directly.
            if (mFastScroll.onTouchEvent(ev)) return true;
        }

        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
           return true;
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
        // super.onLayout runs first so the cached range reflects the laid-out child.
        super.onLayout(changed, l, t, r, b);

        //Get mVerticalScrollRange Range
        mVerticalScrollRange = computeVerticalScrollRange();

        // Every layout resets the cache to the live range and then prompts the scroller to update.
        if (mFastScroll != null) {
            mFastScroll.onScrollChanged();
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The helper hears about the change even when indenting was switched off later, because
        // disabling keeps it.
        if (mIndentHelper != null) {
            mIndentHelper.afterConfigurationChanged(newConfig);
        }
        // Makes the next onScrollChanged hide the bar once more.
        mConfigurationChanged = true;
        if (mFastScroll != null) {
            //Hide the scroll bar immediately
            mFastScroll.hideScrollbar();
        }
    }

    @Override
    public VIndentBaseHelper getIndentHelper() {
        return mIndentHelper;
    }

    public void bindIndentContainer(boolean enabled) {
        // Same-value calls return early; the helper is built on the first enable only and survives
        // a disable.
        if (mEnableIndent == enabled) {
            return;
        }
        if (enabled && mIndentHelper == null) {
            mIndentHelper = VIndentBaseHelper.buildIndentHelper(this, mContext);
        }
        mEnableIndent = enabled;
    }

    /**
     * Posts a fling with the given initial velocity.
     *
     * @param velocityY Initial y velocity in pixels per second.
     */
    public void flingWithStartVelocity(final int velocityY) {
        // Posting defers the fling to a later pass of the UI thread's message queue instead of
        // starting it inside the caller.
        post(new Runnable() {
            @Override
            public void run() {
                fling(velocityY);
            }
        });
    }

    /**
     * Sets the editing mode of the fast scroller.
     *
     * @param isEditingMode true: editing mode; false: non edit mode;
     */
    public void setEditingMode(boolean isEditingMode) {
        if (mFastScroll != null) {
            mFastScroll.setEditingMode(isEditingMode);
        }
    }

    /**
     * Returns the fast scroller of this view.
     *
     * @return mFastScroll The fast scroller, or null if it has not been created.
     */
    public VFastScroller getFastScroll() {
        return mFastScroll;
    }
}
