package com.vivo.springkit.nestedScroll;

// Stand-in for the spring kit's NestedScrollLayout: a FrameLayout around one scrolling child.
// Over-scroll the child leaves unconsumed moves the child (damped, as a translation) and springs
// back when the gesture ends; the listener hears the translation, the child's scroll changes,
// and a user touch that interrupts the spring-back.

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class NestedScrollLayout extends FrameLayout {
    private static final float DAMPING = 0.5f;
    private NestedScrollListener mNestedListener;
    private ValueAnimator mSpringBack;

    public NestedScrollLayout(Context context) {
        this(context, null);
    }

    public NestedScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNestedListener(NestedScrollListener listener) {
        mNestedListener = listener;
        View child = getContentView();
        if (child != null) {
            child.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                if (mNestedListener != null) {
                    mNestedListener.OnScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY);
                }
            });
        }
    }

    /** Bottom padding of the scrolling child. */
    public int getChildBottomPadding() {
        View child = getContentView();
        return child == null ? 0 : child.getPaddingBottom();
    }

    private View getContentView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mSpringBack != null && mSpringBack.isRunning()) {
            mSpringBack.cancel();
            if (mNestedListener != null) {
                mNestedListener.OnUserInterruptScroll();
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        return (axes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        View child = getContentView();
        float trans = child == null ? 0 : child.getTranslationY();
        // While the content is pulled away, a move back toward rest first undoes the pull.
        if (trans != 0 && Math.signum(dy) == Math.signum(trans)) {
            float next = trans - dy * DAMPING;
            if (Math.signum(next) != Math.signum(trans)) {
                next = 0;
            }
            consumed[1] = dy;
            setContentTranslation(next);
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        View child = getContentView();
        if (child != null && dyUnconsumed != 0) {
            setContentTranslation(child.getTranslationY() - dyUnconsumed * DAMPING);
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        if (!consumed && !target.canScrollVertically(velocityY > 0 ? 1 : -1) && mNestedListener != null) {
            mNestedListener.OnFlingOverScrollStart();
        }
        return false;
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        View child = getContentView();
        if (child == null || child.getTranslationY() == 0) {
            return;
        }
        mSpringBack = ValueAnimator.ofFloat(child.getTranslationY(), 0f);
        mSpringBack.addUpdateListener(a -> setContentTranslation((float) a.getAnimatedValue()));
        mSpringBack.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mNestedListener != null) {
                    mNestedListener.OnFlingOverScrollEnd();
                }
            }
        });
        mSpringBack.start();
    }

    private void setContentTranslation(float translationY) {
        View child = getContentView();
        if (child == null) {
            return;
        }
        child.setTranslationY(translationY);
        if (mNestedListener != null) {
            mNestedListener.OnTransContent(translationY);
        }
    }
}
