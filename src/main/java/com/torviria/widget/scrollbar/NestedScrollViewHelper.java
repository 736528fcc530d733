/*
 * Adapts a VFastNestedScrollView to the fast scroller's ViewHelper contract, forwarding scroll
 * metrics, scrollBy and fling to it. For the overlay it walks up from the scroll view to the
 * nearest view that is one of three known refresh or nested-scroll layouts and uses that layout's
 * overlay, falling back to the scroll view's own overlay. It supplies no popup text, and its item
 * count is the height of the first child.
 */
package com.torviria.widget.scrollbar;

import android.view.MotionEvent;

import androidx.core.util.Predicate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.ViewParent;

public class NestedScrollViewHelper implements VFastScroller.ViewHelper {
    private final VFastNestedScrollView mView;
    private final PopupTextProvider mPopupTextProvider;

    public NestedScrollViewHelper(VFastNestedScrollView mView, PopupTextProvider popupTextProvider) {
        this.mView = mView;
        mPopupTextProvider = popupTextProvider;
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
        return mView.getHorizontalScrollOExtent();
    }

    @Override
    public void addOnScrollChangedListener(Runnable listener) {

    }

    @Override
    public void addOnTouchEventListener(Predicate<MotionEvent> listener) {

    }

    @Override
    public ViewGroupOverlay getOverlay() {

        // Drawing in a matching ancestor's overlay lets the popup and thumb sit over the wrapping
        // layout instead of only within the scroll view.
        ViewGroup viewGroup = findSuitableParent(mView);
        return viewGroup == null ? mView.getOverlay() : viewGroup.getOverlay();
    }

    private static ViewGroup findSuitableParent(View view) {

        // The scroll view itself is tested first, then each parent in turn; a layout class missing
        // from the app never matches because isTargetView treats an unknown class as no match.
        do {
            if (PopupStyles.isTargetView(view, "com.vivo.springkit.nestedScroll.NestedScrollLayout")) {
                // NestedScrollLayout
                break;
            } else if (PopupStyles.isTargetView(view, "com.vivo.springkit.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout")) {
                // NestedRefreshLoadLayout
                break;
            } else if (PopupStyles.isTargetView(view, "com.torviria.widget.smartrefresh.VSmartRefreshLayout")) {
                // SmartRefreshLayout
                break;
            }
            // Climbing stops once a parent is not a ViewGroup, as at the root of the hierarchy,
            // which leaves view null and makes the method return null.
            ViewParent parent = view != null ? view.getParent() : null;
            view = (view != null && (parent instanceof ViewGroup))
                    ? (ViewGroup) parent : null;
        } while (view != null);
        return view == null ? null : (ViewGroup) view;
    }

    @Override
    public void scrollBy(int x, int y) {
        // Uses plain View.scrollBy, so the scroll position moves at once with no animation.
        mView.scrollBy(x, y);
    }


    @Override
    public CharSequence getPopupText() {
        // Returning null means no popup text is ever shown for this view.
        return null;
    }

    @Override
    public int getItemCount() {
        // The count is the pixel height of the first child, or 0 with no child, e.g. a 3200 px
        // tall content view yields 3200.
        int itemHeight = 0;
        if (mView != null) {
            View child = mView.getChildAt(0);
            if (child != null) {
                itemHeight = child.getHeight();
            }
        }
        return itemHeight;
    }

    @Override
    public void fling(int velocity) {
        mView.flingWithStartVelocity(velocity);
    }
}
