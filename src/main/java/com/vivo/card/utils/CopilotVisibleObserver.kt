/*
 * Keeps a cached visibility flag in step with a secure setting. Only 1 means visible, and an unset
 * value is read as 0. The flag is read once at construction and again on each change notification
 * after startListen registers this observer. isCopilotVisible just returns the cached value.
 */
package com.vivo.card.utils

import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.provider.Settings
import com.vivo.card.common.utils.LogUtils

class CopilotVisibleObserver(val context: Context, val handler: Handler) :
    ContentObserver(handler) {

    private companion object {
        private const val KEY_COPILOT_VISIBILITY_SETTING = "copilot_visibility_setting"

        private const val COPILOT_VISIBILITY_SETTING_VISIBLE_VALUE = 1
        private const val TAG = "CopilotVisibleObserver"
    }

    private var mIsCopilotVisible = getCopilotVisibleSettingValue() == COPILOT_VISIBILITY_SETTING_VISIBLE_VALUE
    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        // The setting is reread inside a post to the handler passed in, so the flag changes on
        // that handler's thread.
        handler.post {
            mIsCopilotVisible =
                getCopilotVisibleSettingValue() == COPILOT_VISIBILITY_SETTING_VISIBLE_VALUE
            LogUtils.d(TAG, "copilot visible changed, mIsCopilotVisible=$mIsCopilotVisible")
        }
    }

    fun startListen() {
        LogUtil.d(TAG, "startListen, mIsCopilotVisible:$mIsCopilotVisible")
        context.contentResolver.registerContentObserver(
            Settings.Secure.getUriFor(KEY_COPILOT_VISIBILITY_SETTING),
            true,
            this,
        )
    }

    fun stopListen() {
        LogUtil.d(TAG, "stopListen, mIsCopilotVisible:$mIsCopilotVisible")
        context.contentResolver.unregisterContentObserver(this)
    }

    fun isCopilotVisible() =  mIsCopilotVisible

    private fun getCopilotVisibleSettingValue() = SettingsUtils.Secure.getInt(
        context,
        KEY_COPILOT_VISIBILITY_SETTING,
        null,
        0
    )
}
