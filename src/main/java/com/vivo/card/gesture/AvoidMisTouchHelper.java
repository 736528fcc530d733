/*
 * Decides whether a touch sequence is a mostly horizontal slide and, once it accepts one, forwards
 * each later move to the callback. handleTouch records the down position and time and resets the
 * decision. A second finger can cancel the sequence, and each move goes through onMove, which
 * waits for enough horizontal travel before judging the angle. The decision stays in mBlockType
 * until the next down, and blocked() and getBlockType() let callers read it. Distance and angle
 * limits differ between keyguard-locked and unlocked states.
 */
package com.vivo.card.gesture;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.vivo.card.common.utils.FeatureUtils;
import com.vivo.card.communication.GlobalGestureServiceDelegate;
import com.vivo.card.event.RemoveCardEvent;
import com.vivo.card.event.SlideMotionEvent;
import com.vivo.card.utils.CardUtil;
import com.vivo.card.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class AvoidMisTouchHelper {
    private static final String TAG = "AvoidMisTouchHelper";

    public static final int POINT_TOUCH_DISTANCE = 500;        // 防止误触过内外双指点

    public static final int ENTER_PREVIEW_MOVE_ANGLE_UNLOCK = 20;// 防止误触过下滑角度

    public static final int ENTER_PREVIEW_MOVE_ANGLE_UNLOCK_OS2_0 = 75;
    // 解锁亮屏状态下，防误触要增大侧滑角度
    public static final int ENTER_PREVIEW_MOVE_ANGLE = 20;// 防止误触过下滑角度

    public static final int MIN_MOVE_DISTANCE_UNLOCK = 8;     //解锁状态下，横向滑动必须大于这个阈值

    public static final int MIN_MOVE_DISTANCE = 12;     //防止误触过小距离

    public static final int POINT_TOUCH_TIME = 500;                     // 防止误触过内外双指点

    /**
     * Block states: -1 is undecided, 0 is an accepted slide, 1 is a rejection by angle, and 2 is a
     * cancellation by a second finger.
     */
    private int BLOCK_TYPE_DEFAULT = -1;
    private int BLOCK_TYPE_SUCCESS = 0;
    private int BLOCK_TYPE_FAIL = 1;
    private int BLOCK_TYPE_CANCEL = 2;

    private int mBlockType = BLOCK_TYPE_DEFAULT;

    private Callback mCallback;

    private float mInitialTouchX;
    private float mInitialTouchY;

    private float mTouchSlop;

    private Context mContext;
    private float mMinDistance;
    private float mMinDistanceUnlocked;

    /**
     * Stored as tangents, so onMove compares the height-to-width ratio directly instead of
     * computing an angle.
     */
    private double mEnterPreviewMoveAngle;
    private double mEnterPreviewMoveAngleUnlock;
    private int mActivePointerId;
    private long mFirstTouchTime;

    public interface Callback {
        void onMove(float deltaX, MotionEvent event);

        void onRelease();
    }

    public AvoidMisTouchHelper(Context context, Callback callback) {
        mContext = context;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Converts the thresholds from dp to pixels; at density 3, 12 dp becomes 36 px when locked
        // and 8 dp becomes 24 px when unlocked.
        mMinDistance = MIN_MOVE_DISTANCE * displayMetrics.density;
        mMinDistanceUnlocked = MIN_MOVE_DISTANCE_UNLOCK * displayMetrics.density;

        mEnterPreviewMoveAngle = Math.tan(Math.toRadians(ENTER_PREVIEW_MOVE_ANGLE));
        // On these ROMs the unlocked tangent is tan 75°, about 3.73, so a fairly steep swipe still
        // counts; otherwise it is tan 20°, about 0.36, the same as the locked one.
        if (CardUtil.isFirstRom13ProjectOrHigher()) {
            LogUtil.i(TAG, "is firstRom13Project");
            mEnterPreviewMoveAngleUnlock = Math.tan(Math.toRadians(ENTER_PREVIEW_MOVE_ANGLE_UNLOCK_OS2_0));
        } else {
            LogUtil.i(TAG, "not firstRom13Project");
            mEnterPreviewMoveAngleUnlock = Math.tan(Math.toRadians(ENTER_PREVIEW_MOVE_ANGLE_UNLOCK));
        }

        mCallback = callback;

        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void handleTouch(MotionEvent event) {
        if (null == event) {
            return;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialTouchX = event.getRawX();
                mInitialTouchY = event.getRawY();
                // Each down starts a fresh decision, so a rejection or cancel lasts only until the
                // next gesture.
                mBlockType = BLOCK_TYPE_DEFAULT;
                mFirstTouchTime = System.currentTimeMillis();

                final int pointerId = event.getPointerId(0);
                mActivePointerId = pointerId;
                SlideMotionEvent gestureEvent = new SlideMotionEvent(1);
                EventBus.getDefault().post(gestureEvent);

                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                int index = event.getActionIndex();
                final int pointerIds = event.getPointerId(index);
                if (pointerIds != mActivePointerId) {
                    // Switches the tracked pointer to index 1 if the new finger is at index 0, and
                    // to index 0 otherwise.
                    index = index == 0 ? 1 : 0;
                    mActivePointerId = event.getPointerId(index);

                    boolean pointSpaceInLimits = false;
                    float endX = event.getX(event.getActionIndex());
                    float endY = event.getY(event.getActionIndex());

                    float xDiff = mInitialTouchX - endX;
                    float yDiff = mInitialTouchY - endY;
                    float mTrueDistMoving = (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff);

                    if (mTrueDistMoving < CardUtil.dip2px(mContext, POINT_TOUCH_DISTANCE)) {
                        pointSpaceInLimits = true;
                    }

                    // A second finger that lands close by or soon after the first cancels the slide
                    if (!pointSpaceInLimits && System.currentTimeMillis() - mFirstTouchTime >= POINT_TOUCH_TIME) {
                        // Only a far and late second finger leaves the decision open; setting
                        // DEFAULT here also clears an earlier SUCCESS or FAIL, so the next move
                        // judges the angle again.
                        mBlockType = BLOCK_TYPE_DEFAULT;
                    } else {
                        // Removes the card, marks the removal as caused by a pointer down, and
                        // blocks all further moves until the next down.
                        RemoveCardEvent removeEvent = new RemoveCardEvent(true);
                        removeEvent.setReasonByPointerDown(true);
                        EventBus.getDefault().post(removeEvent);
                        mBlockType = BLOCK_TYPE_CANCEL;
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                int dragPointerIndex = event.findPointerIndex(mActivePointerId);
                // Moves are ignored once the tracked pointer is no longer in the event.
                if (-1 == dragPointerIndex) {
                    return;
                }
                onMove(event);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;

            default:
                break;
        }
    }

    private void onMove(MotionEvent event) {
        if (null == event) {
            return;
        }
        // dx is positive when the finger moves left of the start and negative when it moves right,
        // and this signed value is what the callback receives.
        float dx = mInitialTouchX - event.getRawX();
        float dy = mInitialTouchY - event.getRawY();
        float touchWidth = Math.abs(dx);
        float touchHeight = Math.abs(dy);

        // Ignores moves shorter than the system touch slop; the zero check also keeps touchWidth
        // non-zero for the division below.
        if (touchWidth < mTouchSlop || touchWidth == 0) {
            return;
        }

        if (null == mCallback) {
            LogUtil.d(TAG, "move to other direction or callback is null , canSlide : ");
            return;
        }

        if (mBlockType == BLOCK_TYPE_CANCEL) {
            LogUtil.d(TAG, "can't move type cancelled!!");
            return;
        }

        if (CardUtil.isKeyguardLocked(mContext)) {
            if (touchWidth < mMinDistance) {
                return;
            }
        } else if (touchWidth < mMinDistanceUnlocked) {
            return;
        }

        // The angle is judged only once per gesture, at the first move past the distance
        // threshold. For example, a width of 100 px and a height of 30 px give a ratio of 0.30,
        // under tan 20°, so the slide is accepted. A height of 40 px gives 0.40, which is rejected
        // while locked but accepted when unlocked on the newer ROMs.
        if (mBlockType == BLOCK_TYPE_DEFAULT) {
            boolean angelEnable = (touchHeight / touchWidth)
                    <= (CardUtil.isKeyguardLocked(mContext)
                    ? mEnterPreviewMoveAngle : mEnterPreviewMoveAngleUnlock);
            LogUtil.i(TAG, "angelEnable = " + angelEnable);
            mBlockType = angelEnable ? BLOCK_TYPE_SUCCESS : BLOCK_TYPE_FAIL;

            if (mBlockType == BLOCK_TYPE_SUCCESS) {
                if (FeatureUtils.isGlobalGestureSupport()) {
                    // Runs only at the move that sets SUCCESS, so pointers are pilfered once per
                    // accepted gesture.
                    GlobalGestureServiceDelegate.getInstance(mContext).pilferPointers();
                }
            }
        }

        // Every move after acceptance reaches the callback, including the move that made the
        // decision.
        if (mBlockType == BLOCK_TYPE_SUCCESS) {
            mCallback.onMove(dx, event);
        }

    }


    public int getBlockType() {
        return mBlockType;
    }

    public boolean blocked() {
        // True after a rejection by angle or a cancellation by a second finger; false while
        // undecided or accepted.
        return mBlockType == BLOCK_TYPE_FAIL || mBlockType == BLOCK_TYPE_CANCEL;
    }
}
