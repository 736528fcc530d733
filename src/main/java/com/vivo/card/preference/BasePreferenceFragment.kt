/*
 * Base preference fragment that links its list to a hosting BasePreferenceActivity. In
 * onActivityCreated it gives its VRecyclerView to the activity, whose onResume then attaches the
 * blur listeners, and takes the activity's toolbar. When a toolbar exists it pads the list below
 * the toolbar and shows the title divider only once the list leaves the top. A tap on the toolbar
 * scrolls back to the first item.
 */
package com.vivo.card.preference

import android.os.Bundle
import android.view.View
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.torviria.core.utils.VPixelUtils
import com.torviria.widget.recyclerview.VRecyclerView
import com.torviria.widget.toolbar.VToolbar
import com.vivo.card.common.utils.LogUtils

open class BasePreferenceFragment : PreferenceFragmentCompat() {
    private var mVToolBar: VToolbar? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val basePreferenceActivity = getBasePreferenceActivity()
        // The layout must supply a VRecyclerView as the list, otherwise this cast throws.
        val recyclerView: VRecyclerView = listView as VRecyclerView
        if (basePreferenceActivity != null) {
            mVToolBar = basePreferenceActivity.mVToolbar
            basePreferenceActivity.mRecyclerView = recyclerView
        }

        // Skipped when the host is not a BasePreferenceActivity or its toolbar was not yet
        // assigned.
        if (mVToolBar != null) {
            recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
            // Grid indent follows whether the list reports system indent support.
            if (!recyclerView.isSystemIndentSupport) {
                recyclerView.setGridIndent(false)
                VPixelUtils.dp2Px(20f)
                LogUtils.i(TAG, " recyclerView.isGridIndent = false ")
            } else {
                LogUtils.i(TAG, " recyclerView.isGridIndent = true ")
                recyclerView.setGridIndent(true)
            }

            // Posted so the toolbar is measured first; same padding and offset arithmetic as the
            // activity's onViewInflateFinished.
            basePreferenceActivity?.window?.decorView?.post {
                val toolbarHeight =
                    (basePreferenceActivity.mVToolbar?.vToolbarMeasureHeight ?: 0) + VPixelUtils.dp2Px(12f)
                listView?.run {
                    clipToPadding = false
                    setPadding(paddingStart, toolbarHeight, paddingEnd, VPixelUtils.dp2Px(48f))
                    scrollBy(0, -toolbarHeight)
                }
            }

            recyclerView.setOnScrollChangeListener { _, _, _, _, _ ->
                (recyclerView.layoutManager as LinearLayoutManager?)?.let {
                    // With item 0 fully visible the result is 0 and the divider hides; after
                    // scrolling to item 3 it shows. NO_POSITION (-1), when no item is fully
                    // visible, also hides it.
                    if (it.findFirstCompletelyVisibleItemPosition() <= 0) {
                        mVToolBar?.setTitleDividerVisibility(false)
                    } else {
                        mVToolBar?.setTitleDividerVisibility(true)
                    }
                }
            }
            mVToolBar?.setOnClickListener { recyclerView.smoothScrollToPosition(0) }
        }
    }

    private fun getBasePreferenceActivity(): BasePreferenceActivity? = activity as? BasePreferenceActivity

    companion object {
        private const val TAG = "BasePreferenceFragment"
    }
}
