/*
 * Records whether a child fingerprint authorization broadcast has arrived, as a flag that is read
 * once and then cleared. The receiver sets the flag. isChildFingerPrintAuthorized returns the flag
 * and resets it, so a second call returns false until another broadcast comes. startListen and
 * stopListen guard registration with their own flag, so repeated calls only log.
 */
package com.vivo.card.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.vivo.card.common.utils.LogUtils

object ChildFingerPrintHelper {
    private const val TAG = "ChildFingerPrintHelper"
    private const val ACTION_CHILD_FINGERPRINT_AUTHORIZED =
        "com.vivo.fingerprint.intent.action.AUTHORIZED_CHILDREN"
    private var mIsChildFingerPrintAuthorized: Boolean = false
    private var mIsRegister: Boolean = false

    private val mReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            LogUtils.d(TAG, "onReceive, action=${intent?.action}")
            if (ACTION_CHILD_FINGERPRINT_AUTHORIZED == intent?.action) {
                mIsChildFingerPrintAuthorized = true
            }
        }
    }

    /**
     * apply runs on the Boolean read before the reset, so the caller gets the value from before
     * the field is cleared.
     */
    fun isChildFingerPrintAuthorized() = mIsChildFingerPrintAuthorized.apply {
        resetChildFingerPrintAuthorizedField()
    }

    fun resetChildFingerPrintAuthorizedField() {
        mIsChildFingerPrintAuthorized = false
    }

    fun startListen(context: Context) {
        if (mIsRegister) {
            LogUtils.e(TAG, "startListen, but has registered!!")
            return
        }
        val intentFilter = IntentFilter().also {
            it.addAction(ACTION_CHILD_FINGERPRINT_AUTHORIZED)
        }
        try {
            context.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_EXPORTED)
            // Set only after registration succeeds, so after a failed register, stopListen just
            // logs and returns.
            mIsRegister = true
        } catch (e: Exception) {
            LogUtils.w(TAG, "startListen error:$e")
        }

    }

    fun stopListen(context: Context) {
        if (!mIsRegister) {
            LogUtils.e(TAG, "stopListen, but has not registered!!")
            return
        }
        try {
            context.unregisterReceiver(mReceiver)
            mIsRegister = false

        } catch (e: Exception) {
            LogUtils.w(TAG, "stopListen error:$e")
        }
    }
}
