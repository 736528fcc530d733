package com.torviria.widget.scrollbar;

// Stand-in for the UI library's VFastScroller: a scroll bar drawn in the view's overlay - a thumb
// that follows the scroll position (shown while scrolling, hidden by the animation helper), a
// fast-scroll thumb that can be dragged to scroll, and a popup with the helper's text while
// dragging.

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.util.Consumer;
import androidx.core.util.Predicate;

public class VFastScroller {

    public interface ViewHelper {
        void addOnScrollChangedListener(Runnable listener);

        void addOnTouchEventListener(Predicate<MotionEvent> onTouchEvent);

        int getVerticalScrollRange();

        int getVerticalScrollOffset();

        int getVerticalScrollExtent();

        int getHorizontalScrollRange();

        int getHorizontalScrollOffset();

        int getHorizontScrollExtent();

        int getItemCount();

        void scrollBy(int x, int y);

        void fling(int velocityY);

        CharSequence getPopupText();

        ViewGroupOverlay getOverlay();
    }

    public interface AnimationHelper {
        void showScrollbar(View scrollbar);

        void hideScrollbar(View scrollbar);

        void directlyHideScrollbar(View scrollbar);

        void showFastScrollbar(View scrollbar);

        void hideFastScrollbar(View scrollbar);

        void showPopup(View popup);

        void showPopup(View popup, View popupContent);

        void hidePopup(View popup);

        void hidePopup(View popup, View popupContent);

        boolean isScrollbarAutoHideEnabled();

        int getScrollbarAutoHideDelayMillis();
    }

    private final ViewGroup mView;
    private final ViewHelper mViewHelper;
    private final AnimationHelper mAnimationHelper;
    private final Rect mPadding = new Rect();
    private final View mThumbView;
    private final View mFastThumbView;
    private final FrameLayout mPopupContainer;
    private final TextView mPopupView;
    private final int mThumbWidth;
    private final int mThumbHeight;
    private boolean mScrollBarEnabled = true;
    private boolean mFastScrollBarEnabled;
    private boolean mTextPopupViewEnabled;
    private boolean mEditingMode;
    private boolean mDragging;
    private float mDragLastY;
    private int mPopupDelta;
    private int mScrollbarPaddingTop;
    private int mScrollbarPaddingBottom;
    private final Runnable mAutoHide = this::hideScrollbar;

    public VFastScroller(ViewGroup view, ViewHelper viewHelper, Rect padding, Drawable thumbDrawable,
            Drawable fastThumbDrawable, Consumer<TextView> popupStyle, AnimationHelper animationHelper) {
        mView = view;
        mViewHelper = viewHelper;
        mAnimationHelper = animationHelper;
        if (padding != null) {
            mPadding.set(padding);
        }
        float density = view.getResources().getDisplayMetrics().density;
        mThumbWidth = Math.round(4 * density);
        mThumbHeight = Math.round(48 * density);
        mThumbView = new View(view.getContext());
        mThumbView.setBackground(thumbDrawable != null ? thumbDrawable : new ColorDrawable(0x66000000));
        mThumbView.setAlpha(0f);
        mFastThumbView = new View(view.getContext());
        mFastThumbView.setBackground(fastThumbDrawable != null ? fastThumbDrawable : new ColorDrawable(0x99000000));
        mFastThumbView.setAlpha(0f);
        mPopupContainer = new FrameLayout(view.getContext());
        mPopupView = new TextView(view.getContext());
        mPopupContainer.addView(mPopupView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        if (popupStyle != null) {
            popupStyle.accept(mPopupView);
        }
        mPopupContainer.setAlpha(0f);
        if (viewHelper != null) {
            ViewGroupOverlay overlay = viewHelper.getOverlay();
            overlay.add(mThumbView);
            overlay.add(mFastThumbView);
            overlay.add(mPopupContainer);
            viewHelper.addOnScrollChangedListener(this::onScrollChanged);
            viewHelper.addOnTouchEventListener(this::onTouchEvent);
        }
    }

    public void onScrollChanged() {
        if (mViewHelper == null || (!mScrollBarEnabled && !mFastScrollBarEnabled)) {
            return;
        }
        layoutThumbs(0);
        if (mScrollBarEnabled && !mEditingMode) {
            mAnimationHelper.showScrollbar(mThumbView);
        }
        if (mFastScrollBarEnabled && !mEditingMode) {
            mAnimationHelper.showFastScrollbar(mFastThumbView);
        }
        scheduleAutoHide();
    }

    /** A scroll change with the content moved by delta (px) beyond its range (over-scroll). */
    public void onScrollChanged(int delta) {
        layoutThumbs(delta);
    }

    public void onScrollChanged(float delta) {
        onScrollChanged(Math.round(delta));
    }

    public void onScrollChanged(int scrollX, int scrollY) {
        onScrollChanged();
    }

    private void layoutThumbs(int overScroll) {
        int range = mViewHelper.getVerticalScrollRange();
        int extent = mViewHelper.getVerticalScrollExtent();
        int offset = mViewHelper.getVerticalScrollOffset();
        int top = mPadding.top + mScrollbarPaddingTop;
        int track = mView.getHeight() - top - mPadding.bottom - mScrollbarPaddingBottom - mThumbHeight;
        float fraction = range > extent ? offset / (float) (range - extent) : 0f;
        int thumbTop = top + Math.round(Math.max(0f, Math.min(1f, fraction)) * Math.max(0, track)) - overScroll;
        int right = mView.getWidth() - mPadding.right;
        mThumbView.layout(right - mThumbWidth, thumbTop, right, thumbTop + mThumbHeight);
        mFastThumbView.layout(right - 3 * mThumbWidth, thumbTop, right, thumbTop + mThumbHeight);
        mPopupContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupRight = right - 4 * mThumbWidth - mPopupDelta;
        mPopupContainer.layout(popupRight - mPopupContainer.getMeasuredWidth(), thumbTop,
                popupRight, thumbTop + mPopupContainer.getMeasuredHeight());
    }

    private void scheduleAutoHide() {
        mView.removeCallbacks(mAutoHide);
        if (mAnimationHelper.isScrollbarAutoHideEnabled() && !mDragging) {
            mView.postDelayed(mAutoHide, mAnimationHelper.getScrollbarAutoHideDelayMillis());
        }
    }

    public void hideScrollbar() {
        mAnimationHelper.hideScrollbar(mThumbView);
        mAnimationHelper.hideFastScrollbar(mFastThumbView);
    }

    public void clearCallbacks() {
        mView.removeCallbacks(mAutoHide);
    }

    /** Drags the fast-scroll thumb; true while the event belongs to a drag. */
    public boolean onTouchEvent(MotionEvent event) {
        if (!mFastScrollBarEnabled || mViewHelper == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mFastThumbView.getAlpha() > 0f && event.getX() >= mFastThumbView.getLeft()
                        && event.getY() >= mFastThumbView.getTop() && event.getY() <= mFastThumbView.getBottom()) {
                    mDragging = true;
                    mDragLastY = event.getY();
                    mView.removeCallbacks(mAutoHide);
                    if (mTextPopupViewEnabled) {
                        mPopupView.setText(mViewHelper.getPopupText());
                        mAnimationHelper.showPopup(mPopupContainer, mPopupView);
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    return false;
                }
                int track = Math.max(1, mView.getHeight() - mThumbHeight);
                int scrollable = mViewHelper.getVerticalScrollRange() - mViewHelper.getVerticalScrollExtent();
                mViewHelper.scrollBy(0, Math.round((event.getY() - mDragLastY) * scrollable / track));
                mDragLastY = event.getY();
                if (mTextPopupViewEnabled) {
                    mPopupView.setText(mViewHelper.getPopupText());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging) {
                    return false;
                }
                mDragging = false;
                mAnimationHelper.hidePopup(mPopupContainer, mPopupView);
                scheduleAutoHide();
                return true;
            default:
                return mDragging;
        }
    }

    public void setEditingMode(boolean editingMode) {
        mEditingMode = editingMode;
        if (editingMode) {
            mAnimationHelper.directlyHideScrollbar(mThumbView);
            mAnimationHelper.directlyHideScrollbar(mFastThumbView);
        }
    }

    public void setFastScrollBarEnabled(boolean enabled) {
        mFastScrollBarEnabled = enabled;
    }

    public boolean getFastScrollBarEnabled() {
        return mFastScrollBarEnabled;
    }

    public void setFastScrollBarShow(boolean show) {
        if (show) {
            mAnimationHelper.showFastScrollbar(mFastThumbView);
        } else {
            mAnimationHelper.hideFastScrollbar(mFastThumbView);
        }
    }

    public void setScrollBarEnabled(boolean enabled) {
        mScrollBarEnabled = enabled;
    }

    public boolean getScrollBarEnabled() {
        return mScrollBarEnabled;
    }

    public void setScrollBarShow(boolean show) {
        if (show) {
            layoutThumbs(0);
            mAnimationHelper.showScrollbar(mThumbView);
        } else {
            mAnimationHelper.hideScrollbar(mThumbView);
        }
    }

    public void setScrollBarColor(int color) {
        mThumbView.setBackground(new ColorDrawable(color));
    }

    public void setScrollbarPadding(int top, int bottom) {
        mScrollbarPaddingTop = top;
        mScrollbarPaddingBottom = bottom;
    }

    public int getScrollbarPaddingTop() {
        return mScrollbarPaddingTop;
    }

    public int getScrollbarPaddingBottom() {
        return mScrollbarPaddingBottom;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPadding.set(left, top, right, bottom);
    }

    public void setPopupViewAnimationDelta(int delta) {
        mPopupDelta = delta;
    }

    public void setTextPopupViewEnabled(boolean enabled) {
        mTextPopupViewEnabled = enabled;
    }

    public int getFastThumbHeight() {
        return mThumbHeight;
    }

    public int getThumbViewHeight() {
        return mThumbHeight;
    }
}
