/*
 * Draws a radial hover effect in the parent's overlay that follows the cursor over whichever
 * target the DynamicEventHelper base class reports. The base class decides targets and calls
 * onTargetEnter, moveTarget and onTargetExit, and this class forwards each call to the hover view
 * with cursor coordinates made relative to the view's left and top. initView must run before those
 * callbacks because it attaches the hover view to the overlay. Down, up and move events first run
 * the base handling and then update the hover view.
 */
package com.vivo.widget.hover.core;

import android.content.Context;
import android.graphics.Rect;
import android.view.PointerIcon;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.widget.hover.base.AbsHoverView;
import com.vivo.widget.hover.utils.LogUtils;
import com.vivo.widget.hover.view.RadialRoundRectView;
import com.vivo.widget.hover.view.RadialView;
import com.vivo.widget.hover.view.TargetView;

public class RadialHelper extends DynamicEventHelper {

    public RadialHelper(Context context, ViewGroup parent) {
        this(context, parent, new RadialRoundRectView(context));
    }

    public RadialHelper(Context context, ViewGroup parent, AbsHoverView effectView) {
        super(context, parent, effectView);
    }

    @Override
    protected void initView() {
        super.initView();
        // The hover view lives in the parent's overlay, so it is drawn above the parent's children
        // without being one of them.
        mOverlay = mParent.getOverlay();
        mOverlay.add(mHoverView);
        mHoverView.init(null, radius, null);
        // Zero-size bounds at the origin, so getLeft and getTop read 0 until something lays the
        // view out again.
        mHoverView.layout(0, 0, 0, 0);
    }

    @Override
    public void setHoverView(AbsHoverView hoverEffect) {
        super.setHoverView(hoverEffect);
    }

    @Override
    protected void moveTarget(int x, int y, float cursorMoveDx, float cursorMoveDy) {
        // Any missing piece makes the move a silent no-op.
        if (mHoverView == null || mCurrentTarget == null || mTargetHelper == null) {
            return;
        }
        // The float deltas are truncated toward zero by the casts, so a delta of 2.7 moves 2 and
        // -2.7 moves -2.
        mTargetHelper.move(mCurrentTarget, (int) cursorMoveDx, (int) cursorMoveDy, x, y, 0, 0);
        View target = mCurrentTarget.getTargetView();
        // The axis is in the hover view's own coordinates, e.g. a cursor at (300, 120) with the
        // view at left 100 and top 40 gives an axis of (200, 80).
        mHoverView.setAxis(x - mHoverView.getLeft(), y - mHoverView.getTop());
        // Copying the target's translation after the move keeps the effect aligned with the
        // target.
        mHoverView.setTranslationX(target.getTranslationX());
        mHoverView.setTranslationY(target.getTranslationY());
        mHoverView.invalidate();
    }

    @Override
    public void handleActionMove(float x, float y, float dx, float dy) {
        super.handleActionMove(x, y, dx, dy);
        if (mHoverView != null) {
            // Same local-coordinate conversion as in moveTarget, for moves that are not tied to a
            // target.
            mHoverView.setAxis((int) x - mHoverView.getLeft(), (int) y - mHoverView.getTop());
            mHoverView.invalidate();
        }
    }

    @Override
    protected void onTargetExit(TargetView targetView, float x, float y) {
        super.onTargetExit(targetView, x, y);
        if (mHoverView != null) {
            // The exiting target's coefficient is set before exit so the exit uses that target's
            // scale.
            mHoverView.setScaleCoefficient(targetView.getScaleCoefficient());
            mHoverView.exit((int) x, (int) y, null);
        }
    }

    @Override
    protected void onTargetEnter(TargetView targetView, float x, float y) {
        LogUtils.i("onTargetEnter");
        View target = targetView.getTargetView();
        // An empty system pointer icon hides the cursor over the target, so only the radial effect
        // marks the position.
        target.setPointerIcon(PointerIcon.getSystemIcon(mContext, PointerIcon.TYPE_NULL));
        super.onTargetEnter(targetView, x, y);
        if (mHoverView == null) {
            return;
        }
        Rect rect = targetView.getInnerRect();
        // Only a RadialView receives the starting translation; other hover views skip it.
        if (mHoverView instanceof RadialView) {
            ((RadialView) mHoverView).initTranslation(target.getTranslationX(), target.getTranslationY());
        }
        // The scale coefficient must be set before enter so the enter uses it.
        mHoverView.setScaleCoefficient(targetView.getScaleCoefficient());
        mHoverView.enter((int) x, (int) y, radius, rect, null);
    }

    @Override
    public void handleActionDown(float x, float y) {
        // Base handling runs first, then the hover view gets the truncated coordinates.
        super.handleActionDown(x, y);
        if (mHoverView != null) {
            mHoverView.actionDown((int) x, (int) y);
        }
    }

    @Override
    public void handleActionUp(float x, float y) {
        super.handleActionUp(x, y);
        if (mHoverView != null) {
            mHoverView.actionUp((int) x, (int) y);
        }
    }

}
