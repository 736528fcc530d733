/*
 * Connects a fast scroller to a RecyclerView. It forwards the scroller's range, offset and extent
 * queries and its scroll and fling requests to the list. It reports scroll and touch events back
 * to the scroller through RecyclerView listeners. It also looks up the popup text for the first
 * visible row and picks the overlay the scroller draws into. The fast scroller set by
 * setFastScroller and the configuration-change flag are shared between the scroll listener and
 * onRecyclerviewConfigurationChanged.
 */
package com.torviria.widget.scrollbar;

import android.content.res.Configuration;
import android.view.MotionEvent;

import androidx.core.util.Predicate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.ViewParent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter between {@link VFastScroller} and {@link RecyclerView}.
 */
class RecyclerViewHelper implements VFastScroller.ViewHelper {
    private final RecyclerView mView;
    private final PopupTextProvider mPopupTextProvider;
    private VFastScroller mFastScroller;
    private ViewGroupOverlay mViewGroupOverlay = null;
    /**
     * Set by onRecyclerviewConfigurationChanged and cleared by the next onScrolled, so the first
     * scroll after a configuration change hides the scrollbar again.
     */
    private boolean mConfigurationChanged = false;

    RecyclerViewHelper(View view, PopupTextProvider popupTextProvider) {
        // A view that is not a RecyclerView fails here with a ClassCastException.
        this.mView = (RecyclerView) view;
        this.mPopupTextProvider = popupTextProvider;
    }

    RecyclerViewHelper(RecyclerView view, PopupTextProvider popupTextProvider) {
        this.mView = view;
        this.mPopupTextProvider = popupTextProvider;
    }

    public void setFastScroller(VFastScroller fastScroller) {
        mFastScroller = fastScroller;
    }

    @Override
    public void addOnScrollChangedListener(Runnable listener) {
        mView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Once a fast scroller is set, the passed Runnable is not run and the scroller
                // gets dx and dy directly instead.
                if (mFastScroller != null) {
                    mFastScroller.onScrollChanged(dx, dy);
                    if (mConfigurationChanged) {
                        mFastScroller.hideScrollbar();
                    }
                } else {
                    listener.run();
                }
                // Cleared on every scroll, whether or not a scroller is set.
                mConfigurationChanged = false;
            }
        });
    }

    @Override
    public void addOnTouchEventListener(Predicate<MotionEvent> onTouchEvent) {
        mView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Returning true makes RecyclerView route the rest of the gesture to onTouchEvent
                // below, where the predicate's result no longer matters.
                return onTouchEvent.test(e);
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                onTouchEvent.test(e);
            }
        });
    }

    @Override
    public int getVerticalScrollRange() {
        return mView.computeVerticalScrollRange();
    }

    @Override
    public int getVerticalScrollOffset() {
        return mView.computeVerticalScrollOffset();
    }

    @Override
    public int getVerticalScrollExtent() {
        return mView.computeVerticalScrollExtent();
    }

    @Override
    public int getHorizontalScrollRange() {
        return mView.computeHorizontalScrollRange();
    }

    @Override
    public int getHorizontalScrollOffset() {
        return mView.computeHorizontalScrollOffset();
    }

    @Override
    public int getHorizontScrollExtent() {
        return mView.computeHorizontalScrollExtent();
    }

    @Override
    public ViewGroupOverlay getOverlay() {
        // The overlay is found once and cached, so later reparenting of the list does not change
        // where the scroller draws.
        if (mViewGroupOverlay == null) {
            ViewGroup vw = findSuitableParent(mView);
            // Falls back to the list's own overlay when no ancestor matches the container classes
            // checked in findSuitableParent.
            mViewGroupOverlay = (vw == null) ? (mView.getOverlay()) : vw.getOverlay();
        }
        return mViewGroupOverlay;
    }

    @Override
    public void scrollBy(int x, int y) {
        mView.scrollBy(x, y);
    }

    @Override
    public CharSequence getPopupText() {
        final PopupTextProvider popupTextProvider;
        // An explicit provider wins, and the adapter is used only when it implements
        // PopupTextProvider; with neither, no popup text is shown.
        if (mPopupTextProvider == null) {
            final Object adapter = mView.getAdapter();
            popupTextProvider = adapter instanceof PopupTextProvider ? (PopupTextProvider) adapter
                    : null;
        } else {
            popupTextProvider = mPopupTextProvider;
        }

        if (popupTextProvider == null) {
            return null;
        }

        final int firstVisibleAdapterPosition = getFirstItemAdapterPosition();
        if (firstVisibleAdapterPosition == RecyclerView.NO_POSITION) {
            return null;
        }
        return popupTextProvider.getPopupText(firstVisibleAdapterPosition);
    }

    private int getFirstItemAdapterPosition() {
        // Child 0 is the first laid-out child, so an empty or not-yet-laid-out list yields
        // NO_POSITION.
        if (mView.getChildCount() == 0) {
            return RecyclerView.NO_POSITION;
        }
        final View firstItem = mView.getChildAt(0);
        final LinearLayoutManager linearLayoutManager = getVerticalLinearLayoutManager();
        if (linearLayoutManager == null) {
            return RecyclerView.NO_POSITION;
        }
        return linearLayoutManager.getPosition(firstItem);
    }

    private LinearLayoutManager getVerticalLinearLayoutManager() {
        final LinearLayoutManager layoutManager;
        final RecyclerView.LayoutManager lm = mView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) lm;
        } else {
            return null;
        }

        // Horizontal linear layouts, and layout managers that are not LinearLayoutManager, give
        // null, which turns popup text off.
        return layoutManager.getOrientation() == RecyclerView.VERTICAL ? layoutManager : null;
    }

    private static ViewGroup findSuitableParent(View view) {
        // The walk starts with the view itself, then climbs one parent at a time and returns the
        // first of the three named container classes it meets.
        do {
            if (PopupStyles.isTargetView(view, "com.vivo.springkit.nestedScroll.NestedScrollLayout")
                    || PopupStyles.isTargetView(view, "com.vivo.springkit.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout")
                    || PopupStyles.isTargetView(view, "com.torviria.widget.smartrefresh.VSmartRefreshLayout")){
                return (ViewGroup) view;
            } else {
                ViewGroup viewGroup = null;
                if (view != null) {
                    ViewParent viewParent = view.getParent();
                    if (viewParent instanceof ViewGroup) {
                        viewGroup = (ViewGroup) viewParent;
                    }
                }
                // When a parent is not a ViewGroup, as at the top of the view tree, view becomes
                // null and the loop ends with null.
                view = viewGroup;
            }
        } while (view != null);

        return null;
    }

    public void scrollToPosition(int position) {
        if (mView != null) {
            mView.scrollToPosition(position);
        }
    }

    @Override
    public int getItemCount() {
        // Reports 0 until a layout manager is attached.
        return mView == null || mView.getLayoutManager() == null ? 0 : mView.getLayoutManager().getItemCount();
    }

    @Override
    public void fling(int velocityY) {
        // The fling is posted, so it starts on a later pass of the UI message queue rather than
        // inside the caller's event handling; horizontal velocity is always 0.
        mView.post(new Runnable() {
            @Override
            public void run() {
                mView.fling(0, velocityY);
            }
        });
    }

    protected void onRecyclerviewConfigurationChanged(Configuration newConfig) {
        // Hides the bar now and flags the next onScrolled to hide it again.
        mConfigurationChanged = true;
        if (mFastScroller != null) {
            mFastScroller.hideScrollbar();
        }
    }
}
