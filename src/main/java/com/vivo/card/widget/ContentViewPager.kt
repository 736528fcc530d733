/*
 * Hosts card pages in a horizontal pager whose height matches its tallest child, and coordinates
 * swipes with a payment card view held by the adapter. dispatchTouchEvent records the down point
 * and decides on each ACTION_DOWN whether moves are blocked. onInterceptTouchEvent takes the
 * gesture after a jump beyond the touch slop, and onTouchEvent feeds a velocity tracker and routes
 * moves and lifts to dealActionMove and dealActionUp. While moves are blocked, they are swallowed
 * and a fast fling is stored in waitingSnap, initX and nextItem. Clearing blockMoveEvent replays
 * that fling through snapToNextPage, and the next unblocked move resets the superclass's motion
 * origin by reflection.
 */
package com.vivo.card.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import com.vivo.card.adapter.CardSlideViewPagerAdapter
import com.vivo.card.cardview.PayCardView
import com.vivo.card.utils.CardUtil
import com.vivo.card.utils.LogUtil
import com.vivo.widget.viewpager.VivoViewPager
import java.lang.reflect.Field
import java.lang.reflect.Method

class ContentViewPager : VivoViewPager {

    /**
     * Both constructors run init, so the slop and velocity limits are in pixels before any touch
     * arrives.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        nextItem = 1
        init(context)
    }

    /**
     * Converted to pixels in init; at density 3 this gives a mMinimumVelocity of 1200 px/s, the
     * speed a lift must exceed to count as a fling in dealActionUp.
     */
    private val MIN_FLING_VELOCITY = 400.0f //dp per second
    var mMinimumVelocity = 0
    var mMaximumVelocity = 0
    private var mInterceptEventListener: InterceptEventListener? = null
    private var mViewPagerTouchSlop = 0
    private var mLastTouchX = 0f
    private var mLastTouchY = 0f
    var mLastDownX = 0f
    var mInitDownX = 0f
    var mLastDownY = 0f
    var mInitDownY = 0f
    /**
     * The setter runs on every assignment, including the one made on each ACTION_DOWN. Setting the
     * value to false while a fling is pending replays that fling with the stored initX and
     * nextItem, which dealActionUp writes before this can happen.
     */
    var blockMoveEvent = false
        set(value) {
            field = value
            // 解除拦截时，补上等待中的翻页
            if (!value && waitingSnap) {
                waitingSnap = false
                snapToNextPage(initX, nextItem)
            }
        }
    /**
     * shouldInject marks that moves were swallowed while blocked, so the first unblocked move must
     * reset the superclass's motion origin; waitingSnap, initX and nextItem hold a deferred fling.
     */
    var shouldInject = false
    var waitingSnap = false
    /**
     * When true, onTouchEvent consumes events without scrolling until the next ACTION_UP or
     * ACTION_CANCEL clears it.
     */
    var touchInFinger = false
    var initX = 0
    var nextItem = 1

    fun setInterceptEventListener(interceptEventListener: InterceptEventListener?) {
        mInterceptEventListener = interceptEventListener
    }

    private fun init(context: Context) {
        // The slop is the 5 dp MIN_TOUCH_SLOP in pixels, which is 15 px at density 3; the tracker
        // obtained here is reused for every gesture.
        mViewPagerTouchSlop = CardUtil.dip2px(context, MIN_TOUCH_SLOP.toFloat())
        mVelocityTracker = VelocityTracker.obtain()
        // The fling ceiling comes from the platform configuration, while the floor uses this
        // class's own 400 dp/s.
        mMaximumVelocity = ViewConfiguration.get(context).scaledMaximumFlingVelocity
        mMinimumVelocity = CardUtil.dip2px(context, MIN_FLING_VELOCITY)
    }

    fun interface InterceptEventListener {
        fun onInterceptTouchEvent(ev: MotionEvent?)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Each child is measured with unbounded height, then the pager is forced to exactly the
        // tallest result. For example, children of 200 and 350 px give a 350 px pager; with no
        // children the height is 0.
        var maxHeight = 0
        val childCount = childCount
        for (i in 0 until childCount) {
            val view: View = getChildAt(i)
            view.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            val measuredHeight: Int = view.measuredHeight
            if (measuredHeight > maxHeight) {
                maxHeight = measuredHeight
            }
        }
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.EXACTLY))
    }

    constructor(context: Context) : super(context) {
        nextItem = 1
        init(context)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            // The adapter must be a CardSlideViewPagerAdapter, or the cast throws. Without a pay
            // view, blockMoveEvent and the down coordinates keep their values from the previous
            // gesture.
            val contentAdapter = adapter as CardSlideViewPagerAdapter
            if (contentAdapter.payView != null) {
                // Moves are blocked only when the pay card is fully shown in multi-window and is
                // the current page. This assignment also fires the setter, so a fling deferred in
                // the last gesture runs now if blocking ends.
                blockMoveEvent =
                    contentAdapter.payView!!.curCardShowCondition == PayCardView.COMPLETE_SHOWING_MULTI_WINDOW && contentAdapter.isPayCardView(
                        currentItem
                    )
                // Raw screen coordinates are used, so later deltas in dealActionMove are
                // unaffected by this view's own translation.
                mInitDownX = ev.rawX
                mInitDownY = ev.rawY
                mLastDownX = mInitDownX
                mLastDownY = mInitDownY
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 手指移动超过 mViewPagerTouchSlop 时直接拦截事件
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // The listener sees every event offered for interception, even when scrolling is disabled.
        mInterceptEventListener?.onInterceptTouchEvent(event)
        if (!isCanScroll) {
            return false
        }
        var intercept: Boolean
        try {
            //避免点击事件被拦截
            if (event.action == MotionEvent.ACTION_DOWN) {
                mLastTouchX = event.x
                mLastTouchY = event.y
                intercept = super.onInterceptTouchEvent(event)
            } else if (Math.abs(event.x - mLastTouchX) > mViewPagerTouchSlop
                || Math.abs(event.y - mLastTouchY) > mViewPagerTouchSlop
            ) {
                // Past the slop, the gesture is taken from the children at once, whichever axis
                // moved.
                intercept = true
            } else {
                // Each event within the slop replaces the reference point, so interception here
                // needs a jump of more than the slop between consecutive events. For example, at
                // density 3 the threshold is over 15 px, and steady 10 px steps are left to the
                // superclass.
                mLastTouchX = event.x
                mLastTouchY = event.y
                intercept = super.onInterceptTouchEvent(event)
            }
        } catch (e: IllegalArgumentException) {
            // An IllegalArgumentException from the superclass is logged and treated as no
            // interception.
            intercept = false
            LogUtil.d(
                TAG, "onInterceptTouchEvent exception, $e"
            )
        }
        return intercept
    }

    private var isCanScroll = false
    fun setScroll(canScroll: Boolean) {
        isCanScroll = canScroll
    }

    lateinit var mVelocityTracker: VelocityTracker

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!isCanScroll) {
            return false
        }
        // While touchInFinger is set, every event is consumed without reaching the superclass or
        // the velocity tracker.
        if (touchInFinger) {
            if ((ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) && touchInFinger) {
                touchInFinger = false
            }

            return true
        }
        // Every event that reaches here, including the down, is added to the tracker before
        // dealActionUp reads the velocity.
        mVelocityTracker.addMovement(ev)
        if (ev.action == MotionEvent.ACTION_MOVE) {
            // A swallowed move returns without calling the superclass, so the pager does not
            // scroll while blocked.
            if (dealActionMove(ev)) return true
        } else if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
            LogUtil.d(TAG, "onTouchEvent dealActionUp")
            // dealActionUp runs before the superclass handles the lift, so any snap it starts
            // comes first.
            dealActionUp()
        }
        try {
            return super.onTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            LogUtil.d(TAG, "onTouchEvent exception, $e")
        }
        return false
    }

    private fun dealActionUp() {
        val velocityTracker: VelocityTracker = mVelocityTracker
        // Velocity is in pixels per second, clamped to the platform maximum; only the X component
        // decides the fling.
        velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity.toFloat())
        val initialVelocity = velocityTracker.xVelocity.toInt()
        LogUtil.d(
            TAG,
            "translationX=" + translationX + ",scrollX=" + scrollX +
                    ",initialVelocity=$initialVelocity,mMinimumVelocity=$mMinimumVelocity"
        )
        if ((Math.abs(initialVelocity) > mMinimumVelocity)) {
            if (blockMoveEvent) {
                waitingSnap = true
                initX = initialVelocity
                // A positive velocity is a rightward fling and targets item 0, and anything else
                // targets item 1. For example, -1500 px/s with a 1200 px/s floor targets item 1,
                // while exactly 1200 px/s is not a fling. When blocked, these values wait for
                // blockMoveEvent to turn false.
                nextItem = if (initialVelocity > 0) 0 else 1
            } else {
                snapToNextPage(initialVelocity, if (initialVelocity > 0) 0 else 1)
                waitingSnap = false
            }
        } else if (scrollX == 0) {
            val contentAdapter =
                (adapter as CardSlideViewPagerAdapter?)!!
            if (contentAdapter.payView != null && contentAdapter.isPayCardView(currentItem)
                && contentAdapter.payView!!.curCardShowCondition == PayCardView.SHOWING_MULTI_WINDOW_BLUR) {
                LogUtil.d(
                    TAG,
                    "dealActionUp isPayCardView=" + contentAdapter.isPayCardView(currentItem) + ",curCardShowCondition=" +
                            contentAdapter.payView!!.curCardShowCondition
                )
                contentAdapter.payView!!.setTransparent(PayCardView.COMPLETE_SHOWING_MULTI_WINDOW)
            }
        }
    }

    private fun dealActionMove(ev: MotionEvent): Boolean {
        // Deltas are taken between consecutive raw move points, so the horizontal check below
        // applies to each step, not to the whole gesture.
        val xDiff = ev.rawX - mLastDownX
        val yDiff = ev.rawY - mLastDownY
        val xDiffAbs = Math.abs(xDiff)
        val yDiffAbs = Math.abs(yDiff)
        if (xDiffAbs > yDiffAbs) {
            var contentAdapter =
                (adapter as CardSlideViewPagerAdapter?)!!
            // A mostly horizontal step on a fully shown pay card switches it to the blurred state,
            // which dealActionUp may undo.
            if (contentAdapter.payView != null && contentAdapter.payView!!.curCardShowCondition == PayCardView.COMPLETE_SHOWING_MULTI_WINDOW) {
                contentAdapter.payView!!.setTransparent(PayCardView.SHOWING_MULTI_WINDOW_BLUR)
            }
        }
        mLastDownX = ev.rawX
        mLastDownY = ev.rawY
        // While blocked, moves are consumed and shouldInject records that the superclass missed
        // them.
        if (blockMoveEvent) {
            if (ev.action == MotionEvent.ACTION_MOVE) {
                shouldInject = true
                return true
            }
        } else {
            if (shouldInject) {
                shouldInject = false
                // Resetting the origin on the first unblocked move makes the superclass measure
                // the drag from here, instead of jumping by the distance moved while blocked.
                reflectModifyFieldForSmoothSlide(ev)
            }
        }
        return false
    }

    private fun snapToNextPage(initialVelocity: Int, curItem: Int) {
        LogUtil.i(
            TAG,
            "snapToNextPage initialVelocity = $initialVelocity, nextItem = $curItem, translationX = $translationX"
        )
        // The snap runs only while translationX is exactly 0; otherwise the request is dropped
        // and, if it was deferred, not retried.
        if (translationX == 0.0f) {
            try {
                // The private four-argument setCurrentItemInternal is looked up on the runtime
                // class's direct superclass and called with the target item, true, true and the
                // fling velocity. Any reflection failure is logged and the page stays put.
                val superClass: Class<*> = javaClass.superclass
                val method: Method = superClass.getDeclaredMethod(
                    "setCurrentItemInternal",
                    *arrayOf<Class<*>>(
                        Int::class.javaPrimitiveType!!,
                        Boolean::class.javaPrimitiveType!!,
                        Boolean::class.javaPrimitiveType!!,
                        Int::class.javaPrimitiveType!!
                    )
                )
                method.setAccessible(true)
                method.invoke(this, curItem, true, true, initialVelocity)
            } catch (e: Exception) {
                LogUtil.w(TAG, "snapToNextPage err. $e")
            }
        } else {
            LogUtil.i(TAG, "snapToNextPage exit. NO idle state.")
        }
    }

    private fun isIdle(): Boolean {
        try {
            val superClass: Class<*> = javaClass.superclass
            // Reads the superclass's mScrollState by reflection and reports idle only when it is
            // 0; a missing field or a failed read yields false.
            val field: Field = superClass.getDeclaredField("mScrollState")
            field.setAccessible(true)
            val mScrollState = field.get(this) as Int
            if (mScrollState == 0) {
                return true
            }
        } catch (e: Exception) {
            LogUtil.w(TAG, "isIdle err $e")
        }
        return false
    }

    /**
     * 通过反射直接修改父类的 mLastMotionX、mLastMotionY、mInitialMotionX、mInitialMotionY，
     * 以当前触点作为新的滑动起点。
     */
    private fun reflectModifyFieldForSmoothSlide(event: MotionEvent) {
        try {
            var cls: Class<*> = javaClass.superclass
            // 把 mLastMotionX 的值赋值为当前X坐标
            var f: Field = cls.getDeclaredField("mLastMotionX")
            f.isAccessible = true
            f[this] = event.x
            f = cls.getDeclaredField("mLastMotionY")
            f.isAccessible = true
            f[this] = event.y
            f = cls.getDeclaredField("mInitialMotionX")
            f.isAccessible = true
            f[this] = event.x
            f = cls.getDeclaredField("mInitialMotionY")
            f.isAccessible = true
            f[this] = event.y
        } catch (e: Exception) {
            LogUtil.w(TAG, "reflectModifyFieldForSmoothSlide is wrong. $e")
        }
    }

    companion object {
        private const val TAG = "ContentViewPager"

        /**
         * 最小滑动距离(dp)，换算为像素后即 mViewPagerTouchSlop
         */
        private const val MIN_TOUCH_SLOP = 5
    }
}
