/*
 * Turns an edge swipe into EventBus events for the card UI. Touches go through onMotionEvent,
 * which feeds a VelocityTracker and forwards events to AvoidMisTouchHelper unless gestures are
 * ignored. The helper reports translation through the callback, which posts live CardSlideEvents.
 * On ACTION_UP, speed, then distance, decides between a final CardSlideEvent and a
 * SlideToRightToDismissEvent. ACTION_CANCEL always dismisses, and both UP and CANCEL reset the
 * per-gesture state.
 */
package com.vivo.card.gesture;

import android.content.Context;
import android.content.res.Resources;
import android.view.InputMonitor;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.vivo.card.event.CardSlideEvent;
import com.vivo.card.event.RemoveCardEvent;
import com.vivo.card.event.SlideToRightToDismissEvent;
import com.vivo.card.utils.CardUtil;
import com.vivo.card.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class CardTouchConsumer extends DelegateInputConsumer {

    private static final String TAG = "CardTouchConsumer";
    private Context mContext;

    private float mEnterPreviewDistanceThreshold;
    private float mEnterPreviewVelocityThreshold;
    /**
     * Written by onMove and compared with the distance threshold on ACTION_UP.
     */
    private float mLastTranslation;

    private static final int ENTER_PREVIEW_DISTANCE_THRESHOLD_DP = 150;
    private static final int ENTER_PREVIEW_DISTANCE_THRESHOLD_DP_UNLOCKED = 120;
    private static final int ENTER_PREVIEW_VELOCITY_THRESHOLD_DP_PER_SEC = 300;
    private Resources mResources;
    private float density;
    private CardSlideEvent mCardSlideEvent;
    private VelocityTracker mVelocityTracker;
    private boolean mIngnoreGesture = false;
    /**
     * First nonzero translation of the gesture; zero means no move yet. It is reset on ACTION_UP
     * and ACTION_CANCEL.
     */
    private float mFirstMoveValue = 0;
    private AvoidMisTouchHelper mAvoidMisTouchHelper;
    private AvoidMisTouchHelper.Callback mMisTouchHelperCallback = new AvoidMisTouchHelper.Callback(){

        @Override
        public void onMove(float translation, MotionEvent moveEvent) {

          // ACTION_UP compares it to the distance threshold.
          mLastTranslation = translation;

          // A translation of exactly 0 does not latch the value, so the first nonzero move decides
          // the gesture's sign.
          if (mFirstMoveValue == 0) {
              mFirstMoveValue = translation;
          }

          // When the first move went negative, the gesture posts no slide events, and ACTION_UP
          // later discards it because the value is at most 0.
          if (mFirstMoveValue < 0) {
              return;
          }

          if (mCardSlideEvent == null) {
              // A single event instance is reused across moves and gestures; its X is the
              // translation plus a 30 dp offset.
              mCardSlideEvent = new CardSlideEvent((int)(translation + CardUtil.dip2px(mContext, 30)), false);
          } else {
              mCardSlideEvent.setmTransX((int)(translation + CardUtil.dip2px(mContext, 30)));
          }

          // Only positive translations are posted; the consumer turns active on the first one.
          if (translation > 0) {
              EventBus.getDefault().post(mCardSlideEvent);

              // 1: active state
              if (mState != 1) {
                  setActive(moveEvent);
              }
          }
        }

        @Override
        public void onRelease() {
            // Called by AvoidMisTouchHelper; posts card removal and drops the tracker, after which
            // trackMovement and getVelocity do nothing until the next ACTION_DOWN.
            EventBus.getDefault().post(new RemoveCardEvent(true));
            releaseVelocityTracker();
        }
    };
    private float slop;

    CardTouchConsumer(Context context, InputMonitor inputMonitor) {
        super(InputConsumer.NO_OP, inputMonitor);
        mContext = context;
        mResources = mContext.getResources();
        ViewConfiguration configuration = ViewConfiguration.get(mContext);
        slop = configuration.getScaledTouchSlop();
        density = context.getResources().getDisplayMetrics().density;
        // Pixel thresholds scale with density: at density 3, 150 dp gives 450 px and 300 dp/s
        // gives 900 px/s.
        mEnterPreviewDistanceThreshold = (ENTER_PREVIEW_DISTANCE_THRESHOLD_DP * density);
        mEnterPreviewVelocityThreshold = (ENTER_PREVIEW_VELOCITY_THRESHOLD_DP_PER_SEC * density);
        mAvoidMisTouchHelper = new AvoidMisTouchHelper(mContext, mMisTouchHelperCallback);
    }

    public void setAngleThreshold() {

    }

    @Override
    public void ismIngoreEvent(boolean mIngnoreGesture) {
        this.mIngnoreGesture = mIngnoreGesture;
    }

    public float squaredHypot(float x, float y) {
        return x * x + y * y;
    }

    public boolean velocityIsSlideDirection(float velocityX) {
        // Negative X velocity, a leftward fling, counts as the slide direction.
        return velocityX < 0;
    }

    @Override
    public int getType() {
        // Adds bit 8 to whatever type the delegate reports.
        return mDelegate.getType() | 8;
    }

    @Override
    public void onMotionEvent(final MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // The distance threshold is chosen per gesture: at density 3 it is 450 px while
                // locked and 360 px while unlocked.
                if (CardUtil.isKeyguardLocked(mContext)) {
                    mEnterPreviewDistanceThreshold = (ENTER_PREVIEW_DISTANCE_THRESHOLD_DP * density);
                } else {
                    mEnterPreviewDistanceThreshold = (ENTER_PREVIEW_DISTANCE_THRESHOLD_DP_UNLOCKED * density);
                }
                // The tracker is reset and fed even when gestures are ignored.
                initVelocityTracker();
                trackMovement(ev);
                if(mIngnoreGesture) {
                    LogUtil.d(TAG, "ACTION_DOWN mIngnoreGesture return");
                } else {
                    mAvoidMisTouchHelper.handleTouch(ev);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                // Extra pointers reach the helper only on the keyguard and when gestures are not
                // ignored.
                if (mIngnoreGesture || !CardUtil.isKeyguardLocked(mContext)) {
                    LogUtil.d(TAG, "ACTION_POINTER_DOWN return");
                } else {
                    trackMovement(ev);
                    mAvoidMisTouchHelper.handleTouch(ev);
                }
                break;

            case MotionEvent.ACTION_MOVE: {
                trackMovement(ev);
                if (!mIngnoreGesture) {
                    mAvoidMisTouchHelper.handleTouch(ev);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                LogUtil.i(TAG, "ACTION UP = " + (mAvoidMisTouchHelper != null ? mAvoidMisTouchHelper.getBlockType() : -2));
                // The gesture is discarded without posting when no positive move happened,
                // gestures are ignored, or the helper blocked it.
                if (mFirstMoveValue <= 0 || mIngnoreGesture || mAvoidMisTouchHelper.blocked()) {
                    LogUtil.d(TAG,"upupup,mIngnoreGesture=" + mIngnoreGesture + ",mFirstMoveValue=" + mFirstMoveValue + "mAvoidMisTouchHelper =" + mAvoidMisTouchHelper.blocked());
                    mFirstMoveValue = 0;
                    releaseVelocityTracker();
                    mState = 0;
                    break;
                } else {
                    mFirstMoveValue = 0;
                }
                // Velocity in px/s, because getVelocity computes over 1000 ms units.
                float horizontalVelocity = getVelocity(true);
                float absVelocity = Math.abs(horizontalVelocity);

                LogUtil.d(TAG, "upupup,absTranslation=" + mLastTranslation + ",absVelocity=" + absVelocity);
                CardSlideEvent cardSlideEvent = new CardSlideEvent(0, false, horizontalVelocity);
                cardSlideEvent.setFromEdgeSlide(true);
                // Speed beats distance: at density 3, X velocity -1200 exceeds 900 and is
                // negative, so the slide event posts. At 500 px/s, translation 400 slides only
                // when unlocked (threshold 360); locked, it dismisses.
                if (absVelocity > mEnterPreviewVelocityThreshold) {
                    if (velocityIsSlideDirection(horizontalVelocity)) {
                        EventBus.getDefault().post(cardSlideEvent);
                    } else {
                        EventBus.getDefault().post(new SlideToRightToDismissEvent(0));
                    }

                } else if (mLastTranslation > mEnterPreviewDistanceThreshold) {
                    EventBus.getDefault().post(cardSlideEvent);
                } else {
                    EventBus.getDefault().post(new SlideToRightToDismissEvent(0));
                }
                releaseVelocityTracker();
                mState = 0;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                mFirstMoveValue = 0;
                releaseVelocityTracker();
                // Cancel always dismisses, regardless of translation.
                EventBus.getDefault().post(new SlideToRightToDismissEvent(0));
                mState = 0;
                break;
            }
        }
    }

    protected void initVelocityTracker() {
        // Recycles any tracker left by an earlier gesture before obtaining a new one.
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
        }
        mVelocityTracker = VelocityTracker.obtain();
    }

    protected void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    protected void trackMovement(MotionEvent ev) {
        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(ev);
        }
    }

    protected float getVelocity(boolean horizontal) {
        float velocity = 0;
        if (mVelocityTracker != null) {
            // 1000 as the units argument makes getXVelocity and getYVelocity report pixels per
            // second; with no tracker the result is 0.
            velocity = 1000;
            mVelocityTracker.computeCurrentVelocity((int) velocity);
            velocity = horizontal ? mVelocityTracker.getXVelocity() : mVelocityTracker.getYVelocity();
        }
        return velocity;
    }
}
