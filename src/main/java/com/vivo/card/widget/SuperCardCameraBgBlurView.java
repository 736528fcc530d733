/*
 * Renders a tinted, blurred strip cut from the bottom of a bitmap. setImageDrawable records the
 * skin, then a single-thread pool optionally scales the bitmap to the video size and blurs it. The
 * result is handed to the main thread, which builds the source and destination rectangles and
 * invalidates. onDraw uses plain image-view drawing until a blurred bitmap and both rectangles
 * exist.
 */
package com.vivo.card.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.vivo.card.CardPerfContext;
import com.vivo.card.utils.CardThreadUtils;
import com.vivo.card.utils.LockScreenBlurAnim;
import com.vivo.card.utils.LogUtil;

public class SuperCardCameraBgBlurView extends AppCompatImageView {
    private static final String TAG = "SuperCardCameraBgBlurView";
    /**
     * True only when colorResource is exactly "black"; TextUtils.equals also accepts a null
     * string. Selects the tint drawn under the blur.
     */
    private boolean blackSkin;
    private Context mContext;
    private Paint mPaint;
    private Bitmap blurBitmap;
    private Rect src;
    private Rect dst;


    public SuperCardCameraBgBlurView(Context context) {
        this(context, null);
        this.mContext = context;
        init(context, null);
    }

    public SuperCardCameraBgBlurView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;
        init(context, attrs);
    }

    public SuperCardCameraBgBlurView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        mPaint = new Paint();
    }

    /**
     * hz is the height in pixels of the strip taken from the bottom of the image. A videoWidth of
     * 0 skips scaling and uses the blurred bitmap's own size.
     */
    public void setImageDrawable(Bitmap bitmap, int hz, int videoHeight , int videoWidth , String colorResource) {
        blackSkin = TextUtils.equals(colorResource,"black");
        doBlurBitmapInThread(bitmap, hz, videoHeight, videoWidth);
    }

    private void doBlurBitmapInThread(Bitmap bitmap, int hz, int videoHeight, int videoWidth) {
        CardThreadUtils.getSingleThreadPool().execute(() -> {
            Bitmap zoomBitmap = bitmap;
            if (videoWidth != 0 && zoomBitmap != null) {
                zoomBitmap = zoomBitmap(zoomBitmap, videoWidth, videoHeight);
            }
            if (zoomBitmap == null) {
                LogUtil.d(TAG, "bitmap=null");
                return;
            }
            // The blur runs on the background thread with radius 25, keeping the heavy work off
            // the UI thread.
            Bitmap finishBitmap = LockScreenBlurAnim.getInstance(CardPerfContext.getPerfContext()).doBlurBitmap(zoomBitmap, 25);
            updateBlurBitmapAndRender(finishBitmap, hz, videoHeight, videoWidth);
        });
    }

    private void updateBlurBitmapAndRender(Bitmap finishBitmap, int hz, int videoHeight, int videoWidth) {
        // Fields read by onDraw are assigned only on the main thread, so drawing never sees a
        // partly updated set.
        CardThreadUtils.getMainHandler().post(() -> {
            blurBitmap = finishBitmap;
            if (videoWidth != 0) {
                // With videoHeight 1920, hz 300 and videoWidth 1080, src is (0,1620,1080,1920) and
                // dst is (0,0,1080,300), so the bottom 300 rows are drawn at the top.
                src = new Rect(0, videoHeight - hz, videoWidth, videoHeight);
                dst = new Rect(0, 0, videoWidth, hz);
            } else {
                src = new Rect(0, blurBitmap.getHeight() - hz, blurBitmap.getWidth(), blurBitmap.getHeight());
                dst = new Rect(0, 0, blurBitmap.getWidth(), hz);
            }

            invalidate();
        });
    }

    public static void releaseOnApkInstalled() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (src == null || dst == null || blurBitmap == null) {
            super.onDraw(canvas);
            return;
        }
        // The layer is limited to dst, so the tint and the blend stay within the strip.
        int saveLayer = canvas.saveLayer(0f, 0f, dst.right, dst.bottom, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(blackSkin?0x99000000: 0xBFF8F8F8); //半透明色
        // LIGHTEN keeps the lighter of the tint and the blurred pixel in each channel.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
        canvas.drawBitmap(blurBitmap, src, dst, mPaint);
        // Clearing the mode stops the shared paint from carrying it into later draws.
        mPaint.setXfermode(null);
        canvas.restoreToCount(saveLayer);
    }

    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Scales each axis on its own: a 540x960 bitmap scaled to 1080x1920 gives factors of 2.0
        // and 2.0. The filter flag smooths the resampled result.
        float scaleWidht = ((float) width / w);
        float scaleHeight = ((float) height / h);
        matrix.postScale(scaleWidht, scaleHeight);
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        return newbmp;
    }
}
