/*
 * Loads the skins bundled with the app. The skin list comes from SkinUtil and is appended to
 * SkinManager's shared wrapper list. For a current skin, the style bean and background drawable
 * are resolved on the calling thread, and only then is SkinManager's shared state written on the
 * main thread. getDrawable chooses between external iQOO image files and packaged resources
 * according to platform checks and substrings of the resource name. It falls back to a default
 * skin, and saves that choice, when nothing resolves. getStyleJson loads a JSON style bean,
 * sometimes under an "_iqoo" suffixed name, and for some iQOO skins overwrites its fields with
 * fixed values.
 */
package com.vivo.card.skin.load

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils

import com.vivo.card.SkinUtil
import com.vivo.card.model.CardSkinBean
import com.vivo.card.skin.bean.SkinStyleWrapper
import com.vivo.card.skin.controller.SkinManager
import com.vivo.card.utils.CardDataUtil
import com.vivo.card.utils.CardThreadUtils
import com.vivo.card.utils.CardUtil
import com.vivo.card.utils.LogUtil

import java.io.File

/**
 * 加载默认皮肤
 */
class DefaultSkinLoaderStrategy(private val mContext: Context, private val mSkinLoaderListener: SkinManager.SkinLoaderListener?)
    : BaseSkinLoaderStrategy() {

    companion object {
        private const val TAG = "DefaultSkinLoaderStrategy"
    }

    /**
     * Appends to SkinManager.mSkinStyleWrapperList without clearing it, so a second call adds
     * duplicates. Bundled beans take the second wrapper slot, with null in the first. The listener
     * is notified only after every bean has been added.
     */
    override fun loadSkinList() {
        val styleBeans = SkinUtil.getSkinsList()
        for (bean in styleBeans) {
            val wrapper = SkinStyleWrapper(null, bean)
            SkinManager.mSkinStyleWrapperList.add(wrapper)
        }
        mSkinLoaderListener?.onLoadSkinListSuccess()
    }

    /**
     * Both lookups may do file or resource I/O, so they run on the caller's thread (the background
     * thread when called from SkinLoaderTask).
     */
    override fun loadCurrentSkin(cardType: String, path: String) {
        val cardSkinBean = getStyleJson(cardType, path)
        val drawable = getDrawable(cardType, path)
        // The shared SkinManager fields are assigned only on the main thread, so readers on the UI
        // thread see the bean and drawable change together. The listener fires after they are set.
        CardThreadUtils.getMainHandler().post {
            SkinManager.mCurrentCardSkinBeanMap[cardType] = cardSkinBean
            // Only "pay" and "camera" update a background drawable; any other type only stores its
            // bean. Choosing the camera skin also turns on mNeedBlur.
            when (cardType) {
                "pay" -> {
                    SkinManager.mPayCardBgDrawable = drawable
                }
                "camera" -> {
                    SkinManager.mCameraCardBgDrawable = drawable
                    SkinManager.mNeedBlur = true
                }
            }
            mSkinLoaderListener?.onLoadSkinSuccess()
        }
    }

    override fun getDrawable(cardType: String, resName: String): Drawable? {
        var drawable: Drawable? = null
        try {
            LogUtil.d(TAG, "getDrawable cardType: $cardType ,resName: $resName")

            // First branch: the external iQOO skin directory must exist, the name must contain
            // "09" or "08", and the device must be an iQOO platform.
            val iqooDefaultSkinFlag = CardUtil.isIqooExternalSkinExist()
            if (iqooDefaultSkinFlag && (resName.contains("09") || resName.contains("08")) && CardUtil.isIqooPlatform()) {
                var path = CardUtil.getIqooExternalSkin() + resName + ".png"
                val targetPng = File(path)
                // A .png file is preferred. The .jpg path is chosen without checking that it
                // exists; getIqooDrawable returns null if it is missing, which leads to the
                // default fallback.
                if (!targetPng.exists()) {
                    path = CardUtil.getIqooExternalSkin() + resName + ".jpg"
                }
                drawable = getIqooDrawable(path)
            } else if (CardUtil.isIQOOTProject() || CardUtil.isVivoProjectExternalIQOOSkin()) {
                // A pay skin counts as the iQOO default when it is an IQOOT project whose name
                // contains "00", or a vivo project with external iQOO skins whose name contains
                // "01".
                val isPayIQooDefaultSkin =
                    TextUtils.equals("pay", cardType) && (
                        (CardUtil.isIQOOTProject()
                                && resName.contains("00") // iqoo的default皮肤
                                || (CardUtil.isVivoProjectExternalIQOOSkin()
                                && resName.contains("01"))// iqoo的default皮肤
                                ));
                // Both alternatives test "04", and this branch is entered only when one of the two
                // project checks is true, so the condition reduces to a camera card whose name
                // contains "04".
                val isCamerIQooSkin =
                    TextUtils.equals("camera", cardType) && (
                        (CardUtil.isIQOOTProject()
                                && resName.contains("04"))//iqoo的camera皮肤
                                || (CardUtil.isVivoProjectExternalIQOOSkin()
                                && resName.contains("04"))//iqoo的camera皮肤
                                )
                if (isPayIQooDefaultSkin || isCamerIQooSkin) {
                    //iqoo自带pay卡和camera卡
                    val pngPath = CardUtil.getExternalSkin() + resName + ".png"
                    val path = if (File(pngPath).exists()) {
                        pngPath
                    } else {
                        CardUtil.getExternalSkin() + resName + ".jpg"
                    }
                    drawable = getIqooDrawable(path)
                } else {
                    // For any other name, the drawable is looked up as a packaged resource by
                    // name.
                    drawable = mContext.getDrawable(
                        CardUtil.getResIdByName(
                            mContext, resName
                        )
                    )
                }
            } else {
                drawable = mContext.getDrawable(
                    CardUtil.getResIdByName(
                        mContext, resName
                    )
                )
            }
        } catch (e: Exception) {
            // Any failure is only logged; drawable stays null and the default below takes over.
            LogUtil.w(TAG, "getDrawable error : $e")
        }
        // A null result from any branch is replaced by the default skin drawable for this card
        // type.
        return drawable ?: getDefaultResDrawable(cardType)
    }

    /**
     * 本地资源不存在时取默认的皮肤
     */
    private fun getDefaultResDrawable(cardType: String): Drawable? {
        var drawable: Drawable? = null
        try {
            val resId = SkinUtil.getDefaultSkinResId()
            val resName = if ("pay" == cardType) {
                SkinUtil.getPaySkinNameByResId(resId)
            } else {
                SkinUtil.getCameraSkinNameByResId(resId)
            }
            //更新缓存的皮肤名称数据
            LogUtil.i(TAG, "getLocalResDrawable local res is not exist, use default skinName: $resName, cardType: $cardType")
            CardDataUtil.saveSkinNameData(resName, resId, cardType)
            drawable = mContext.getDrawable(CardUtil.getResIdByName(mContext, resName))
        } catch (e: Exception) {
            LogUtil.d(TAG, "getDefaultResDrawable err: $e")
            drawable = null
        }
        return drawable
    }

    /**
     * Returns the file decoded and scaled by decodeDrawableFromFile, or null when the file is
     * absent or decoding throws.
     */
    private fun getIqooDrawable(targetPng: String): Drawable? {
        val targetDrawable = File(targetPng)
        try {
            if (targetDrawable.exists()) {
                return decodeDrawableFromFile(mContext, targetDrawable.absolutePath)
            }
        } catch (e: Exception) {
            LogUtil.w(TAG, "getDrawable resName $targetPng, error : $e")
        }
        // This point is reached both when the file is missing and when decoding threw, so the
        // error is logged in either case.
        LogUtil.e(TAG, "target drwable is not exist, resName: $targetPng")
        return null
    }

    override fun getStyleJson(cardType: String, jsonName: String?): CardSkinBean? {
        // jsonName is the base name of the style file. For example, on a vivo project with
        // external iQOO skins, pay "skin01" becomes "skin01_iqoo", and camera "skin04" becomes
        // "skin04_iqoo".
        val builder = StringBuilder().append(jsonName)
        if (CardUtil.isVivoProjectExternalIQOOSkin()) {
            val isPayCard = TextUtils.equals("pay", cardType)
            val isCameraCard = TextUtils.equals("camera", cardType)
            if (isPayCard && jsonName!!.contains("01")) {
                builder.append("_iqoo")
            } else if (isCameraCard && jsonName!!.contains("04")) {
                builder.append("_iqoo")
            }
        }
        val cardSkinBeanData = CardUtil.getCardSkinBeanData(mContext, builder.toString())
        // On IQOOT projects, only the pay "00" and camera "04" beans get the fixed overrides
        // below; every other bean is returned unchanged.
        if (CardUtil.isIQOOTProject()) {

            val bean: CardSkinBean
            if ("pay" == cardType && jsonName!!.contains("00")) {
                //default皮肤直接覆盖掉JSON中的相关属性

                bean = cardSkinBeanData
            } else if ("camera" == cardType && jsonName!!.contains("04")) {
                //camera皮肤直接覆盖掉JSON中的相关属性

                bean = cardSkinBeanData
            } else {
                return cardSkinBeanData
            }

            // bean refers to the same object as cardSkinBeanData, so these setters change the
            // object that is returned. The values are drawable names, or colors in #AARRGGBB form;
            // "#7e..." has alpha 0x7E, about half opacity.
            if ("pay" == cardType) {
                //logo
                bean.setLogoIcon("ic_icon_pay_card_logo")
                //设置卡磨砂色
                bean.setType_text_color("#FF5E6778")
                //唤起方式提示条
                bean.setTv_install_tips_color("#FF6E7685")
                //常态密码区
                bean.setTv_password_bg("bg_password_vertify")
                bean.setTv_password_color("#FF456FFF")
                //唤醒锁提示区
                bean.setTv_error_tips_color("#7e6E7685")
                //混合态密码区
                bean.setTv_mix_password_bg("bg_password_input")
                bean.setTv_mix_password_color("#7e6E7685")
                //唤醒锁中间文本提示区
                bean.setTv_unlock_tips_color("#7e6E7685")
                //卡片底部的齿轮设置
                bean.setImg_set_src("ic_icon_card_set")
                //item布局的背景图
                bean.setItem_normal_bg("bg_card_normal")
                bean.setItem_normal_edit_bg("bg_card_normal_edit")
                bean.setItem_selected_bg("bg_card_selected")
                bean.setItem_selected_edit_bg("bg_card_selected_edit")
                //开通通道底部文案
                bean.setTv_func_color("#7F5e6778")
                bean.setTv_selected_func_color("#7F5e6778")
                //开通通道、无操作密钥、开通三个一组的布局背景
                bean.setOpen_fun_bg("ic_open_func_bg")
                // Both override sets mark the skin type as "white".
                bean.setSkin_type("white")
            } else if ("camera" == cardType) {
                //logo
                bean.setLogoIcon("ic_camera_logo")
                //卡片底部的齿轮设置
                bean.setImg_set_src("ic_icon_card_set")
                //使用不同的颜色
                bean.setTv_func_color("#FF9C9EA5")
                bean.setSkin_type("white")
                //设置卡片四个金刚区的边框
                bean.setImg_fun_border_bg("bg_camera_card_func")
                //特殊岛功能
                bean.setMRelCard_bg_bottom("bg_camera_item_bottom1")
                bean.setMImgPress_bottom("sel_item_camera_bottom1")
                //LOCKET功能
                bean.setMRelCard_bg_bottom2("bg_camera_item_bottom2")
                bean.setMImgPress_bottom2("sel_item_camera_bottom2")
                //意见反馈
                bean.setMRelCard_bg_bottom3("bg_camera_item_bottom3")
                bean.setMImgPress_bottom3("sel_item_camera_bottom3")
                //设置
                bean.setMRelCard_bg_bottom4("bg_camera_item_bottom4")
                bean.setMImgPress_bottom4("sel_item_camera_bottom4")
                //更多功能
                bean.setMRelCard_bg_bottom5("bg_camera_item_bottom5")
                bean.setMImgPress_bottom5("sel_item_camera_bottom5")
            }
        }

        return cardSkinBeanData
    }

    override fun deleteSkin(resId: String) {
    }

}
