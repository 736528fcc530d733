/*
 * Treats the whole parent as one target, created in initView together with a SmoothAnimHelper that
 * animates it. A hover enter copies the current coefficients onto that target, sets its inner rect
 * to the parent's full size and starts the hover view. Moves drive both the helper and the effect
 * axis, and an exit ends both. updateHoverEffectRegion does nothing, so no per-child regions are
 * ever built. Cursor coordinates go to the hover view unchanged, with no offset by its left or
 * top.
 */
package com.vivo.widget.hover.core;

import android.content.Context;
import android.view.PointerIcon;
import android.view.ViewGroup;

import com.vivo.widget.hover.base.AbsHoverView;
import com.vivo.widget.hover.base.HoverEventHelper;
import com.vivo.widget.hover.target.SmoothAnimHelper;
import com.vivo.widget.hover.utils.LogUtils;
import com.vivo.widget.hover.view.RadialRoundRectView;
import com.vivo.widget.hover.view.TargetView;

/**
 * 支持单次出现的辐射Helper，前提是界面不发生变化，若界面上view发生增减或位置变换，则不适用，需要用RadialHelper
 */
public class RadialSingleHelper extends HoverEventHelper {
    public RadialSingleHelper(Context context, ViewGroup parent) {
        this(context, parent, new RadialRoundRectView(context));
    }

    public RadialSingleHelper(Context context, ViewGroup parent, AbsHoverView effectView) {
        super(context, parent, effectView);

    }

    @Override
    protected void initView() {
        LogUtils.i("initView");
        mTargetHelper = new SmoothAnimHelper();
        mCurrentTarget = new TargetView(mParent);
        mOverlay = mParent.getOverlay();
        // With no hover view nothing is added, and the hover handlers below then return early.
        if (mHoverView != null) {
            mOverlay.add(mHoverView);
        }
        // The pointer is hidden over the whole parent once, at init, not per target.
        mParent.setPointerIcon(PointerIcon.getSystemIcon(mContext, PointerIcon.TYPE_NULL));
    }

    @Override
    protected void updateHoverEffectRegion() {
        //什么都不做
    }

    @Override
    public void handleHoverEnter(float x, float y) {
        // The fields are copied on every enter, so coefficient changes made between hovers take
        // effect at the next enter.
        updateCurrentTarget();
        if (mCurrentTarget == null || mTargetHelper == null || mHoverView == null) {
            return;
        }
        mTargetHelper.enter(mCurrentTarget);
        // The rect is rebuilt from the parent's size at each enter, e.g. a 1080 by 600 parent
        // gives (0, 0, 1080, 600).
        mCurrentTarget.getInnerRect().set(0, 0, mParent.getWidth(), mParent.getHeight());
        mHoverView.enter((int) x, (int) y, radius, mCurrentTarget.getInnerRect(), null);
        // Set after enter, using raw parent coordinates.
        mHoverView.setAxis((int) x, (int) y);
    }

    private void updateCurrentTarget() {
        if(mCurrentTarget != null){
            mCurrentTarget.setScaleCoefficient(mScaleCoefficient);
            mCurrentTarget.setMoveCoefficientY(mMoveCoefficientY);
            mCurrentTarget.setMoveCoefficientX(mMoveCoefficientX);
        }
    }

    @Override
    public void handleHoverMove(float x, float y, float dx, float dy) {
        if (mCurrentTarget == null || mTargetHelper == null || mHoverView == null) {
            return;
        }
        // Deltas and position are truncated to int, e.g. dx 1.9 becomes 1.
        mTargetHelper.move(mCurrentTarget, (int) dx, (int) dy, (int) x, (int) y, 0, 0);
        mHoverView.setAxis((int) x, (int) y);
        mHoverView.invalidate();
    }

    @Override
    public void handleHoverExit(float x, float y) {
        if (mCurrentTarget == null || mTargetHelper == null || mHoverView == null) {
            return;
        }
        mTargetHelper.exit(mCurrentTarget);
        mHoverView.exit((int) x, (int) y, null);
    }

    @Override
    public void handleActionDown(float x, float y) {
        // Press and release go only to the target helper; the hover view is not told.
        if (mTargetHelper == null || mCurrentTarget == null) {
            return;
        }
        mTargetHelper.actionDown(mCurrentTarget);
    }

    @Override
    public void handleActionUp(float x, float y) {
        if (mTargetHelper == null || mCurrentTarget == null) {
            return;
        }
        mTargetHelper.actionUp(mCurrentTarget);
    }

    @Override
    public void handleActionMove(float x, float y, float dx, float dy) {
        // Works without a target, updating only the effect axis.
        if (mHoverView != null) {
            mHoverView.setAxis((int) x, (int) y);
            mHoverView.invalidate();
        }
    }
}
