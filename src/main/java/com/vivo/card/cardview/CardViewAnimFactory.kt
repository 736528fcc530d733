/*
 * Builds the numeric settings for a card's appear and disappear animations, each made of up to two
 * timed phases. factory maps an animation type to a shared creator object; only PAY_CARD_ANIM_TYPE
 * has one, and any other type yields null. Each creator method returns a fresh CardViewAnimParams.
 * Per phase, it holds four path control values, start and end values and a duration, along with
 * the caller's AnimListener. The appear and disappear presets use a start height taken from the
 * view's position on screen and the display size, reduced by an offset chosen by
 * CardUtil.sSecurityViewType.
 */
package com.vivo.card.cardview

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import com.vivo.card.utils.CardUtil
import com.vivo.card.utils.FingerTypeUtil

/**
 * 卡片动画工厂
 */
class CardViewAnimFactory {

    /**
     * Only stored into CardViewAnimParams.animListener here; nothing in this file invokes its
     * callbacks.
     */
    interface AnimListener {
        /**
         * 卡片动画第一个动画更新时的监听
         */
        fun onAnim1Update(animation: Any?)

        /**
         * 卡片动画第二个动画更新时的监听
         */
        fun onAnim2Update(animation: Any?)

        /**
         * 卡片动画执行结束的监听
         */
        fun onAnimSetEnd()
    }

    /**
     * Four control coordinates, read as (x1, y1) and (x2, y2); every preset below uses 0.25, 0.1,
     * 0.25, 1.
     */
    data class PathInterceptorParams(
        var controlX1: Float,
        var controlY1: Float,
        var controlX2: Float,
        var controlY2: Float
    )

    // 动画的起止值
    data class BetweenParams(var start: Float, var end: Float)

    /**
     * 卡片动画参数，包含 anim1 与 anim2 两段动画的插值器、起止值、时长及监听
     */
    class CardViewAnimParams {
        var anim1InterceptorParams: PathInterceptorParams? = null
        var anim1BetweenParams: BetweenParams? = null
        var anim1Duration: Long = 0
        /**
         * The two *WhenDismissCanceled presets leave the phase-two fields null and the duration 0,
         * so a consumer must treat phase two as optional.
         */
        var anim2InterceptorParams: PathInterceptorParams? = null
        var anim2BetweenParams: BetweenParams? = null
        var anim2Duration: Long = 0
        var animListener: AnimListener? = null
    }

    interface CardViewAnimParamsCreator {
        /**
         * 创建卡片展示动画参数
         */
        fun createAppearAnim(
            context: Context,
            animView: View,
            animListener: AnimListener?
        ): CardViewAnimParams

        /**
         * 创建取消消失后的展示动画参数
         */
        fun createAppearAnimWhenDismissCanceled(
            context: Context,
            animView: View,
            animListener: AnimListener?
        ): CardViewAnimParams

        /**
         * 创建取消消失后的模糊图像消失动画参数
         */
        fun createBlurDisappearAnimWhenDismissCanceled(
            context: Context,
            animListener: AnimListener?
        ): CardViewAnimParams

        /**
         * 创建卡片消失动画参数
         */
        fun createDisappearAnim(
            context: Context,
            animView: View,
            animListener: AnimListener?
        ): CardViewAnimParams
    }

    companion object {
        /**
         * The only type that factory recognises.
         */
        const val PAY_CARD_ANIM_TYPE = 1

        /**
         * Returns the same creator instance on every call for type 1; callers must handle null for
         * any other value.
         */
        fun factory(animType: Int): CardViewAnimParamsCreator? {
            when (animType) {
                PAY_CARD_ANIM_TYPE -> {
                    return payCardViewAnimParamsCreator
                }
                else -> {
                    return null
                }
            }
        }

        private val payCardViewAnimParamsCreator: CardViewAnimParamsCreator =
            object : CardViewAnimParamsCreator {
                override fun createAppearAnim(
                    context: Context,
                    animView: View,
                    animListener: AnimListener?
                ): CardViewAnimParams {
                    // A new instance on each call, so a caller may change its var fields without
                    // affecting later animations.
                    val cardViewAnimParams = CardViewAnimParams()
                    // anim1、anim2 的路径插值器控制点参数
                    cardViewAnimParams.anim1InterceptorParams =
                        PathInterceptorParams(0.25f, 0.1f, 0.25f, 1f)
                    // Phase one runs from the measured start height down to 0 over 350 ms; phase
                    // two runs from 0 to 1 in a shorter 150 ms.
                    cardViewAnimParams.anim1BetweenParams =
                        BetweenParams(getStartHeight(context, animView), 0.0f)
                    cardViewAnimParams.anim1Duration = 350
                    cardViewAnimParams.anim2InterceptorParams =
                        PathInterceptorParams(0.25f, 0.1f, 0.25f, 1f)
                    cardViewAnimParams.anim2BetweenParams = BetweenParams(0.0f, 1.0f)
                    cardViewAnimParams.anim2Duration = 150
                    cardViewAnimParams.animListener = animListener
                    return cardViewAnimParams
                }

                override fun createDisappearAnim(
                    context: Context,
                    animView: View,
                    animListener: AnimListener?
                ): CardViewAnimParams {
                    val cardViewAnimParams = CardViewAnimParams()
                    cardViewAnimParams.anim1InterceptorParams =
                        PathInterceptorParams(0.25f, 0.1f, 0.25f, 1f)
                    // Mirror of the appear preset: phase one goes from 0 back up to the start
                    // height, and phase two runs from 1 down to 0.2 rather than 0, both over 350
                    // ms.
                    cardViewAnimParams.anim1BetweenParams =
                        BetweenParams(0.0f, getStartHeight(context, animView))
                    cardViewAnimParams.anim1Duration = 350
                    cardViewAnimParams.anim2InterceptorParams =
                        PathInterceptorParams(0.25f, 0.1f, 0.25f, 1f)
                    cardViewAnimParams.anim2BetweenParams = BetweenParams(1.0f, 0.2f)
                    cardViewAnimParams.anim2Duration = 350
                    cardViewAnimParams.animListener = animListener
                    return cardViewAnimParams
                }

                override fun createAppearAnimWhenDismissCanceled(
                    context: Context,
                    animView: View,
                    animListener: AnimListener?
                ): CardViewAnimParams {
                    val cardViewAnimParams = CardViewAnimParams()
                    cardViewAnimParams.anim1InterceptorParams =
                        PathInterceptorParams(0.25f, 0.1f, 0.25f, 1f)
                    // Only phase one is set, from 0 to 1 over 350 ms, with no dependence on the
                    // view's position.
                    cardViewAnimParams.anim1BetweenParams =
                        BetweenParams(0.0f, 1.0f)
                    cardViewAnimParams.anim1Duration = 350
                    cardViewAnimParams.animListener = animListener
                    return cardViewAnimParams
                }

                // Takes no view, so its values are fixed: phase one runs from 1 to 0 over 350 ms.
                override fun createBlurDisappearAnimWhenDismissCanceled(
                    context: Context,
                    animListener: AnimListener?
                ): CardViewAnimParams {
                    val cardViewAnimParams = CardViewAnimParams()
                    cardViewAnimParams.anim1InterceptorParams =
                        PathInterceptorParams(0.25f, 0.1f, 0.25f, 1f)
                    cardViewAnimParams.anim1BetweenParams =
                        BetweenParams(1.0f, 0.0f)
                    cardViewAnimParams.anim1Duration = 350
                    cardViewAnimParams.animListener = animListener
                    return cardViewAnimParams
                }

                // The result is the larger display dimension, minus the view's top y on screen,
                // minus a per-type offset. Example: with real metrics of 1080 × 2400, a view top
                // at 1200, and type 2 where dip2px(285) returns 855, the result is 2400 − 1200 −
                // 855 = 345.
                private fun getStartHeight(context: Context, animView: View): Float {
                    val locationOnScreen = IntArray(2)
                    // Index 1 holds the view's top edge in screen coordinates.
                    animView.getLocationOnScreen(locationOnScreen)
                    val windowManager =
                        context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    val displayMetrics = DisplayMetrics()
                    val defaultDisplay =
                        windowManager.defaultDisplay
                    // getRealMetrics reports the full display size, without subtracting system
                    // decorations.
                    defaultDisplay.getRealMetrics(displayMetrics)
                    // 横纵向计算方式不同，直接取最大
                    var startHeight =
                        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
                            displayMetrics.widthPixels
                        } else {
                            displayMetrics.heightPixels
                        } - locationOnScreen[1]
                    var subHeight = 0
                    // Types 1, 5, 7 and 8 share one offset, and type 3 defers to
                    // getFingerViewHeight. An unlisted type sets the offset to startHeight itself,
                    // so the method returns 0.
                    when (CardUtil.sSecurityViewType) {
                        1, 5, 7, 8 -> subHeight = CardUtil.dip2px(
                            context, 465f
                        )
                        2 -> subHeight = CardUtil.dip2px(
                            context, 285f
                        )
                        3 -> subHeight = getFingerViewHeight(context)
                        4 -> subHeight = CardUtil.dip2px(
                            context, 435f
                        )
                        6 -> subHeight = CardUtil.dip2px(
                            context, 472f
                        )
                        9 -> subHeight = CardUtil.dip2px(
                            context, 497f
                        )
                        else -> subHeight = startHeight
                    }
                    startHeight -= subHeight
                    return startHeight.toFloat()
                }

                private fun getFingerViewHeight(context: Context): Int {
                    // 380 dp when FingerTypeUtil.isLargeAreaFinger is true, otherwise 285 dp, the
                    // same value as type 2.
                    return if (FingerTypeUtil.isLargeAreaFinger()) {
                        CardUtil.dip2px(
                            context,
                            380f
                        )
                    } else {
                        CardUtil.dip2px(
                            context,
                            285f
                        )
                    }
                }
            }
    }
}
