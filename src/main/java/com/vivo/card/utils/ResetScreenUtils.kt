package com.vivo.card.utils

import android.content.Context
import android.hardware.display.DisplayManager
import android.view.Display

/**
 * Puts the largest resolution the default display supports into size: size[0] the width,
 * size[1] the height, in the display's natural orientation.
 */
fun getMaxResolution(context: Context, size: Array<Int?>) {
    val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    val display = displayManager.getDisplay(Display.DEFAULT_DISPLAY)
    var maxWidth = 0
    var maxHeight = 0
    for (mode in display.supportedModes) {
        if (mode.physicalWidth * mode.physicalHeight > maxWidth * maxHeight) {
            maxWidth = mode.physicalWidth
            maxHeight = mode.physicalHeight
        }
    }
    size[0] = maxWidth
    size[1] = maxHeight
}
