/*
 * Connects mouse and stylus motion events to a HoverEventHelper that draws a hover effect over
 * registered target views. It also forwards the helper's configuration calls. The constructor
 * fixes one of two modes. Decor mode is built from a window's root group and accepts the
 * target-registration calls. Parent mode is built from a plain group with a helper already given,
 * and gets only the setters and event dispatch. dispatchTouchEvent and dispatchHoverEvent turn raw
 * actions into helper calls, with separate paths for API 34+, API 31–33 and older. A hover exit
 * may be deferred by 16 ms so that an enter arriving right after it can cancel it. The enable flag
 * and pointer style are static, so they are shared by every instance.
 */
package com.vivo.widget.hover;

import android.content.Context;
import android.os.Build;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.widget.hover.base.HoverEventHelper;
import com.vivo.widget.hover.base.Scene;
import com.vivo.widget.hover.base.TargetEventHelper;
import com.vivo.widget.hover.utils.DBUtils;
import com.vivo.widget.hover.utils.LogUtils;
import com.vivo.widget.hover.utils.ReflectionUtils;

import java.util.List;

public class HoverEffect {

    public static final int STYLE_CIRCLE_DARK = 1;
    public static final int STYLE_CIRCLE_LIGHT = 2;
    public static final int STYLE_ARROW_DARK = 3;
    public static final int STYLE_ARROW_LIGHT = 4;

    /**
     * Shared by all instances and overwritten on every updateEffectState. Its default, 1, equals
     * STYLE_CIRCLE_DARK and is also the fallback value read from the settings.
     */
    public static int mCurrentPointerStyle = STYLE_CIRCLE_DARK;
    /**
     * True from API 31 upward; together with OVER_14_VERSION it picks one of three event-handling
     * branches.
     */
    private static final boolean OVER_R_VERSION = Build.VERSION.SDK_INT > 30;
    private static final boolean OVER_14_VERSION = Build.VERSION.SDK_INT >= 34;

    private Context mContext;
    private ViewGroup mDecor;
    private ViewGroup mParent;
    private boolean isDecorStyle;
    private HoverEventHelper mHoverEventHelper;
    private float mLastX;
    private float mLastY;
    private CheckHoverExit mCheckHoverExit;
    /**
     * Event time of the last up or cancel on pre-31 devices. An ACTION_HOVER_ENTER carrying this
     * same time is treated as the end of the press, not as a new hover.
     */
    private long lastEventTime;
    /**
     * Down time of the current press gesture, or -1 when none is tracked. It is compared with
     * later hover events to tell whether they belong to the same gesture.
     */
    private long lastDownTime = -1;
    /**
     * Event time of the last up or cancel on API 34+. It is reset to -1 on every ACTION_DOWN, so
     * the enter-suppression check only applies after an up.
     */
    private long lastUpTime = -1;
    /**
     * Owned copy of the latest dispatched hover event, which enterPoint reads. The previous copy
     * is recycled before being replaced.
     */
    private MotionEvent mMotionEvent;
    private boolean mEnableTypeStylus = true;
    /**
     * Static and shared, so a settings read or a user call on any instance switches dispatch on or
     * off for all of them.
     */
    private static boolean mEffectEnable;

    public HoverEffect() {

    }

    /**
     * Decor mode: the instance is stored as a tag on the decor under a resource-id key, so it can
     * be found from the view, and destroyEffect clears it. A helper must be supplied later through
     * setHoverEventHelper before any call does work.
     */
    public HoverEffect(ViewGroup decor) {
        this.mDecor = decor;
        isDecorStyle = true;
        mContext = decor.getContext();
        updateEffectState();
        if (mDecor != null) {
            mDecor.setTag(R.color.vigour_shadow_light_background, this);
        }
    }

    public HoverEffect(ViewGroup parent, HoverEventHelper hoverEventHelp) {
        this(parent, hoverEventHelp, true);
    }

    /**
     * Parent mode: the application context is preferred so the instance does not hold the parent's
     * context. The parent's own context is the fallback if that is null. The stylus flag decides
     * whether stylus events pass shouldDispatch alongside mouse events.
     */
    public HoverEffect(ViewGroup parent, HoverEventHelper hoverEventHelp, boolean enableTypeStylus) {
        isDecorStyle = false;
        mParent = parent;
        mHoverEventHelper = hoverEventHelp;
        mContext = mParent.getContext().getApplicationContext();
        if (mContext == null) {
            mContext = mParent.getContext();
        }
        mEnableTypeStylus = enableTypeStylus;
        updateEffectState();
    }

    public static void enableDebug(boolean enabled) {
        LogUtils.init(enabled);
    }

    /**
     * Only a value of 1 enables the effect; any other value disables it for every instance until
     * the settings are read again.
     */
    public static void updateEffectEnableStateByUser(int result) {
        mEffectEnable = (result == 1);
    }

    public static void updateEffectStyleByUser(int style) {
        mCurrentPointerStyle = style;
    }

    /**
     * Hands the helper the decor it should work in; in parent mode mDecor is null, so null is
     * passed.
     */
    public void setHoverEventHelper(HoverEventHelper hoverEventHelper) {
        mHoverEventHelper = hoverEventHelper;
        if (mHoverEventHelper != null) {
            mHoverEventHelper.setDecor(mDecor);
        }
    }

    public void addBbkTitleView(ViewGroup titleView) {
        if (checkStyle()) {
            mHoverEventHelper.addBbkTitleView(titleView);
        }
    }

    public void removeBbkTitleView(ViewGroup titleView) {
        if (checkStyle()) {
            mHoverEventHelper.removeBbkTitleView(titleView);
        }
    }

    public void addVivoTitleView(ViewGroup titleView) {
        if (checkStyle()) {
            mHoverEventHelper.addVivoTitleView(titleView);
        }
    }

    /**
     * The instance is attached to the title view by reflection only when the helper reports that
     * it accepted the view.
     */
    public void addVivoTitleViewByUser(ViewGroup titleView) {
        if (checkStyle() && mHoverEventHelper.addVivoTitleViewByUser(titleView)) {
            ReflectionUtils.setHoverEffect(titleView, this);
        }
    }

    public void addVToolbar(ViewGroup toolBar) {
        if (checkStyle()) {
            mHoverEventHelper.addVToolbar(toolBar);
        }
    }

    public void removeVToolBar(ViewGroup toolBar) {
        if (checkStyle()) {
            mHoverEventHelper.removeVToolBar(toolBar);
        }
    }

    public void removeParentGroup(ViewGroup group) {
        if (checkStyle()) {
            mHoverEventHelper.removeParentGroup(group);
        }
    }

    public void addNavigationTitle(ViewGroup titleView) {
        if (checkStyle()) {
            mHoverEventHelper.addNavigationTitle(titleView);
        }
    }

    public void addHoverTargets(List<View> targets, View parent, Scene scene, int width, int height, int radius) {
        if (checkStyle()) {
            mHoverEventHelper.addTargetsByList(targets, parent, scene, width, height, radius);
        }
    }

    public void addHoverTargets(List<View> targets, View parent, Scene scene, List<Integer> widths, List<Integer> heights, int radius) {
        if (checkStyle()) {
            mHoverEventHelper.addTargetsByList(targets, parent, scene, widths, heights, radius);
        }
    }

    public void addHoverTargets(ViewGroup parent, Scene scene, int width, int height, int radius) {
        if (checkStyle()) {
            mHoverEventHelper.addTargetsByGroup(parent, scene, width, height, radius);
        }
    }

    public void addHoverTargets(ViewGroup parent, Scene scene, List<Integer> widths, List<Integer> heights, int radius) {
        if (checkStyle()) {
            mHoverEventHelper.addTargetsByGroup(parent, scene, widths, heights, radius);
        }
    }

    public void addHoverTarget(View view, Scene scene, int width, int height, int radius) {
        if (checkStyle()) {
            mHoverEventHelper.addTarget(view, scene, width, height, radius);
        }
    }

    public void addHoverTarget(View view, Scene scene, int width, int height, int radius, float shadow) {
        if (checkStyle()) {
            mHoverEventHelper.addTarget(view, scene, width, height, radius, shadow);
        }
    }

    /**
     * Convenience form that passes true for all three flags.
     */
    public void clearTargetsByParent(View parent) {
        clearTargetsByParent(parent, true, true, true);
    }

    public void clearTargetsByParent(View parent, boolean enableCopy, boolean enableSetting, boolean needResume) {
        if (checkStyle()) {
            mHoverEventHelper.clearTargetsByParent(parent, enableCopy, enableSetting, needResume);
        }
    }

    public void updateHoverTargets(ViewGroup parent, Scene scene, int width, int height, int radius) {
        if (checkStyle()) {
            mHoverEventHelper.updateTargetsByGroup(parent, scene, width, height, radius);
        }
    }

    public void updateHoverTargets(ViewGroup parent, Scene scene, List<Integer> widths, List<Integer> heights, int radius) {
        if (checkStyle()) {
            mHoverEventHelper.updateTargetsByGroup(parent, scene, widths, heights, radius);
        }
    }

    public void updateTargetsPosition(View parent) {
        if (checkStyle()) {
            mHoverEventHelper.updateTargetsPosition(parent);
        }
    }

    public void updateTargetOriginTranslation(View parent) {
        if (checkStyle()) {
            mHoverEventHelper.updateTargetOriginTranslation(parent);
        }
    }

    public void forbidTargetAnim(View parent, boolean forbid) {
        if (checkStyle()) {
            mHoverEventHelper.forbidTargetAnim(parent, forbid);
        }
    }

    public void updateTargetsPosition(View parent, boolean needAnim) {
        if (checkStyle()) {
            mHoverEventHelper.updateTargetsPosition(parent, needAnim);
        }
    }

    /**
     * Unlike the other update methods, this still acts in parent mode, through the helper's
     * default variant.
     */
    public void updateAllTargetsPosition() {
        if (checkStyle()) {
            mHoverEventHelper.updateAllTargetsPosition();
        } else if (mHoverEventHelper != null) {
            mHoverEventHelper.updateAllTargetsPositionDefault();
        }
    }

    public void updateVivoTitleView(ViewGroup titleView) {
        if (checkStyle()) {
            mHoverEventHelper.updateVivoTitleView(titleView);
        }
    }

    public void updateVToolbar(ViewGroup toolBar) {
        if (checkStyle()) {
            mHoverEventHelper.updateVToolbar(toolBar);
        }
    }

    public void updateNavigationTitle(ViewGroup titleView) {
        if (checkStyle()) {
            mHoverEventHelper.updateNavigationTitle(titleView);
        }
    }

    /**
     * Re-reads both secure settings. It does nothing while no helper is set, so the static flag
     * and style keep their previous values until then.
     */
    public void updateEffectState() {
        if (mHoverEventHelper == null) {
            return;
        }
        updateEffectEnableState();
        updateHoverStyle();
        LogUtils.i("updateEffectState mEffectEnable : " + mEffectEnable + " , mCurrentPointerStyle : " + mCurrentPointerStyle + "hovereffect_6.0.0.4");
    }

    public void resetPointer(boolean hasMoveEvent) {
        if (checkStyle()) {
            mHoverEventHelper.resetPointer(hasMoveEvent);
        }
    }

    /**
     * Replays the position of the last stored hover event as a hover move. If no touch event has
     * arrived since that event, mLastX and mLastY already equal its coordinates, so dx and dy are
     * 0. For example, a last hover at (120, 80) sends (120, 80, 0, 0).
     */
    public void enterPoint() {
        LogUtils.i("enterPoint mMotionEvent : " + mMotionEvent + " , mLastX : " + mLastX + " , mLastY : " + mLastY);
        if (mMotionEvent != null) {
            float currentX = mMotionEvent.getX();
            float currentY = mMotionEvent.getY();
            float dx = currentX - mLastX;
            float dy = currentY - mLastY;
            mHoverEventHelper.handleHoverMove(currentX, currentY, dx, dy);
        }
    }

    public void setMoveDuration(long duration) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.setMoveDuration(duration);
    }

    /**
     * A missing setting counts as 1, so the effect is on unless the setting holds another value.
     */
    private void updateEffectEnableState() {
        if (mContext != null) {
            int result = DBUtils.getValueFromSettingSecure(mContext, "cursor_adsorption_effect", 1);
            mEffectEnable = (result == 1);
        }
    }

    /**
     * A missing setting gives style 1, the dark circle.
     */
    private void updateHoverStyle() {
        mCurrentPointerStyle = DBUtils.getValueFromSettingSecure(mContext, "cursor_effect", 1);
    }

    public void setTargetsDimension(View parent, int widthOffset, int heightOffset) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.setTargetsDimension(parent, widthOffset, heightOffset);
    }

    public void setTargetsDimension(View parent, List<Integer> widthsOffset, List<Integer> heightsOffset) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.setTargetsDimension(parent, widthsOffset, heightsOffset);
    }

    public void setEffectPadding(int padding) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.setEffectPadding(padding);
    }

    public void setEffectPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.setEffectPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public void setEffectRadius(int cornerRadius) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.setEffectRadius(cornerRadius);
    }

    public void setEffectDimension(int width, int height) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.setEffectDimension(width, height);
    }

    public void setShadowDimension(int shadowSizeWith, int shadowSizeHeight) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.setShadowDimension(shadowSizeWith, shadowSizeHeight);
    }

    public void setEffectTargets(List<View> targetList) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.setEffectTargets(targetList);
    }

    public void setEffectTargets(ViewGroup targetContainer) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.setEffectTargets(targetContainer);
    }

    public void setTargetView(TargetEventHelper targetView) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.setTargetView(targetView);
    }

    public void setTargetMoveCoefficient(float coefficient) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.setTargetMoveCoefficient(coefficient);
    }

    public void setTargetMoveCoefficientX(float coefficientX) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.setTargetMoveCoefficientX(coefficientX);
    }

    public void setTargetMoveCoefficientY(float coefficientY) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.setTargetMoveCoefficientY(coefficientY);
    }

    public void setTargetMoveCoefficient(float[] coefficients) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.setTargetMoveCoefficient(coefficients);
    }

    public void setTargetScaleCoefficient(float coefficients) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.setTargetScaleCoefficient(coefficients);
    }

    public void setTargetScaleCoefficient(float[] coefficients) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.setTargetScaleCoefficient(coefficients);
    }

    public void setMoveCoefficient(float minCoefficientX, float maxCoefficientX, float minCoefficientY, float maxCoefficientY) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.setMoveCoefficient(minCoefficientX, maxCoefficientX, minCoefficientY, maxCoefficientY);
    }

    public void setHoverViewAlpha(float alphaDefault, float alphaMin, float alphaMax, float alphaSpace) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.setHoverViewAlpha(alphaDefault, alphaMin, alphaMax, alphaSpace);
    }

    public void setHoverViewAlpha(View parent, float alphaDefault, float alphaMin, float alphaMax, float alphaSpace) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.setHoverViewAlpha(parent, alphaDefault, alphaMin, alphaMax, alphaSpace);
    }

    public void setUseDarkMode(boolean useDarkMode) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.setUseDarkMode(useDarkMode);
    }

    public void setUseLightMode(boolean useLightMode) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.setUseLightMode(useLightMode);
    }

    public void setBackgroundColor(int color) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.setBackgroundColor(color);
    }

    /**
     * After this call the decor no longer resolves to this instance through its tag.
     */
    public void destroyEffect() {
        if (mHoverEventHelper != null) {
            mHoverEventHelper.destroy();
        }

        if (mDecor != null) {
            mDecor.setTag(R.color.vigour_shadow_light_background, null);
        }
    }

    /**
     * Touch events are filtered the same way as hover events: effect enabled, a helper present,
     * and a mouse or an allowed stylus as the source.
     */
    public void dispatchTouchEvent(MotionEvent event) {
        if (!shouldDispatch(event)) {
            return;
        }

        int action = event.getAction();
        float currentX = event.getX();
        float currentY = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.d("dispatchHoverEvent : " + action + " , event:" + event);
                lastDownTime = event.getDownTime();
                lastUpTime = -1;
                // A new press cancels any pending deferred exit, so the effect is not dismissed
                // while the button is held.
                removeHoverExitCheck();
                mHoverEventHelper.handleActionDown(event.getX(), event.getY());
                break;
            // Returns early because it updates mLastX and mLastY itself; the deltas are taken from
            // the previous event before those are overwritten.
            case MotionEvent.ACTION_MOVE:
                float dx1 = currentX - mLastX;
                float dy1 = currentY - mLastY;
                mHoverEventHelper.handleActionMove(currentX, currentY, dx1, dy1);
                mLastX = currentX;
                mLastY = currentY;
                return;
            case MotionEvent.ACTION_UP:
                // fall through
            case MotionEvent.ACTION_CANCEL:
                LogUtils.d("dispatchHoverEvent : " + action + " , event:" + event);
                // API 34+ records the up time so that the hover enter following the release can be
                // recognised and ignored. Pre-31 devices instead post the deferred exit, which the
                // following hover enter either cancels or lets run after 16 ms.
                if (OVER_14_VERSION) {
                    lastUpTime = event.getEventTime();
                    mHoverEventHelper.handleActionUp(event.getX(), event.getY());
                } else if (OVER_R_VERSION) {
                    mHoverEventHelper.handleActionUp(event.getX(), event.getY());
                } else {
                    lastEventTime = event.getEventTime();
                    postHoverExitCheck();
                }
                break;
        }
        mLastX = currentX;
        mLastY = currentY;
    }

    /**
     * A copy of every accepted event is kept for enterPoint, whatever its action; other actions
     * only update the last position.
     */
    public void dispatchHoverEvent(MotionEvent event) {
        if (!shouldDispatch(event)) {
            return;
        }
        if (mMotionEvent != null) {
            mMotionEvent.recycle();
        }
        mMotionEvent = MotionEvent.obtain(event);
        int action = event.getAction();
        long rawEventTime = event.getEventTime();
        float currentX = event.getX();
        float currentY = event.getY();
        switch (action) {
            case MotionEvent.ACTION_HOVER_MOVE:
                if (mHoverEventHelper != null) {
                    float dx = currentX - mLastX;
                    float dy = currentY - mLastY;
                    mHoverEventHelper.handleHoverMove(currentX, currentY, dx, dy);
                }
                break;
            // On API 34+ the exit is always deferred, so that an enter within 16 ms cancels it. On
            // 31–33 it is reported at once. On older versions an exit whose event time equals its
            // down time, meaning it comes with a press, is deferred. Any other exit is reported at
            // once and clears the tracked gesture.
            case MotionEvent.ACTION_HOVER_EXIT:
                LogUtils.d("dispatchHoverEvent : " + action + " , event : " + event);
                if (mHoverEventHelper != null) {
                    if (OVER_14_VERSION) {
                        postHoverExitCheck();
                    } else if (OVER_R_VERSION) {
                        mHoverEventHelper.handleHoverExit(currentX, currentY);
                    } else if (rawEventTime == event.getDownTime()) {
                        postHoverExitCheck();
                    } else {
                        mHoverEventHelper.handleHoverExit(currentX, currentY);
                        lastDownTime = -1;
                    }
                }
                break;
            case MotionEvent.ACTION_HOVER_ENTER:
                LogUtils.d("dispatchHoverEvent : " + action + " , event : " + event);
                if (mHoverEventHelper != null) {
                    if (OVER_14_VERSION) {
                        // Skips the enter that follows lifting the button in the same gesture.
                        // With the up at 1000 ms, an enter at 1012 ms with the same down time is
                        // ignored, while one at 1020 ms is handled as a real enter and cancels the
                        // pending exit.
                        if (event.getDownTime() == lastDownTime && lastUpTime != -1 && Math.abs(event.getEventTime() - lastUpTime) <= 16) {
                            LogUtils.d("dispatchHoverEvent ignore up enter ! , lastDownTime : " + lastDownTime + " , lastUpTime : " + lastUpTime);
                        } else {
                            removeHoverExitCheck();
                            mHoverEventHelper.handleHoverEnter(currentX, currentY);
                        }
                    } else if (OVER_R_VERSION) {
                        mHoverEventHelper.handleHoverEnter(currentX, currentY);
                    } else {
                        // Pre-31 path. An enter stamped with the same time as the last up or
                        // cancel marks the end of a press, so it is passed on as an action up.
                        removeHoverExitCheck();
                        if (isDecorStyle) {
                            if (lastEventTime != rawEventTime) {
                                mHoverEventHelper.handleHoverEnter(currentX, currentY);
                            } else {
                                mHoverEventHelper.handleActionUp(currentX, currentY);
                            }
                        } else {
                            // Parent mode also checks the down time. An enter from the same press
                            // gesture as the last ACTION_DOWN is treated as an up. One with no
                            // tracked gesture, or from a different one, is a real enter.
                            if (lastEventTime != rawEventTime) {
                                if ((lastDownTime == -1) || (lastDownTime != event.getDownTime())) {
                                    mHoverEventHelper.handleHoverEnter(currentX, currentY);
                                } else {
                                    mHoverEventHelper.handleActionUp(currentX, currentY);
                                }
                            } else {
                                mHoverEventHelper.handleActionUp(currentX, currentY);
                            }
                        }
                    }
                }
                break;
        }
        mLastX = currentX;
        mLastY = currentY;
    }

    /**
     * Mouse events always qualify; stylus events qualify only when stylus support is enabled on
     * this instance.
     */
    public boolean shouldDispatch(MotionEvent event) {
        return mEffectEnable && mHoverEventHelper != null && (event.isFromSource(InputDevice.SOURCE_MOUSE) || (isTypeStylus(event) && isEnableTypeStylus()));
    }

    /**
     * Reads the tool type of the pointer at the action index, which is pointer 0 for
     * single-pointer actions.
     */
    public boolean isTypeStylus(MotionEvent event) {
        final int index = event.getActionIndex();
        final int toolType = event.getToolType(index);
        if (toolType == MotionEvent.TOOL_TYPE_STYLUS) {
            return true;
        }
        return false;
    }

    public boolean isEnableTypeStylus() {
        return mEnableTypeStylus;
    }

    public void setEnableTypeStylus(boolean enable) {
        mEnableTypeStylus = enable;
    }

    /**
     * True only in decor mode with a helper set, so the target and title-view calls are no-ops in
     * parent mode.
     */
    private boolean checkStyle() {
        return mHoverEventHelper != null && isDecorStyle;
    }

    /**
     * One reusable runnable is removed before being reposted, so at most one exit check is pending
     * and each call restarts the 16 ms wait. It posts on the decor in decor mode and on the parent
     * otherwise.
     */
    private void postHoverExitCheck() {
        if (mCheckHoverExit == null) {
            mCheckHoverExit = new CheckHoverExit();
        }
        LogUtils.d("postHoverExitCheck");
        if (isDecorStyle) {
            mDecor.removeCallbacks(mCheckHoverExit);
            mDecor.postDelayed(mCheckHoverExit, 16L);
        } else {
            mParent.removeCallbacks(mCheckHoverExit);
            mParent.postDelayed(mCheckHoverExit, 16L);
        }
    }

    /**
     * Does nothing if no check has ever been posted, since the runnable is created lazily.
     */
    private void removeHoverExitCheck() {
        LogUtils.d("removeHoverExitCheck");
        if (mCheckHoverExit != null) {
            if (isDecorStyle) {
                mDecor.removeCallbacks(mCheckHoverExit);
            } else {
                mParent.removeCallbacks(mCheckHoverExit);
            }
        }
    }

    /**
     * Reports the exit at the last recorded coordinates, which hold the newest position seen by
     * either dispatch method when the delay expires.
     */
    private final class CheckHoverExit implements Runnable {
        public void run() {
            LogUtils.d("CheckHoverExit");
            mHoverEventHelper.handleHoverExit(mLastX, mLastY);
        }
    }
}
