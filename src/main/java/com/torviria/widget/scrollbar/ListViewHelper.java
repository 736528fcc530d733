/*
 * Adapts a VFastListView to the fast scroller's ViewHelper contract. Scroll range, offset and
 * extent queries, the overlay, scrolling and flinging are all forwarded to the list. Popup text
 * comes from the given PopupTextProvider or, failing that, from an adapter that implements it, and
 * is asked for the first visible position.
 */
package com.torviria.widget.scrollbar;

import android.view.MotionEvent;

import androidx.core.util.Predicate;
import android.view.ViewGroupOverlay;
import android.widget.BaseAdapter;

class ListViewHelper implements VFastScroller.ViewHelper {
    private final VFastListView mView;
    private final PopupTextProvider mPopupTextProvider;

    ListViewHelper(VFastListView recyclerView, PopupTextProvider popupTextProvider) {
        mView = recyclerView;
        mPopupTextProvider = popupTextProvider;
    }

    @Override
    public int getVerticalScrollRange() {
        return mView.getVerticalScrollRange();
    }//列表 可滚动区域总高度

    @Override
    public int getVerticalScrollOffset() {
        return mView.getVerticalScrollOffset();
    }//列表 当前滚动距离

    @Override
    public int getVerticalScrollExtent() {
        return mView.getVerticalScrollExtent();
    }//列表 可滚动高度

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
        return mView.getOverlay();
    }

    @Override
    public void scrollBy(int x, int y) {

        // Scrolling goes through the list's setFastScrollOffset rather than View.scrollBy, so the
        // list decides how the pair of distances moves its content.
        mView.setFastScrollOffset(x, y);
    }

    @Override
    public CharSequence getPopupText() {
        PopupTextProvider popupTextProvider = mPopupTextProvider;
        // The provider passed to the constructor wins; the adapter fallback is checked on each
        // call, so replacing the adapter takes effect without rebuilding this helper.
        if (popupTextProvider == null) {
            // 未指定时尝试使用实现了PopupTextProvider的adapter
            Object adapter = mView.getAdapter();
            if (adapter instanceof PopupTextProvider) {
                popupTextProvider = (PopupTextProvider) adapter;
            }
        }
        if (popupTextProvider == null) {
            return null;
        }
        int adapterPosition = getFirstItemAdapterPosition();
        // With no child views there is no visible row to name, so the popup gets null text.
        if (adapterPosition == -1) {
            return null;
        }

        return popupTextProvider.getPopupText(adapterPosition);
    }

    private int getFirstItemAdapterPosition() {
        if (mView.getChildCount() == 0) {
            return -1;
        }
        // The first visible position is used as the adapter position, e.g. rows 40 to 52 on screen
        // make the popup show the text for 40.
        return mView.getFirstVisiblePosition();
    }

    @Override
    public int getItemCount() {
        // Reports the list's item count; with a null view it reports 0.
        if (mView != null) {
            return mView.getCount();
        }
        return 0;
    }

    @Override
    public void fling(int velocity) {
        mView.flingWithStartVelocity(velocity);
    }
}
