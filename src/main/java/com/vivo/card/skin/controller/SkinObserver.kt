/*
 * Callbacks that SkinObservable invokes when the skin list or the current skin changes.
 */
package com.vivo.card.skin.controller

interface SkinObserver {
    fun updateSkinList()
    fun updateCurrentSkin()
}
