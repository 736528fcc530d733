/*
 * Prepares card setting data and skin state on construction, builds the card list for a manager
 * screen, and forwards skin changes to a callback. loadCardManagerBean parses the saved JSON on a
 * single worker thread. It turns each card into an enabled or disabled row and inserts section
 * title rows. It then delivers the list on the main thread. onDestroy undoes the observer
 * registration made in init.
 */
package com.vivo.card.utils

import android.content.Context
import com.vivo.card.common.utils.GsonUtil
import com.vivo.card.model.CardManagerBean
import com.vivo.card.model.CardSetBean
import com.vivo.card.skin.controller.SkinManager
import com.vivo.card.skin.controller.SkinObserver

class CardManagerConfiguration(val context: Context, val callback: Callback) :
    SkinObserver {

    interface Callback {
        fun onSkinUpdate()

        fun onSkinListUpdate()
    }

    init {
        CardUtil.formatCardSettingData(context)
        CardUtil.checkUseDefaultTheme()
        CardDataUtil.updateCardSettingDataAsync(context)
        // The skin manager is set up and loaded before this object registers as its observer.
        // onDestroy removes the observer before releasing the manager.
        SkinManager.init(CardUtil.getNewConfigurationContext(context)).loadSkin()
        SkinManager.addObserver(this)
    }

    fun loadCardManagerBean(accept: (ArrayList<CardManagerBean>) -> Unit) {
        CardThreadUtils.getSingleThreadPool().execute {
            val cardManagerBeanList = ArrayList<CardManagerBean>()
            val cardSettingsData =
                CardPrefManager.getString(context, "key_card_setting", "", "cardValues")
            LogUtil.d(TAG, "loadCardManagerBean cardSettingsData=" + cardSettingsData)
            val cardSetBean = GsonUtil.json2Bean(
                cardSettingsData,
                CardSetBean::class.java
            )
            cardSetBean?.cards?.forEach { card ->
                if (card != null) {
                    // 1002: enabled card item, 1004: disabled card item
                    val type =
                        if (card.isEnable) 1002 else 1004

                    cardManagerBeanList.add(CardManagerBean(type, card))
                }
            }
            // Example: cards A enabled, B disabled and C enabled give rows 1002, 1004, 1002. Title
            // 1001 is inserted at index 0, then the first 1004 is found at index 2 after that
            // shift, giving 1001, A, 1003, B, C.
            if (cardManagerBeanList.isNotEmpty()) {
                val addCardTitleIndex =
                    cardManagerBeanList.indexOfFirst { it.type == 1002 }
                // The enabled title is skipped when the list holds one row, so a lone enabled card
                // has no title while a lone disabled card still gets one.
                if (addCardTitleIndex != -1 && cardManagerBeanList.size != 1) {
                    // title placed before the first enabled card
                    cardManagerBeanList.add(
                        addCardTitleIndex,
                        CardManagerBean(1001)
                    )
                }

                val removeCardTitleIndex =
                    cardManagerBeanList.indexOfFirst { it.type == 1004 }
                if (removeCardTitleIndex != -1) {
                    // title placed before the first disabled card
                    cardManagerBeanList.add(
                        removeCardTitleIndex,
                        CardManagerBean(1003)
                    )
                }
            }
            CardThreadUtils.runInMainThread {
                accept(cardManagerBeanList)
            }
        }
    }

    override fun updateSkinList() {
        callback.onSkinListUpdate()
    }

    override fun updateCurrentSkin() {
        callback.onSkinUpdate()
    }

    fun onDestroy() {
        SkinManager.removeObserver(this)
        SkinManager.release()
    }

    companion object {
        private const val TAG: String = "CardManagerConfiguration"
    }
}
