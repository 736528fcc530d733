/*
 * Manages one pair of hidden system overlay surfaces on display 0: a "min" surface that carries
 * the small-window transform and an image surface one layer below it that shows a dimmed drawable.
 * createMSSurface builds the single instance inside a global SurfaceControl transaction, and
 * destroyMSSurface hides and tears it down. Position, size, layer, alpha and rotation calls are
 * forwarded to the two SurfaceControlAdpter objects; each open_transaction flag chooses whether
 * the call wraps itself in open/closeTransaction or relies on a transaction the caller already
 * holds. The current rotation is stored and used again by setPosition and screenshot, and the
 * translation of the last min-surface transform is cached for getPositionX/getPositionY.
 */
package com.vivo.smallwindow.interaction.minscreen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.util.FtFeature;
import android.view.Surface;

import com.vivo.smallwindow.interaction.minscreen.service.MinScreenService;
import com.vivo.smallwindow.interaction.minscreen.util.MinScreenUtil;
import com.vivo.smallwindow.interaction.minscreen.util.ReflectUtils;
import com.vivo.smallwindow.interaction.minscreen.util.SurfaceAdapter;
import com.vivo.smallwindow.interaction.minscreen.util.SurfaceControlAdpter;

import java.lang.reflect.InvocationTargetException;

import vivo.util.VLog;

public class MinScreenSurface {

    private final static String TAG = "MinScreenSurface";
    /**
     * Single shared instance; volatile so the double-checked test in createMSSurface sees a fully
     * built object.
     */
    private static volatile MinScreenSurface mMSSurface;
    /**
     * Zero-length array used only as the monitor for creating the singleton.
     */
    private static byte[] mLock = new byte[0];
    /**
     * Reflectively created android.view.SurfaceSession that owns both surfaces; destroy kills it
     * and sets it to null.
     */
    private Object mSurfaceSession = null;
    private SurfaceControlAdpter mImageSurface = null;
    private SurfaceControlAdpter mMinSurface = null;
    /**
     * One of the Surface.ROTATION_* values; setRotation writes it, and screenshot and setPosition
     * branch on it.
     */
    private int mCurrRotation = Surface.ROTATION_0;
    public final static int LAYER_SECURE_SYSTEM_OVERLAY_ANDROID_O = 31;
    public final static int LAYER_SECURE_SYSTEM_OVERLAY = 25;

    public static final int HIDDEN = 0x00000004;
    public static final int FX_SURFACE_SCALEDSCRN = 0x00040000;
    public static final int FX_SURFACE_COLOR = 0x00020000;
    public final static int TYPE_LAYER_MULTIPLIER = 10000;
    public final static int TYPE_LAYER_OFFSET = 1000;

    /**
     * 31 * 10000 + 1000 - 1 = 310999, the z-order of the min surface on Android O and above; the
     * image surface uses 310998 and screenshots stop at 310997.
     */
    public final static int DEFAULT_SS_LAYER_Z_ORDER_ANDROID_O = LAYER_SECURE_SYSTEM_OVERLAY_ANDROID_O
            * TYPE_LAYER_MULTIPLIER + TYPE_LAYER_OFFSET - 1;

    private static final String INPUT_WINDOW_HANDLE = "android.view.InputWindowHandle";
    /**
     * Stored in the inputFeatures field of the input window handle, so the surface is given no
     * input channel.
     */
    private static final int INPUT_FEATURE_NO_INPUT_CHANNEL = 0x00000002;

    /**
     * Resolved once per instance and used as parameter types for the reflective setInputWindowInfo
     * call.
     */
    Class InputApplicationHandleClass = MinScreenUtil.getClass("android.view.InputApplicationHandle");
    Class InputWindowHandleClass = MinScreenUtil.getClass(INPUT_WINDOW_HANDLE);
    Class SurfaceControlClass = MinScreenUtil.getClass("android.view.SurfaceControl");
    private Object mInputWindowHandle = null;

    /**
     * 25 * 10000 + 1000 - 1 = 250999, the min-surface z-order below Android O; the image layer and
     * screenshot limits are 1 and 2 below it.
     */
    public final static int DEFAULT_SS_LAYER_Z_ORDER = LAYER_SECURE_SYSTEM_OVERLAY * TYPE_LAYER_MULTIPLIER +
            TYPE_LAYER_OFFSET - 1;
    /**
     * Reused by setScale, which resets it on every call, so no scale state carries over between
     * calls.
     */
    private Matrix mMatrix = new Matrix();
    /**
     * Translation taken from the last matrix passed to setMSSurfaceTransform, not from setPosition
     * at rotation 0.
     */
    private float mPositionX = 0f;
    private float mPositionY = 0f;

    /**
     * Every setter here passes false because createMSSurface already holds an open transaction
     * around this constructor.
     */
    private MinScreenSurface(int displayId, RectF minRect, RectF imageRect) {
        try {
            // If reflection fails, the error is only logged, mSurfaceSession stays null and
            // construction continues with a null session.
            mSurfaceSession = ReflectUtils.newInstance("android.view.SurfaceSession",
                    null);
        } catch (NoSuchMethodException e) {
            VLog.e(TAG, "MinScreenSurface: " + e);
        } catch (ClassNotFoundException e) {
            VLog.e(TAG, "MinScreenSurface: " + e);
        } catch (InstantiationException e) {
            VLog.e(TAG, "MinScreenSurface: " + e);
        } catch (IllegalAccessException e) {
            VLog.e(TAG, "MinScreenSurface: " + e);
        } catch (InvocationTargetException e) {
            VLog.e(TAG, "MinScreenSurface: " + e);
        }
        // Both branches create a 1x1 HIDDEN surface; only the effect flag differs: the color flag
        // on Q and above, the scaled-screen flag before Q.
        if (MinScreenUtil.isAboveAndroidQ()) {
            mMinSurface = new SurfaceControlAdpter(mSurfaceSession, "MinScreenSurface", 1, 1,
                    PixelFormat.TRANSLUCENT, FX_SURFACE_COLOR | HIDDEN, null, -1,
                    TYPE_LAYER_OFFSET);
        } else {
            mMinSurface = new SurfaceControlAdpter(mSurfaceSession, "MinScreenSurface", 1, 1,
                    PixelFormat.TRANSLUCENT, FX_SURFACE_SCALEDSCRN | HIDDEN, null, -1,
                    TYPE_LAYER_OFFSET);
        }
        setLayerStack(displayId, false);
        if (MinScreenUtil.isAboveAndroidO()) {
            setLayer(DEFAULT_SS_LAYER_Z_ORDER_ANDROID_O, false);
        } else {
            setLayer(DEFAULT_SS_LAYER_Z_ORDER, false);
        }
        // With a null rect the surface stays 1x1 at its default position until setPosition and
        // setSize are called.
        if (minRect != null) {
            setPosition(minRect.left, minRect.top, false);
            setSize((int) (minRect.width()), (int) (minRect.height()), false);
        }

        // The image surface is created after the min surface and given a z-order one lower, so it
        // draws directly beneath it.
        mImageSurface = new SurfaceControlAdpter(mSurfaceSession, "MSImageScreenSurface", 1, 1,
                PixelFormat.TRANSLUCENT, HIDDEN, null, -1, TYPE_LAYER_OFFSET);
        setImageLayerStack(displayId, false);
        if (MinScreenUtil.isAboveAndroidO()) {
            setImageLayer(DEFAULT_SS_LAYER_Z_ORDER_ANDROID_O - 1, false);
        } else {
            setImageLayer(DEFAULT_SS_LAYER_Z_ORDER - 1, false);
        }
        if (imageRect != null) {
            setImagePosition(imageRect.left, imageRect.top, false);
            setImageSize((int) (imageRect.width()), (int) (imageRect.height()), false);
        }
        VLog.d(TAG, "MinScreenSurface is created!");
    }

    /**
     * Double-checked locking: at most one instance is built, always on display 0, and later calls
     * return it unchanged whatever rects they pass.
     */
    public static MinScreenSurface createMSSurface(RectF minRect, RectF imageRect, Context context) {
        if (mMSSurface == null) {
            synchronized (mLock) {
                if (mMSSurface == null) {
                    // The transaction is closed in finally so it is not left open if the
                    // constructor throws.
                    SurfaceControlAdpter.openTransaction();
                    try {
                        mMSSurface = new MinScreenSurface(0, minRect, imageRect);
                    } finally {
                        SurfaceControlAdpter.closeTransaction();
                    }
                }
            }
        }
        return mMSSurface;
    }

    /**
     * The instance reference is cleared last, after both hides and destroy have run.
     */
    public static void destroyMSSurface() {
        if (mMSSurface != null) {
            VLog.d(TAG, "destroyMSSurface");
            // The min surface is hidden without its own transaction; hiding the image surface and
            // destroying both then each run in their own transaction.
            mMSSurface.hideMinSurface(false);
            mMSSurface.hideImageSurface(true);
            mMSSurface.destroy(true);
            mMSSurface = null;
        }
    }

    //通过setInputWindowInfo将SurfaceControl设置为不可点击事件
    private void setTrustedOverlayInputInfo(SurfaceControlAdpter sc, String windowName) throws Exception {
        // Builds an InputWindowHandle by reflection that cannot take key events or focus, has no
        // input channel and is owned by this process, then attaches it to the surface so touches
        // are not taken by it.
        mInputWindowHandle = MinScreenUtil.createObjectForAboveQ(INPUT_WINDOW_HANDLE, new Class[]{InputApplicationHandleClass, int.class}, new Object[]{null,0});

        ReflectUtils.setFieldValue(mInputWindowHandle, "name", windowName);
        // The window type comes from MinScreenService, so it has to be set there before this runs.
        ReflectUtils.setFieldValue(mInputWindowHandle, "layoutParamsType", MinScreenService.mSecureSystemOverlayType);
        // -1 is written to the dispatch timeout, and scaleFactor is set to 1 further down.
        ReflectUtils.setFieldValue(mInputWindowHandle, "dispatchingTimeoutNanos", -1);
        ReflectUtils.setFieldValue(mInputWindowHandle, "visible", true);
        ReflectUtils.setFieldValue(mInputWindowHandle, "canReceiveKeys", false);
        ReflectUtils.setFieldValue(mInputWindowHandle, "hasFocus", false);
        ReflectUtils.setFieldValue(mInputWindowHandle, "ownerPid", Process.myPid());
        ReflectUtils.setFieldValue(mInputWindowHandle, "ownerUid", Process.myUid());
        ReflectUtils.setFieldValue(mInputWindowHandle, "inputFeatures", INPUT_FEATURE_NO_INPUT_CHANNEL | 0);
        ReflectUtils.setFieldValue(mInputWindowHandle, "scaleFactor", 1);

        // From Android V a newly created Transaction receives the input info and is applied. Earlier versions use
        // the sGlobalTransaction field read from the surface control.
        Object globalTransaction = MinScreenUtil.isAboveAndroidV() ? MinScreenUtil.createObjectForAboveQ("android.view.SurfaceControl$Transaction", new Class[]{}, new Object[]{})
                : MinScreenUtil.getFileValue(sc.getSurfaceControl(), "sGlobalTransaction");
        // Below V the info goes onto the surface's static global transaction and is not applied
        // here; from V the fresh transaction is applied just below.
        MinScreenUtil.invokeMethod(globalTransaction, "setInputWindowInfo", new Class[]{SurfaceControlClass, InputWindowHandleClass}, new Object[]{sc.getSurfaceControl(), mInputWindowHandle});
        if (MinScreenUtil.isAboveAndroidV()) {
            MinScreenUtil.invokeMethod(globalTransaction, "apply", new Class[]{}, new Object[]{});
        }
        VLog.d(TAG, "setTrustedOverlayInputInfo success.");
    }

    /**
     * Captures layers minLayer..maxLayer at width x height, then rotates the result back to
     * portrait when mCurrRotation is not ROTATION_0; the source bitmap is recycled in both paths.
     */
    public Bitmap screenshot(int width, int height, int minLayer, int maxLayer) {
        Bitmap bitmap = SurfaceControlAdpter.screenshot(width, height, minLayer, maxLayer);
        if (bitmap == null){
            return null;
        }
        // With no rotation the capture is only copied into an immutable ARGB_8888 bitmap.
        if (mCurrRotation == Surface.ROTATION_0) {
            Bitmap newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            bitmap.recycle();
            return newBitmap;
        }
        VLog.d(TAG, "screenshot mCurrRotation=" + mCurrRotation);
        VLog.d(TAG, "screenshot width=" + width);
        VLog.d(TAG, "screenshot height=" + height);
        int x = 0;
        int y = 0;
        int tmpHeigth = 0;
        int tmpWidth = 0;
        // Picks the output size and the translation that moves the rotated bitmap back into
        // positive coordinates; for ROTATION_90 with width 1080 and height 2340 the output is 2340
        // x 1080 and the bitmap is shifted down by 1080.
        switch (mCurrRotation) {
        case Surface.ROTATION_90:
            y = width;
            tmpWidth = height;
            tmpHeigth = width;
            break;
        case Surface.ROTATION_270:
            x = height;
            tmpWidth = height;
            tmpHeigth = width;
            break;
        default:
            x = width;
            y = height;
            tmpWidth = width;
            tmpHeigth = height;
            break;
        }
        Bitmap tmpBitmap = Bitmap.createBitmap(tmpWidth, tmpHeigth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tmpBitmap);
        Matrix matrix = new Matrix();
        // ROTATION_90 gives 270 degrees, ROTATION_270 gives 90 and ROTATION_180 gives 180, each
        // undoing the display rotation.
        int degree = 360 - mCurrRotation * 90;
        matrix.setRotate(degree);
        matrix.postTranslate(x, y);
        canvas.drawBitmap(bitmap, matrix, null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return tmpBitmap;
    }

    /**
     * Below R the capture stops two layers under the min surface, so neither overlay appears in
     * it; from R on maxLayer is passed as 0.
     */
    public Bitmap screenshot(final int width, final int height) {
        int maxLayer;
        if (MinScreenUtil.isAboveAndroidR()) {
            maxLayer = 0;
        } else {
            maxLayer = MinScreenUtil.isAboveAndroidO() ? DEFAULT_SS_LAYER_Z_ORDER_ANDROID_O - 2 : DEFAULT_SS_LAYER_Z_ORDER - 2;
        }
        return screenshot(width, height, 0, maxLayer);
    }

    /**
     * Uses the min surface's size and the pre-R layer limit on every version.
     */
    public Bitmap screenshot() {
        int maxLayer = MinScreenUtil.isAboveAndroidO() ? DEFAULT_SS_LAYER_Z_ORDER_ANDROID_O - 2 : DEFAULT_SS_LAYER_Z_ORDER - 2;
        return screenshot(mMinSurface.getWidth(), mMinSurface.getHeight(), 0, maxLayer);
    }

    public void showLargeSurface(Drawable dr, boolean open_transaction) {
    }

    /**
     * At rotation 0 only the position is set; otherwise setRotation rebuilds the full transform
     * with x and y as the final offset.
     */
    public void setPosition(float x, float y, boolean open_transaction) {
        VLog.d(TAG, "setPosition x=" + x + " y=" + y + " mCurrRotation=" + mCurrRotation);
        if (open_transaction) {
            SurfaceControlAdpter.openTransaction();
        }
        if (mCurrRotation == Surface.ROTATION_0) {
            mMinSurface.setPosition(x, y, false);
        } else {
            setRotation(mCurrRotation, x, y, false);
        }
        if (open_transaction) {
            SurfaceControlAdpter.closeTransaction();
        }
        // From R on, the input info of the image surface is applied again after every move,
        // outside the transaction; failures are logged and not rethrown.
        if (MinScreenUtil.isAboveAndroidR()) {
            try {
                setTrustedOverlayInputInfo(mImageSurface, "MSImageScreenSurface");
            } catch (Exception e) {
                VLog.d(TAG, "setTrustedOverlayInputInfo Exception:", e);
            }
        }
    }

    public void setImagePosition(float x, float y, boolean open_transaction) {
        mImageSurface.setPosition(x, y, open_transaction);
    }

    public void setSize(int width, int height, boolean open_transaction) {
        VLog.d(TAG, "mMinSurface setSize w=" + width + " h=" + height);
        mMinSurface.setSize(width, height, open_transaction);
    }

    public void setImageSize(int width, int height, boolean open_transaction) {
        VLog.d(TAG, "setImageSize setSize w=" + width + " h=" + height);
        mImageSurface.setSize(width, height, open_transaction);
    }

    public void setLayerStack(int layerStack, boolean open_transaction) {
        mMinSurface.setLayerStack(layerStack, open_transaction);
    }

    public void setImageLayerStack(int layerStack, boolean open_transaction) {
        mImageSurface.setLayerStack(layerStack, open_transaction);
    }

    public void setLayer(int zorder, boolean open_transaction) {
        mMinSurface.setLayer(zorder, open_transaction);
    }

    public void setImageLayer(int zorder, boolean open_transaction) {
        mImageSurface.setLayer(zorder, open_transaction);
    }

    public void setAlpha(float alpha, boolean opken_transaction) {
        mMinSurface.setAlpha(alpha, opken_transaction);
    }

    public void setImageAlpha(float alpha, boolean opken_transaction) {
        mImageSurface.setAlpha(alpha, opken_transaction);
    }

    /**
     * Builds separate rotation matrices for the min surface (rotated, then offset by x, y) and the
     * image surface (rotated only) and applies both.
     */
    public void setRotation(int rotation, float x, float y, boolean open_transaction) {
        VLog.d(TAG, "setRotation translateX=" + x + " translateY=" + y + " rotation=" + rotation);
        mCurrRotation = rotation;
        // deltaRotation(rotation, 0) gives (0 - rotation) mod 4, so ROTATION_90 (1) selects the
        // 270-degree case and ROTATION_270 (3) the 90-degree case.
        int delta = deltaRotation(rotation, Surface.ROTATION_0);
        Matrix tmpMatrix = new Matrix();
        createMSRotationMatrix(delta, mMinSurface.getWidth(), mMinSurface.getHeight(), x, y, tmpMatrix);
        setMSSurfaceTransform(tmpMatrix, open_transaction);

        Matrix tmpImageMatrix = new Matrix();
        createIMRotationMatrix(delta, mImageSurface.getWidth(), mImageSurface.getHeight(), tmpImageMatrix);
        setIMSurfaceTransform(tmpImageMatrix, open_transaction);

    }

    /**
     * Scales the min surface around the pivot and then shifts it; this transform replaces any
     * rotation that setRotation applied.
     */
    public void setScale(float scaleW, float scaleH, float pivotX, float pivotY,
            boolean open_transaction, float offsetX, float offsetY) {
        // With scale 0.5, pivot (100, 100) and offset (10, 0), the translation is 100 * 0.5 + 10 =
        // 60 by 50, and that becomes the cached position.
        mMatrix.reset();
        mMatrix.setScale(scaleW, scaleH, pivotX, pivotY);
        mMatrix.postTranslate(offsetX, offsetY);
        setMSSurfaceTransform(mMatrix, open_transaction);
    }

    public float getPositionX() {
        return mPositionX;
    }

    public float getPositionY() {
        return mPositionY;
    }

    /**
     * Draws the drawable into the image surface's buffer: black fill, the drawable, then a black
     * wash with alpha 0x40.
     */
    private void setImageSurfaceView(Drawable image) {
        if (image == null) {
            return;
        }
        SurfaceAdapter surface = new SurfaceAdapter();
        // The SurfaceAdapter copy is released on every path after it is made.
        surface.copyFrom(mImageSurface.getObject());
        final Rect frame = new Rect(0, 0, mImageSurface.getWidth(), mImageSurface.getHeight());
        Surface newSurface;
        // Uses the Surface from the copied SurfaceAdapter when hasSurfaceControl is true,
        // otherwise the one from the adapter itself.
        if (MinScreenUtil.hasSurfaceControl()) {
            newSurface = surface.getSurface();
        } else {
            newSurface = mImageSurface.getSurface();
        }
        if (newSurface == null) {
            VLog.e(TAG, "getSurface = null,error");
            surface.release();
            return;
        }
        Canvas canvas = null;
        try {
            // A failed lock is only logged; canvas stays null, nothing is drawn and the adapter is
            // still released.
            canvas = newSurface.lockCanvas(frame);
        } catch (Exception e) {
            VLog.e(TAG, "setImageSurfaceView: " + e);
        }
        VLog.d(TAG, "setImageSurfaceView " + image.getBounds());

        if (canvas != null) {
            // When the night-mode feature is supported, setNightMode(0) is called on the canvas by
            // reflection before drawing.
            if (FtFeature.isFeatureSupport("vivo.software.nightmode")) {
                MinScreenUtil.invokeMethod(canvas, "setNightMode", new Class[]{int.class}, new Object[]{0});
            }
            canvas.drawColor(Color.BLACK);
            image.draw(canvas);
            canvas.drawColor(0x40000000);
            newSurface.unlockCanvasAndPost(canvas);
        }
        surface.release();
    }

    /**
     * Same effect as hideImageSurface, but public.
     */
    public void hideLargeSurface(boolean open_transaction) {
        VLog.d(TAG, "hideLargeSurface " + open_transaction);
        if (open_transaction) {
            SurfaceControlAdpter.openTransaction();
            try {
                mImageSurface.hide(false);
            } finally {
                SurfaceControlAdpter.closeTransaction();
            }
        } else {
            mImageSurface.hide(false);
        }
    }

    private void showImageSurface(Drawable drawable, boolean open_transaction) {
        VLog.d(TAG, "showImageSurface " + open_transaction);
        // The buffer is filled before the show call, so the surface is drawn when it becomes
        // visible.
        setImageSurfaceView(drawable);
        if (open_transaction) {
            SurfaceControlAdpter.openTransaction();
            try {
                mImageSurface.show(false);
            } finally {
                SurfaceControlAdpter.closeTransaction();
            }
        } else {
            mImageSurface.show(false);
        }
    }

    private void hideImageSurface(boolean open_transaction) {
        VLog.d(TAG, "hideImageSurface " + open_transaction);
        if (open_transaction) {
            SurfaceControlAdpter.openTransaction();
            try {
                mImageSurface.hide(false);
            } finally {
                SurfaceControlAdpter.closeTransaction();
            }
        } else {
            mImageSurface.hide(false);
        }
    }

    public void showMinSurface(boolean open_transaction) {
        VLog.d(TAG, "showMinSurface " + open_transaction);
        if (open_transaction) {
            SurfaceControlAdpter.openTransaction();
            try {
                mMinSurface.show(false);
            } finally {
                SurfaceControlAdpter.closeTransaction();
            }
        } else {
            mMinSurface.show(false);
        }
    }

    public void hideMinSurface(boolean open_transaction) {
        VLog.d(TAG, "hideMinSurface " + open_transaction);
        if (open_transaction) {
            SurfaceControlAdpter.openTransaction();
            try {
                mMinSurface.hide(false);
            } finally {
                SurfaceControlAdpter.closeTransaction();
            }
        } else {
            mMinSurface.hide(false);
        }
    }

    /**
     * Destroys both surfaces and kills the session; the fields are set to null, so the instance
     * cannot be used after this.
     */
    public void destroy(boolean open_transaction) {
        VLog.d(TAG, "MinScreenSurface is going to be destroy!");
        if (open_transaction) {
            SurfaceControlAdpter.openTransaction();
            try {
                mMinSurface.destroy(false);
                mImageSurface.destroy(false);
                ReflectUtils.invokeMethod(mSurfaceSession, "kill");
                mImageSurface = null;
                mMinSurface = null;
                mSurfaceSession = null;
            } finally {
                SurfaceControlAdpter.closeTransaction();
            }
        } else {
            mMinSurface.destroy(false);
            mImageSurface.destroy(false);
            ReflectUtils.invokeMethod(mSurfaceSession, "kill");
            mMinSurface = null;
            mImageSurface = null;
            mSurfaceSession = null;
        }
    }

    public int getCurrRotation() {
        return mCurrRotation;
    }

    /**
     * Rotates about the origin, then shifts back by the rotated width or height so the content
     * stays in positive coordinates, then adds the offset; for 90 degrees a w x h surface spans x
     * from -h to 0 and is moved right by h.
     */
    private void createMSRotationMatrix(int rotation, float width, float height,
            float translateX, float translateY, Matrix mMatrix) {
        VLog.d(TAG, "createMSRotationMatrix-->rotation=" + rotation);
        VLog.d(TAG, "createMSRotationMatrix-->width=" + width);
        VLog.d(TAG, "createMSRotationMatrix-->height=" + height);
        VLog.d(TAG, "createMSRotationMatrix-->translateX=" + translateX);
        VLog.d(TAG, "createMSRotationMatrix-->translateY=" + translateY);
        // setRotate and reset replace the whole matrix; the default case leaves the caller's
        // matrix as it is.
        switch (rotation) {
            case Surface.ROTATION_90:
                mMatrix.setRotate(90f, 0f, 0f);
                mMatrix.postTranslate(height, 0);
                mMatrix.postTranslate(translateX, translateY);
                break;
            case Surface.ROTATION_180:
                mMatrix.setRotate(180f, 0f, 0f);
                mMatrix.postTranslate(width, height);
                mMatrix.postTranslate(translateX, translateY);
                break;
            case Surface.ROTATION_270:
                mMatrix.setRotate(270f, 0f, 0f);
                mMatrix.postTranslate(0, width);
                mMatrix.postTranslate(translateX, translateY);
                break;
            case Surface.ROTATION_0:
                mMatrix.reset();
                mMatrix.postTranslate(translateX, translateY);
                break;
            default:
                break;
        }
    }

    /**
     * Same rotation and shift as createMSRotationMatrix but with no offset, so the image surface
     * keeps its own position.
     */
    private void createIMRotationMatrix(int rotation, float width, float height, Matrix mMatrix) {
        VLog.d(TAG, "createIMRotationMatrix-->rotation=" + rotation);
        VLog.d(TAG, "createIMRotationMatrix-->width=" + width);
        VLog.d(TAG, "createIMRotationMatrix-->height=" + height);
        switch (rotation) {
            case Surface.ROTATION_90:
                mMatrix.setRotate(90f, 0f, 0f);
                mMatrix.postTranslate(height, 0);
                break;
            case Surface.ROTATION_180:
                mMatrix.setRotate(180f, 0f, 0f);
                mMatrix.postTranslate(width, height);
                break;
            case Surface.ROTATION_270:
                mMatrix.setRotate(270f, 0f, 0f);
                mMatrix.postTranslate(0, width);
                break;
            case Surface.ROTATION_0:
                mMatrix.reset();
                break;
            default:
                break;
        }
    }

    /**
     * The 2x2 part is passed in the order scale-x, skew-y, skew-x, scale-y.
     */
    private void setMSSurfaceTransform(Matrix matrix, boolean open_transaction) {
        float[] tmpFloats = new float[9];
        matrix.getValues(tmpFloats);
        if (open_transaction) {
            SurfaceControlAdpter.openTransaction();
        }
        // Cached before the surface is moved, for getPositionX and getPositionY.
        mPositionX = tmpFloats[Matrix.MTRANS_X];
        mPositionY = tmpFloats[Matrix.MTRANS_Y];
        mMinSurface.setPosition(mPositionX, mPositionY, false);
        mMinSurface.setMatrix(tmpFloats[Matrix.MSCALE_X], tmpFloats[Matrix.MSKEW_Y],
                tmpFloats[Matrix.MSKEW_X], tmpFloats[Matrix.MSCALE_Y], false);
        if (open_transaction) {
            SurfaceControlAdpter.closeTransaction();
        }
    }

    private void setIMSurfaceTransform(Matrix matrix, boolean open_transaction) {
        float[] tmpFloats = new float[9];
        matrix.getValues(tmpFloats);
        if (open_transaction) {
            SurfaceControlAdpter.openTransaction();
        }
        VLog.d(TAG, "tmpFloats[Matrix.MTRANS_X]=" + tmpFloats[Matrix.MTRANS_X]);
        VLog.d(TAG, "tmpFloats[Matrix.MTRANS_Y]=" + tmpFloats[Matrix.MTRANS_Y]);
        mImageSurface.setPosition(tmpFloats[Matrix.MTRANS_X], tmpFloats[Matrix.MTRANS_Y], false);
        mImageSurface.setMatrix(tmpFloats[Matrix.MSCALE_X], tmpFloats[Matrix.MSKEW_Y],
                tmpFloats[Matrix.MSKEW_X], tmpFloats[Matrix.MSCALE_Y], false);
        if (open_transaction) {
            SurfaceControlAdpter.closeTransaction();
        }
    }

    /**
     * Returns (oldRotation - rotation) wrapped into 0..3; for example rotation 1 and oldRotation 0
     * give -1 + 4 = 3.
     */
    private int deltaRotation(int rotation, int oldRotation) {
        int delta = oldRotation - rotation;
        if (delta < 0) delta += 4;
        return delta;
    }

}
