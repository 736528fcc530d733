package com.vivo.crash

import android.os.SystemProperties
import com.vivo.card.common.utils.LogUtils

/**
 * Test hook for the looping-crash guard: when its system property is set, the plug-in's start
 * throws on the calling thread a crash its CrashHandler claims (the message holds the plug-in's
 * package), so repeated starts run into the guard.
 */
object TestLoopingCrash {
    private const val TAG = "TestLoopingCrash"
    private const val PROP_CARD_CRASH = "persist.vivo.card.test_looping_crash"
    private const val PROP_SIDE_DOCK_CRASH = "persist.vivo.sidedock.test_looping_crash"

    @JvmStatic
    fun testCardCrash() {
        if (SystemProperties.getBoolean(PROP_CARD_CRASH, false)) {
            LogUtils.e(TAG, "testCardCrash")
            throw RuntimeException("com.vivo.card test looping crash")
        }
    }

    @JvmStatic
    fun testSideDockCrash() {
        if (SystemProperties.getBoolean(PROP_SIDE_DOCK_CRASH, false)) {
            LogUtils.e(TAG, "testSideDockCrash")
            throw RuntimeException("com.vivo.sidedockplugin test looping crash")
        }
    }
}
