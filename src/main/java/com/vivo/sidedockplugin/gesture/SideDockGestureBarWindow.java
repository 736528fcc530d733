/*
 * Turns touches on the side gesture bar into either a horizontal swipe that may open the side
 * dock, or a long press followed by a drag of the bar. A touch-down records the start point,
 * resets the per-gesture flags, notes whether the bar was hidden on full screen or collapsed, and
 * schedules the long-press runnable. Moves past a threshold cancel that runnable and go either to
 * drag handling, once a drag has started, or to swipe detection. On up or cancel, a qualifying
 * swipe sets the shared SideDockState from distance and velocity, the callback is told the
 * outcome, and every flag is cleared for the next gesture.
 */
package com.vivo.sidedockplugin.gesture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.sidedockplugin.R;
import com.vivo.sidedockplugin.gesture.state.GestureBarStateMachine;
import com.vivo.sidedockplugin.statemachine.SideDockState;

public class SideDockGestureBarWindow extends FrameLayout {
    private static final String TAG = "SideDockGestureBarWindow";

    public static final int SCREEN_EDGE_UNKNOWN = 0;
    public static final int SCREEN_EDGE_LEFT = 1;
    public static final int SCREEN_EDGE_RIGHT = 2;
    
    public static final int SWIPE_DIRECTION_NONE = 0;
    public static final int SWIPE_DIRECTION_LEFT = 1;
    public static final int SWIPE_DIRECTION_RIGHT = 2;

    /**
     * Distances and the velocity below are in dp and are scaled by density before use; at density
     * 3, PRE_SWIPE_DISTANCE becomes 45 px. LONG_PRESS_TIME_OUT is in milliseconds.
     */
    private static final int PRE_SWIPE_DISTANCE = 15;
    private static final int SLID_SIDE_DOCK_ENOUGH_VEL = 350;
    private static final int SLID_SIDE_DOCK_MIN_DISTANCE = 37;
    private static final int LONG_PRESS_TIME_OUT = 500;

    private GestureBarControllerCallback mGestureBarControllerCallback;
    private VelocityTracker mVelocityTracker;
    private Context mContext;
    private float mDownRawX;
    private float mDownRawY;
    private float mTouchRawX;
    private float mTouchRawY;
    private float mTouchSlop;
    private float mPreSwipeDistance;
    private float mSlidSideDockMinDistance;
    private float mDensity;
    private int mScreenEdge;
    private int mSwipeDirection = SWIPE_DIRECTION_NONE;
    /**
     * A swipe counts only while the detected direction equals this value, which the owner sets
     * through setAvailableSwipeDirection.
     */
    private int mAvailableSwipeDirection = SWIPE_DIRECTION_NONE;
    /**
     * tan(75°) is about 3.73, so a move is treated as horizontal while its vertical distance stays
     * under about 3.73 times its horizontal distance.
     */
    private int mHorizontalSwipeAngle = 75;
    private boolean mStartDrag;
    private boolean mHasAvailableSwipe;
    private boolean mResetVisibleFromFullScreen;
    private boolean mCollapseGestureBar;
    
    private SideDockGestureBarView mSideDockGestureBarView;

    public SideDockGestureBarWindow(Context context) {
        this(context, null);
    }

    public SideDockGestureBarWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideDockGestureBarWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        mDensity = mContext.getResources().getDisplayMetrics().density;
        mSlidSideDockMinDistance = SLID_SIDE_DOCK_MIN_DISTANCE * mDensity;
        mPreSwipeDistance = PRE_SWIPE_DISTANCE * mDensity;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mSideDockGestureBarView = findViewById(R.id.gesture_bar_view);
    }

    public void setGestureBarControllerCallback(GestureBarControllerCallback callback) {
        mGestureBarControllerCallback = callback;
    }

    public void setScreenEdge(int edge) {
        mScreenEdge = edge;
    }

    public void setAvailableSwipeDirection(int direction) {
        mAvailableSwipeDirection = direction;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleUpOrCancel(event);
                break;
        }

        // Returning true for every action keeps the rest of the gesture coming to this view after
        // the down event.
        return true;
    }

    private void handleDown(MotionEvent event) {
        mDownRawX = event.getRawX();
        mDownRawY = event.getRawY();
        mTouchRawX = mDownRawX;
        mTouchRawY = mDownRawY;
        mHasAvailableSwipe = false;
        mSwipeDirection = SWIPE_DIRECTION_NONE;
        mStartDrag = false;
        mResetVisibleFromFullScreen = false;
        mCollapseGestureBar = false;

        // A touch on a bar hidden for full screen first asks for the idle state, and the flag then
        // blocks swipe detection for the rest of this gesture; a collapsed bar blocks swipe
        // detection the same way.
        if (GestureBarStateMachine.get().getCurrentState()
                .equalsTo(GestureBarStateMachine.STATE_HIDE_ON_FULLSCREEN)) {
            GestureBarStateMachine.get().updateState(GestureBarStateMachine.STATE_IDLE);
            mResetVisibleFromFullScreen = true;
        } else if (GestureBarStateMachine.get().getCurrentState()
                .equalsTo(GestureBarStateMachine.STATE_COLLAPSE)) {
            mCollapseGestureBar = true;
        }

        // Runs startDrag if the finger stays within the move thresholds for 500 ms; a large enough
        // move or the up/cancel handler removes it.
        postDelayed(mLongPressRunnable, LONG_PRESS_TIME_OUT);
        
        if (mGestureBarControllerCallback != null) {
            mGestureBarControllerCallback.onMotionDown();
        }
        
        LogUtils.d(TAG, "handleDown" + ", mDownRawX = " + mDownRawX + ", mDownRawY = " + mDownRawY);
    }

    private void handleMove(MotionEvent event) {
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        // moveX/moveY are the step since the previous event, while distX/distY are measured from
        // the down point.
        float moveX = rawX - mTouchRawX;
        float moveY = rawY - mTouchRawY;
        float distX = rawX - mDownRawX;
        float distY = rawY - mDownRawY;
        mTouchRawX = rawX;
        mTouchRawY = rawY;
        float absDistX = Math.abs(distX);
        float absDistY = Math.abs(distY);

        // Horizontal travel must reach the larger pre-swipe distance, but vertical travel only the
        // touch slop, before the long press is cancelled. Between the slop and that distance an
        // active drag still follows the finger and the long press stays pending; with no drag,
        // such a move does nothing.
        if (absDistX >= mPreSwipeDistance || absDistY >= mTouchSlop) {
            removeCallbacks(mLongPressRunnable);

            if (mStartDrag) {
                dragMoveGestureBarView(distX, distY, moveX, moveY);
            } else {
                checkAvailableSwipeSideDock(absDistX, absDistY, distX, moveX, event);
            }
        } else if (absDistX > mTouchSlop || absDistY > mTouchSlop) {
            if (mStartDrag) {
                dragMoveGestureBarView(distX, distY, moveX, moveY);
            }
        }
    }
    
    private void checkAvailableSwipeSideDock(float absDistX, float absDistY, float distX, float moveX, MotionEvent event) {
        // The direction is fixed only once per gesture, and never for a touch that revived a
        // full-screen-hidden bar or hit a collapsed one.
        if (mSwipeDirection == SWIPE_DIRECTION_NONE && !mResetVisibleFromFullScreen && !mCollapseGestureBar) {
            LogUtils.d(TAG, "checkAvailableSwipeSideDock absDeltaX = " + absDistX + ", absDeltaY = " + absDistY
                             + ", tan=" + Math.tan(Math.toRadians(mHorizontalSwipeAngle)));
            // Example: distX 60, distY 100 gives a ratio of about 1.67, under 3.73, so the move
            // counts as horizontal and, as distX is positive, as a right swipe. With distX 0 the
            // float division gives infinity, so a purely vertical move never qualifies.
            if (absDistY / absDistX < Math.tan(Math.toRadians(mHorizontalSwipeAngle))) {
                mSwipeDirection = (distX > 0) ? SWIPE_DIRECTION_RIGHT : SWIPE_DIRECTION_LEFT;
                // If the direction differs from the allowed one it still stays stored, so this
                // gesture is not re-checked and produces no swipe.
                if (isAvailableSwipeDirection()) {
                    SideDockState.getInstance().updateState(SideDockState.STATE_HOTSEAT_SWIPE);
                    initVelocityTrackerIfNotExists();
                }
            }
        }

        // Runs on every qualifying move while the stored direction equals the allowed one, passing
        // the absolute horizontal distance from the down point and the latest horizontal step. The
        // swipe flag is set only when a callback is present.
        if (isAvailableSwipeDirection() && mGestureBarControllerCallback != null) {
            mHasAvailableSwipe = true;
            mGestureBarControllerCallback.onAvailableSwipe(mScreenEdge, absDistX, moveX);

            if (mVelocityTracker != null) {
                mVelocityTracker.addMovement(event);
            }
        }
    }

    private void dragMoveGestureBarView(float distX, float distY, float moveX, float moveY) {
        if (mGestureBarControllerCallback != null) {
            // Reports the offset from the down point, not the per-event step.
            mGestureBarControllerCallback.onGestureBarMove(distX, distY);
        }
    }

    private void handleUpOrCancel(MotionEvent event) {
        LogUtils.d(TAG, "handleUpOrCancel" + ", mStartDrag = " + mStartDrag + ", mHasAvailableSwipe = " + mHasAvailableSwipe);
        // An active drag takes priority, so the swipe outcome is not evaluated once a drag has
        // started.
        if (mStartDrag) {
            if (mGestureBarControllerCallback != null) {
                mGestureBarControllerCallback.onGestureBarMotionUp();
            }
        } else if (mHasAvailableSwipe) {
            boolean show = false;
            float distX = Math.abs(event.getRawX() - mDownRawX);
            boolean isFastSlid = false;

            if (mVelocityTracker != null) {
                mVelocityTracker.addMovement(event);
                // Units of 1000 give pixels per second. A bar on the left edge needs a rightward
                // (positive) velocity and one on the right edge a leftward one; at density 3 the
                // threshold is 1050 px/s.
                mVelocityTracker.computeCurrentVelocity(1000);
                float horizontalVel = mVelocityTracker.getXVelocity();
                isFastSlid = mScreenEdge == SCREEN_EDGE_LEFT 
                                 ? (horizontalVel > SLID_SIDE_DOCK_ENOUGH_VEL * mDensity)
                                 : (horizontalVel < -SLID_SIDE_DOCK_ENOUGH_VEL * mDensity);
            }

            // Either travel or speed suffices: at density 3, 111 px of horizontal travel opens the
            // dock even if the release is slow.
            if (distX >= mSlidSideDockMinDistance || isFastSlid) {
                show = true;
            }
            SideDockState.getInstance().updateState(show ? SideDockState.STATE_HOTSEAT : SideDockState.STATE_IDLE);

            recycleVelocityTracker();
        }

        // Cancels a long press that has not fired yet when the finger lifts before the timeout.
        removeCallbacks(mLongPressRunnable);

        if (mGestureBarControllerCallback != null) {
            // Called before the flags below are cleared, so it still sees this gesture's drag and
            // swipe results.
            mGestureBarControllerCallback.onMotionUp(mStartDrag, mHasAvailableSwipe);
        }

        mHasAvailableSwipe = false;
        mSwipeDirection = SWIPE_DIRECTION_NONE;
        mStartDrag = false;
        mResetVisibleFromFullScreen = false;
        mCollapseGestureBar = false;
    }

    private void initVelocityTrackerIfNotExists() {
        if (mVelocityTracker == null) {
            // A tracker is obtained only on the first qualifying swipe of a gesture and is
            // released after the swipe outcome is decided.
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private boolean isAvailableSwipeDirection() {
        // Plain equality, so a stored direction of none also matches when the allowed direction is
        // none.
        return mSwipeDirection == mAvailableSwipeDirection;
    }

    private Runnable mLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            startDrag();
        }
    };

    private void startDrag() {
        // With no callback the drag is assumed to start; with one, its return value decides, so
        // returning false cancels the drag.
        mStartDrag = true;
        
        if (mGestureBarControllerCallback != null) {
            mStartDrag = mGestureBarControllerCallback.onStartDrag();
        }
    }

}
