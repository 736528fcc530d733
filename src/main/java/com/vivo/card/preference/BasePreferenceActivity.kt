/*
 * Base activity that puts a blurred toolbar over a scrolling preference list. Assigning mVToolbar
 * sets the toolbar's background and blur at once. onResume connects both RecyclerView scrolling
 * and the nested layout's content translation to one shared VRecycleViewScrollBlur, and its top
 * alpha drives the toolbar's blur and background alpha. The three view fields are nullable and
 * each step that uses them is skipped while they are null, so they must be set before onResume.
 * The toolbar back button and system back both finish with the platform close animations.
 */
package com.vivo.card.preference

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.torviria.core.blur.OnScrollCalculatedListener
import com.torviria.core.blur.VRecycleViewScrollBlur
import com.torviria.core.utils.VBlurUtils
import com.torviria.core.utils.VGlobalThemeUtils
import com.torviria.core.utils.VPixelUtils
import com.torviria.widget.recyclerview.VRecyclerView
import com.torviria.widget.toolbar.VToolbar
import com.vivo.SettingsActivityHelper
import com.vivo.card.common.R
import com.vivo.card.common.utils.LogUtils
import com.vivo.springkit.nestedScroll.NestedScrollLayout
import com.vivo.springkit.nestedScroll.NestedScrollListener

open class BasePreferenceActivity : FragmentActivity() {
    companion object {
        private const val TAG = "BasePreferenceActivity"
    }

    /**
     * Assigning null only stores null and leaves the previous toolbar configured; bringToFront
     * keeps the toolbar drawn above the list, which is padded to scroll beneath it.
     */
    var mVToolbar: VToolbar? = null
        set(value) {
            field = value
            if (value != null) {
                value.bringToFront()

                value.setViewBlurEnabled(true)

                value.setCustomVToolBarBackground(
                    ColorDrawable(
                        getColor(R.color.setting_background_color)
                    )
                )
                value.setSuportCustomBackgroundBlur(true)
                value.setUseVToolbarOSBackground(VGlobalThemeUtils.isApplyGlobalTheme(value.context))
                // With system blur the background starts fully transparent and only the scroll
                // callbacks below raise its alpha again.
                if (VBlurUtils.isSystemSupportBlur()) {
                    LogUtils.d(TAG, "init toolbar is support system blur")
                    value.setVToolBarBackgroundAlpha(0F)
                }
            }
        }
    var mNestedScrollLayout: NestedScrollLayout? = null
    var mRecyclerView: VRecyclerView? = null

    /**
     * Created on the first scroll or nested translation and shared by both listeners, so both feed
     * the same calculator.
     */
    private val mVRecycleViewScrollBlur: VRecycleViewScrollBlur by lazy {
        VRecycleViewScrollBlur()
    }

    /**
     * A single instance, so removeOnScrollListener in onResume finds the listener it added before;
     * only the top alpha is applied, the bottom result is ignored.
     */
    private val mBlurScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            mVRecycleViewScrollBlur.calculateScroll(mRecyclerView, mVToolbar, null,
                object : OnScrollCalculatedListener {
                    override fun onScrollTopCalculated(alpha: Float) {
                        mVToolbar?.setVToolbarBlureAlpha(alpha)
                        mVToolbar?.setVToolBarBackgroundAlpha(alpha)
                    }

                    override fun onScrollBottomCalculated(alpha: Float) {
                    }
                })
        }
    }

    /**
     * Does nothing until mVToolbar is assigned; the divider starts hidden because the list begins
     * at the top.
     */
    fun setToolbarTitle(title: CharSequence) {
        val toolbar = mVToolbar
        if (toolbar == null) {
            return
        } else {
            toolbar.setTitle(title)
            toolbar.setTitleDividerVisibility(false)
        }

    }

    fun showVToolBackButton() {
        val toolbar = mVToolbar
        if (toolbar != null) {
            // built-in back navigation icon
            toolbar.setNavigationIcon(3859)
            // getIdentifier returns 0 when the resource is missing, and overridePendingTransition
            // treats 0 as no animation.
            val enterId =
                this.resources.getIdentifier("activity_close_enter", "anim", "android")
            val exitId =
                this.resources.getIdentifier("activity_close_exit", "anim", "android")
            toolbar.setNavigationOnClickListener {
                finish()
                // Called right after finish so the close animation replaces the default exit
                // transition.
                overridePendingTransition(enterId, exitId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        SettingsActivityHelper.setStatusBar(this)
        super.onCreate(savedInstanceState)
    }

    /**
     * Posted to the decor view so it runs after layout, when the toolbar height is measured. For
     * example, a 168 px toolbar plus 36 px for 12 dp gives 204 px of top padding. scrollBy(0,
     * -204) keeps the first item below the toolbar. clipToPadding = false lets rows draw under it
     * while scrolling.
     */
    fun onViewInflateFinished() {
        window?.decorView?.post {
            val headHeight: Int =
                (mVToolbar?.vToolbarMeasureHeight ?: 0) + VPixelUtils.dp2Px(12f)
            mRecyclerView?.run {
                clipToPadding = false
                setPadding(
                    paddingStart, headHeight, paddingEnd, VPixelUtils.dp2Px(
                        48f
                    )
                )
                scrollBy(0, -headHeight)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        SettingsActivityHelper.setTaskBar(this, true)

        // The listener is removed before being added, so each resume does not stack it, and
        // scroll listeners added by fragments are kept.
        mRecyclerView?.removeOnScrollListener(mBlurScrollListener)
        mRecyclerView?.addOnScrollListener(mBlurScrollListener)

        // setNestedListener replaces any earlier listener, so repeated resumes do not stack
        // callbacks; spring translation goes through the same calculator as list scrolling.
        mNestedScrollLayout?.setNestedListener(object : NestedScrollListener {
            override fun OnTransContent(translationY: Float) {
                mVRecycleViewScrollBlur.calculateNestedScroll(translationY, 0,
                    object : OnScrollCalculatedListener {
                        override fun onScrollTopCalculated(alpha: Float) {
                            mVToolbar?.setVToolbarBlureAlpha(alpha)
                            mVToolbar?.setVToolBarBackgroundAlpha(alpha)
                        }

                        override fun onScrollBottomCalculated(alpha: Float) {

                        }
                    })
            }

            override fun OnFlingOverScrollEnd() {
            }

            override fun OnFlingOverScrollStart() {
            }

            override fun OnScrollChange(
                scrollView: View,
                l: Int,
                t: Int,
                oldl: Int,
                oldt: Int
            ) {
            }

            override fun OnUserInterruptScroll() {

            }
        })
    }

    /**
     * super is not called; the activity finishes itself so the close animation can be applied.
     */
    override fun onBackPressed() {
        val enterId = this.resources.getIdentifier("activity_close_enter", "anim", "android")
        val exitId = this.resources.getIdentifier("activity_close_exit", "anim", "android")
        finish()
        overridePendingTransition(enterId, exitId)
    }

}
