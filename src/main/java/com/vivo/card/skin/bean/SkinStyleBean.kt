/*
 * Plain holder for one theme skin as one card sees it: resource-center id, local folder path and
 * card type.
 */
package com.vivo.card.skin.bean

class SkinStyleBean {


    /**
     * 资源在资源中心的id
     */
    var resId: String? = null

    /**
     * 资源在本地的路径
     */
    var path: String? = null

    /**
     * 相应的卡片
     *
     */
    var cardType: String? = null


}
