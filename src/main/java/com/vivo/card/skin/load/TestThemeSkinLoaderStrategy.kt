/*
 * Builds the skin list from the entries of a fixed test directory on external storage. Each entry
 * yields one pay and one camera SkinStyleWrapper that share a resId and path. The listener is told
 * the list loaded even when the directory is absent.
 */
package com.vivo.card.skin.load

import android.content.Context
import android.os.Environment

import com.vivo.card.skin.bean.SkinStyleBean
import com.vivo.card.skin.bean.SkinStyleWrapper
import com.vivo.card.skin.controller.SkinManager

import java.io.File

/**
 * 从测试目录加载皮肤
 */
class TestThemeSkinLoaderStrategy(val context: Context, private val mSkinLoaderListener: SkinManager.SkinLoaderListener?) : ThemeSkinLoaderStrategy(context, mSkinLoaderListener) {

    companion object {
        //测试主题的开关，主题都创建在这个目录
        const val testTheme = false

        /**
         * The path is computed once, when the companion object is first initialized.
         */
        private val TEST_DIR = Environment.getExternalStorageDirectory().absolutePath + "/testCardTheme"

    }

    override fun loadSkinList() {
        // listFiles returns null when the directory is missing, is not a directory, or cannot be
        // read; the list then stays unchanged.
        val files = File(TEST_DIR).listFiles()
        if (files != null) {
            // Ids count up from 201 in listing order: the first entry gets 201 for both cards, the
            // second 202. Android does not guarantee any particular order for that listing.
            var resId = 201
            for (file in files) {
                var skinStyle = SkinStyleBean()
                skinStyle.cardType = "pay"
                skinStyle.resId = resId.toString()
                skinStyle.path = "$TEST_DIR/${file.name}"
                var styleWrapperBean = SkinStyleWrapper(skinStyle, null)
                SkinManager.mSkinStyleWrapperList.add(styleWrapperBean)

                skinStyle = SkinStyleBean()
                skinStyle.cardType = "camera"
                skinStyle.resId = resId.toString()
                skinStyle.path = "$TEST_DIR/${file.name}"
                styleWrapperBean = SkinStyleWrapper(skinStyle, null)
                SkinManager.mSkinStyleWrapperList.add(styleWrapperBean)
                resId++
            }
        }
        mSkinLoaderListener?.onLoadSkinListSuccess()
    }
}
