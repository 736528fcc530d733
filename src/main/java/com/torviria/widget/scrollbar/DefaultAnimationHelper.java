/*
 * Default show and hide animations for the fast scroller's three views: the normal thumb, the
 * fast-scroll thumb and the popup. Each of the three keeps its own boolean flag, so a repeated
 * show or hide call returns at once instead of restarting the animation. All motion runs through
 * the given view's ViewPropertyAnimator with fixed durations and curves. The host view is read
 * only when hiding the fast thumb, to decide which edge it slides out through. Auto-hide is only
 * reported here as an enabled flag and a fixed 2000 ms delay; the scheduling is left to the
 * caller.
 */
package com.torviria.widget.scrollbar;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

import com.torviria.core.utils.VPathInterpolatorCompat;

/**
 * 默认动画实现
 */
public class DefaultAnimationHelper implements VFastScroller.AnimationHelper {
    private static final int AUTO_HIDE_SCROLLBAR_DELAY_MILLIS = 2000;
    //thumbView显示隐藏动画时长
    private static final int THUMBVIEW_SHOWHIDE_DURATION_MILLIS = 200;
    private static final Interpolator THUMBVIEW_SHOWHIDE_INTERPOLATOR = VPathInterpolatorCompat.create(0.25F, 0.10F, 0.25F, 1.00F);

    //fastThumbView显示隐藏动画时长
    private static final int FASTTHUMBVIEW_SHOWHIDE_DURATION_MILLIS = 150;
    private static final Interpolator FASTTHUMBVIEW_SHOWHIDE_INTERPOLATOR = VPathInterpolatorCompat.create(0.25F, 0.10F, 0.25F, 1.00F);

    //popupView显示隐藏动画时长
    private static final int POPUPVIEW_SHOWHIDE_DURATION_MILLIS = 150;
    private static final Interpolator POPUPVIEW_SHOWHIDE_INTERPOLATOR = VPathInterpolatorCompat.create(0.33F, 0.00F, 0.67F, 1.00F);
    /**
     * Host view whose layout direction and width decide whether the fast thumb slides off-screen
     * when hidden.
     */
    private final View mView;
    private boolean mScrollbarAutoHideEnabled = true;
    /**
     * The normal thumb starts as hidden, so the first show call animates and a first hide call
     * does nothing.
     */
    private boolean mShowingScrollbar = false;
    /**
     * The fast thumb starts as shown, so the first hide call animates while a first show call is
     * ignored.
     */
    private boolean mShowingFastScrollbar = true;
    private boolean mShowingPopup;

    public DefaultAnimationHelper(View view) {
        mView = view;
    }


    @Override
    public void showScrollbar(View scrollbar) {
        if (mShowingScrollbar) {
            return;
        }
        mShowingScrollbar = true;
        // translationX(0) also returns the thumb to its resting place if some other animation
        // moved it.
        scrollbar.animate()
                .alpha(1f)
                .translationX(0)
                .setDuration(THUMBVIEW_SHOWHIDE_DURATION_MILLIS)
                .setInterpolator(THUMBVIEW_SHOWHIDE_INTERPOLATOR)
                .start();
    }

    @Override
    public void hideScrollbar(View scrollbar) {
        if (!mShowingScrollbar) {
            return;
        }
        mShowingScrollbar = false;
        scrollbar.animate()
                .alpha(0f)
                .translationX(0)
                .setDuration(THUMBVIEW_SHOWHIDE_DURATION_MILLIS)
                .setInterpolator(THUMBVIEW_SHOWHIDE_INTERPOLATOR)
                .start();
    }

    @Override
    public void directlyHideScrollbar(View scrollbar) {
        if (!mShowingScrollbar) {
            return;
        }
        mShowingScrollbar = false;
        // A zero duration makes the thumb jump to alpha 0 at once, and starting it through the
        // animator replaces any fade still running on alpha.
        scrollbar.animate()
                .alpha(0f)
                .translationX(0)
                .setDuration(0)
                .setInterpolator(THUMBVIEW_SHOWHIDE_INTERPOLATOR)
                .start();
    }

    @Override
    public void showFastScrollbar(View scrollbar) { //fastthumbview
        if (mShowingFastScrollbar) {
            return;
        }
        mShowingFastScrollbar = true;
        // Resetting translationX to 0 brings back a thumb that the hide path slid past the edge.
        scrollbar.animate()
                .alpha(1f)
                .translationX(0)
                .setDuration(FASTTHUMBVIEW_SHOWHIDE_DURATION_MILLIS)
                .setInterpolator(FASTTHUMBVIEW_SHOWHIDE_INTERPOLATOR)
                .start();
    }

    @Override
    public void hideFastScrollbar(View scrollbar) {
        if (!mShowingFastScrollbar) {
            return;
        }
        mShowingFastScrollbar = false;
        boolean isRtl = mView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        // mSize is the thumb's width in pixels, the distance it slides when it leaves the screen.
        int mSize = Math.max(scrollbar.getWidth(), scrollbar.getWidth());
        float translationX = 0;
        // The thumb slides out only when it touches the host's edge on the trailing side: in RTL
        // its left must be 0 and it moves left, otherwise its right must equal the host width and
        // it moves right. For example host 1080, thumb right 1080, width 24 gives +24; otherwise
        // it just fades in place.
        if (isRtl) {
            if (scrollbar.getLeft() == 0) {
                translationX = -mSize;
            }
        } else {
            if (scrollbar.getRight() == mView.getWidth()) {
                translationX = mSize;
            }
        }
        scrollbar.animate()
                .alpha(0f)
                .translationX(translationX)
                .setDuration(FASTTHUMBVIEW_SHOWHIDE_DURATION_MILLIS)
                .setInterpolator(FASTTHUMBVIEW_SHOWHIDE_INTERPOLATOR)
                .start();
    }

    @Override
    public boolean isScrollbarAutoHideEnabled() {
        return mScrollbarAutoHideEnabled;
    }

    /**
     * Changes only the value reported by isScrollbarAutoHideEnabled; nothing in this class hides
     * the thumb on its own.
     */
    public void setScrollbarAutoHideEnabled(boolean enabled) {
        mScrollbarAutoHideEnabled = enabled;
    }

    @Override
    public int getScrollbarAutoHideDelayMillis() {
        return AUTO_HIDE_SCROLLBAR_DELAY_MILLIS;
    }

    @Override
    public void showPopup(View popup) {
        if (mShowingPopup) {
            return;
        }
        mShowingPopup = true;
        popup.animate()
                .alpha(1f)
                .setDuration(POPUPVIEW_SHOWHIDE_DURATION_MILLIS)
                .setInterpolator(POPUPVIEW_SHOWHIDE_INTERPOLATOR)
                .start();
    }

    /**
     * Fades the popup container and its content together; this variant shares mShowingPopup with
     * the single-view one, so a show through one blocks a second show through the other.
     */
    @Override
    public void showPopup(View popup, View popupContent) {
        if (mShowingPopup) {
            return;
        }
        mShowingPopup = true;
        popup.animate()
                .alpha(1f)
                .setDuration(POPUPVIEW_SHOWHIDE_DURATION_MILLIS)
                .setInterpolator(POPUPVIEW_SHOWHIDE_INTERPOLATOR)
                .start();
        popupContent.animate()
                .alpha(1f)
                .setDuration(POPUPVIEW_SHOWHIDE_DURATION_MILLIS)
                .setInterpolator(POPUPVIEW_SHOWHIDE_INTERPOLATOR)
                .start();
    }

    @Override
    public void hidePopup(View popup) {
        if (!mShowingPopup) {
            return;
        }
        mShowingPopup = false;
        popup.animate()
                .alpha(0f)
                .setDuration(POPUPVIEW_SHOWHIDE_DURATION_MILLIS)
                .setInterpolator(POPUPVIEW_SHOWHIDE_INTERPOLATOR)
                .start();
    }

    @Override
    public void hidePopup(View popup, View popupContent) {
        if (!mShowingPopup) {
            return;
        }
        mShowingPopup = false;
        popup.animate()
                .alpha(0f)
                .setDuration(POPUPVIEW_SHOWHIDE_DURATION_MILLIS)
                .setInterpolator(POPUPVIEW_SHOWHIDE_INTERPOLATOR)
                .start();
        popupContent.animate()
                .alpha(0f)
                .setDuration(POPUPVIEW_SHOWHIDE_DURATION_MILLIS)
                .setInterpolator(POPUPVIEW_SHOWHIDE_INTERPOLATOR)
                .start();
    }
}
