/*
 * Stores an expand state as a global system setting. isExpand is true only for a stored 1, and an
 * unset value reads as -1, which counts as not expanded.
 */
package com.vivo.card.utils

import android.content.Context
import android.provider.Settings

class CardExpandStateHelper {
    companion object {
        const val TAG = "CardExpandStateHelper"
        const val KEY = "super_card_expand_state"

        fun updateCardExpandState(context: Context, state: Int) {
            LogUtil.i(TAG, "updateCardExpandState $state")
            Settings.Global.putInt(context.contentResolver, KEY, state)
        }

        fun isExpand(context: Context): Boolean {
            val intValue = Settings.Global.getInt(context.contentResolver, KEY, -1)
            return (intValue == 1).also {
                LogUtil.i(TAG, "isExpand = $it")
            }
        }
    }
}
