/*
 * Pages in [-1, 0) are held in place and scaled between half and full size, pages in [0, 1) move
 * normally at full size, and pages further left collapse to zero scale.
 */
package com.vivo.card.widget

import android.view.View
import com.vivo.card.utils.LogUtil
import com.vivo.widget.viewpager.VivoViewPager

/**
 * 自定义切换动画
 */
class NexTransformer : VivoViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        when {
            position < -1 -> {
                // [-Infinity,-1) 在左边，完全不可见
                page.translationX = 0f
                page.scaleX = 0f
                page.scaleY = 0f
            }
            position < 0 -> {
                // [-1,0) 从左边进入停下来
                val scaleFactor: Float = (MAX_SCALE
                        + (1 + position)
                        * (1.0f - MAX_SCALE))
                page.translationX = Math.abs(position) * page.width
                //放大/缩小
                page.scaleX = scaleFactor
                page.scaleY = scaleFactor
                LogUtil.i(
                    TAG, "position0=" + position + " translationX=" + page.translationX +
                            " scaleX=" + page.scaleX + " scaleY=" + page.scaleY + " visibility=" + (View.VISIBLE == page.visibility)
                )
            }
            // Positions of 1 or more fall through and keep whatever values were last set.
            position < 1 -> {
                // [0,1) 向左边退出
                page.translationX = 0f
                page.scaleX = 1f
                page.scaleY = 1f
            }
        }
    }

    companion object {
        const val TAG = "NexTransformer"
        private const val MAX_SCALE = 0.5f
    }
}
