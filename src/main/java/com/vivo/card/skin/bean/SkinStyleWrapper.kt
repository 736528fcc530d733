/*
 * Wraps either a theme skin (SkinStyleBean) or a built-in style (CardStyleBean) behind one set of
 * getters, so list code can treat both alike. Whenever skinStyleBean is set it wins: the name,
 * card type, resource id and loader strategy all come from it, and the path getters work only for
 * it. The type does not make the two kinds exclusive, so isDefaultSkinStyle and isThemeSkinStyle
 * can both be true.
 */
package com.vivo.card.skin.bean

import com.vivo.card.model.CardStyleBean
import com.vivo.card.skin.BG_CAMERA_CARD_PATH
import com.vivo.card.skin.BG_CAMERA_CARD_SMALL_PATH
import com.vivo.card.skin.BG_CAMERA_CARD_SMALL_PATH_JPG
import com.vivo.card.skin.BG_PAY_CARD_PATH
import com.vivo.card.skin.BG_PAY_CARD_SMALL_PATH
import com.vivo.card.skin.BG_PAY_CARD_SMALL_PATH_JPG
import com.vivo.card.skin.SKIN_LOADER_STRATEGY_DEFAULT
import com.vivo.card.skin.SKIN_LOADER_STRATEGY_THEME

data class SkinStyleWrapper(var skinStyleBean: SkinStyleBean?, var cardStyleBean: CardStyleBean?) {

    fun isDefaultSkinStyle() = cardStyleBean != null

    fun isThemeSkinStyle() = skinStyleBean != null

    fun getSkinName(): String? {
        return if (skinStyleBean != null) skinStyleBean?.path else cardStyleBean?.name
    }

    fun getCardType(): String? {
        return if (skinStyleBean != null) skinStyleBean?.cardType else cardStyleBean?.cardType
    }

    /**
     * Builds the small PNG background path from the theme folder; "pay" picks the pay image and
     * any other value picks the camera image. Returns an empty string for a built-in style.
     */
    fun getSmallBgPath(cardType: String): String {
        skinStyleBean?.let {
            return if (cardType == "pay") {
                it.path + BG_PAY_CARD_SMALL_PATH
            } else {
                it.path + BG_CAMERA_CARD_SMALL_PATH
            }
        }
        return ""
    }

    /**
     * Same selection as getSmallBgPath but with JPG names, and also empty for a built-in style.
     */
    fun getSmallBgPathJPG(cardType: String): String {
        skinStyleBean?.let {
            return if (cardType == "pay") {
                it.path + BG_PAY_CARD_SMALL_PATH_JPG
            } else {
                it.path + BG_CAMERA_CARD_SMALL_PATH_JPG
            }
        }
        return ""
    }

    /**
     * Gives the full-size PNG path only, with no JPG variant, unlike isSkinFileExist. It is empty
     * for built-in styles.
     */
    fun getBgPath(cardType: String): String {
        skinStyleBean?.let {
            return if (cardType == "pay") {
                it.path + BG_PAY_CARD_PATH
            } else {
                it.path + BG_CAMERA_CARD_PATH
            }
        }
        return ""
    }


    /**
     * The returned key indexes SkinManager.mStrategyMap, so the theme loader is chosen whenever a
     * theme skin is present.
     */
    fun getSkinLoaderStrategy(): Int {
        return if (skinStyleBean != null) {
            SKIN_LOADER_STRATEGY_THEME
        } else {
            SKIN_LOADER_STRATEGY_DEFAULT
        }
    }

    /**
     * SkinManager.deleteSkin matches on this value, so a built-in style whose themeResId equals a
     * theme resId would be removed too.
     */
    fun getResId(): String? {
        return if (skinStyleBean != null) skinStyleBean?.resId else cardStyleBean?.themeResId

    }

}
