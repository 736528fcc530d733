/*
 * Drives one shared shadow hover view across many registered target views, reacting to hover,
 * touch down and up, and position checks passed in through HoverEventHelper. A three-state machine
 * tracks where the cursor is. TARGET means it is on a target's hot spot, REGION means it is inside
 * the effect region but off every target, and NONE means it is outside. handleHoverMove changes
 * the state and queues target enter and exit calls in mInTarget and mOutTarget, then flushes both
 * at the end of each move. A hop between targets runs one reused ObjectAnimator that morphs the
 * shadow's size, centre and translation toward the new hot spot. handleHoverEnter must run first
 * because it puts the hover view into the decor overlay, and handleHoverExit takes it out again.
 */
package com.vivo.widget.hover.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;

import com.vivo.widget.hover.R;
import com.vivo.widget.hover.base.AbsHoverView;
import com.vivo.widget.hover.base.HoverEventHelper;
import com.vivo.widget.hover.base.Scene;
import com.vivo.widget.hover.scene.MultiScene;
import com.vivo.widget.hover.utils.CoordinateUtils;
import com.vivo.widget.hover.utils.LogUtils;
import com.vivo.widget.hover.utils.ObjectUtils;
import com.vivo.widget.hover.utils.ReflectionUtils;
import com.vivo.widget.hover.view.MultiShadowView;
import com.vivo.widget.hover.view.TargetView;

import java.util.List;
import java.util.Map;

/**
 * When hover effect with shadow is used in multiple view
 */
public class MultiShadowHelper extends HoverEventHelper {
    /**
     * Bounds the shadow view is laid out in, in the same coordinates as the cursor and the hot
     * spots; every layout path mutates this one Rect in place.
     */
    private final Rect mHoverRegion = new Rect();
    /**
     * Target that checkPosition pulled the shadow away from; while it is non-null, the NONE state
     * refuses to re-enter any target, and the exit animator's end callback clears it.
     */
    private TargetView mCheckoutTarget;

    private Status mCurrentStatus = Status.NONE;
    /**
     * Created on the first target-to-target move and reused for every later one.
     */
    private ValueAnimator mMoveAnimator;
    /**
     * Start size for the next move animation, taken from the target being left.
     */
    private int mLastWidth;
    private int mLastHeight;
    private final SceneContext mSceneContext;
    /**
     * True from the start of mMoveAnimator until it ends or is cancelled; in TARGET state it stops
     * per-move offsetting so the offsetting does not fight the animation.
     */
    private boolean inAnimation;

    private final PathInterpolator mInterpolator = new PathInterpolator(0.26f, 0.11f, 0.26f, 1.0f);

    /**
     * The base class receives a MultiShadowView as its hover view; the scene context starts with a
     * MultiScene.
     */
    public MultiShadowHelper(Context context) {
        super(context, new MultiShadowView(context));
        mSceneContext = new SceneContext(new MultiScene());
    }

    @Override
    public void handleHoverEnter(float x, float y) {
        // Math.round rounds halves up, so 10.5 becomes 11.
        final int currentX = Math.round(x);
        final int currentY = Math.round(y);

        LogUtils.i("handleHoverEnter: (" + currentX + ", " + currentY + ")");
        mCurrentX = currentX;
        mCurrentY = currentY;

        mHoverView.setCurrentX(mCurrentX);
        mHoverView.setCurrentY(mCurrentY);

        // Runs before the target test so the view is in the overlay even when the hover starts off
        // every target.
        initHoverView(currentX, currentY);
        mHoverView.setExit(false);

        // On a hit, isCursorInAnyTarget already sets mCurrentTarget and TARGET; without a hit the
        // state stays NONE.
        mCurrentStatus = Status.NONE;

        if (isCursorInAnyTarget(currentX, currentY)) {
            layoutHoverViewToTarget(currentX, currentY);

            mCurrentStatus = Status.TARGET;
            mTargetHelper.enter(mCurrentTarget);

            LogUtils.d("layout to target: " + mCurrentTarget.getTargetView());
        }
    }

    /**
     * Starts the shadow as a pointer-sized square centred on the cursor; for example, a radius of
     * 12 at (100, 50) gives (88, 38, 112, 62). The view stays invisible until an enter or move
     * animation shows it.
     */
    private void initHoverView(int currentX, int currentY) {
        final int pointerRadius = mContext.getResources().getDimensionPixelSize(R.dimen.vigour_pointer_radius);
        final int left = currentX - pointerRadius;
        final int top = currentY - pointerRadius;
        final int right = currentX + pointerRadius;
        final int bottom = currentY + pointerRadius;

        mHoverRegion.set(left, top, right, bottom);
        mHoverView.init(mHoverRegion, pointerRadius, null);
        mHoverView.setVisibility(View.INVISIBLE);

        mDecorOverlay.add(mHoverView);

        mHoverView.setAnimatorListener(new AbsHoverView.AnimatorListener() {
            @Override
            public void onEnterAnimatorStart() {
            }

            @Override
            public void onEnterAnimatorEnd() {
            }

            @Override
            public void onExitAnimatorStart() {
            }

            // Clearing the checkout target here lets the NONE state lay out to targets again once
            // the exit animation has finished.
            @Override
            public void onExitAnimatorEnd() {
                mCheckoutTarget = null;
            }
        });
    }

    /**
     * Scans the registered views in map iteration order, and the first hot spot that contains the
     * point and is not covered wins. As a side effect it sets mCurrentTarget and TARGET. A miss
     * leaves mCurrentTarget as it was.
     */
    private boolean isCursorInAnyTarget(int x, int y) {
        for (Map.Entry<View, List<TargetView>> entry : mTargetInformation.entrySet()) {
            View view = entry.getKey();
            // If a view's parent reports a different first hover child through ReflectionUtils,
            // that view's targets are skipped, so among siblings only that child is tested; views
            // without a ViewGroup parent are always tested.
            if (view != null && view.getParent() != null && view.getParent() instanceof ViewGroup) {
                View hoverChild = ReflectionUtils.getFirstHoverChild((ViewGroup) view.getParent());
                if (hoverChild == null || hoverChild != view) {
                    continue;
                }
            }

            List<TargetView> targetViews = entry.getValue();
            if (targetViews != null) {
                for (TargetView targetView : targetViews) {
                    if (targetView.getHotSpot().contains(x, y)) {
                        // skip targets covered by other views
                        if (!CoordinateUtils.isViewCovered(targetView.getTargetView())) {
                            mCurrentTarget = targetView;
                            mCurrentStatus = Status.TARGET;

                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Tests the point against the parent's global visible rect; a null target gives false.
     */
    private boolean isCursorInTargetParent(int x, int y, TargetView targetView) {
        if (targetView != null) {
            Rect currentViewRect = new Rect();
            targetView.getParent().getGlobalVisibleRect(currentViewRect);
            if (currentViewRect.contains(x, y)) {
                return true;
            } else if (LogUtils.debugable()) {
                LogUtils.d("view : " + targetView.getTargetView()
                        + ",parent : " + targetView.getParent() + ",currentViewRect : " + currentViewRect
                        + ",x : " + x + ",y : " + y);
            }
        }
        return false;
    }

    /**
     * Sizes the shadow to the largest outer rect in the target's sibling group and centres it on
     * the cursor, then lets the hover view animate in toward the target's outer rect. For example,
     * a 200x80 maximum at (300, 400) gives (200, 360, 400, 440); an odd width of 201 halves to
     * 100, so the region is 200 wide.
     */
    private void layoutHoverViewToTarget(int x, int y) {
        final int[] maxWidthAndHeight = getMaxWidthAndHeight(mCurrentTarget);
        final int halfWidth = maxWidthAndHeight[0] / 2;
        final int halfHeight = maxWidthAndHeight[1] / 2;

        mHoverRegion.set(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight);

        mHoverView.enter(x, y, mCurrentTarget.getRadius(), mHoverRegion,
                mCurrentTarget.getOuterRect(), mCurrentTarget.getNormalAlphaStart(),
                mCurrentTarget.getDarkAlphaStart());

        LogUtils.i("target = " + mCurrentTarget.getOuterRect() + ", x = " + x + ", y = " + y + ", " +
                "mHoverRegion = " + mHoverRegion);
    }

    @Override
    public void handleHoverMove(float x, float y, float dx, float dy) {
        final int currentX = Math.round(x);
        final int currentY = Math.round(y);
        mCurrentX = currentX;
        mCurrentY = currentY;

        mHoverView.setCurrentX(mCurrentX);
        mHoverView.setCurrentY(mCurrentY);

        // Deltas are rounded on their own, so they need not equal the difference between the
        // rounded positions.
        final int deltaX = Math.round(dx);
        final int deltaY = Math.round(dy);

        TargetView oldTarget;
        switch (mCurrentStatus) {
            case TARGET:
                // The region test uses the current target's scene; getCurrentScene returns null
                // when there is no target.
                if (!mSceneContext.isCursorInRegion(currentX, currentY, getCurrentScene())) {
                    // cursor has moved out of the effect region
                    LogUtils.d("TARGET: layout out target");
                    // Passing false keeps mCurrentTarget so it can be exited through mOutTarget
                    // below.
                    layoutHoverViewOut(currentX, currentY, false);
                    mOutTarget = mCurrentTarget;
                } else if (!isCursorInTarget(mCurrentTarget, currentX, currentY)) {
                    mOutTarget = mCurrentTarget;
                    // A hit overwrites mCurrentTarget, so in the else branch mCurrentTarget is the
                    // new target while mOutTarget still holds the old one.
                    if (!isCursorInAnyTarget(currentX, currentY)) {
                        // cursor has moved to a region which doesn't have effect
                        mCurrentStatus = Status.REGION;
                        // In REGION, mCurrentTarget stays the old, already exited target, so later
                        // moves can still follow its parent and scene.
                        mLastWidth = mCurrentTarget.getWidth();
                        mLastHeight = mCurrentTarget.getHeight();
                        LogUtils.d("TARGET: move to region");
                    } else {
                        // cursor has moved to another target
                        mInTarget = mCurrentTarget;
                        mLastWidth = mOutTarget.getWidth();
                        mLastHeight = mOutTarget.getHeight();
                        LogUtils.d("TARGET: move to another target");
                        moveHoverViewToAnotherTarget();
                    }
                } else if (!inAnimation && !mHoverView.isInAnimation()){
                    // otherwise, cursor still in current target, offset hover view
                    mSceneContext.offsetHoverRegion(deltaX, deltaY, currentX, currentY,
                            mHoverRegion, mCurrentTarget, mHoverView);
                    // The two-value coefficient from the scene is handed to the target helper's
                    // move.
                    final float[] coefficient = mSceneContext.getCurrentMoveCoefficient(mCurrentTarget);
                    mTargetHelper.move(mCurrentTarget, deltaX, deltaY, currentX, currentY,
                            coefficient[0], coefficient[1]);
                }
                break;
            case REGION:
                // Saved before the scan because a hit replaces mCurrentTarget.
                oldTarget = mCurrentTarget;
                if (isCursorInAnyTarget(currentX, currentY)) {
                    // cursor has moved to another target
                    mCurrentStatus = Status.TARGET;
                    mInTarget = mCurrentTarget;
                    // Coming back to the same target queues no second exit, because it was already
                    // exited when it left for REGION; it is still entered again through mInTarget.
                    if (oldTarget != mCurrentTarget) {
                        LogUtils.d("REGION: mOldCurrentTarget:" + oldTarget + ",mCurrentTarget:" + mCurrentTarget);
                        mOutTarget = oldTarget;
                    }
                    LogUtils.d("REGION: move to another target");
                    moveHoverViewToAnotherTarget();
                } else {
                    if (!mSceneContext.isCursorInRegion(currentX, currentY, getCurrentScene())) {
                        // cursor has moved out of the effect region
                        LogUtils.d("REGION: layout out target");
                        layoutHoverViewOut(currentX, currentY, false);
                        mOutTarget = mCurrentTarget;
                    } else if (isCursorInTargetParent(currentX, currentY, mCurrentTarget)
                            && mSceneContext.isCursorInRegion(currentX, currentY,
                            getCurrentScene())) {
                        // cursor still inside target parent region, offset hover view
                        mSceneContext.offsetHoverRegion(deltaX, deltaY, currentX, currentY,
                                mHoverRegion, mCurrentTarget, mHoverView);
                        final float[] coefficient = mSceneContext.getCurrentMoveCoefficient(
                                mCurrentTarget);
                        LogUtils.d("REGION: move hover view");
                        mTargetHelper.move(mCurrentTarget, deltaX, deltaY, currentX, currentY,
                                coefficient[0], coefficient[1]);
                    } else {
                        LogUtils.d("REGION: out parent , layout out target");
                        layoutHoverViewOut(currentX, currentY, false);
                        mOutTarget = mCurrentTarget;
                    }
                }
                break;
            case NONE:
                if (isCursorInAnyTarget(currentX, currentY)) {
                    // cursor has moved to another target
                    if (mCheckoutTarget == null) {
                        mCurrentStatus = Status.TARGET;
                        LogUtils.d("NONE: layout to target");
                        layoutHoverViewToTarget(currentX, currentY);
                        mInTarget = mCurrentTarget;
                    } else {
                        mCurrentStatus = Status.NONE;
                        mCurrentTarget = null;
                    }
                } else {
                    // Off every target, the pointer-sized region simply follows the cursor by the
                    // rounded delta.
                    mHoverRegion.offset(deltaX, deltaY);
                    mHoverView.updateLayout(mHoverRegion.left, mHoverRegion.top, mHoverRegion.right,
                            mHoverRegion.bottom);
                }
                break;
        }

        // The exit is flushed before the enter, so a hop between targets reports the old exit
        // first; ending in NONE also drops the current target, so a later press takes the
        // no-target path.
        if (mOutTarget != null) {
            mTargetHelper.exit(mOutTarget);
            LogUtils.d("target = " + mOutTarget.getTargetView() + " out");
            mOutTarget = null;

            if (mCurrentStatus == Status.NONE) {
                if (mCurrentTarget != null) {
                    mCurrentTarget = null;
                }
            }
        }

        if (mInTarget != null) {
            mTargetHelper.enter(mInTarget);
            LogUtils.d("target = " + mInTarget.getTargetView() + " in");
            mInTarget = null;
        }
    }

    @Override
    public void handleHoverExit(float x, float y) {
        LogUtils.i("handleHoverExit");

        if (mCurrentTarget != null) {
            // When the target's current alpha differs from its recorded origin alpha,
            // actionUpWithExit is used instead of a plain exit.
            if (mCurrentTarget.getOriginAlpha() != mCurrentTarget.getTargetView().getAlpha()) {
                mTargetHelper.actionUpWithExit(mCurrentTarget);
                LogUtils.d("actionUpWithExit target = " + mCurrentTarget.getTargetView());
            } else {
                mTargetHelper.exit(mCurrentTarget);
                LogUtils.d("target = " + mCurrentTarget.getTargetView() + " out");
            }

            mCurrentTarget = null;
            mCurrentStatus = Status.NONE;

            mInTarget = null;
            mOutTarget = null;
        }

        if (mHoverView != null) {
            mHoverView.setExit(true);

            // Animators are finished or cancelled before the view is hidden and removed, so no
            // later frame changes its layout or makes it visible again.
            if (mHoverView.isInAnimation()) {
                mHoverView.endAnimator();
                LogUtils.d("hover view end animator");
            }

            if (mMoveAnimator != null && mMoveAnimator.isRunning()) {
                mMoveAnimator.cancel();
                inAnimation = false;
            }

            mHoverView.setVisibility(View.INVISIBLE);
            mDecorOverlay.remove(mHoverView);

            // Translations are cleared so the next enter starts from an untranslated layout.
            mHoverView.setTranslationX(0.0f);
            mHoverView.setTranslationY(0.0f);

            mHoverView.removeCallback();
            mHoverView.showSystemPointer();
        }
    }

    @Override
    public void handleActionDown(float x, float y) {
        final int currentX = Math.round(x);
        final int currentY = Math.round(y);

        LogUtils.i("action down: (" + currentX + ", " + currentY + ")");
        mCurrentX = currentX;
        mCurrentY = currentY;

        mHoverView.setCurrentX(mCurrentX);
        mHoverView.setCurrentY(mCurrentY);
        // With a target, the press uses that target's scale coefficient and alpha ranges and
        // notifies the target helper; any exception is logged and swallowed so the event stream
        // goes on. Without one, only a plain pointer press is shown at the cursor.
        if (mCurrentTarget != null) {
            try {
                mHoverView.setScaleCoefficient(mCurrentTarget.getScaleCoefficient());
                mHoverView.actionDown(currentX, currentY, mCurrentTarget.getNormalAlphaStart(),
                        mCurrentTarget.getNormalAlphaEnd(), mCurrentTarget.getDarkAlphaStart(),
                        mCurrentTarget.getDarkAlphaEnd());
                mTargetHelper.actionDown(mCurrentTarget);
            } catch (Exception e) {
                LogUtils.e("handleActionDown error :" + e.toString());
            }
        } else {
            mHoverView.actionDown(currentX, currentY);
        }
    }

    @Override
    public void handleActionUp(float x, float y) {
        final int currentX = Math.round(x);
        final int currentY = Math.round(y);

        LogUtils.i("action up: (" + currentX + ", " + currentY + ")");

        mCurrentX = currentX;
        mCurrentY = currentY;

        mHoverView.setCurrentX(mCurrentX);
        mHoverView.setCurrentY(mCurrentY);
        // Mirrors handleActionDown: release animation and helper callback with the target's
        // values, or a plain pointer release without a target.
        if (mCurrentTarget != null) {
            try {
                mHoverView.setScaleCoefficient(mCurrentTarget.getScaleCoefficient());
                mHoverView.actionUp(currentX, currentY, mCurrentTarget.getNormalAlphaStart(),
                        mCurrentTarget.getNormalAlphaEnd(), mCurrentTarget.getDarkAlphaStart(),
                        mCurrentTarget.getDarkAlphaEnd());
                mTargetHelper.actionUp(mCurrentTarget);
            } catch (Exception e) {
                LogUtils.e("handleActionUp error :" + e.toString());
            }
        } else {
            mHoverView.actionUp(currentX, currentY);
        }
    }

    @Override
    public void checkPosition() {
        if (mCurrentTarget != null) {
            boolean inHover = true;
            View parent = mCurrentTarget.getParent();
            // For a parent that passes the ObjectUtils title-view check and sits in a ViewGroup,
            // hover holds only while it is that container's first hover child; every other parent
            // counts as in hover.
            if (parent != null && parent.getParent() instanceof ViewGroup && ObjectUtils.isVivoTitleView(parent)) {
                ViewGroup viewGroup = (ViewGroup) parent.getParent();
                inHover = (viewGroup == null || (ReflectionUtils.getFirstHoverChild(viewGroup) == parent));
            }

            boolean inRegion = mSceneContext.isCursorInRegion(mCurrentX, mCurrentY, getCurrentScene());
            boolean inTarget = isCursorInTarget(mCurrentTarget, mCurrentX, mCurrentY);
            LogUtils.d("inRegion: " + inRegion + ", inTarget: " + inTarget + ", inHover: " + inHover);
            if (inRegion && inTarget && inHover) {
                // Snaps the shadow exactly onto the outer rect, with zero translation and a
                // centred pivot, but only when the region differs from it.
                if (!mHoverRegion.equals(mCurrentTarget.getOuterRect())) {
                    int[] locations = {0, 0};
                    mHoverView.getLocationOnScreen(locations);

                    mHoverRegion.set(mCurrentTarget.getOuterRect());

                    mHoverView.setTranslationX(0.0f);
                    mHoverView.setTranslationY(0.0f);

                    mHoverView.setPivot(mHoverRegion.width() / 2, mHoverRegion.height() / 2);

                    mHoverView.layout(mHoverRegion.left, mHoverRegion.top, mHoverRegion.right,
                            mHoverRegion.bottom);

                    mHoverView.invalidate();
                }
            } else {
                LogUtils.d("check out");
                // Remembering the target makes the NONE state ignore targets until the exit
                // animation ends, and true exits and clears the current target.
                mCheckoutTarget = mCurrentTarget;
                layoutHoverViewOut(mCurrentX, mCurrentY, true);
            }
        }
    }

    @Override
    public void resetPointer(boolean animate) {
        // Only a non-animated reset pulls the shadow out, and only when a target is attached;
        // animate == true does nothing here.
        if (!animate && mCurrentTarget != null && mCurrentStatus != Status.NONE) {
            LogUtils.i("resetPointer layout out target = " +
                    mCurrentTarget.getTargetView());
            layoutHoverViewOut(mCurrentX, mCurrentY, true);
        }
    }

    @Override
    public void handleActionMove(float x, float y, float deltaX, float deltaY) {
        // Touch moves are only logged; all shadow motion comes from hover moves.
        if (LogUtils.debugable()) {
            LogUtils.d("action move: (" + x + ", " + y + ")");
        }
    }

    @Override
    protected void updateHoverEffectRegion() {
        // An empty hot spot means the target has no area left, so the shadow is pulled out before
        // the scenes and regions are rebuilt from mTargetInformation.
        if (mCurrentTarget != null && mCurrentTarget.getHotSpot().isEmpty()){
            LogUtils.d("update hover region, layout out target");
            layoutHoverViewOut(mCurrentX, mCurrentY, true);
        }
        mSceneContext.setEffectSceneAndRegion(mTargetInformation);
    }

    /**
     * Animates from the current shape to mCurrentTarget's hot spot. Callers must first set
     * mCurrentTarget to the destination and mLastWidth and mLastHeight to the start size.
     */
    private void moveHoverViewToAnotherTarget() {
        if (mMoveAnimator == null) {
            mMoveAnimator = new ObjectAnimator();

            mMoveAnimator.setInterpolator(mInterpolator);
            mMoveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // These are cast to int because the position and size holders are ofInt, while
                    // the translation holders are ofFloat.
                    final int x = (int) animation.getAnimatedValue("positionX");
                    final int y = (int) animation.getAnimatedValue("positionY");

                    // The absolute animated centre becomes an offset from the region's current
                    // centre; for example, a centre of 100 and an animated value of 110 move the
                    // region by 10.
                    final int offsetX = x - mHoverRegion.centerX();
                    final int offsetY = y - mHoverRegion.centerY();

                    final int width = (int) animation.getAnimatedValue("width");
                    final int height = (int) animation.getAnimatedValue("height");

                    final float translationX = (float) animation.getAnimatedValue("translationX");
                    final float translationY = (float) animation.getAnimatedValue("translationY");

                    if (mHoverView != null) {
                        mHoverView.setTranslationX(translationX);
                        mHoverView.setTranslationY(translationY);
                        mHoverView.updateShape(width, height);

                        mHoverRegion.offset(offsetX, offsetY);

                        mHoverView.updateLayout(mHoverRegion.left, mHoverRegion.top,
                                mHoverRegion.right, mHoverRegion.bottom);
                        mHoverView.invalidate();
                    }
                }
            });

            mMoveAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The start callback shows the view and raises inAnimation, and the end and
                    // cancel callbacks lower it.
                    if (mHoverView != null) {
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

        // Each destination target can have its own duration from the scene context.
        final long moveDuration = mSceneContext.getCurrentMoveDuration(mCurrentTarget);
        mMoveAnimator.setDuration(moveDuration);

        if (mHoverView != null) {
            mHoverView.setVisibility(View.VISIBLE);
            // Ends the hover view's own enter or exit animation so it does not compete with the
            // move.
            mHoverView.endAnimator();
        }

        int startWidth = mLastWidth;
        int startHeight = mLastHeight;

        // An interrupted move restarts from the size it had reached; the cancel clears inAnimation
        // through onAnimationCancel, and start raises it again.
        if (mMoveAnimator.isRunning()) {
            startWidth = (int) mMoveAnimator.getAnimatedValue("width");
            startHeight = (int) mMoveAnimator.getAnimatedValue("height");
            mMoveAnimator.cancel();
        }

        // When both an out and an in target are known, the region is re-centred on the view's
        // current layout centre using the in target's group size. For example, bounds (100, 100,
        // 300, 180) give centre (200, 140), and a 160x60 size gives (120, 110, 280, 170).
        if (mOutTarget != null && mInTarget != null) {
            mSceneContext.getCurrentScene(mOutTarget);
            mSceneContext.getCurrentScene(mInTarget);

            final int[] maxWidthAndHeight = getMaxWidthAndHeight(mInTarget);
            final int halfWidth = maxWidthAndHeight[0] / 2;
            final int halfHeight = maxWidthAndHeight[1] / 2;

            // The centre is read from the view's actual layout bounds rather than from
            // mHoverRegion.
            final int centerX = mHoverView.getLeft() +
                    (mHoverView.getRight() - mHoverView.getLeft()) / 2;
            final int centerY = mHoverView.getTop() +
                    (mHoverView.getBottom() - mHoverView.getTop()) / 2;

            mHoverRegion.set(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth,
                    centerY + halfHeight);

            mHoverView.setPivot(mHoverRegion.width() / 2, mHoverRegion.height() / 2);

            mHoverView.updateLayout(mHoverRegion.left, mHoverRegion.top,
                    mHoverRegion.right, mHoverRegion.bottom);
        }

        // Size goes from the start size to the target size, centre goes from the region centre to
        // the hot-spot centre, and translation goes from its current value to zero.
        final PropertyValuesHolder width = PropertyValuesHolder.ofInt("width", startWidth,
                mCurrentTarget.getWidth());
        final PropertyValuesHolder height = PropertyValuesHolder.ofInt("height", startHeight,
                mCurrentTarget.getHeight());
        final PropertyValuesHolder positionX = PropertyValuesHolder.ofInt("positionX",
                mHoverRegion.centerX(), mCurrentTarget.getHotSpot().centerX());
        final PropertyValuesHolder positionY = PropertyValuesHolder.ofInt("positionY",
                mHoverRegion.centerY(), mCurrentTarget.getHotSpot().centerY());
        final PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat("translationX",
                mHoverView.getTranslationX(), 0.0f);
        final PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY",
                mHoverView.getTranslationY(), 0.0f);

        if (LogUtils.debugable()) {
            LogUtils.d("width: (" + startWidth + ", " + mCurrentTarget.getWidth() + ");"
                    + "height: (" + startHeight + ", " + mCurrentTarget.getHeight() + ");"
                    + "positionX: (" + mHoverRegion.centerX() + ", "
                    + mCurrentTarget.getHotSpot().centerX() + ");"
                    + "positionY: (" + mHoverRegion.centerY() + ", "
                    + mCurrentTarget.getHotSpot().centerY() + ");"
                    + "translationX: (" + mHoverView.getTranslationX() + ", translationY: ("
                    + mHoverView.getTranslationY() + ", mHoverRegion: (" + mHoverRegion);
        }

        // setValues replaces the previous holders, so the reused animator carries only this move.
        mMoveAnimator.setValues(width, height, positionX, positionY, translationX, translationY);
        mMoveAnimator.start();
    }

    /**
     * Cancels any move, sets NONE, clears translation, and starts the hover view's exit from the
     * current region. Only resetCurrentTarget == true exits and drops the target here, and callers
     * passing false queue the exit through mOutTarget themselves.
     */
    private void layoutHoverViewOut(int x, int y, boolean resetCurrentTarget) {
        if (LogUtils.debugable()) {
            LogUtils.d("layout hover view out x : " + x + " , y : " + y + " , mHoverRegion : " + mHoverRegion);
        }
        if (mMoveAnimator != null && mMoveAnimator.isRunning()) {
            mMoveAnimator.cancel();
            inAnimation = false;
        }
        mCurrentStatus = Status.NONE;

        mHoverView.setTranslationX(0.0f);
        mHoverView.setTranslationY(0.0f);

        if (resetCurrentTarget) {
            mTargetHelper.exit(mCurrentTarget);
            mCurrentTarget = null;
        }

        mHoverView.exit(x, y, mHoverRegion);
    }

    /**
     * Starts from the target's own outer rect, and a sibling rect replaces it only when it is at
     * least as wide and as tall. For example, with its own 100x40 and siblings 120x30 then 150x50,
     * the 120x30 rect is rejected for height and the result is 150x50, so each size is not
     * maximised on its own.
     */
    private int[] getMaxWidthAndHeight(TargetView targetView) {
        int width = targetView.getOuterRect().width();
        int height = targetView.getOuterRect().height();
        View parent = targetView.getParent();
        if (parent != null) {
            List<TargetView> targetViews = mTargetInformation.get(parent);
            if (targetViews != null) {
                for (TargetView view : targetViews) {
                    Rect rect = view.getOuterRect();
                    if (rect.width() >= width && rect.height() >= height) {
                        width = rect.width();
                        height = rect.height();
                    }
                }
            }
        }

        return new int[]{width, height};
    }

    /**
     * A null target is never hit.
     */
    private boolean isCursorInTarget(TargetView target, int x, int y) {
        if (target == null) {
            return false;
        }

        return target.getHotSpot().contains(x, y);
    }

    /**
     * Null when there is no current target; this null is passed straight to the scene region
     * tests.
     */
    private Scene getCurrentScene() {
        if (mCurrentTarget != null) {
            return mCurrentTarget.getScene();
        }

        return null;
    }

    /**
     * Cursor state for the hover state machine: on a target hot spot, in the effect region off
     * every target, or outside.
     */
    enum Status {
        TARGET,
        REGION,
        NONE,
    }
}
