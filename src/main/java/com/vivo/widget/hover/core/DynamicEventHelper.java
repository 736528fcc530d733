/*
 * Tracks which visible child of the parent is under the hover pointer and drives the animation
 * helper through enter, exit, press and release on that child. A hover move either stays inside
 * the current target's inner rect and goes to the subclass's moveTarget, or leaves it and
 * hit-tests the children again. mCurrentTarget is the shared state, and the callbacks do nothing
 * unless initView has set mTargetHelper.
 */
package com.vivo.widget.hover.core;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.widget.hover.base.AbsHoverView;
import com.vivo.widget.hover.base.HoverEventHelper;
import com.vivo.widget.hover.target.SmoothAnimHelper;
import com.vivo.widget.hover.view.TargetView;

public abstract class DynamicEventHelper extends HoverEventHelper {

    /**
     * Reused for every child's hit-test, so a move allocates no rect per child.
     */
    private final Rect mTargetRect = new Rect();

    public DynamicEventHelper(Context context, ViewGroup parent, AbsHoverView absHoverView) {
        super(context, parent, absHoverView);
    }

    @Override
    protected void initView() {
        mTargetHelper = new SmoothAnimHelper();
    }

    @Override
    protected void updateHoverEffectRegion() {

    }

    @Override
    public void handleHoverEnter(float x, float y) {

    }

    @Override
    public void handleHoverMove(float x, float y, float velocityX, float velocityY) {
        // Fast path: staying inside the current target only forwards the move, with no new
        // hit-test.
        if (mCurrentTarget != null && mCurrentTarget.getInnerRect().contains((int) x, (int) y)) {
            moveTarget((int) x, (int) y, velocityX, velocityY);
            return;
        }
        // The old target exits before the search, so at most one target is active at a time.
        if (mCurrentTarget != null) {
            onTargetExit(mCurrentTarget, x, y);
            mCurrentTarget = null;
        }
        // Walks from the last child to the first, so the child drawn on top wins where children
        // overlap.
        for (int i = mParent.getChildCount() - 1; i >= 0; i--) {
            View child = mParent.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            // The hit area is the child's bounds in parent coordinates minus its padding; left 100
            // and right 200 with padding 10 each cover x 110 to 189.
            int left = child.getLeft() + child.getPaddingLeft();
            int top = child.getTop() + child.getPaddingTop();
            int right = child.getRight() - child.getPaddingRight();
            int bottom = child.getBottom() - child.getPaddingBottom();
            mTargetRect.set(left, top, right, bottom);
            if (mTargetRect.contains((int) x, (int) y)) {
                // A new TargetView is made on each entry, and its inner rect copies the padded
                // bounds that the fast path checks.
                mCurrentTarget = new TargetView(child);
                mCurrentTarget.getInnerRect().set(mTargetRect);
                onTargetEnter(mCurrentTarget, x, y);
                moveTarget((int) x, (int) y, velocityX, velocityY);
                break;
            }
        }
    }

    protected abstract void moveTarget(int x, int y, float velocityX, float velocityY);

    @Override
    public void handleActionDown(float x, float y) {
        if (mCurrentTarget != null && mTargetHelper != null) {
            mTargetHelper.actionDown(mCurrentTarget);
        }
    }

    @Override
    public void handleActionMove(float x, float y, float velocityX, float velocityY) {

    }

    @Override
    public void handleActionUp(float x, float y) {
        if (mCurrentTarget != null && mTargetHelper != null) {
            mTargetHelper.actionUp(mCurrentTarget);
        }
    }

    @Override
    public void handleHoverExit(float x, float y) {
        if (mCurrentTarget != null) {
            onTargetExit(mCurrentTarget, x, y);
            mCurrentTarget = null;
        }
    }

    protected void onTargetEnter(TargetView target, float x, float y) {
        if (target != null && mTargetHelper != null) {
            // Copies the helper's coefficients onto the target before the animation helper starts
            // its enter effect.
            target.setScaleCoefficient(mScaleCoefficient);
            target.setMoveCoefficientY(mMoveCoefficientY);
            target.setMoveCoefficientX(mMoveCoefficientX);
            mTargetHelper.enter(target);
        }
    }

    protected void onTargetExit(TargetView target, float x, float y) {
        if (mTargetHelper != null && target != null) {
            mTargetHelper.exit(target);
        }
    }

}
