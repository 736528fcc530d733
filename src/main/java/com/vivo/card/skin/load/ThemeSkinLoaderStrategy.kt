/*
 * Loads card skins from the theme service and from skin files on disk. loadSkinList asks
 * ThemeServiceDelegate for the local list, parses the JSON reply on the main thread, keeps entries
 * whose files exist and appends them to SkinManager's shared list before telling the listener.
 * loadCurrentSkin reads a card's style JSON and background image from fixed paths under the skin
 * directory, then stores both in SkinManager's shared fields on the main thread. deleteSkin passes
 * a resource id to the theme service as a JSON object.
 */
package com.vivo.card.skin.load

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import com.google.gson.Gson
import com.vivo.card.common.utils.GsonUtil
import com.vivo.card.model.CardSkinBean
import com.vivo.card.skin.bean.ResourceListVo
import com.vivo.card.skin.bean.SkinStyleWrapper
import com.vivo.card.skin.bean.transform
import com.vivo.card.skin.controller.SkinManager
import com.vivo.card.skin.isSkinFileExist
import com.vivo.card.skin.theme.ThemeServiceDelegate
import com.vivo.card.utils.CardThreadUtils
import com.vivo.card.utils.LogUtil
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

/**
 * 主题皮肤获取代理类
 */
open class ThemeSkinLoaderStrategy(
    private val mContext: Context, private val mSkinLoaderListener: SkinManager.SkinLoaderListener?
) : BaseSkinLoaderStrategy() {

    companion object {
        private const val TAG = "ThemeSkinLoaderStrategy"
    }

    override fun loadSkinList() {
        ThemeServiceDelegate.getLocalList(mContext, object : ThemeServiceDelegate.Callback {
            override fun onLocalListResponse(response: String?) {
                // The reply arrives through the service callback, so parsing and the SkinManager
                // list update are posted to the main handler; the shared list is only appended to
                // here, never cleared.
                CardThreadUtils.getMainHandler().post {
                    val resourceListVo =
                        GsonUtil.json2Bean(response, ResourceListVo::class.java)
                    LogUtil.d(TAG, "onLocalListResponse, resourceListVo: $resourceListVo")
                    // When transform yields null, nothing is added and the listener is not
                    // notified at all.
                    val list = transform(resourceListVo)?.filter {
                        isSkinFileExist(it.path, it.cardType)
                    }
                    LogUtil.d(TAG, "onLocalListResponse skin list : $list")
                    if (list != null) {
                        list.forEach {
                            SkinManager.mSkinStyleWrapperList.add(SkinStyleWrapper(it, null))
                        }
                        mSkinLoaderListener?.onLoadSkinListSuccess()
                    }
                }
            }
        })
    }

    override fun loadCurrentSkin(cardType: String, path: String) {
        LogUtil.d(TAG, "loadCurrentSkin, cardType = $cardType, name = $path")
        // path is a directory prefix and no separator is added, so it must end with one; e.g. path
        // "/x/skin/" with cardType "pay" gives "/x/skin/content/bg_pay_card.json", and every other
        // card type uses the camera file names.
        val currentCardSkinBean = getStyleJson(
            cardType,
            "$path${if ("pay" == cardType) "content/bg_pay_card.json" else "content/bg_camera_card.json"}"
        )
        val drawable = getDrawable(
            cardType,
            "$path${if ("pay" == cardType) "content/bg_pay_card.png" else "content/bg_camera_card.png"}".run {
                // The PNG is preferred; the JPG path is used only when the PNG is missing, and
                // getDrawable returns null if that is missing too.
                if (!File(this).exists()) {
                    "$path${if ("pay" == cardType) "content/bg_pay_card.jpg" else "content/bg_camera_card.jpg"}"
                } else this
            }
        )
        // The file reads above run on the caller's thread; only the writes to SkinManager's shared
        // state and the listener call go through the main handler. Blur is flagged only for
        // camera; a card type other than pay or camera stores just the style bean.
        CardThreadUtils.getMainHandler().post {
            SkinManager.mCurrentCardSkinBeanMap[cardType] = currentCardSkinBean
            when (cardType) {
                "pay" -> SkinManager.mPayCardBgDrawable = drawable
                "camera" -> {
                    SkinManager.mCameraCardBgDrawable = drawable
                    SkinManager.mNeedBlur = true
                }
            }
            mSkinLoaderListener?.onLoadSkinSuccess()
        }
    }

    /**
     * Returns null when the file is absent or when decoding throws.
     */
    override fun getDrawable(cardType: String, resName: String): Drawable? {
        val drawableFile = File(resName)
        try {
            if (drawableFile.exists()) {
                return decodeDrawableFromFile(mContext, drawableFile.absolutePath)
            }
        } catch (e: Exception) {
            LogUtil.w(TAG, "getDrawable resName $resName, error : $e")
        }
        LogUtil.e(TAG, "target drwable is not exist, resName: $resName")
        return null
    }

    /**
     * Lines are joined without separators before Gson parses them, which JSON tolerates because
     * newlines are only whitespace between tokens. Returns null for an empty file, for a null path
     * (FileInputStream then throws and the exception is caught), for unreadable input and for a
     * parse error.
     */
    override fun getStyleJson(cardType: String, jsonPath: String?): CardSkinBean? {
        var bufferedReader: BufferedReader? = null
        try {
            val jsonFile = jsonPath?.let {
                File(it)
            }
            bufferedReader = BufferedReader(InputStreamReader(FileInputStream(jsonFile), "UTF-8"))
            val jsonStringBuffer = StringBuilder()
            var mimeTypeLine: String? = null
            while (bufferedReader.readLine().also { mimeTypeLine = it } != null) {
                jsonStringBuffer.append(mimeTypeLine)
            }
            if (TextUtils.isEmpty(jsonStringBuffer.toString())) {
                return null
            }
            return Gson().fromJson(jsonStringBuffer.toString(), CardSkinBean::class.java)
        } catch (e: Exception) {
            LogUtil.e(TAG, "getStyleJson exception, $e")
        } finally {
            // Close errors are caught here so they cannot escape finally and replace the value
            // already being returned.
            try {
                bufferedReader?.close()
            } catch (e: Exception) {
                LogUtil.e(TAG, "getStyleJson exception, $e")
            }
        }
        return null
    }

    override fun deleteSkin(resId: String) {
        // The id is sent wrapped in a JSON object string, e.g. {"resId":"abc"}.
        val param = JSONObject()
        param.put("resId", resId)
        ThemeServiceDelegate.deleteSkin(mContext, param.toString())
    }
}
