/*
 * An observer registry that holds SkinObservers through weak references, so registering does not
 * keep an observer alive. Notifications reach each live observer in registration order, and
 * cleared references are skipped but never pruned.
 */
package com.vivo.card.skin.controller

import java.lang.ref.WeakReference
import java.util.ArrayList

open class SkinObservable {
    private val mSkinObserverList: ArrayList<WeakReference<SkinObserver>> = ArrayList()

    /**
     * Duplicates are not checked, so an observer added twice is notified twice.
     */
    fun addObserver(observer: SkinObserver) {
        val observerWeakReference = WeakReference(observer)
        mSkinObserverList.add(observerWeakReference)
    }

    fun removeObserver(observer: SkinObserver) {
        // Removes only the first matching entry.
        val position = mSkinObserverList.indexOfFirst {
            it.get() == observer
        }
        if (position != -1) {
            mSkinObserverList.removeAt(position)
        }
    }

    fun notifyUpdateSkinList() {
        for (skinObserverWeakReference in mSkinObserverList) {
            skinObserverWeakReference.get()?.updateSkinList()
        }
    }

    fun notifyUpdateCurrentSkin() {
        for (skinObserverWeakReference in mSkinObserverList) {
            skinObserverWeakReference.get()?.updateCurrentSkin()
        }
    }

    fun releaseAll() {
        mSkinObserverList.clear()
    }
}
