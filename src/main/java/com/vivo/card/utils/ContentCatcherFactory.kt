/*
 * Picks the accessibility service catcher when its package is installed, and otherwise
 * ContentCatcherHelper.
 */
package com.vivo.card.utils

import android.content.Context

fun getContentCatcher(context: Context): IContentCatcher =
    if (AccessibilityEnhanceHelper.isSupport(context)){
        AccessibilityEnhanceHelper(context)
    } else{
        ContentCatcherHelper(context)
    }
