/*
 * Filters raw touch events, sends each gesture to the ClickRectObj that its down point hits under
 * a full-screen root, and turns held or dragged fingers into long-press, click and cancel calls on
 * that target. onEventFilter stores the target in mCurrentTouchObj on DOWN. Every later event of
 * the gesture reads that field until UP, CANCEL or an abort clears it. A TouchHandler message
 * fires the long press 500 ms after DOWN unless movement, release or a reset removes it first.
 * processSeizedEvent runs a parallel gesture for an extra finger inside one child, kept in the
 * mSeized fields with its own long-press message, and MinScreenStatusManager flags gate dispatch
 * throughout.
 */
package com.vivo.smallwindow.interaction.minscreen.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.vivo.smallwindow.interaction.minscreen.service.MinScreenService;
import com.vivo.smallwindow.interaction.minscreen.view.ClickRectObj;
import com.vivo.smallwindow.interaction.minscreen.view.TraceTouchObj;

import vivo.util.VLog;

public class EventProcess {
    private static final String TAG = "EventProcess";
    /**
     * Delay in milliseconds from DOWN to the long-press message, shared by the main gesture and
     * the extra-finger gesture.
     */
    private static final int LONG_PRESS_DURING = 500;
    /**
     * Click radius in pixels, compared with a strict less-than in checkClick.
     */
    private static final float MAX_CLICK_LEN = 50.0f;
    private static final int LONG_PRESS = 10;
    private static final int LONG_PRESS_EX = 11;
    /**
     * Squared pixel distance, so a finger may drift up to 50 px from its down point before a
     * pending long press is removed; comparing squares avoids a square root.
     */
    private static final int LONG_PRESS_LEN_E2 = 2500;
    private static EventProcess sEventProcess = null;
    private TouchHandler mHandler = new TouchHandler();
    private TraceTouchObj mTraceObj = TraceTouchObj.getTraceTouchInstance();
    /**
     * Full-screen root whose touchCheck picks the target of each DOWN; its rectangle is set once,
     * in the constructor.
     */
    private ClickRectObj mRootObj = new ClickRectObj("root", 7);
    /**
     * Target of the gesture in progress; while it is null, every event up to the next DOWN makes
     * onEventFilter return false.
     */
    private ClickRectObj mCurrentTouchObj;
    private float mDownPosX;
    private float mDownPosY;
    /**
     * Child with id mSeizedID, looked up lazily by processSeizedEvent and then cached.
     */
    private ClickRectObj mSeizedClickObj = null;
    private ClickRectObj mSeizedTarget;
    private int mSeizedID = 6;
    /**
     * Pointer id of the finger tracked by the extra-finger gesture, or -1 when none is tracked.
     */
    private int mActiveID = -1;
    private float mSeizedDownX;
    private float mSeizedDownY;
    /**
     * Wall-clock time of the last userActivity call; it is static and starts at zero, so the first
     * activeScreen call always goes through.
     */
    private static long mCurrentTime;
    private PowerManager mPM;

    private MinScreenService mService = MinScreenService.getInstance();
    private MinScreenStatusManager mStatusManager = MinScreenStatusManager.getInstance();

    /**
     * Sizes the root to the screen the service reports at construction time; a later size change
     * takes effect only after onRecyle and a fresh getInstance.
     */
    public EventProcess() {
        mRootObj.mRect.left = 0;
        mRootObj.mRect.right = mService.getScreenWidth();
        mRootObj.mRect.top = 0;
        mRootObj.mRect.bottom = mService.getScreenHeight();
        mPM = (PowerManager)mService.getApplicationContext().getSystemService(Context.POWER_SERVICE);
    }

    /**
     * Lazily creates the shared instance; TouchHandler uses the no-argument Handler constructor,
     * so the first call must come from a thread with a Looper, and long-press messages then run on
     * that thread.
     */
    public static EventProcess getInstance() {
        if (null == sEventProcess) {
            sEventProcess = new EventProcess();
        }
        return sEventProcess;
    }

    /**
     * Removes pending long-press messages and recycles the trace singleton before dropping the
     * instance, so no delayed message reaches a discarded target.
     */
    public static void onRecyle() {
        if (null != sEventProcess) {
            sEventProcess.reclye();
        }
        sEventProcess = null;
    }

    public ClickRectObj getRootClickObj() {
        return mRootObj;
    }

    /**
     * True only when outside-area touches are not accepted, the DOWN resolved to the root object
     * itself and editor mode is off; only then is the gesture also fed to the trace object.
     */
    private boolean needTraceTouch() {
        return !mService.isOutsideAreaTouchValid()
                && (mCurrentTouchObj != null && mCurrentTouchObj.equals(mRootObj) && (!mStatusManager.isEditorMode()));
    }

    private boolean isValidEvent() {
        return mCurrentTouchObj != null;
    }

    /**
     * Dispatch is suspended while touch is locked or exit is pending; events still update state
     * and still count as valid.
     */
    private boolean needDispatch() {
        return !mStatusManager.isLock() && !mStatusManager.isWillExit();
    }

    /**
     * Matches a single finger on a non-moveable target that slides into the window's touch
     * rectangle outside editor mode; onEventFilter then sets the trace object's flag and aborts
     * the gesture.
     */
    private boolean needTrigerMinScreenDown(float rawX, float rawY, MotionEvent event) {
        return mCurrentTouchObj != null && mCurrentTouchObj.mMoveable == false && event.getPointerCount() == 1
                && mService.getMinWindowTouchRect().contains(rawX, rawY) && !mStatusManager.isEditorMode();
    }

    /**
     * Returns false when the event belongs to no gesture or aborts the gesture, and true
     * otherwise; the caller's event is left changed only for HOVER_EXIT, which stays rewritten to
     * UP.
     */
    public boolean onEventFilter(MotionEvent event) {
        boolean eventValid = true;
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The hit test gets the raw screen point together with the current editor flag.
                mCurrentTouchObj = mRootObj.touchCheck(rawX, rawY, mStatusManager.isEditorMode());
                if (needTraceTouch()) {
                    mTraceObj.traceOutsideTouchEvent(event);
                }
                if (isValidEvent()) {
                    LogEvent("ACTION_DOWN  isEditor:" + mStatusManager.isEditorMode());
                    if (needDispatch()) {
                        // The down position is stored only when dispatch is allowed, and the move
                        // check measures drift from it.
                        mDownPosX = rawX;
                        mDownPosY = rawY;
                        mCurrentTouchObj.performOnTouch(event);
                        mCurrentTouchObj.performOnDownTouch(event);
                        // Scheduled only when dispatch is allowed; removed by a large move, an end
                        // event, an abort or resetTouchStatus.
                        mHandler.sendEmptyMessageDelayed(LONG_PRESS, LONG_PRESS_DURING);
                    }
                } else {
                    eventValid = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (needTraceTouch()) {
                    // A false return from the trace object aborts the gesture: the target gets a
                    // CANCEL, the action goes back to MOVE for the caller, and mCurrentTouchObj is
                    // cleared so the rest of the gesture is rejected.
                    if (!mTraceObj.traceOutsideTouchEvent(event)) {
                        if (mHandler.hasMessages(LONG_PRESS)) {
                            mHandler.removeMessages(LONG_PRESS);
                        }
                        if (needDispatch()) {
                            LogEvent("trace out side ACTION_CANCLE  isEditor:" + mStatusManager.isEditorMode());
                            event.setAction(MotionEvent.ACTION_CANCEL);
                            mCurrentTouchObj.performOnTouch(event);
                            event.setAction(MotionEvent.ACTION_MOVE);
                        }
                        mCurrentTouchObj = null;
                        return false;
                    }
                } else if (needTrigerMinScreenDown(rawX, rawY, event)) {
                    if (mHandler.hasMessages(LONG_PRESS)) {
                        mHandler.removeMessages(LONG_PRESS);
                    }
                    mTraceObj.setTrigerMinScreenDownFlag();
                    if (needDispatch()) {
                        LogEvent("trace outside minscreendown ACTION_CANCLE  isEditor:" + mStatusManager.isEditorMode());
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        mCurrentTouchObj.performOnTouch(event);
                        event.setAction(MotionEvent.ACTION_MOVE);
                    }
                    mCurrentTouchObj = null;
                    return false;
                }

                if (isValidEvent()) {
                    LogEvent("ACTION_MOVE  isEditor:" + mStatusManager.isEditorMode());
                    if (needDispatch()) {
                        // Moves on a child, or any move in editor mode, count as user activity;
                        // moves on the root outside editor mode do not.
                        if (mStatusManager.isEditorMode() || !mCurrentTouchObj.equals(mRootObj)) {
                            activeScreen();
                        }
                        mCurrentTouchObj.performOnTouch(event);
                    }
                    // Example: DOWN at (100,100) and a move to (130,140) give 900 + 1600 = 2500,
                    // which is not above the limit, so the long press stays; (130,141) gives 2581
                    // and removes it.
                    if (!checkLongPressValidMoveLen(mDownPosX, mDownPosY, rawX, rawY)) {
                        if (mHandler.hasMessages(LONG_PRESS)) {
                            Log("remove long press callback!,the move len is too large");
                            mHandler.removeMessages(LONG_PRESS);
                        }
                    }
                } else {
                    eventValid = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_HOVER_EXIT:
                if (needTraceTouch()) {
                    // HOVER_EXIT skips the trace object but is still dispatched below, as UP.
                    if ((event.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_HOVER_EXIT) {
                        mTraceObj.traceOutsideTouchEvent(event);
                    }
                }
                if (isValidEvent()) {
                    LogEvent("ACTION_UP " + (event.getAction() & MotionEvent.ACTION_MASK) + "  isEditor:"
                            + mStatusManager.isEditorMode());
                    if (mHandler.hasMessages(LONG_PRESS)) {
                        mHandler.removeMessages(LONG_PRESS);
                    }
                    if (needDispatch()) {
                        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_HOVER_EXIT) {
                            event.setAction(MotionEvent.ACTION_UP);
                        }
                        mCurrentTouchObj.performOnTouch(event);
                        // onClick follows every end event that reaches a target while dispatch is
                        // allowed, CANCEL included; the target gets the event and acts on it.
                        onClick(event);
                    }
                } else {
                    eventValid = false;
                }
                // Cleared whether or not dispatch ran, so the next gesture has to begin with a
                // fresh DOWN.
                mCurrentTouchObj = null;
                break;
            default:
                // Other actions, such as extra fingers going down or up, also pass through the
                // trace object; a rejection ends the gesture with an UP rather than a CANCEL, and
                // the original action is restored afterwards.
                if (needTraceTouch() && !mTraceObj.traceOutsideTouchEvent(event)) {
                    if (mHandler.hasMessages(LONG_PRESS)) {
                        mHandler.removeMessages(LONG_PRESS);
                    }
                    if (needDispatch()) {
                        LogEvent("ACTION_UP  isEditor:" + mStatusManager.isEditorMode());
                        int act = event.getAction();
                        event.setAction(MotionEvent.ACTION_UP);
                        mCurrentTouchObj.performOnTouch(event);
                        event.setAction(act);
                    }
                    mCurrentTouchObj = null;
                    return false;
                }
                if (isValidEvent()) {
                    LogEvent("Other Event  :" + (event.getAction() & MotionEvent.ACTION_MASK) + "   isEditor:"
                            + mStatusManager.isEditorMode());
                    if (null != mCurrentTouchObj && needDispatch()) {
                        mCurrentTouchObj.performOnTouch(event);
                    }
                } else {
                    eventValid = false;
                }
                break;
        }
        return eventValid;
    }

    private void Log(String str) {
        VLog.d(TAG, str);
    }

    /**
     * Runs on the handler's thread after the delay; dispatch and the target are checked again
     * because either may have changed since DOWN.
     */
    private void onLongPress() {
        LogEvent("onLongPress");
        if (!needDispatch()) {
            Log("can't long press,animator is runing!");
            return;
        }
        if (mCurrentTouchObj != null) {
            mCurrentTouchObj.performaOnLongClick();
        }
    }

    /**
     * Long press for the extra-finger gesture, delivered to whatever target is seized when the
     * message fires.
     */
    private void onLongPressEx() {
        if (null != mSeizedTarget) {
            mSeizedTarget.performaOnLongClick();
        }
    }

    private void onClick(MotionEvent event) {
        LogEvent("onClick");
        mCurrentTouchObj.performaOnClick(event);
    }

    /**
     * Removes both long-press messages and recycles the trace singleton; unlike resetTouchStatus,
     * it leaves mCurrentTouchObj as it is.
     */
    public void reclye() {
        if (mHandler.hasMessages(LONG_PRESS)) {
            mHandler.removeMessages(LONG_PRESS);
        }
        if (mHandler.hasMessages(LONG_PRESS_EX)) {
            mHandler.removeMessages(LONG_PRESS_EX);
        }
        TraceTouchObj.onRecyle();
    }

    /**
     * Straight-line distance from the stored down point; with a down at (0,0), (30,40) gives
     * exactly 50 and is not a click, while (30,39) gives about 49.2 and is one.
     */
    private boolean checkClick(float X, float Y) {
        float downX = Math.abs(mDownPosX - X);
        float downY = Math.abs(mDownPosY - Y);
        double distance = Math.hypot(downX, downY);
        if (distance < MAX_CLICK_LEN) {
            return true;
        }
        return false;
    }

    /**
     * The message's what code selects the long-press path; other codes are ignored.
     */
    class TouchHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LONG_PRESS:
                    Log("TouchHandler :: LONG_PRESS");
                    onLongPress();
                    break;
                case LONG_PRESS_EX:
                    Log("TouchHandler :: LONG_PRESS_EX");
                    onLongPressEx();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Logs nothing when there is no target; otherwise the target's tag is put before the text.
     */
    private void LogEvent(String str) {
        if (null == mCurrentTouchObj) {
            return;
        }
        if (mCurrentTouchObj.mTAG == null) {
            Log("invalid view" + str);
        } else {
            Log(mCurrentTouchObj.mTAG + " view " + str);
        }
    }

    /**
     * Reports user activity at most once every 12 seconds, through a reflective
     * PowerManager.userActivity call with the current uptime and false; for example, after a call
     * at time t, a call at t+5 s returns early and one at t+12 s runs.
     */
    private void activeScreen() {
        if (mPM != null && Math.abs(System.currentTimeMillis() - mCurrentTime) < 12 * 1000)
            return;
        MinScreenUtil.invokeMethod(mPM, "userActivity",
                new Class[] {
                        long.class, boolean.class
                },
                new Object[] {
                        SystemClock.uptimeMillis(), false
                });
        mCurrentTime = System.currentTimeMillis();
    }

    /**
     * Abandons the main gesture without sending the target any event; the extra-finger gesture and
     * its LONG_PRESS_EX message are left untouched.
     */
    public void resetTouchStatus() {
        if (mCurrentTouchObj != null) {
            mCurrentTouchObj = null;
        }
        if (mTraceObj != null) {
            mTraceObj.resetTouchStatus();
        }
        if (mHandler.hasMessages(LONG_PRESS)) {
            mHandler.removeMessages(LONG_PRESS);
        }
    }

    /**
     * Handles extra fingers inside the seized child: the first non-primary finger to go down
     * becomes the tracked one, and its events are rebuilt as single-pointer DOWN, MOVE and UP
     * events for the child it hits.
     */
    public void processSeizedEvent(MotionEvent event) {
        if (null == mSeizedClickObj) {
            // Nothing happens until the root has a child with this id.
            mSeizedClickObj = mRootObj.findChildById(mSeizedID);
        }
        if (null == mSeizedClickObj) {
            return;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN: {
                // Skipped in editor mode and while a finger is already tracked, so a third finger
                // does not replace the second.
                if (!mStatusManager.isEditorMode() && null == mSeizedTarget) {
                    if (null == mSeizedClickObj) {
                        return;
                    }
                    int index = event.getActionIndex();
                    mActiveID = event.getPointerId(index);
                    // Built from getX(index)/getY(index), not the raw positions onEventFilter
                    // uses, and given fixed down and event times of 1.
                    MotionEvent e = MotionEvent.obtain(1L, 1L, MotionEvent.ACTION_DOWN, event.getX(index),
                            event.getY(index), event.getMetaState());
                    mSeizedTarget = mSeizedClickObj.touchCheck(e.getX(), e.getY(), false);
                    if (null != mSeizedTarget) {
                        mSeizedTarget.performOnTouch(e);
                        mSeizedTarget.performOnDownTouch(e);
                        mSeizedDownX = e.getX();
                        mSeizedDownY = e.getY();
                        mHandler.sendEmptyMessageDelayed(LONG_PRESS_EX, LONG_PRESS_DURING);
                        Log("Seized Event ACTION_DOWN  View:" + mSeizedTarget.mTAG);
                    } else {
                        mActiveID = -1;
                        Log("Seized Event Exception! can't find the seized targe!");
                    }
                    // Every obtained event is recycled once the target has had it.
                    e.recycle();
                }
            }
                break;
            case MotionEvent.ACTION_MOVE: {
                if (null == mSeizedTarget) {
                    return;
                }
                int i = 0;
                int count = event.getPointerCount();
                int index = -1;
                // Pointer indexes shift as fingers lift, so the tracked finger is found by id on
                // each event; -1 means it is not in this event.
                for (; i < count; i++) {
                    int id = event.getPointerId(i);
                    if (id == mActiveID) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    MotionEvent e = MotionEvent.obtain(1L, 1L, MotionEvent.ACTION_MOVE, event.getX(index),
                            event.getY(index), event.getMetaState());
                    mSeizedTarget.performOnTouch(e);
                    if (!checkLongPressValidMoveLen(mSeizedDownX, mSeizedDownY, e.getX(), e.getY())) {
                        if (mHandler.hasMessages(LONG_PRESS_EX)) {
                            mHandler.removeMessages(LONG_PRESS_EX);
                            Log("remove long press callback on Seized!,the move len is too large");
                        }
                    }
                    e.recycle();
                    Log("Seized Event ACTION_MOVE  View:" + mSeizedTarget.mTAG);
                } else {
                    Log("Seized Event exception: can't find the id:" + mActiveID + " ' point index   View:"
                            + mSeizedTarget.mTAG);
                }
            }
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                if (null == mSeizedTarget) {
                    return;
                }
                int i = 0;
                int count = event.getPointerCount();
                int index = -1;
                for (; i < count; i++) {
                    int id = event.getPointerId(i);
                    if (id == mActiveID) {
                        index = i;
                        break;
                    }
                }
                // A POINTER_UP event still lists the pointer that is lifting, so this branch ends
                // the seized gesture at the tracked finger's position, whichever non-primary
                // finger lifted.
                if (index != -1) {
                    Log("Seized Event ACTION_UP  View:" + mSeizedTarget.mTAG);
                    MotionEvent e = MotionEvent.obtain(1L, 1L, MotionEvent.ACTION_UP, event.getX(index),
                            event.getY(index), event.getMetaState());
                    mSeizedTarget.performOnTouch(e);
                    if (mHandler.hasMessages(LONG_PRESS_EX)) {
                        mHandler.removeMessages(LONG_PRESS_EX);
                        Log("remove long press callback on Seized!, not the right finger");
                    }
                    mSeizedTarget = null;
                    e.recycle();
                    mActiveID = -1;
                } else {
                    Log("Seized Event exception: can't find the id:" + mActiveID + " ' point index   View:"
                            + mSeizedTarget.mTAG);
                }
            }
                break;
            case MotionEvent.ACTION_UP: {
                if (null == mSeizedTarget) {
                    return;
                }
                // On the final UP, getX and getY read pointer index 0, the only finger still down.
                MotionEvent e = MotionEvent.obtain(1L, 1L, MotionEvent.ACTION_UP, event.getX(), event.getY(),
                        event.getMetaState());
                mSeizedTarget.performOnTouch(e);
                e.recycle();
                mActiveID = -1;
                Log("Seized Event ACTION_UP  View:" + mSeizedTarget.mTAG);
                mSeizedTarget = null;
                if (mHandler.hasMessages(LONG_PRESS_EX)) {
                    mHandler.removeMessages(LONG_PRESS_EX);
                }
            }
                break;

            case MotionEvent.ACTION_CANCEL: {
                if (null == mSeizedTarget) {
                    return;
                }
                MotionEvent e = MotionEvent.obtain(1L, 1L, MotionEvent.ACTION_CANCEL, event.getX(), event.getY(),
                        event.getMetaState());
                mSeizedTarget.performOnTouch(e);
                e.recycle();
                mActiveID = -1;
                Log("Seized Event ACTION_CANCEL  View:" + mSeizedTarget.mTAG);
                mSeizedTarget = null;
                if (mHandler.hasMessages(LONG_PRESS_EX)) {
                    mHandler.removeMessages(LONG_PRESS_EX);
                }
            }
                break;
            default:
                break;
        }
    }

    /**
     * Returns false once the squared drift exceeds LONG_PRESS_LEN_E2; both the main gesture and
     * the extra-finger gesture use it.
     */
    private boolean checkLongPressValidMoveLen(float downX, float downY, float moveX, float moveY) {
        float moveRelX = downX - moveX;
        float moveRelY = downY - moveY;
        if ((moveRelX * moveRelX + moveRelY * moveRelY) > LONG_PRESS_LEN_E2) {
            return false;
        }
        return true;
    }
}
