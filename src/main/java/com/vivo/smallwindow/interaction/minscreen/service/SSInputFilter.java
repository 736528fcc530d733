/*
 * Intercepts input events before they are dispatched while the mini screen root view is visible,
 * and decides for each touch whether it is forwarded unchanged, rewritten through the shared
 * TraceTouchObj, handed to the touch controller's own dispatch, or consumed. The route is chosen
 * on ACTION_DOWN and stored in boolean fields, so the later events of the same gesture follow the
 * same route. Checks run in a fixed order: keyguard finger, screen edge, bottom skip, then the
 * dig-hole coordinate transform. When the root view is hidden, the service is released once. Any
 * event rewritten here is recycled after dispatch.
 */
package com.vivo.smallwindow.interaction.minscreen.service;

import android.content.Context;
import android.provider.Settings;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.vivo.smallwindow.interaction.minscreen.util.MinScreenStatusManager;
import com.vivo.smallwindow.interaction.minscreen.view.TraceTouchObj;
import com.vivo.smallwindow.interaction.utils.LogUtils;

import vivo.util.FtInputFilterUtil;
import vivo.util.VLog;

public class SSInputFilter extends FtInputFilterUtil.InputFilterListener {

    private static final String TAG = "SSInputFilter";
    /**
     * Refreshed from the service at the start of every event, so a change takes effect on the next
     * event.
     */
    private boolean mIsThreePointerEnable = false;
    private final MinScreenService mService;
    private TraceTouchObj mTraceObj = TraceTouchObj.getTraceTouchInstance();
    private MotionEvent.PointerCoords[] mTempPointerCoords;
    private MotionEvent.PointerProperties[] mTempPointerProperties;

    /**
     * Set on ACTION_DOWN when the down point lies outside the mini screen touch area. While it is
     * set and digHoleTouchable holds, every motion event goes to dispatchEventSelf instead of
     * dispatchInputEvent.
     */
    private boolean shouldDispatchEventSelf = false;

    /**
     * Written only on ACTION_DOWN by dealEdgeGesture, so the move and up events of an edge gesture
     * stay on the edge route.
     */
    private boolean touchInEdge = false;

    /**
     * When set, ACTION_MOVE events are dropped at the final routing step; other actions still
     * pass.
     */
    private boolean blockOutsizeMoveEvent = false;

    /**
     * Written only on ACTION_DOWN by dealNeedSkipEvent; while set, every event of the gesture is
     * consumed without being dispatched.
     */
    private boolean touchFromBottom = false;

    public SSInputFilter(MinScreenService mMinScreenService) {
        super();
        mService = mMinScreenService;
    }

    /**
     * Secure setting key read by isNavigationGestureOff.
     */
    public final String NAVIGATION_GESTURE = "navigation_gesture_on";
    public final int NAVIGATION_GESTURE_OFF = 0;
    public final int NAVIGATION_GESTURE_ON = 1;

    /**
     * getAction() is compared unmasked, so only a primary ACTION_DOWN resets the gesture state;
     * pointer-down actions carry a pointer index and never match.
     */
    public void onInputEvent(InputEvent event, int policyFlags) {
        VLog.d(TAG, "onInputEvent event=" + event);

        MotionEvent transformedEvent = null;
        if (mService != null) {
            mIsThreePointerEnable = mService.getThreePointerEnable();
            if (mService.getITouchCtrl().isRootViewVisibility()) {
                if (event instanceof MotionEvent) {
                    MotionEvent motionEvent = (MotionEvent) event;
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        // Clears routing left over from the previous gesture before any check
                        // runs.
                        blockOutsizeMoveEvent = false;
                        shouldDispatchEventSelf = false;
                    }
                    LogUtils.i(TAG, "isKeyguardFingerShow " + mService.getITouchCtrl().isKeyguardFingerShow());
                    // Forwards the event unchanged and skips every check below.
                    if (mService.getITouchCtrl().isKeyguardFingerShow()) {
                        dispatchInputEvent(event, policyFlags);
                        return;
                    }
                    dealEdgeGesture(motionEvent);
                    if (touchInEdge) {
                        // Edge touches are handled by the controller and never reach
                        // dispatchInputEvent; transformedEvent is still null here, so there is
                        // nothing to recycle.
                        mService.getITouchCtrl().dispatchEventSelf(motionEvent);
                        return;
                    }

                    dealNeedSkipEvent(motionEvent);
                    if (touchFromBottom) {
                        VLog.d(TAG, "do not need do event");
                        return;
                    }
                    // When false, the event falls through to the final routing step with its
                    // coordinates unchanged.
                    if (!mService.getITouchCtrl().digHoleTouchable()) {
                        VLog.d(TAG, "do not need transform");
                    } else {
                        if (mService.filterCheck(motionEvent)) {
                            VLog.d(TAG, "do the event by self!");
                            return;
                        }

                        float mX = motionEvent.getX();
                        float mY = motionEvent.getY();
                        // This check takes precedence over the outside-area and inner-trace
                        // transforms.
                        if (mTraceObj.willTrigerMinScreenDown()) {
                            transformedEvent = mTraceObj.trigerMinScreenDownBecauseofFrameButtonMoveIn(motionEvent);
                            event = transformedEvent;
                        } else if (mService.isOutsideAreaTouchValid()) {
                            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                blockOutsizeMoveEvent = false;
                                // Decided only on down, so a gesture that starts outside the touch
                                // area stays on self-dispatch even if it later moves inside.
                                shouldDispatchEventSelf = !mService.getITouchCtrl().getMinScreenTouchArea().contains(mX, mY);
                            }
                            // The second test also catches gestures that start inside and then
                            // move out, which makes their moves blocked.
                            if (shouldDispatchEventSelf || !mService.getITouchCtrl().getMinScreenTouchArea().contains(mX, mY)) {
                                // 移动到拖拽区域，防止move事件导致小窗位置更新
                                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                                    blockOutsizeMoveEvent = true;
                                }
                            } else if (!mService.getMinWindowTouchRect().contains(mX, mY) &&
                                    !mService.getExpandTopRect().contains(mX, mY) &&
                                    !mService.getExpandBottomRect().contains(mX, mY) &&
                                    !(mService.isWindowRight() && mService.getExpandTouchRightArea().contains(mX, mY)) &&
                                    !(!mService.isWindowRight() && mService.getExpandTouchLeftArea().contains(mX, mY))) {
                                // 事件在可迷你内容区域内，防止move事件导致小窗位置联动更新
                                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                                    blockOutsizeMoveEvent = true;
                                }
                            } else {//在包括扩展区域在内的小窗整体区域内,需要动态修改点击坐标
                                transformedEvent = mTraceObj.convertActionEvent(motionEvent);
                                event = transformedEvent;
                                LogUtils.i(TAG, "touchable in card dighole ");
                            }
                        } else {
                            if (mIsThreePointerEnable) {
                                VLog.d(TAG, "rawEvent=" + motionEvent);
                                transformedEvent = mTraceObj.traceInnerThreePointerTouchEvent(motionEvent);
                                // While TraceTouchObj is responding, events are consumed unless a
                                // dispatch is pending; the pending one is sent once as
                                // ACTION_CANCEL and the flag is cleared, so later responding
                                // events are consumed again.
                                if (mTraceObj.getRespondStatus()) {
                                    if (!mTraceObj.getIsNeedDispatch()) {
                                        return;
                                    }
                                    transformedEvent.setAction(MotionEvent.ACTION_CANCEL);
                                    VLog.d(TAG, "onInputEvent dispatch event=" + transformedEvent);
                                    mTraceObj.setIsNeedDispatch(false);
                                }
                            } else {
                                transformedEvent = mTraceObj.traceInnerTouchEvent(motionEvent);
                            }

                            // A null result from the trace means the event is consumed.
                            if (transformedEvent == null) {
                                return;
                            }
                            VLog.d(TAG, "transformedEvent=" + transformedEvent);
                            event = transformedEvent;
                        }
                    }
                } else if (event instanceof KeyEvent) {
                    KeyEvent keyEvent = (KeyEvent) event;
                    // A key event ends any self-dispatch routing, so the next motion event is
                    // forwarded normally until a new down sets it again.
                    shouldDispatchEventSelf = false;
                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        // In editor mode Back leaves the editor and is consumed instead of
                        // reaching the app.
                        if (MinScreenStatusManager.getInstance().isEditorMode()) {
                            mService.setEditorMode();
                            return;
                        }
                    }
                }
            } else {
                // The isDestroy check keeps release from running again on every later event while
                // the view stays hidden.
                if (!mService.isDestroy()) {
                    mService.release();
                    shouldDispatchEventSelf = false;
                    blockOutsizeMoveEvent = false;
                }
            }
            VLog.d(TAG, "dispatchInputEvent event=" + event + ", " + shouldDispatchEventSelf + mService.getITouchCtrl().digHoleTouchable() + blockOutsizeMoveEvent);
            // Routing priority: self-dispatch first, then dropping blocked moves, otherwise normal
            // dispatch.
            if (shouldDispatchEventSelf && event instanceof MotionEvent && mService.getITouchCtrl().digHoleTouchable()) {
                mService.getITouchCtrl().dispatchEventSelf((MotionEvent) event);
                VLog.d(TAG, "dispatchInputEvent dispatchEventSelf");
            } else if (blockOutsizeMoveEvent && event instanceof MotionEvent && ((MotionEvent) event).getAction() == MotionEvent.ACTION_MOVE) {
                // 拦截小窗外的move事件，不再分发
            } else {
                dispatchInputEvent(event, policyFlags);
            }
        } else {
            dispatchInputEvent(event, policyFlags);
        }

        // Only events created by TraceTouchObj are recycled; the incoming event is never recycled
        // here.
        if (transformedEvent != null) {
            transformedEvent.recycle();
        }
    }

    /**
     * Marks a down as an edge touch when it lies within 30dp of the right edge or 20dp of the
     * bottom. For example, at density 3 the bands are 90px and 60px; with a width of 1080 and rawX
     * 1000 the gap is 80, below 90, so touchInEdge becomes true.
     */
    private void dealEdgeGesture(MotionEvent event) {
        if (mService == null || mService.getContext() == null) {
            return;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int screenWidth = mService.getScreenWidth();
            VLog.d(TAG, "dealEdgeGesture event = " + event + ", " + screenWidth + ", " + touchInEdge);
            if (Math.abs(screenWidth - event.getRawX()) < dip2px(mService.getContext(), 30) || Math.abs(mService.getScreenHeight() - event.getRawY()) < dip2px(mService.getContext(), 20)) {
                touchInEdge = true;
            } else {
                touchInEdge = false;
            }
        }
    }

    /**
     * Marks a down for skipping only when it lies within 30dp of the bottom and the navigation
     * gesture setting is off; both conditions are needed. For example, at density 2 the band is
     * 60px, so with a height of 2400, rawY 2350 is inside it.
     */
    private void dealNeedSkipEvent(MotionEvent event) {
        if (mService == null || mService.getContext() == null) {
            return;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int screenHeight = mService.getScreenHeight();
            if (Math.abs(screenHeight - event.getRawY()) < dip2px(mService.getContext(), 30) && isNavigationGestureOff(mService.getContext())) {
                touchFromBottom = true;
            } else {
                touchFromBottom = false;
            }
            VLog.d(TAG, "dealNeedSkipEvent event = " + event + ", " + screenHeight + ", " + touchFromBottom);
        }
    }

    /**
     * A missing setting defaults to 1, so an unset value counts as on and the method returns
     * false.
     */
    public boolean isNavigationGestureOff(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(),
                NAVIGATION_GESTURE, 1) == NAVIGATION_GESTURE_OFF;
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel; for example 30dp at density 2.75
     * gives 82.5 + 0.5 = 83.
     */
    public static int dip2px(Context context, float dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

}
