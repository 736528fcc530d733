package com.vivo.card.utils

import android.content.Context

/**
 * Whether the phone has a large-area under-display fingerprint sensor. The value is cached in the
 * "cardValues" preferences under KEY_LARGE_AREA_FINGER; readFingerTypeFromCache loads it.
 */
object FingerTypeUtil {
    private const val KEY_LARGE_AREA_FINGER = "key_large_area_finger"

    @Volatile
    private var sLargeAreaFinger = false

    fun readFingerTypeFromCache(context: Context) {
        sLargeAreaFinger = CardPrefManager.getBoolean(context, KEY_LARGE_AREA_FINGER, false, CardPrefManager.PREFERENCE_NAME)
    }

    @JvmStatic
    fun isLargeAreaFinger(): Boolean = sLargeAreaFinger
}
