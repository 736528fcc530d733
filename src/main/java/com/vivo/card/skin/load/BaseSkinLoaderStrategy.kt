/*
 * Supplies do-nothing defaults for every SkinLoaderStrategy method, so a subclass overrides only
 * what it uses. It also provides a helper that decodes an image file and stretches it to the pixel
 * size of a bundled reference drawable. Skins loaded from files therefore come out at the same
 * dimensions as the packaged card background.
 */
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
        // Only the reference's bounds are read, so the packaged drawable is measured without
        // allocating its pixels.
        val refOpts = BitmapFactory.Options()
        refOpts.inJustDecodeBounds = true
        BitmapFactory.decodeResource(context.resources, R.drawable.bg_paycard01, refOpts)
        val refWidth = refOpts.outWidth
        val refHeight = refOpts.outHeight
        val srcOpts = BitmapFactory.Options()
        val srcBmp = BitmapFactory.decodeFile(filePath, srcOpts)
        val srcWidth = srcOpts.outWidth
        val srcHeight = srcOpts.outHeight
        // 计算缩放比例
        val sx = if (srcWidth == 0) 1f else refWidth.toFloat() / srcWidth.toFloat()
        val sy = if (srcHeight == 0) 1f else refHeight.toFloat() / srcHeight.toFloat()
        val matrix = Matrix()
        matrix.postScale(sx, sy) // 长和宽放大缩小的比例
        // Width and height are each scaled separately, so an image with a different aspect ratio
        // is stretched rather than cropped; filtering is enabled to smooth the resample.
        val resizeBmp = Bitmap.createBitmap(srcBmp, 0, 0, srcOpts.outWidth, srcOpts.outHeight, matrix, true)
        return BitmapDrawable(context.resources, resizeBmp)
    }
}
