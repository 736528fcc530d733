/*
 * Sets the keyboard_mode_float flag on an EditText's input extras to 1 or 0, logging any exception
 * instead of throwing; a null EditText changes nothing.
 */
package com.vivo.sidedockplugin.utils

import android.os.Bundle
import android.widget.EditText

import com.vivo.card.common.utils.LogUtils

const val TAG = "KeyInputModeUtil"

fun enableModeFloat(editText: EditText?) {
    try {
        // Passing true creates the extras bundle if the view has none yet.
        val bundle: Bundle? = editText?.getInputExtras(true)
        bundle?.putInt("keyboard_mode_float", 1)
    } catch (e: Exception) {
        LogUtils.i(TAG, "enableModeFloat " + e)
    }
}

fun enableModeNormal(editText: EditText?) {
    try {
        val bundle: Bundle? = editText?.getInputExtras(true)
        bundle?.putInt("keyboard_mode_float", 0)
    } catch (e: Exception) {
        LogUtils.i(TAG, "enableModeNormal " + e)
    }
}
