/*
 * Starts skin loading from a JSON card-settings string. onPreExecute parses the string on the UI
 * thread and records, for pay and camera, which strategy from SkinManager.mStrategyMap to use and
 * which skin name. doInBackground then asks each chosen strategy to load its current skin, and
 * those strategies post results back to the main thread. The order matters, because doInBackground
 * reads only the fields that onPreExecute filled.
 */
package com.vivo.card.skin.load

import android.os.AsyncTask

import com.google.gson.Gson
import com.vivo.card.model.CardSetBean
import com.vivo.card.skin.controller.SkinManager
import com.vivo.card.utils.LogUtil

/**
 * 根据卡片设置列表初始化
 *
 */
class SkinLoaderTask(private val mCardSettings: String) : AsyncTask<Void?, Void?, Void?>() {

    companion object {
        private const val TAG = "SkinLoaderTask"
    }

    /**
     * These fields are written on the UI thread and read on the worker thread; AsyncTask runs
     * onPreExecute before doInBackground.
     */
    private var mPaySkinLoaderStrategy: SkinLoaderStrategy? = null
    private var mPaySkinName: String? = null
    private var mCameraSkinLoaderStrategy: SkinLoaderStrategy? = null
    private var mCameraSkinName: String? = null

    override fun onPreExecute() {
        super.onPreExecute()
        initLoaderStrategy()
    }

    override fun doInBackground(vararg params: Void?): Void? {
        // A card type with no strategy is skipped; a missing skin name is passed as an empty
        // string.
        mPaySkinLoaderStrategy?.loadCurrentSkin("pay", mPaySkinName ?: "")
        mCameraSkinLoaderStrategy?.loadCurrentSkin("camera", mCameraSkinName ?: "")
        return null
    }

    private fun initLoaderStrategy() {
        // Gson returns null for empty input, which leaves both strategies null, so doInBackground
        // does nothing.
        val cardSetBean = Gson().fromJson(mCardSettings, CardSetBean::class.java)
        if (cardSetBean != null) {
            val cardsList = cardSetBean.cards
            for (cardSet in cardsList) {
                // A later entry of the same type overwrites an earlier one. Types other than "pay"
                // and "camera" are ignored.
                when (cardSet.type) {
                    "pay" -> {
                        mPaySkinLoaderStrategy =
                            SkinManager.mStrategyMap[cardSet.skinLoaderStrategy]
                        mPaySkinName = cardSet.skinName
                    }
                    "camera" -> {
                        mCameraSkinLoaderStrategy =
                            SkinManager.mStrategyMap[cardSet.skinLoaderStrategy]
                        mCameraSkinName = cardSet.skinName
                    }
                }
            }
        }
        LogUtil.d(
            TAG, "initLoaderStrategy mPaySkinName = " + mPaySkinName +
                ", mCameraSkinName = " + mCameraSkinName)
    }
}
