/*
 * Draws a shadow-style hover effect that follows the pointer and snaps onto target views. A
 * three-state machine in mCurrentStatus drives it. Hover enter sizes the hover view at the cursor
 * and adds it to the overlay. Each hover move takes the branch for the current status, and
 * notifications to mTargetHelper are queued in mOutTarget and mInTarget and flushed at the end.
 * Hover exit removes the view again. Moves between targets reuse one lazily built animator that
 * resizes and recenters the shared mHoverRegion frame by frame.
 */
package com.vivo.widget.hover.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.PointerIcon;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;

import com.vivo.widget.hover.R;
import com.vivo.widget.hover.base.AbsHoverView;
import com.vivo.widget.hover.base.HoverEventHelper;
import com.vivo.widget.hover.base.Scene;
import com.vivo.widget.hover.utils.LogUtils;
import com.vivo.widget.hover.utils.ReflectionUtils;
import com.vivo.widget.hover.view.ShadowView;
import com.vivo.widget.hover.view.TargetView;

import java.util.List;

/**
 * A helper class to cooperate with {@link ShadowView}.
 */

public class ShadowHelper extends HoverEventHelper {

    /**
     * TARGET means the cursor is in a target's hot spot, REGION means it left a target but is
     * still inside the scene region, and NONE covers everything else. handleHoverMove and
     * checkPosition branch on it.
     */
    enum Status {
        TARGET,
        REGION,
        NONE
    }

    /**
     * Wraps the Scene. It answers whether a point lies in the effect region and shifts the hover
     * region while the cursor moves within a target or region.
     */
    private final SceneContext mSceneContext;
    /**
     * The frame the hover view is laid out to. Every handler and the move animator share it, and
     * they modify it in place rather than replacing it.
     */
    private final Rect mHoverRegion = new Rect();

    private Status mCurrentStatus = Status.NONE;
    /**
     * The target that was current before the latest hit in isCursorInAnyTarget. The REGION branch
     * uses it as the target to exit when the cursor enters a new target.
     */
    private TargetView mLastTarget;

    private final PathInterpolator mInterpolator = new PathInterpolator(0.26f, 0.11f, 0.26f, 1f);

    /**
     * Built on the first move between targets and reused afterwards; each move replaces its
     * property values.
     */
    private ValueAnimator mMoveAnimator;

    /**
     * Set from the start of mMoveAnimator until it is cancelled or ends. While it is set, movement
     * inside a target does not shift the hover region.
     */
    private boolean inAnimation;

    /**
     * The outer size of the target just left. It is the starting width and height of a move when
     * no earlier move is still running.
     */
    private int mLastWidth, mLastHeight;

    public ShadowHelper(Context context, ViewGroup parent, Scene scene, AbsHoverView view) {
        super(context, parent, view);
        mSceneContext = new SceneContext(scene);
    }

    public ShadowHelper(Context context, ViewGroup parent, Scene scene, List<View> excludeViews, AbsHoverView view) {
        super(context, parent, view, excludeViews);
        mSceneContext = new SceneContext(scene);
    }

    /**
     * Construct an instance of {@link ShadowHelper}.
     *
     * @param context the common context
     * @param parent  the target view's parent view group
     * @param scene   the scene to make a hover effect in
     */
    public ShadowHelper(Context context, ViewGroup parent, Scene scene) {
        // Gives the helper a new ShadowView for the same parent.
        this(context, parent, scene, new ShadowView(context, parent));
    }

    /**
     * Construct an instance of {@link ShadowHelper}.
     *
     * @param context      the common context
     * @param parent       the target view's parent view group
     * @param scene        the scene to make a hover effect in
     * @param excludeViews the view that is not added to the targets
     */
    public ShadowHelper(Context context, ViewGroup parent,
                        Scene scene, List<View> excludeViews) {
        this(context, parent, scene, excludeViews, new ShadowView(context, parent));
    }

    @Override
    public void handleHoverEnter(float x, float y) {
        int currentX = Math.round(x);
        int currentY = Math.round(y);

        // Kept so that checkPosition can re-test the last known point later.
        mCurrentX = currentX;
        mCurrentY = currentY;

        LogUtils.i("handleHoverEnter: (" + currentX + ", " + currentY + ")");

        // Starts as a square of twice the pointer radius, centered on the cursor. For example,
        // radius 12 at (100, 50) gives (88, 38, 112, 62). The view stays invisible unless it is
        // laid out onto a target or a move animation starts.
        initHoverView(currentX, currentY);

        // Reset before the hit test. On a hit, isCursorInAnyTarget also sets TARGET and updates
        // mCurrentTarget.
        mCurrentStatus = Status.NONE;

        // Check whether current cursor is in target view
        if (isCursorInAnyTarget(currentX, currentY)) {
            // Set the current status to target
            layoutHoverViewToTarget(currentX, currentY);
            mCurrentStatus = Status.TARGET;
            // The enter notification is sent only on a hit. Otherwise the helper stays in NONE
            // with the view hidden.
            mTargetHelper.enter(mCurrentTarget);
            LogUtils.d("layout to target: " + mCurrentTarget.getTargetView());
        }
    }

    private void initHoverView(int x, int y) {
        int radius = mContext.getResources().getDimensionPixelSize(R.dimen.vigour_pointer_radius);
        mHoverRegion.set(x - radius, y - radius, radius + x, radius + y);
        mHoverView.init(mHoverRegion, radius, null);
        mHoverView.setVisibility(View.INVISIBLE);
        mOverlay.add(mHoverView);
    }

    /**
     * Scans mTargets in order and stops at the first hot spot containing the point. As a side
     * effect of a hit, it moves the old current target into mLastTarget, makes the hit current and
     * sets TARGET. A miss changes nothing.
     */
    private boolean isCursorInAnyTarget(int x, int y) {
        for (TargetView v : mTargets) {
            if (v.getHotSpot().contains(x, y)) {
                mLastTarget = mCurrentTarget;
                mCurrentTarget = v;
                mCurrentStatus = Status.TARGET;
                return true;
            }
        }
        return false;
    }

    private void layoutHoverViewToTarget(int x, int y) {
        // The region gets the size of the largest target and is centered on the cursor. For
        // example, 80x40 at (200, 100) gives (160, 80, 240, 120). An odd size loses one pixel to
        // the halving, so 81 gives a half of 40.
        int[] size = getMaxWidthAndHeight(mCurrentTarget);

        int targetHalfWidth = size[0] / 2;
        int targetHalfHeight = size[1] / 2;
        mHoverRegion.set(x - targetHalfWidth, y - targetHalfHeight,
                x + targetHalfWidth, y + targetHalfHeight);

        mHoverView.enter(x, y, radius, mHoverRegion, mCurrentTarget.getOuterRect());
        LogUtils.d("target = " + mCurrentTarget.getOuterRect() + ", x = " + x + ", y = " + y);
    }

    @Override
    public void handleHoverMove(float x, float y, float offsetX, float offsetY) {
        int currentX = Math.round(x);
        int currentY = Math.round(y);

        mCurrentX = currentX;
        mCurrentY = currentY;

        // The offsets are rounded separately from the position, so the region can drift from the
        // rounded cursor by a pixel over many moves.
        int offsetXInt = Math.round(offsetX);
        int offsetYInt = Math.round(offsetY);

        // Branches only record mOutTarget and mInTarget. The notifications are sent after the
        // switch, with the exit before the enter.
        switch (mCurrentStatus) {
            case TARGET:
                // User's cursor is in target
                if (!mSceneContext.isCursorInRegion(currentX, currentY, null)) {
                    // If current cursor is out of the scene border, layout the hover view out
                    layoutHoverViewOut(currentX, currentY);
                    mCurrentStatus = Status.NONE;
                    // Queued for an exit call below. Because the status is now NONE, the flush
                    // also clears mCurrentTarget.
                    mOutTarget = mCurrentTarget;

                    LogUtils.d("TARGET: layout out target");
                } else if (!isCursorInTarget(mCurrentTarget, currentX, currentY)) {
                    // If current cursor is not in current target
                    mOutTarget = mCurrentTarget;
                    // mOutTarget was captured before this call because a hit overwrites
                    // mCurrentTarget.
                    if (isCursorInAnyTarget(currentX, currentY)) {
                        // Move to another TargetView
                        mInTarget = mCurrentTarget;
                        if (mOutTarget != null) {
                            // Set size to the same as out target view
                            mLastWidth = mOutTarget.getOuterRect().width();
                            mLastHeight = mOutTarget.getOuterRect().height();
                            moveHoverViewToAnotherTarget();
                        }
                        LogUtils.d("TARGET: move to another target");
                    } else {
                        // User's cursor moves from a target to a blank region but still in the
                        // scene border
                        mOutTarget = null;
                        mCurrentStatus = Status.REGION;
                        if (mCurrentTarget != null) {
                            // Set size to the same as out target view
                            mLastWidth = mCurrentTarget.getOuterRect().width();
                            mLastHeight = mCurrentTarget.getOuterRect().height();
                        }
                        LogUtils.d("TARGET: move to region");
                    }
                } else if (!inAnimation && !mHoverView.isInAnimation()) {
                    // If user moves in the current target
                    // Adjust the hover region by using Scene instance
                    mSceneContext.offsetHoverRegion(offsetXInt, offsetYInt, currentX, currentY, mHoverRegion,
                            mCurrentTarget, mHoverView);
                    // Notify the target moving
                    mTargetHelper.move(mCurrentTarget, offsetXInt, offsetYInt, currentX, currentY, 0, 0);
                }
                break;
            case REGION:
                // User's cursor is in the region of scene(hover to make effect within)
                if (isCursorInAnyTarget(currentX, currentY)) {
                    // Entered a target view from the scene border
                    mCurrentStatus = Status.TARGET;
                    // This is the target left earlier, since the hit just moved it into
                    // mLastTarget, and it now receives its delayed exit. mLastWidth still holds
                    // its size as the start of the move.
                    mOutTarget = mLastTarget;
                    mInTarget = mCurrentTarget;
                    moveHoverViewToAnotherTarget();
                    LogUtils.d("REGION: move to another target");
                } else if (!mSceneContext.isCursorInRegion(currentX, currentY, null)) {
                    // If current cursor is out of the scene border, layout the hover view out
                    layoutHoverViewOut(currentX, currentY);
                    mCurrentStatus = Status.NONE;
                    // mCurrentTarget is still the target left when REGION began, so its exit is
                    // sent now.
                    mOutTarget = mCurrentTarget;
                    LogUtils.d("REGION: layout out target");
                } else {
                    // User's cursor entered its region and move within
                    // Adjust the hover region by using Scene instance
                    mSceneContext.offsetHoverRegion(offsetXInt, offsetYInt, currentX, currentY, mHoverRegion,
                            mCurrentTarget, mHoverView);
                    mTargetHelper.move(mCurrentTarget, offsetXInt, offsetYInt, currentX, currentY, 0, 0);
                    LogUtils.d("REGION: move hover view");
                }
                break;
            case NONE:
                // Cursor is neither in target nor scene region
                if (isCursorInAnyTarget(currentX, currentY)) {
                    // User's cursor entered a target view
                    layoutHoverViewToTarget(currentX, currentY);
                    mCurrentStatus = Status.TARGET;
                    mInTarget = mCurrentTarget;
                    LogUtils.d("NONE: layout to target");
                } else {
                    // User's cursor is in any view and outside the border of scene
                    // User's cursor moves freely with hover view
                    mHoverRegion.offset(offsetXInt, offsetYInt);
                    mHoverView.layout(mHoverRegion.left, mHoverRegion.top,
                            mHoverRegion.right, mHoverRegion.bottom);
                }
                break;
        }

        if (mOutTarget != null) {
            mTargetHelper.exit(mOutTarget);
            LogUtils.d("target: " + mOutTarget.getTargetView() + " out");
            mOutTarget = null;
            // Clearing the target here stops later press, release or exit handling from acting on
            // a target the cursor has left.
            if (mCurrentStatus == Status.NONE && mCurrentTarget != null) {
                mCurrentTarget = null;
            }
        }
        if (mInTarget != null) {
            mTargetHelper.enter(mInTarget);
            LogUtils.d("target: " + mInTarget.getTargetView() + " in");
            mInTarget = null;
        }
    }

    @Override
    public void handleHoverExit(float x, float y) {
        LogUtils.i("handleHoverExit");

        int currentX = Math.round(x);
        int currentY = Math.round(y);

        mCurrentX = currentX;
        mCurrentY = currentY;

        if (mCurrentTarget != null) {
            // A target alpha that differs from its origin alpha is taken as an unfinished press,
            // so actionUpWithExit runs instead of a plain exit.
            if (mCurrentTarget.getOriginAlpha() != mCurrentTarget.getTargetView().getAlpha()) {
                // Means user pressed somewhere down before and now hover exit
                mTargetHelper.actionUpWithExit(mCurrentTarget);
            } else {
                mTargetHelper.exit(mCurrentTarget);
            }
            mCurrentTarget = null;
            mInTarget = null;
            mOutTarget = null;
        }

        if (mHoverView != null) {
            // The hover view's own animation is ended before the view is hidden and taken out of
            // the overlay.
            if (mHoverView.isInAnimation()) {
                mHoverView.endAnimator();
            }
            mHoverView.setVisibility(View.INVISIBLE);
            mOverlay.remove(mHoverView);
        }

        // Turns off pointer icon interception on the parent through reflection and restores the
        // system arrow.
        ReflectionUtils.interceptPointerIcon(mParent, false);
        mParent.setPointerIcon(PointerIcon.getSystemIcon(mContext, PointerIcon.TYPE_ARROW));
    }

    @Override
    public void handleActionDown(float x, float y) {
        LogUtils.i("actionDown");

        int currentX = Math.round(x);
        int currentY = Math.round(y);

        mCurrentX = currentX;
        mCurrentY = currentY;

        if (mCurrentTarget != null) {
            // In REGION the current target is kept even though the cursor is outside its hot spot.
            // A press there drops the effect and exits the target, so no click is performed on the
            // next release.
            if (isCursorInTarget(mCurrentTarget, currentX, currentY)) {
                mTargetHelper.actionDown(mCurrentTarget);
                mHoverView.actionDown(currentX, currentY);
            } else {
                // User moves his cursor to another area where the current target is not exit
                // then press down cursor, layout hover view out immediately
                layoutHoverViewOut(currentX, currentY);
                mCurrentStatus = Status.NONE;
                mTargetHelper.exit(mCurrentTarget);
                mCurrentTarget = null;
            }
        }
    }

    @Override
    public void handleActionUp(float x, float y) {
        LogUtils.i("actionUp");

        int currentX = Math.round(x);
        int currentY = Math.round(y);

        mCurrentX = currentX;
        mCurrentY = currentY;

        if (mCurrentTarget != null) {
            mTargetHelper.actionUp(mCurrentTarget);
        }

        // Runs whether or not there is a target.
        mHoverView.actionUp(currentX, currentY);

        // If current cursor is in the scene's border, but not in the target's region, we should
        // consider this as a click event
        if (mCurrentStatus == Status.REGION && mCurrentTarget != null) {
            // In REGION, mCurrentTarget is still the target whose hot spot the cursor left.
            View targetView = mCurrentTarget.getTargetView();
            if (targetView != null) {
                targetView.performClick();
            }
        }
    }

    @Override
    protected void updateHoverEffectRegion() {
        // Recomputes the scene's effect region from the current target list.
        mSceneContext.setEffectRegion(mTargets);
    }

    /**
     * Animates the hover view from its present size and center to the outer size and hot spot
     * center of mCurrentTarget, and clears any translation. Every caller has just had a hit in
     * isCursorInAnyTarget, so mCurrentTarget is set.
     */
    private void moveHoverViewToAnotherTarget() {
        LogUtils.d("moveHoverViewToAnotherTarget");
        if (mMoveAnimator == null) {
            mMoveAnimator = new ObjectAnimator();
            mMoveAnimator.setDuration(mMoveDuration);
            mMoveAnimator.setInterpolator(mInterpolator);
            mMoveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // positionX and positionY are animated as absolute centers and turned into a
                    // step from the region's current center. For example, a center of 100 with an
                    // animated value of 130 gives an offset of 30.
                    int dx = (int) animation.getAnimatedValue("positionX") - (mHoverRegion.centerX());
                    int dy = (int) animation.getAnimatedValue("positionY") - (mHoverRegion.centerY());
                    float translationX = (float) animation.getAnimatedValue("translationX");
                    float translationY = (float) animation.getAnimatedValue("translationY");
                    int width = (int) animation.getAnimatedValue("width");
                    int height = (int) animation.getAnimatedValue("height");

                    if (mHoverView != null) {
                        mHoverView.setTranslationX(translationX);
                        mHoverView.setTranslationY(translationY);

                        mHoverView.updateShape(width, height);
                        mHoverRegion.offset(dx, dy);
                        mHoverView.layout(mHoverRegion.left, mHoverRegion.top,
                                mHoverRegion.right, mHoverRegion.bottom);
                        mHoverView.invalidate();
                    }
                }
            });
            mMoveAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (mHoverView != null) {
                        // Made visible at start, because the view may still be hidden from
                        // initHoverView.
                        mHoverView.setVisibility(View.VISIBLE);
                    }
                    inAnimation = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    inAnimation = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    inAnimation = false;
                }
            });
        }

        if (mHoverView != null) {
            mHoverView.setVisibility(View.VISIBLE);
            // The hover view's own animation is ended so that this move alone drives its layout.
            mHoverView.endAnimator();
        }

        int oldWidth = mLastWidth;
        int oldHeight = mLastHeight;

        // A move still in flight is picked up at its current size to avoid a jump. Cancelling
        // clears inAnimation, and the new start sets it again.
        if (mMoveAnimator.isRunning()) {
            oldWidth = (Integer) mMoveAnimator.getAnimatedValue("width");
            oldHeight = (Integer) mMoveAnimator.getAnimatedValue("height");
            mMoveAnimator.cancel();
        }

        // Both are set only during a target-to-target move in handleHoverMove. The view is laid
        // out at its current center with the largest target size. mHoverRegion is left unchanged,
        // and the first animation frame lays out from it again.
        if (mOutTarget != null && mInTarget != null) {
            // Layout to maximum region if user's cursor moves from one target to another
            int[] maxWidthAndHeight = getMaxWidthAndHeight(mInTarget);
            int w = maxWidthAndHeight[0];
            int h = maxWidthAndHeight[1];
            int cX = mHoverView.getLeft() + (mHoverView.getRight() - mHoverView.getLeft()) / 2;
            int cY = mHoverView.getTop() + (mHoverView.getBottom() - mHoverView.getTop()) / 2;
            mHoverView.layout(cX - w / 2, cY - h / 2, cX + w / 2, cY + h / 2);
        }

        // Sizes run from the old size to the new target's outer rect. Centers run from the
        // region's center to the hot spot's center. Translations run back to 0.
        mMoveAnimator.setValues(
                PropertyValuesHolder.ofInt("width", oldWidth, mCurrentTarget.getOuterRect().width()),
                PropertyValuesHolder.ofInt("height", oldHeight, mCurrentTarget.getOuterRect().height()),
                PropertyValuesHolder.ofInt("positionX", mHoverRegion.centerX(), mCurrentTarget.getHotSpot().centerX()),
                PropertyValuesHolder.ofInt("positionY", mHoverRegion.centerY(), mCurrentTarget.getHotSpot().centerY()),
                PropertyValuesHolder.ofFloat("translationX", mHoverView.getTranslationX(), 0),
                PropertyValuesHolder.ofFloat("translationY", mHoverView.getTranslationY(), 0)
        );

        mMoveAnimator.start();
    }

    protected void layoutHoverViewOut(int currentX, int currentY) {
        LogUtils.d("layout hover view out");

        // Moves and in-target offsets are stopped at once so that no later frame relays the view
        // after it exits.
        if (mMoveAnimator != null && mMoveAnimator.isRunning()) {
            mMoveAnimator.cancel();
            inAnimation = false;
        }
        // A cancelled move can leave a translation behind, so it is reset before the exit.
        mHoverView.setTranslationX(0);
        mHoverView.setTranslationY(0);
        mHoverView.exit(currentX, currentY, mHoverRegion);
    }

    /**
     * Pointer movement while pressed has no effect on the shadow.
     */
    @Override
    public void handleActionMove(float currentX, float currentY, float offsetX, float offsetY) {
    }

    @Override
    public void checkPosition() {
        // Re-tests the last stored cursor point, for example after targets change. If the point is
        // in a target, the view animates to it again even when it is the same target, starting
        // from mLastWidth and mLastHeight.
        if ((mCurrentStatus == Status.REGION || mCurrentStatus == Status.TARGET)
                && isCursorInAnyTarget(mCurrentX, mCurrentY)) {
            moveHoverViewToAnotherTarget();
        }
    }

    private boolean isCursorInTarget(TargetView v, int x, int y) {
        // A null target never contains the point.
        if (v == null) {
            return false;
        }
        return v.getHotSpot().contains(x, y);
    }

    /**
     * Begins with firstTarget's size. A target replaces both values when it is wider or taller, so
     * the pair comes from a single rect. For example, 50x50, then 60x30, then 40x80 ends at 40x80,
     * which is narrower than the 60 seen earlier.
     */
    private int[] getMaxWidthAndHeight(TargetView firstTarget) {
        int maxWidth = firstTarget.getOuterRect().width();
        int maxHeight = firstTarget.getOuterRect().height();

        for (TargetView v : mTargets) {
            Rect outerRect = v.getOuterRect();
            if (outerRect.width() > maxWidth || outerRect.height() > maxHeight) {
                maxWidth = outerRect.width();
                maxHeight = outerRect.height();
            }
        }
        return new int[] {maxWidth, maxHeight};
    }
}
