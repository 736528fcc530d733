/*
 * Constants and file checks for card skins: relative paths of background images and JSON inside a
 * skin folder, plus the two loader-strategy keys that SkinManager uses to index its strategy map.
 * The paths are joined straight onto a skin's base path, so that base path must already end with a
 * separator.
 */
package com.vivo.card.skin

import android.content.Context

import java.io.File

const val SKIN_TYPE_DEFAULT = "default"

const val SKIN_TYPE_THEME = "theme"

const val JSON_PAY_CARD_PATH = "content/bg_pay_card.json"

const val JSON_CAMERA_CARD_PATH = "content/bg_camera_card.json"

const val BG_PAY_CARD_PATH = "content/bg_pay_card.png"
const val BG_PAY_CARD_PATH_JPG = "content/bg_pay_card.jpg"

const val BG_CAMERA_CARD_PATH = "content/bg_camera_card.png"
const val BG_CAMERA_CARD_PATH_JPG = "content/bg_camera_card.jpg"

const val BG_CAMERA_CARD_SMALL_PATH = "content/bg_camera_card_small.png"
const val BG_CAMERA_CARD_SMALL_PATH_JPG = "content/bg_camera_card_small.jpg"

const val BG_PAY_CARD_SMALL_PATH = "content/bg_pay_card_small.png"
const val BG_PAY_CARD_SMALL_PATH_JPG = "content/bg_pay_card_small.jpg"

const val SKIN_LOADER_STRATEGY_DEFAULT = 1

const val SKIN_LOADER_STRATEGY_THEME = 2

/**
 * Returns true when the skin folder at path holds a full-size background for cardType, trying the
 * PNG first and then the JPG. "pay" selects the pay-card image and any other non-null type selects
 * the camera-card image; a null path or null cardType yields false.
 */
fun isSkinFileExist(path: String?, cardType: String?): Boolean {
    path?.let {
        if (cardType != null) {
            val fullPath: String = it + if ("pay" == cardType) {
                BG_PAY_CARD_PATH
            } else {
                BG_CAMERA_CARD_PATH
            }
            var file = File(fullPath)
            if (!file.exists()) {
                var fullPathJPG: String = it + if ("pay" == cardType) {
                    BG_PAY_CARD_PATH_JPG
                } else {
                    BG_CAMERA_CARD_PATH_JPG
                }
                file = File(fullPathJPG)
            }
            return file.exists()
        }
    }
    return false
}

fun isSkinResExist(resName: String?, context: Context): Boolean {
    // getIdentifier returns 0 when no drawable of that name exists in the com.vivo.card package,
    // so any nonzero id counts as present.
    val resId = context.resources.getIdentifier(resName, "drawable", "com.vivo.card")
    return resId != 0
}
