/*
 * Runs the card animations for a CardSlideView: the pay card appearing after verification
 * succeeds, the pay card leaving to return to password entry, the whole slide view fading back in
 * when a dismiss is cancelled, and a blur view and alpha view fading out in that same case. Each
 * start method gets a CardViewAnimParams from CardViewAnimFactory.factory(1). The params carry
 * value ranges, PathInterpolator control points, durations and an AnimListener built inline. A
 * private build method turns those params into an AnimatorSet whose value updates and end are
 * routed back to that listener. Each started set is kept in its own field so reset can cancel all
 * four; if the factory returns null, no set is built or started.
 */
package com.vivo.card.cardview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import com.vivo.card.event.LockScreenAfterAnimEvent
import com.vivo.card.utils.CardUtil
import com.vivo.card.utils.LogUtil
import org.greenrobot.eventbus.EventBus

class CardViewAnimController(private val mContext: Context, private val mCardSlideView: CardSlideView) {

    /**
     * Each field holds the set from the latest call of its start method, and only reset cancels
     * and clears it.
     */
    private var mAppearAnim: AnimatorSet? = null
    private var mDisappearAnim: AnimatorSet? = null
    private var mAppearAnimWhenDismissCanceled: AnimatorSet? = null
    private var mBlurDisappearAnimWhenDismissCanceled: AnimatorSet? = null

    /**
     * 验证成功后，卡片视图出现动画
     */
    fun startAppearWithVerifySuccess(animListenerAdapter: AnimListenerAdapter?) {
        // Without a pay card there is nothing to animate, so the caller's listener is never
        // called.
        val payCardView = mCardSlideView.payCardView ?: return

        // The height is read before any frame runs, and the end callback lays the card out with
        // this value rather than one taken mid-animation.
        val payCardSlideViewHeight = payCardView.height
        // The margins are blended from the security view margin toward the card's own margins by
        // the fraction of the first animator.
        val startMarginLeft = CardUtil.getSecurityViewMargin(mContext)
        val endMarginLeft = mCardSlideView.cardMarginLeft
        val startMarginBottom = CardUtil.getSecurityViewMargin(mContext)
        val endMarginBottom = mCardSlideView.cardMarginBottom

        // Forced opaque because the visible fade-in is driven on mCardSlideView's alpha by the
        // second animator, not on the card itself.
        payCardView.alpha = 1.0f

        val cardViewAnimParams = CardViewAnimFactory.factory(1)
                ?.createAppearAnim(mContext, payCardView, object : CardViewAnimFactory.AnimListener {
                    override fun onAnim1Update(animation: Any?) {
                        // The animated float is truncated to an Int top before layout, so 123.7
                        // becomes 123, while the fraction runs from 0 to 1 and sets the margin
                        // blend.
                        val valueAnimator = animation as ValueAnimator
                        val top = (valueAnimator.animatedValue as Float).toInt()
                        val percentage = valueAnimator.animatedFraction
                        payCardView.updateViewPagerParams(startMarginLeft, endMarginLeft, startMarginBottom, endMarginBottom, percentage)
                        layoutPayCardView(payCardView, top, true)
                        animListenerAdapter?.onAnim1Update(animation)
                    }

                    override fun onAnim2Update(animation: Any?) {
                        val alpha = (animation as ValueAnimator).animatedValue as Float
                        mCardSlideView.alpha = alpha
                        animListenerAdapter?.onAnim2Update(animation)
                    }

                    // The end callback also runs on cancel, so the final margins, a non-animating
                    // layout and the LockScreenAfterAnimEvent are applied even when reset stops
                    // the set early.
                    override fun onAnimSetEnd() {
                        val cameraCardView = mCardSlideView.cameraCardView as CameraCardView?
                        cameraCardView?.visibility = View.VISIBLE
                        payCardView.invalidate()
                        payCardView.updateViewPagerParams(startMarginLeft, endMarginLeft, startMarginBottom, endMarginBottom, 1.0f)
                        layoutPayCardView(payCardView, payCardSlideViewHeight, false)
                        EventBus.getDefault().post(LockScreenAfterAnimEvent())
                        // The caller hears the end only after the layout is final and the event is
                        // posted, and sSecurityViewType is reset to 0 after that.
                        animListenerAdapter?.onAnimSetEnd()

                        CardUtil.sSecurityViewType = 0
                        LogUtil.i(TAG, "onAnimSetEnd " + payCardView.visibility + " " + mCardSlideView.visibility)
                    }
                })

        if (cardViewAnimParams != null) {
            mAppearAnim = buildPayCardViewAnim(cardViewAnimParams)
            // The card is placed at the start margins before the first update arrives, so it never
            // shows the end margins for a frame.
            payCardView.updateViewPagerParams(startMarginLeft, endMarginLeft, startMarginBottom, endMarginBottom, 0.0f)
            mAppearAnim?.start()
        }
    }

    /**
     * Replaces only the width in the existing layout params and reassigns them so the view is laid
     * out again; does nothing when the view has no layout params yet.
     */
    private fun updatePayCardViewParamsBeforeAnim(payCardView: PayCardView, width: Int) {
        val params = payCardView.layoutParams ?: return
        params.width = width
        payCardView.layoutParams = params
    }

    /**
     * 返回密码页面
     */
    fun startDisappearToVerifyPassword(animListenerAdapter: AnimListenerAdapter?) {
        val payCardView = mCardSlideView.payCardView ?: return

        // This listener only forwards updates, so any visual change during the disappear must come
        // from the caller's animListenerAdapter.
        val cardViewAnimParams = CardViewAnimFactory.factory(1)
                ?.createDisappearAnim(mContext, payCardView, object : CardViewAnimFactory.AnimListener {
                    override fun onAnim1Update(animation: Any?) {
                        animListenerAdapter?.onAnim1Update(animation)
                    }

                    override fun onAnim2Update(animation: Any?) {
                        animListenerAdapter?.onAnim2Update(animation)
                    }

                    override fun onAnimSetEnd() {
                        //将PayCardView的布局参数宽度重新设置为固定宽度
                        updatePayCardViewParamsBeforeAnim(payCardView, CardUtil.dip2px(mContext, 285.0f))
                        animListenerAdapter?.onAnimSetEnd()
                    }
                })

        if (cardViewAnimParams != null) {
            mDisappearAnim = buildPayCardViewAnim(cardViewAnimParams)
            //将PayCardView的布局参数宽度设置为WRAP_CONTENT，以适应PayCardView真实的宽度
            updatePayCardViewParamsBeforeAnim(payCardView, ViewGroup.LayoutParams.WRAP_CONTENT)
            mDisappearAnim?.start()
        }
    }

    /**
     * 取消关闭时：卡片视图渐显动画
     */
    fun startAppearWhenDismissCanceled() {
        // The pay card may be null here, and the fade still runs because it animates the whole
        // slide view.
        val payCardView = mCardSlideView.payCardView
        payCardView?.alpha = 1.0f

        val cardViewAnimParams = CardViewAnimFactory.factory(1)
                ?.createAppearAnimWhenDismissCanceled(mContext, mCardSlideView, object : CardViewAnimFactory.AnimListener {
                    override fun onAnim1Update(animation: Any?) {
                        val alpha = (animation as ValueAnimator).animatedValue as Float
                        mCardSlideView.alpha = alpha
                    }

                    override fun onAnim2Update(animation: Any?) {
                        //do nothing
                    }

                    override fun onAnimSetEnd() {
                        LogUtil.d(TAG, "startAppearWhenDismissCanceled, set cardView alpha 1 on anim end")
                        // The alpha is forced to 1 on end or cancel so an interrupted fade never
                        // leaves the view partly transparent.
                        mCardSlideView.alpha = 1.0f
                    }
                })

        if (cardViewAnimParams != null) {
            mAppearAnimWhenDismissCanceled = buildAppearAnimWhenDismissCanceled(cardViewAnimParams)
            // The first animator waits 250 ms before it starts, so the view is hidden now to stay
            // invisible during that delay.
            mCardSlideView.alpha = 0.0f
            LogUtil.d(TAG, "startAppearWhenDismissCanceled, set cardView alpha 0 on anim start")
            mAppearAnimWhenDismissCanceled?.start()
        }
    }

    /**
     * 取消关闭时：背景消失动画
     */
    fun startBlurDisappearAnimWhenDismissCanceled(blurView: View?, alphaView: View?, endRunnable: () -> Unit) {
        // Fades the blur view and alpha view to the same value on each frame, and either may be
        // null. Because of the flag in the built set, endRunnable runs once whether the set ends
        // or is cancelled.
        val cardViewAnimParams = CardViewAnimFactory.factory(1)
                ?.createBlurDisappearAnimWhenDismissCanceled(mContext, object : CardViewAnimFactory.AnimListener {
                    override fun onAnim1Update(animation: Any?) {
                        val alpha = (animation as ValueAnimator).animatedValue as Float
                        blurView?.alpha = alpha
                        alphaView?.alpha = alpha
                    }

                    override fun onAnim2Update(animation: Any?) {
                        //do nothing
                    }

                    override fun onAnimSetEnd() {
                        endRunnable()
                    }
                })

        if (cardViewAnimParams != null) {
            // A local value is started directly so the nullable field needs no safe call.
            val set = buildBlurDisappearAnimWhenDismissCanceled(cardViewAnimParams)
            mBlurDisappearAnimWhenDismissCanceled = set
            set.start()
        }
    }

    /**
     * Cancelling a running set fires its end callbacks, so reset can run onAnimSetEnd work such as
     * the appear layout, the posted event or endRunnable before the references are dropped.
     */
    fun reset() {
        mAppearAnim?.cancel()
        mDisappearAnim?.cancel()
        mAppearAnimWhenDismissCanceled?.cancel()
        mBlurDisappearAnimWhenDismissCanceled?.cancel()

        mAppearAnim = null
        mDisappearAnim = null
        mAppearAnimWhenDismissCanceled = null
        mBlurDisappearAnimWhenDismissCanceled = null
    }

    /**
     * Builds two animators played together. Each !! throws NullPointerException if the factory
     * left out any range or control point, and the set ends when the longer of the two durations
     * finishes.
     */
    private fun buildPayCardViewAnim(cardViewAnimParams: CardViewAnimFactory.CardViewAnimParams): AnimatorSet {
        val set = AnimatorSet()

        //第一阶段动画
        val anim1 = ValueAnimator.ofFloat(cardViewAnimParams.anim1BetweenParams?.start!!, cardViewAnimParams.anim1BetweenParams?.end!!)
        anim1.interpolator = PathInterpolator(cardViewAnimParams.anim1InterceptorParams?.controlX1!!,
                cardViewAnimParams.anim1InterceptorParams?.controlY1!!,
                cardViewAnimParams.anim1InterceptorParams?.controlX2!!,
                cardViewAnimParams.anim1InterceptorParams?.controlY2!!)
        anim1.duration = cardViewAnimParams.anim1Duration
        anim1.addUpdateListener { p1 ->
            cardViewAnimParams.animListener?.onAnim1Update(p1)
        }

        //第二阶段动画
        val anim2 = ValueAnimator.ofFloat(cardViewAnimParams.anim2BetweenParams?.start!!, cardViewAnimParams.anim2BetweenParams?.end!!)
        anim2.interpolator = PathInterpolator(cardViewAnimParams.anim2InterceptorParams?.controlX1!!,
                cardViewAnimParams.anim2InterceptorParams?.controlY1!!,
                cardViewAnimParams.anim2InterceptorParams?.controlX2!!,
                cardViewAnimParams.anim2InterceptorParams?.controlY2!!)
        anim2.duration = cardViewAnimParams.anim2Duration
        anim2.addUpdateListener { p1 ->
            cardViewAnimParams.animListener?.onAnim2Update(p1)
        }

        // Android calls onAnimationCancel and then onAnimationEnd when a set is cancelled, so
        // the listener keeps a flag and runs onAnimSetEnd only for the first of the two.
        set.addListener(object : AnimatorListenerAdapter() {
            // The flag belongs to this one set, so onAnimSetEnd runs at most once per built set.
            private var mEnded = false

            override fun onAnimationEnd(animation: Animator) {
                if (mEnded) return
                mEnded = true
                cardViewAnimParams.animListener?.onAnimSetEnd()
            }

            override fun onAnimationCancel(animation: Animator) {
                if (mEnded) return
                mEnded = true
                cardViewAnimParams.animListener?.onAnimSetEnd()
            }
        })

        set.playTogether(anim1, anim2)
        return set
    }

    /**
     * Builds a one-animator set for the slide view fade. Its listener forwards both end and cancel
     * to onAnimSetEnd without a guard.
     */
    private fun buildAppearAnimWhenDismissCanceled(cardViewAnimParams: CardViewAnimFactory.CardViewAnimParams): AnimatorSet {
        val set = AnimatorSet()

        //第一阶段动画
        val anim1 = ValueAnimator.ofFloat(cardViewAnimParams.anim1BetweenParams?.start!!, cardViewAnimParams.anim1BetweenParams?.end!!)
        anim1.interpolator = PathInterpolator(cardViewAnimParams.anim1InterceptorParams?.controlX1!!,
                cardViewAnimParams.anim1InterceptorParams?.controlY1!!,
                cardViewAnimParams.anim1InterceptorParams?.controlX2!!,
                cardViewAnimParams.anim1InterceptorParams?.controlY2!!)
        anim1.duration = cardViewAnimParams.anim1Duration
        // The start is delayed by 250 ms, during which the view keeps the alpha 0 set by the
        // caller.
        anim1.startDelay = 250
        anim1.addUpdateListener { p1 ->
            cardViewAnimParams.animListener?.onAnim1Update(p1)
        }

        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                cardViewAnimParams.animListener?.onAnimSetEnd()
            }

            override fun onAnimationCancel(animation: Animator) {
                cardViewAnimParams.animListener?.onAnimSetEnd()
            }
        })

        set.play(anim1)
        return set
    }

    /**
     * Same one-animator shape as the dismiss-cancel appear set, but with a 150 ms start delay and
     * a guard so the end work runs only once.
     */
    private fun buildBlurDisappearAnimWhenDismissCanceled(cardViewAnimParams: CardViewAnimFactory.CardViewAnimParams): AnimatorSet {
        val set = AnimatorSet()

        //第一阶段动画
        val anim1 = ValueAnimator.ofFloat(cardViewAnimParams.anim1BetweenParams?.start!!, cardViewAnimParams.anim1BetweenParams?.end!!)
        anim1.interpolator = PathInterpolator(cardViewAnimParams.anim1InterceptorParams?.controlX1!!,
                cardViewAnimParams.anim1InterceptorParams?.controlY1!!,
                cardViewAnimParams.anim1InterceptorParams?.controlX2!!,
                cardViewAnimParams.anim1InterceptorParams?.controlY2!!)
        anim1.duration = cardViewAnimParams.anim1Duration
        anim1.startDelay = 150
        anim1.addUpdateListener { p1 ->
            cardViewAnimParams.animListener?.onAnim1Update(p1)
        }

        set.addListener(object : AnimatorListenerAdapter() {
            private var mEnded = false

            override fun onAnimationEnd(animation: Animator) {
                if (mEnded) return
                mEnded = true
                cardViewAnimParams.animListener?.onAnimSetEnd()
            }

            override fun onAnimationCancel(animation: Animator) {
                if (mEnded) return
                mEnded = true
                cardViewAnimParams.animListener?.onAnimSetEnd()
            }
        })

        set.play(anim1)
        return set
    }

    /**
     * Passes 0 as left, the card's current width and height, 20 dp converted to pixels and the
     * animating flag on to updateDrawBounds.
     */
    private fun layoutPayCardView(payCardView: PayCardView, top: Int, animating: Boolean) {
        payCardView.updateDrawBounds(0, top, payCardView.width, payCardView.height, CardUtil.dip2px(mContext, 20.0f), animating)
    }

    /**
     * No-op defaults let a caller override only the callbacks it needs, and every start method
     * also accepts null.
     */
    open class AnimListenerAdapter : CardViewAnimFactory.AnimListener {
        override fun onAnim1Update(animation: Any?) {
        }

        override fun onAnim2Update(animation: Any?) {
        }

        override fun onAnimSetEnd() {
        }
    }

    companion object {

        private const val TAG = "CardViewAnimController"
    }
}
