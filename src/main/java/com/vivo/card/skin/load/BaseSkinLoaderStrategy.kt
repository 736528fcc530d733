package com.vivo.card.skin.load

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import com.vivo.card.model.CardSkinBean
import com.vivo.supercard.R

open class BaseSkinLoaderStrategy : SkinLoaderStrategy {
    override fun loadSkinList() {
    }

    override fun loadCurrentSkin(cardType: String, path: String) {
    }

    override fun getDrawable(cardType: String, resName: String): Drawable? {
        return null
    }

    override fun getStyleJson(cardType: String, jsonName: String?): CardSkinBean? {
        return null
    }

    override fun deleteSkin(resId: String) {
    }

    /**
     * 解码图片
     */
    fun decodeDrawableFromFile(context: Context, filePath: String): Drawable {
        // Only the bounds of the bundled bg_paycard01 are decoded, so no pixels are allocated. Its
        // size becomes the target size that every skin file is scaled to.
        val opts1 = BitmapFactory.Options()
        opts1.inJustDecodeBounds = true
        BitmapFactory.decodeResource(context.resources, R.drawable.bg_paycard01, opts1)
        val w1 = opts1.outWidth
        val h1 = opts1.outHeight
        val opts2 = BitmapFactory.Options()
        val srcBmp = BitmapFactory.decodeFile(filePath, opts2)
        val w2 = opts2.outWidth
        val h2 = opts2.outHeight
        // 计算缩放比例
        val sx = if (w2 == 0) 1f else w1.toFloat() / w2.toFloat()
        // A zero size leaves that axis at scale 1. For example, a 1080x540 target and a 2160x1080
        // file give sx = sy = 0.5.
        val sy = if (h2 == 0) 1f else h1.toFloat() / h2.toFloat()
        val matrix = Matrix()
        matrix.postScale(sx, sy) // 长和宽放大缩小的比例
        // A failed file decode surfaces as an exception here, which getIqooDrawable catches.
        val resizeBmp = Bitmap.createBitmap(srcBmp, 0, 0, opts2.outWidth, opts2.outHeight, matrix, true)
        return BitmapDrawable(context.resources, resizeBmp)
    }
}
