/*
 * Expands each resource-center entry into two SkinStyleBean records, one for the pay card and one
 * for the camera card, both sharing its resId and file path.
 */
package com.vivo.card.skin.bean

/**
 * Returns null, not an empty list, when the input or its resourceCenterList is null; an empty
 * resourceCenterList gives an empty list. Two entries yield four beans, ordered pay, camera, pay,
 * camera.
 */
fun transform(resourceListVo: ResourceListVo?) :List<SkinStyleBean>? {
    var skinStyleList : MutableList<SkinStyleBean>? = null
    resourceListVo?.let {
        if(it.resourceCenterList != null){
            skinStyleList = arrayListOf()
            for (bean in it.resourceCenterList) {

                val payStyleBean = SkinStyleBean().also {style->
                    style.resId = bean.resId
                    style.path = bean.filePath
                    style.cardType = "pay"
                }
                skinStyleList!!.add(payStyleBean)
                val cameraStyleBean = SkinStyleBean().also {style->
                    style.resId = bean.resId
                    style.path = bean.filePath
                    style.cardType = "camera"
                }
                skinStyleList!!.add(cameraStyleBean)
             }
        }
    }
    return skinStyleList

}
