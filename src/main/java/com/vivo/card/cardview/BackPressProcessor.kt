/*
 * Detects a sideways swipe that starts at the left or right edge and reports it to a listener as a
 * back gesture. A caller feeds each touch event into handleTouchEvent. ACTION_DOWN decides whether
 * the gesture starts inside an edge strip. ACTION_MOVE checks that each movement is far enough and
 * flat enough, and feeds qualifying moves to a VelocityTracker. ACTION_UP weighs distance,
 * velocity and elapsed time before calling onBackSlideSuccess. Pixel thresholds are converted from
 * dp once at construction, while the down point, down time and flags are shared by the later
 * events of the same gesture.
 */
package com.vivo.card.cardview

import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.view.VelocityTracker
import com.vivo.card.utils.CardUtil
import com.vivo.card.utils.LogUtil
import kotlin.math.atan

class BackPressProcessor(private val context: Context) {
    companion object {
        private const val TAG = "BackPressProcessor"
        private const val BACK_MIN_SWIPE_DISTANCE_DP = 80 // 滑动返回距离
        private const val BACK_SLIDE_EDGE_AREA = 24 // 左右两侧触发返回的区域
        private const val BACK_MIN_SWIPE_VELOCITY = 100 // 触发响应判定的最小速度
        private const val BACK_MIN_SWIPE_SLOP = 8 // 左右两侧触发响应的最小滑动距离
        /**
         * Milliseconds allowed between ACTION_DOWN and ACTION_UP, measured with
         * SystemClock.elapsedRealtime.
         */
        private const val BACK_SWIPE_TIME_OUT = 800
        /**
         * Degrees from the horizontal; a move steeper than this does not count as a sideways
         * swipe.
         */
        private const val HORIZONTAL_SWIPE_ANGLE = 75 // 触发响应允许的最大滑动角度
    }

    interface BackSlideListener {
        // 侧边滑动返回动作执行成功回调
        fun onBackSlideSuccess()
    }

    private var mBackSlideListener: BackSlideListener? = null
    // 是否有可用的滑动
    private var mHasAvailableSwipe = false
    /**
     * Read from CardUtil on every access rather than cached, so the edge test follows the current
     * screen width.
     */
    private val mScreenWidth: Int
        get() {
            return CardUtil.getScreenWidth(context)
        }
    private val mBackMinSwipeDistance: Int =
        CardUtil.dip2px(context, BACK_MIN_SWIPE_DISTANCE_DP.toFloat())
    private val mBackSlideEdgeArea: Int =
        CardUtil.dip2px(context, BACK_SLIDE_EDGE_AREA.toFloat())
    private val mBackMinSwipeVelocity: Int =
        CardUtil.dip2px(context, BACK_MIN_SWIPE_VELOCITY.toFloat())
    private val mBackMinSwipeSlop: Int =
        CardUtil.dip2px(context, BACK_MIN_SWIPE_SLOP.toFloat())
    /**
     * Set only on ACTION_DOWN; while it is false, every event of that gesture returns false and
     * leaves the other state untouched.
     */
    private var mIsMotionEffective = false
    private var mInitTouchX = 0f
    private var mInitTouchY = 0f
    private var mVelocityTracker: VelocityTracker? = null
    /**
     * elapsedRealtime of the last ACTION_DOWN that landed in an edge strip, or -1 until one
     * occurs.
     */
    private var mTouchDownClock: Long = -1L

    fun setBackSlideListener(backSlideListener: BackSlideListener?) {
        mBackSlideListener = backSlideListener
    }

    /**
     * Returns false for gestures that start outside the edge strips and for moves that fail the
     * slop or angle test, and true for every other event of an edge gesture.
     */
    fun handleTouchEvent(event: MotionEvent): Boolean {
        val action: Int = event.getActionMasked()
        val eventX: Float = event.getX()
        val eventY: Float = event.getY()
        // The edge check runs before the action switch, so a down event outside the strips is
        // rejected immediately.
        if (action == MotionEvent.ACTION_DOWN) {
            mIsMotionEffective = isMotionEffective(eventX)
            LogUtil.d(
                TAG,
                "touch the root view edge, prepare to back press by self, mIsMotionEffective = $mIsMotionEffective"
            )
        }
        if (!mIsMotionEffective) {
            return false
        }
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                mInitTouchX = eventX
                mInitTouchY = eventY
                mTouchDownClock = SystemClock.elapsedRealtime()
                // Cleared so that a swipe from an earlier gesture cannot count toward this one.
                mHasAvailableSwipe = false
            }
            MotionEvent.ACTION_MOVE -> {
                val offsetX: Float = eventX - mInitTouchX
                val offsetY: Float = eventY - mInitTouchY
                val absOffSetX = Math.abs(offsetX)
                // 计算滑动角度
                val angle = Math.toDegrees(
                    atan(
                        (Math.abs(offsetY) / absOffSetX).toDouble()
                    ).toFloat().toDouble()
                )
                // Example: a move of 30 px across and 10 px down gives atan(1/3) ≈ 18.4°, which
                // passes if 30 px exceeds the slop. A move of 10 px across and 40 px down gives ≈
                // 76°, which fails and returns false. A later move that qualifies can set the flag
                // again.
                if (absOffSetX > mBackMinSwipeSlop && angle < HORIZONTAL_SWIPE_ANGLE) {
                    // Only qualifying moves reach the tracker, so the velocity read on ACTION_UP
                    // comes from those moves plus the up event.
                    initVelocityTrackerIfNotExists()
                    if (mVelocityTracker != null) {
                        mVelocityTracker!!.addMovement(event)
                    }
                    if (!mHasAvailableSwipe) {
                        LogUtil.d(
                            TAG, "onMove, AvailableSwipe offset=" + absOffSetX
                                    + ", swipe angle=" + angle
                                    + ", mBackMinSwipeSlop=" + mBackMinSwipeSlop
                        )
                        mHasAvailableSwipe = true
                    }
                } else {
                    LogUtil.d(
                        TAG, "onMove, unAvailableSwipe offset=" + absOffSetX
                                + ", swipe angle=" + angle
                                + ", mBackMinSwipeSlop=" + mBackMinSwipeSlop
                    )
                    mHasAvailableSwipe = false
                    return false
                }
            }
            MotionEvent.ACTION_UP -> {
                if (mHasAvailableSwipe) {
                    val distanceX: Float = Math.abs(eventX - mInitTouchX)
                    var isBackGesture = false
                    var velX = 0f
                    if (mVelocityTracker != null) {
                        mVelocityTracker!!.addMovement(event)

                        // Units of 1000 give the velocity in pixels per second, the unit the
                        // dp-derived minimum is compared in.
                        mVelocityTracker!!.computeCurrentVelocity(1000)
                        velX = mVelocityTracker!!.getXVelocity()
                    }
                    val distanceEnough = distanceX >= mBackMinSwipeDistance
                    val velEnough = Math.abs(velX) > Math.abs(mBackMinSwipeVelocity)
                    val isTimeVisible: Boolean =
                        Math.abs(SystemClock.elapsedRealtime() - mTouchDownClock) < BACK_SWIPE_TIME_OUT
                    // Either enough distance or enough speed is sufficient, but the whole gesture
                    // must also finish within BACK_SWIPE_TIME_OUT ms of the down event.
                    if (distanceEnough || velEnough) {
                        if (isTimeVisible) {
                            isBackGesture = true
                        }
                    }
                    LogUtil.d(
                        TAG, ("onMotionUp: distanceX=" + distanceX
                                + ", velX=" + velX
                                + ", distanceEnough=" + distanceEnough
                                + ", velEnough=" + velEnough
                                + ", isTimeVisible=" + isTimeVisible
                                + ", isBackGesture=" + isBackGesture)
                    )
                    if (isBackGesture && mBackSlideListener != null) {
                        mBackSlideListener!!.onBackSlideSuccess()
                    }
                }
                // Runs on every up event of an edge gesture, whether or not it was a swipe, so the
                // next gesture starts with no tracker.
                recycleVelocityTracker()
            }
        }
        return true
    }

    private fun initVelocityTrackerIfNotExists() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain()
        }
    }

    private fun recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker!!.recycle()
            mVelocityTracker = null
        }
    }

    private fun isMotionEffective(touchX: Float): Boolean {
        // True within mBackSlideEdgeArea px of either side. For example, with a 72 px strip on a
        // 1080 px wide screen, x below 72 or above 1008 qualifies.
        return touchX < mBackSlideEdgeArea || touchX > mScreenWidth - mBackSlideEdgeArea
    }
}
