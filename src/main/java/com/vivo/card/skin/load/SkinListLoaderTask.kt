/*
 * Runs loadSkinList on an AsyncTask background thread, using the strategy registered under key 2
 * in SkinManager.mStrategyMap. If that key is absent, it does nothing.
 */
package com.vivo.card.skin.load

import android.os.AsyncTask

import com.vivo.card.skin.controller.SkinManager

/**
 * 加载皮肤列表异步任务
 */
class SkinListLoaderTask : AsyncTask<Void?, Void?, Void?>() {

    override fun doInBackground(vararg params: Void?): Void? {
        val strategy = SkinManager.mStrategyMap[2]
        strategy?.loadSkinList()
        return null
    }
}
