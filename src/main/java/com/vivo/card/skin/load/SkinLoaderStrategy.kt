package com.vivo.card.skin.load

import android.graphics.drawable.Drawable

import com.vivo.card.model.CardSkinBean

/**
 * 皮肤资源加载策略接口
 */
interface SkinLoaderStrategy {

    /**
     * 加载皮肤列表
     */
    fun loadSkinList()

    /**
     * 加载当前皮肤
     */
    fun loadCurrentSkin(cardType: String, path: String)

    /**
     * 获取背景Drawable
     *
     * @param cardType
     * @param resName  资源名称
     */
    fun getDrawable(cardType: String, resName: String): Drawable?

    /**
     * 获取样式配置json
     * @param cardType 卡类型
     * @param jsonName 资源文件名称
     */
    fun getStyleJson(cardType: String, jsonName: String?): CardSkinBean?

    fun deleteSkin(resId: String)

}
