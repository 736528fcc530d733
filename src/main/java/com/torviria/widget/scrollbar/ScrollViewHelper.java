/*
 * Connects a fast scroller to a VFastScrollView by handing range, offset, extent, scroll and fling
 * calls straight to that view. The listener hooks are empty, so scroll and touch events must reach
 * the scroller some other way. Popup text is always null.
 */
package com.torviria.widget.scrollbar;

import android.view.MotionEvent;

import androidx.core.util.Predicate;
import android.view.View;
import android.view.ViewGroupOverlay;

/**
 * Adapter between {@link VFastScroller} and {@link VFastScrollView}.
 */
class ScrollViewHelper implements VFastScroller.ViewHelper {
    private final VFastScrollView mView;
    private final PopupTextProvider mPopupTextProvider;

    ScrollViewHelper(VFastScrollView view, PopupTextProvider popupTextProvider) {
        this.mView = view;
        this.mPopupTextProvider = popupTextProvider;
    }

    @Override
    public void addOnScrollChangedListener(Runnable listener) {

    }

    @Override
    public void addOnTouchEventListener(Predicate<MotionEvent> onTouchEvent) {

    }

    @Override
    public int getVerticalScrollRange() {
        return mView.getVerticalScrollRange();
    }

    @Override
    public int getVerticalScrollOffset() {
        return mView.getVerticalScrollOffset();
    }

    @Override
    public int getVerticalScrollExtent() {
        return mView.getVerticalScrollExtent();
    }

    @Override
    public int getHorizontalScrollRange() {
        return mView.getHorizontalScrollRange();
    }

    @Override
    public int getHorizontalScrollOffset() {
        return mView.getHorizontalScrollOffset();
    }

    @Override
    public int getHorizontScrollExtent() {
        // The view method spelled getHorizontalScrollOExtent supplies the extent.
        return mView.getHorizontalScrollOExtent();
    }

    @Override
    public void scrollBy(int x, int y) {
        mView.scrollBy(x, y);
    }

    @Override
    public ViewGroupOverlay getOverlay() {
        return mView.getOverlay();
    }

    @Override
    public CharSequence getPopupText() {
        return null;
    }

    @Override
    public int getItemCount() {
        // Returns the pixel height of the first child, not a count of items, and 0 when there is
        // no child.
        int height = 0;
        if (mView != null) {
            View contentView = mView.getChildAt(0);
            if (contentView != null) {
                height += contentView.getHeight();
            }
        }
        return height;
    }

    @Override
    public void fling(int velocityY) {
        mView.flingWithStartVelocity(velocityY);
    }
}
