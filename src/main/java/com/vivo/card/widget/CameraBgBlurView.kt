/*
 * Shows a background drawable with a tinted, blurred rounded panel near its bottom edge.
 * setBackgroundWithBlur picks the tint and builds the panel's clip path on the calling thread,
 * then queues work on a single-thread pool. That work renders the drawable into a bitmap, blurs it
 * with LockScreenBlurAnim and composites it inside the clip path. The result is cached in
 * SkinManager.mCameraCardBgDrawable and applied on the main handler. SkinManager.mNeedBlur gates
 * the compositing and is cleared once a cached drawable is shown.
 */
package com.vivo.card.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import com.vivo.card.CardPerfContext
import com.vivo.card.skin.controller.SkinManager
import com.vivo.card.utils.CardThreadUtils
import com.vivo.card.utils.CardUtil
import com.vivo.card.utils.LockScreenBlurAnim
import com.vivo.supercard.R

class CameraBgBlurView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var mPaint = Paint()
    private var mSkinColor = context.getColor(R.color.camera_white_skin_blur_color)
    private var mClipPath: Path? = Path()
    private var radii: FloatArray = FloatArray(8)

    fun setBackgroundWithBlur(bgDrawable: Drawable?, reduceHeight: Int, type: String) {
        // A null drawable shows the default image at once and queues no background work.
        if (bgDrawable == null) {
            setImageResource(R.drawable.bg_paycard00)
            return
        }
        // Only the exact type "black" selects the dark tint; any other value selects the white
        // one.
        mSkinColor = if (TextUtils.equals(type, "black")) {
            context.getColor(R.color.camera_back_skin_blur_color)
        } else context.getColor((R.color.camera_white_skin_blur_color))
        val height = bgDrawable.intrinsicHeight
        val width = bgDrawable.intrinsicWidth
        // The worker's combineBitmap reads mClipPath, so the path is rebuilt here before the task
        // is queued.
        refreshRegion(width, height, reduceHeight)
        CardThreadUtils.getSingleThreadPool().execute {
            // When the flag is false, no new compositing happens, and the posted block shows the
            // drawable already cached in SkinManager, or the default image if none is cached.
            if (SkinManager.mNeedBlur) {
                val bgBitmap = createBitmapFromBgDrawable(bgDrawable, width, height)
                val blurBitmap = LockScreenBlurAnim.getInstance(CardPerfContext.getPerfContext()).doBlurBitmap(bgBitmap, 25)
                SkinManager.mCameraCardBgDrawable = combineBitmap(bgDrawable, blurBitmap)
                // The blurred pixels have already been drawn into the composite bitmap, so this
                // bitmap is no longer needed.
                if (blurBitmap != null && ! blurBitmap.isRecycled) {
                    blurBitmap.recycle()
                }
            }
            // The view is only touched from the main thread, after the worker has finished.
            CardThreadUtils.getMainHandler().post {
                scaleType = ImageView.ScaleType.CENTER_CROP
                if (SkinManager.mCameraCardBgDrawable != null) {
                    setImageDrawable(SkinManager.mCameraCardBgDrawable)
                    SkinManager.mNeedBlur = false
                } else {
                    setImageResource(R.drawable.bg_paycard00)
                }
            }
        }
    }

    private fun combineBitmap(bgDrawable: Drawable?, blurBitmap: Bitmap?): Drawable? {
        if (bgDrawable == null || blurBitmap == null) {
            return null
        }
        val width = bgDrawable.intrinsicWidth
        val height = bgDrawable.intrinsicHeight

        val bgBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bgBitmap)
        bgDrawable.setBounds(0, 0, width, height)
        bgDrawable.draw(canvas)
        mClipPath?.let {
            canvas.save()
            canvas.clipPath(it)
            canvas.drawColor(mSkinColor)
            // LIGHTEN keeps the brighter of the tint and the blurred pixel in each channel, so the
            // blur shows through only where it is lighter than the tint.
            mPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.LIGHTEN)
            canvas.drawBitmap(blurBitmap, 0f, 0f, mPaint)
            // The xfermode is reset so that later draws with the shared mPaint use normal
            // blending.
            mPaint.xfermode = null
            canvas.restore()
        }
        return BitmapDrawable(bgBitmap)
    }

    private fun createBitmapFromBgDrawable(
        bgDrawable: Drawable?,
        width: Int,
        height: Int
    ): Bitmap? {
        // Bitmap.createBitmap throws when width or height is zero or less. A null drawable leaves
        // the bitmap blank but still sized.
        val bgBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bgBitmap)
        bgDrawable?.setBounds(0, 0, width, height)
        bgDrawable?.draw(canvas)
        return bgBitmap
    }

    // Rounded region along the bottom of the bitmap where the blurred layer is drawn.
    private fun refreshRegion(bitmapWidth: Int, bitmapHeight: Int, reduceHeight: Int) {
        val paddingTopLeft = CardUtil.dip2px(context, 4f).toFloat()
        val paddingTopRight = CardUtil.dip2px(context, 4f).toFloat()
        val paddingBottomLeft = CardUtil.dip2px(context, 12f).toFloat()
        val paddingBottomRight = CardUtil.dip2px(context, 12f).toFloat()
        // The values come in x,y pairs for each corner, clockwise from top-left: 4dp for the top
        // corners and 12dp for the bottom ones.
        radii[0] = paddingTopLeft
        radii[1] = paddingTopLeft
        radii[2] = paddingTopRight
        radii[3] = paddingTopRight
        radii[4] = paddingBottomRight
        radii[5] = paddingBottomRight
        radii[6] = paddingBottomLeft
        radii[7] = paddingBottomLeft

        val left = CardUtil.dip2px(context, 5F).toFloat()
        val right = CardUtil.dip2px(context, 5F).toFloat()
        val top = CardUtil.dip2px(context, 8F).toFloat()
        val bottom = CardUtil.dip2px(context, 5F).toFloat()

        val rect = RectF()
        rect.left = left
        // For example, at a density of 3 with height 1000 and reduceHeight 200, top is 1000 - 200
        // - 24 = 776 and bottom is 1000 - 15 = 985. With width 600, the panel spans 15 to 585.
        rect.top = bitmapHeight - reduceHeight - top
        rect.right = bitmapWidth - right
        rect.bottom = bitmapHeight - bottom

        val clipPath = Path()
        clipPath.addRoundRect(rect, radii, Path.Direction.CW)
        mClipPath = clipPath
    }
}
