/*
 * Switches an activity window, or a window's layout params, to wide colour gamut when the device
 * reports support, and logs otherwise.
 */
package com.vivo.card.utils

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.WindowManager
import com.vivo.card.common.utils.LogUtils

private const val TAG: String = "ColorManagerUtils"
fun Activity.setWideColorGamut() {
    //大色域适配
    if (isWideColorGamutSupport()) {
        window?.colorMode = ActivityInfo.COLOR_MODE_WIDE_COLOR_GAMUT
    } else {
        LogUtils.i(TAG, "not support wide color gamut for activity!!")
    }
}

fun WindowManager.LayoutParams.setWideColorGamut() {
    //大色域适配
    if (isWideColorGamutSupport()) {
        colorMode = ActivityInfo.COLOR_MODE_WIDE_COLOR_GAMUT
    } else {
        LogUtils.i(TAG, "not support wide color gamut for window!!")
    }
}

private fun isWideColorGamutSupport(): Boolean {
    // Support is looked up by reflection on every call. A missing class or method, a failed
    // instantiation or a non-Boolean result all end in false.
    try {
        val vivoColorManagerClass = Class.forName("vivo.common.VivoColorManager")
        val vivoColorManagerMtheod = vivoColorManagerClass.getMethod("isWideColorGamutSupport")
        return vivoColorManagerMtheod.invoke(vivoColorManagerClass.newInstance()) as Boolean
    } catch (e : Exception) {
        LogUtils.e(TAG, "isWideColorGamutSupport e = $e")
        return false
    }
}
