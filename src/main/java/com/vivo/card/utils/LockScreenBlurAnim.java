/*
 * Produces a screenshot of the default display, optionally downscaled and blurred, as a bitmap. A
 * lazily built singleton holds one RenderScript context, one ScriptIntrinsicBlur, and the screen
 * size that every scaled dimension is derived from. takeScreenShot picks ScreenCaptureUtils on API
 * 34 and later and hidden SurfaceControl methods by reflection before that, then copies the result
 * into a software bitmap. blur shrinks that bitmap by the scale factor, blurs it in place, can
 * tint it, and swaps in a filled bitmap when its top strip is fully transparent. releaseAll tears
 * the shared state down.
 */
package com.vivo.card.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.DisplayAddress;
import android.view.SurfaceControl;
import android.view.WindowManager;

import com.vivo.card.CardPerfContext;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Objects;

public class LockScreenBlurAnim {
    private static final int SCREEN_SHOT_MAX_LAYER = Integer.MAX_VALUE;
    private static final int SCREEN_SHOT_MIN_LAYER = Integer.MIN_VALUE;
    public static final int STATUS_BAR_WIN_LAYER = 141000;
    private static final String TAG = "LockScreenBlurAnim";
    public static final int UP_SLIDE_BG_COLOR = 0;
    public static final int UP_SLIDE_BLUR_RADIUS = 8;
    public static final float UP_SLIDE_BLUR_SCALED = 10.0f;
    private static Context mContext = null;
    private static volatile LockScreenBlurAnim mInstance = null;
    /**
     * Window names excluded from capture on the pre-API-31 reflective path in
     * screenshotWithFilter.
     */
    private static final String[] WINDOW_FILTER_LIST = {"VirtualLight#0", "LightEffectView", "screen_record_menu", "com.vivo.camera.action", "Sprite_SuperCard", "@@__MinScreen__@@", "SideSlideDisplayPanel"};
    private RenderScript mRenderScript;
    private Resources mRes;
    private ScriptIntrinsicBlur mScriptIntrinsicBlur;
    /**
     * Overwritten by resetScreenSize in the constructor; all capture and scaled sizes are derived
     * from these two fields.
     */
    private int mScreenWidth = 1080;
    private int mScreenHeight = 1920;
    private WindowManager mWindowManager = null;

    /**
     * Sets up the RenderScript disk cache under the code cache directory before creating the
     * RenderScript context, then creates the U8_4 blur script and reads the screen size.
     */
    private LockScreenBlurAnim(Context context) {
        mContext = CardPerfContext.getPerfContext();
        setupRenderScriptCacheDir(mContext);
        this.mRenderScript = RenderScript.create(mContext);
        this.mRenderScript.setMessageHandler(new RenderScript.RSMessageHandler());
        if (this.mScriptIntrinsicBlur == null) {
            RenderScript renderScript = this.mRenderScript;
            this.mScriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        }
        this.mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        resetScreenSize();
    }

    /**
     * Double-checked locking on the class; mInstance is volatile so other threads see a fully
     * built instance. releaseAll clears it, after which the next call builds a new one.
     */
    public static LockScreenBlurAnim getInstance(Context context) {
        if (mInstance == null) {
            synchronized (LockScreenBlurAnim.class) {
                if (mInstance == null) {
                    mInstance = new LockScreenBlurAnim(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Reads width and height from CardPerfContext's origin context; captures and scaled sizes use
     * these cached values until the next call.
     */
    public void resetScreenSize() {
        this.mScreenWidth = CardUtil.getScreenWidth(CardPerfContext.getOriginContext());
        this.mScreenHeight = CardUtil.getScreenHeight(CardPerfContext.getOriginContext());
        LogUtil.i(TAG, "mScreenWidth " + this.mScreenWidth + " mScreenHeight " + this.mScreenHeight);
    }

    public Bitmap getImageviewBitmap(boolean isBlur) {
        LogUtil.i(TAG, "get blur or no : " + isBlur);
        // Recreates the RenderScript context if it is null, so doBlurByRenderScript does not
        // return the bitmap unblurred.
        if (this.mRenderScript == null) {
            this.mRenderScript = RenderScript.create(mContext);
            this.mRenderScript.setMessageHandler(new RenderScript.RSMessageHandler());
        }
        // Uses the UP_SLIDE values: a transparent background (so no tint is drawn), radius 8,
        // one-tenth scale, and STATUS_BAR_WIN_LAYER as the layer.
        return doBlurWindow(0, 8, 10.0f, 141000, isBlur);
    }

    public Bitmap getBlueImageviewBitmap(Bitmap bitmap) {
        LogUtil.i(TAG, "get blur with bitmap");
        // Same pipeline as the screenshot path, but starting from the given bitmap, at radius 8
        // and one-tenth scale with no tint.
        return blur(null, 0, 8, 10.0f, bitmap);
    }

    public Bitmap doBlurWindow(int backgroundColor, int blurRadius, float scale, int doWindowLayer, boolean isBlur) {
        // With isBlur false the result is a full-size, unblurred capture, and backgroundColor,
        // blurRadius and scale play no part.
        return isBlur ? blur(null, backgroundColor, blurRadius, scale, doWindowLayer) : noBlur(null, doWindowLayer);
    }

    public Bitmap noBlur(Rect rect, int doWindowLayer) {
        return takeScreenShot(rect, 1.0f, doWindowLayer);
    }

    public Bitmap doBlurBitmap(Bitmap bitmap, int blurRadius) {
        return doBlurByRenderScript(bitmap, blurRadius);
    }

    /**
     * Scales the source to the screen size divided by scale: 1080x1920 at scale 10 becomes
     * 108x192, so the radius-8 blur covers a larger share of the image and runs on fewer pixels. A
     * scaling failure, such as a null bmp, leaves cropWindow null and the method returns null.
     */
    public Bitmap blur(Rect rect, int backgroundColor, int blurRadius, float scale, Bitmap bmp) {
        Bitmap cropWindow = null;
        Bitmap bmpSource = null;
        try {
            bmpSource = Bitmap.createScaledBitmap(bmp, (int) (this.mScreenWidth / scale), (int) (this.mScreenHeight / scale), false);
        } catch (Exception e) {
            LogUtil.d(TAG, "takeScreenShot Bitmap is null " + e);
        }
        long time = SystemClock.currentThreadTimeMillis();
        if (bmpSource != null) {
            if (rect != null) {
                // rect is in scaled coordinates because it crops the already shrunken bitmap; the
                // scaled source is then released and only the crop is blurred.
                cropWindow = Bitmap.createBitmap(bmpSource, rect.left, rect.top, rect.width(), rect.height());
                ResourceSettingsManager resourceSettingsManager = new ResourceSettingsManager(mContext);
                resourceSettingsManager.releaseBitmap(bmpSource);
                cropWindow = doBlurByRenderScript(cropWindow, blurRadius);
            } else {
                // The blur writes into bmpSource, so the result is that same bitmap, or null if
                // RenderScript threw.
                cropWindow = doBlurByRenderScript(bmpSource, blurRadius);
            }
        }
        // Bits 24 to 31 hold the alpha, so a fully transparent color such as 0 skips the tint.
        if (((backgroundColor >> 24) & 255) != 0 && cropWindow != null) {
            try {
                Canvas canvas = new Canvas();
                canvas.setBitmap(cropWindow);
                canvas.drawColor(backgroundColor);
            } catch (Exception e) {
                LogUtil.d(TAG, "drawColor error! e: " + e);
            }
        }
        LogUtil.i(TAG, "mScreenWidth " + this.mScreenWidth + " mScreenHeight " + this.mScreenHeight);
        // A result whose status-bar strip is all transparent is replaced by a new full-screen
        // bitmap in portrait shape, with width and height swapped when the stored width is larger,
        // filled with a fixed color.
        if (isTransparentBitmap(mContext, cropWindow)) {
            int width = this.mScreenWidth;
            int height = this.mScreenHeight;
            if (width > height) {
                int temp = height;
                height = width;
                width = temp;
            }
            this.mRes = mContext.getResources();
            cropWindow = Bitmap.createBitmap(this.mRes.getDisplayMetrics(), width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(cropWindow);
            canvas.drawColor(-1728053248);
        }
        // currentThreadTimeMillis counts this thread's CPU time, so the logged time excludes time
        // spent waiting.
        long useTime = SystemClock.currentThreadTimeMillis() - time;
        LogUtil.d(TAG, "blur time: " + useTime + " ms");
        return cropWindow;
    }

    /**
     * Same steps as the Bitmap overload, with the source taken from a full-size takeScreenShot. A
     * null capture makes createScaledBitmap throw; that is caught, and the method returns null.
     */
    public Bitmap blur(Rect rect, int backgroundColor, int blurRadius, float scale, int doWindowLayer) {
        Bitmap cropWindow = null;
        Bitmap bmpSource = null;
        try {
            bmpSource = Bitmap.createScaledBitmap(takeScreenShot(rect, 1.0f, doWindowLayer), (int) (this.mScreenWidth / scale), (int) (this.mScreenHeight / scale), false);
        } catch (Exception e) {
            LogUtil.d(TAG, "takeScreenShot Bitmap is null " + e);
        }
        long time = SystemClock.currentThreadTimeMillis();
        if (bmpSource != null) {
            if (rect != null) {
                cropWindow = Bitmap.createBitmap(bmpSource, rect.left, rect.top, rect.width(), rect.height());
                ResourceSettingsManager resourceSettingsManager = new ResourceSettingsManager(mContext);
                resourceSettingsManager.releaseBitmap(bmpSource);
                cropWindow = doBlurByRenderScript(cropWindow, blurRadius);
            } else {
                cropWindow = doBlurByRenderScript(bmpSource, blurRadius);
            }
        }
        if (((backgroundColor >> 24) & 255) != 0 && cropWindow != null) {
            try {
                Canvas canvas = new Canvas();
                canvas.setBitmap(cropWindow);
                canvas.drawColor(backgroundColor);
            } catch (Exception e) {
                LogUtil.d(TAG, "drawColor error! e: " + e);
            }
        }
        LogUtil.i(TAG, "mScreenWidth " + this.mScreenWidth + " mScreenHeight " + this.mScreenHeight);
        if (isTransparentBitmap(mContext, cropWindow)) {
            int width = this.mScreenWidth;
            int height = this.mScreenHeight;
            if (width > height) {
                int temp = height;
                height = width;
                width = temp;
            }
            this.mRes = mContext.getResources();
            cropWindow = Bitmap.createBitmap(this.mRes.getDisplayMetrics(), width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(cropWindow);
            canvas.drawColor(-1728053248);
        }
        long useTime = SystemClock.currentThreadTimeMillis() - time;
        LogUtil.d(TAG, "blur time: " + useTime + " ms");
        return cropWindow;
    }

    /**
     * Points RenderScript's disk cache at the code cache directory through the hidden
     * RenderScriptCacheDir class; if the class or method is absent, the failure is only logged.
     */
    private static void setupRenderScriptCacheDir(Context context) {
        try {
            Class<?> classTypeForName = Class.forName("android.renderscript.RenderScriptCacheDir");
            Method method = classTypeForName.getMethod("setupDiskCache", File.class);
            method.invoke(null, context.getCodeCacheDir());
        } catch (Exception e) {
            LogUtil.d(TAG, "setupRenderScriptCacheDir Exception " + e);
        }
    }

    /**
     * Writes the blurred pixels back into the input bitmap and returns it. With no RenderScript
     * context it returns the input unblurred, and on any exception it returns null.
     * ScriptIntrinsicBlur accepts radii above 0 up to 25, and the script is U8_4, so the input
     * must be a 4-byte-per-pixel bitmap such as ARGB_8888.
     */
    private Bitmap doBlurByRenderScript(Bitmap bitmap, int blurRadius) {
        RenderScript renderScript = this.mRenderScript;
        if (renderScript == null) {
            return bitmap;
        }
        Bitmap bmpReturn = null;
        try {
            Allocation input = Allocation.createFromBitmap(renderScript, bitmap);
            Allocation bmpOut = Allocation.createTyped(this.mRenderScript, input.getType());
            this.mScriptIntrinsicBlur.setRadius(blurRadius);
            this.mScriptIntrinsicBlur.setInput(input);
            this.mScriptIntrinsicBlur.forEach(bmpOut);
            bmpOut.copyTo(bitmap);
            bmpReturn = bitmap;
            input.destroy();
            bmpOut.destroy();
        } catch (Exception e) {
            LogUtil.e(TAG, "doBlurByRenderScript failed.");
            e.printStackTrace();
        }
        return bmpReturn;
    }

    private Bitmap takeScreenShot(Rect screenRect, float scale, int doWindowLayer) {
        return takeScreenShot(screenRect, scale, doWindowLayer, -1);
    }

    /**
     * Target size is the screen size divided by scale; the callers here pass 1, so captures are
     * full-size.
     */
    private Bitmap takeScreenShot(Rect screenRect, float scale, int doWindowLayer, int windowType) {
        Bitmap bitmap;
        Bitmap screenShot = null;
        long time = SystemClock.currentThreadTimeMillis();
        int screenWidth = (int) (this.mScreenWidth / scale);
        int screenHeight = (int) (this.mScreenHeight / scale);
        if (screenRect == null) {
            screenRect = new Rect();
        }
        // API 34 and later capture display 0 through ScreenCaptureUtils over the whole target
        // area, overwriting any rect the caller gave. Older releases use the reflective path.
        if (Build.VERSION.SDK_INT >= 34) {
            screenRect.set(0, 0, screenWidth, screenHeight);
            bitmap = ScreenCaptureUtils.captureDisplay(0, screenRect);
        } else {
            bitmap = screenShotByReflect(screenRect, screenWidth, screenHeight, 0, false);
        }
        if (bitmap != null) {
            try {
                // Hardware bitmaps cannot be read pixel by pixel or copied into a RenderScript
                // Allocation, so they are copied to ARGB_8888; other configs get a mutable copy.
                // The original capture is then released, and the caller receives the copy.
                if (bitmap.getConfig() == Bitmap.Config.HARDWARE) {
                    screenShot = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                } else {
                    screenShot = bitmap.copy(bitmap.getConfig(), true);
                }
            } catch (Exception copyException) {
                // a failed copy leaves the result null
            }
            ResourceSettingsManager resourceSettingsManager = ResourceSettingsManager.getsInstance(mContext);
            resourceSettingsManager.releaseBitmap(bitmap);
        }
        long useTime = SystemClock.currentThreadTimeMillis() - time;
        LogUtil.d(TAG, "shot time: " + useTime + " ms");
        return screenShot;
    }

    /**
     * Used below API 34. From API 31 it looks up the default display's physical token through
     * hidden SurfaceControl methods and calls captureDisplay with the local exclusion list; below
     * that it defers to screenshotWithFilter. Any reflection failure returns null.
     */
    private Bitmap screenShotByReflect(Rect screenRect, int width, int height, int windowLayer, boolean secure) {
        DisplayAddress.Physical physicalAddress = (DisplayAddress.Physical) this.mWindowManager.getDefaultDisplay().getAddress();
        LogUtil.d(TAG, "screenShotByReflect: " + (physicalAddress == null));
        try {
            String[] window_filter_list = {"StatusBar", "NavigationBar0", "GameModeSlideTipView", "FloatingBallEdgeView", "FloatingBallDragView", "FloatingBallIdleView", "Sprite_SuperCard", "@@__MinScreen__@@", "SideSlideDisplayPanel"};
            Bitmap screenshotInner = null;
            if (Build.VERSION.SDK_INT > 30) {
                LogUtil.d(TAG, "screenShotByReflect: " + Build.VERSION.SDK_INT);
                Class<?> physicalDisplayAddressClass = Class.forName("android.view.DisplayAddress$Physical");
                Method getPhysicalDisplayIdMethod = physicalDisplayAddressClass.getMethod("getPhysicalDisplayId", new Class[0]);
                Class<?> cls = Class.forName("android.view.SurfaceControl");
                Method getPhysicalDisplayTokenMethod = cls.getDeclaredMethod("getPhysicalDisplayToken", Long.TYPE);
                IBinder displayToken = (IBinder) getPhysicalDisplayTokenMethod.invoke(null, getPhysicalDisplayIdMethod.invoke(physicalAddress, new Object[0]));
                Method captureDisplay = cls.getDeclaredMethod("captureDisplay", IBinder.class, Integer.TYPE, Integer.TYPE, String[].class);
                captureDisplay.setAccessible(true);
                screenshotInner = (Bitmap) captureDisplay.invoke(null, displayToken, Integer.valueOf(width), Integer.valueOf(height), window_filter_list);
                return screenshotInner;
            }
            return screenshotWithFilter(screenRect, width, height, 0, false);
        } catch (Exception ex) {
            LogUtil.w(TAG, "screenShotByReflect error:" + ex.getMessage());
            return null;
        }
    }

    private static Bitmap screenshotWithFilter(Rect sourceCrop, int width, int height, int windowLayer, boolean secure) {
        Bitmap sb = null;
        try {
            // Passes a copy of sourceCrop, leaving the caller's Rect untouched by the call.
            Rect mSourceCrop = new Rect(sourceCrop);
            Method method = SurfaceControl.class.getDeclaredMethod("screenshot", Rect.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Boolean.TYPE, Integer.TYPE, Boolean.TYPE, String[].class);
            if (method != null) {
                method.setAccessible(true);
                String[] mExcludeId = WINDOW_FILTER_LIST;
                // The layer bounds span the whole int range, so windows are left out only by the
                // names in WINDOW_FILTER_LIST.
                sb = (Bitmap) method.invoke(null, mSourceCrop, Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(SCREEN_SHOT_MIN_LAYER), Integer.valueOf(SCREEN_SHOT_MAX_LAYER), false, Integer.valueOf(windowLayer), Boolean.valueOf(secure), mExcludeId);
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "screenshotWithFilter Exception, e = " + e);
        }
        return sb;
    }

    /**
     * Checks only ARGB_8888 bitmaps, and only a top strip as tall as the status bar scaled from
     * screen height to bitmap height. A height of 0
     * checks no pixels and counts as transparent. A strip taller than the bitmap throws and counts
     * as not transparent.
     */
    private boolean isTransparentBitmap(Context context, Bitmap bitmap) {
        try {
            if (bitmap != null && Bitmap.Config.ARGB_8888.equals(bitmap.getConfig())) {
                int statusHeight = getStatusBarHeight(context);
                // Scales the status bar height from screen rows to bitmap rows, rounding up. For
                // example, 84px on a 1920px screen with a 192px bitmap gives (84*192 + 1919) /
                // 1920 = 9 rows. The long cast keeps the product from overflowing.
                statusHeight = (int) (((long) statusHeight * bitmap.getHeight() + this.mScreenHeight - 1) / this.mScreenHeight);
                int pixels = statusHeight * bitmap.getWidth();
                int[] pixel = new int[pixels];
                bitmap.getPixels(pixel, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), statusHeight);
                for (int i = 0; i < pixel.length; i++) {
                    int alpha = Color.alpha(pixel[i]);
                    if (alpha != 0) {
                        return false;
                    }
                }
                return true;
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "isTransparentBitmap error! e: " + e);
        }
        return false;
    }

    /**
     * Reads the framework's internal status_bar_height resource id by reflection and converts it
     * to pixels for this context. Any failure returns 0, which isTransparentBitmap then treats as
     * a transparent strip.
     */
    private int getStatusBarHeight(Context context) {
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(Objects.requireNonNull(field.get(obj)).toString());
            return context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Destroys the RenderScript context and drops the blur script and the singleton, so the next
     * getInstance builds fresh state; errors from destroy are only logged.
     */
    public void releaseAll() {
        try {
            this.mRenderScript.destroy();
        } catch (Exception e) {
            LogUtil.w(TAG, "releaseAll err" + e);
        }
        this.mScriptIntrinsicBlur = null;
        mInstance = null;
    }
}
