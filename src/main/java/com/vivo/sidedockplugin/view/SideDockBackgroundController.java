/*
 * Chooses and maintains the background of one side-dock view. The three possible backgrounds are a
 * blurred view material, a platform BackgroundBlurDrawable, or a plain rounded color drawable. The
 * constructor reads the space system version, the realtime blur switch and the power save type,
 * and derives blurEnabled from them. It then notifies the callback and calls onStateChangeStart,
 * which installs the background for that state. Two settings observers on the main looper repeat
 * the same sequence whenever either setting changes. The color, opacity, radius and corner setters
 * patch whichever drawable is currently installed, and onDestroy unregisters both observers.
 */
package com.vivo.sidedockplugin.view;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;

import androidx.core.graphics.ColorUtils;

import com.android.internal.graphics.drawable.BackgroundBlurDrawable;
import com.torviria.core.utils.G2CornerUtil;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VRoundedCornerDrawable;
import com.vivo.aospblur.extension.BackgroundBlurDrawableExtensions;
import com.vivo.aospblur.extension.BlurMaterialExtensions;
import com.vivo.aospblur.extension.ViewExtensions;
import com.vivo.aospblur.extension.VivoBlurParams;
import com.vivo.aospblur.model.CornerRadius;
import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.common.utils.ReflectUtils;
import com.vivo.card.utils.VersionUtils;
import com.vivo.sidedockplugin.R;
import com.vivo.sidedockplugin.utils.SystemServiceUtils;
import com.vivo.systemlighteffect.sdk.ViewEffect;

/**
 * Registers two content observers while it is being constructed, and they stay registered until
 * onDestroy runs, so every instance needs a matching onDestroy call.
 */
public class SideDockBackgroundController {
    private static final String TAG = "SideDockBackgroundController";
    /**
     * Field initializers use these defaults, but the only constructor overwrites both values from
     * its arguments.
     */
    public static final int DEFAULT_BLUR_RADIUS = 25;
    public static final float DEFAULT_BLUR_BACKGROUND_COLOR_OPACITY = 0.9f;
    // 不支持的系统空间系统版本
    public static final int NOT_SUPPORT_SPACE_SYSTEM = -1;
    // 空间系统版本1
    public static final int SPACE_SYSTEM_VERSION_1 = 1;
    // 空间系统版本2
    public static final int SPACE_SYSTEM_VERSION_2 = 2;
    /**
     * Settings.System key for the power save mode; only the value POWER_SAVE_TYPE_LOW turns blur
     * off, and any other stored value leaves blur allowed.
     */
    private static final String POWER_SAVE_URI = "power_save_type";
    // 普通模式
    public static final int POWER_SAVE_TYPE_NORMAL = 1;
    // 低功耗模式
    public static final int POWER_SAVE_TYPE_LOW = 2;
    private View mView;
    private Context mContext;
    // 用于存储view渲染颜色
    private int mBackgroundColor = Color.TRANSPARENT;
    // 用于存储模糊开启后的透明度
    private float mBlurBackgroundColorOpacity = DEFAULT_BLUR_BACKGROUND_COLOR_OPACITY;
    // 用于存储高斯模糊半径
    private int mBlurRadius = DEFAULT_BLUR_RADIUS;
    // 用于存储view的corner radius
    private CornerRadius mCornerRadius = new CornerRadius(0f);
    private WindowManager mWindowManager = null;
    /**
     * Recomputed only by updateBlurEnabledValue; onStateChangeStart, updateBlurRadius and both
     * observers read it. It is a boxed Boolean but is only ever assigned true or false here, so
     * unboxing it in if tests cannot throw.
     */
    private Boolean blurEnabled = false;
    /**
     * Set from the system in the constructor and changed afterwards only through
     * onUiNightModeChanged.
     */
    private boolean mIsNightMode;
    /**
     * Recomputed in the constructor and in setCornerRadius from the view's current size;
     * onStateChangeStart only logs it and does not branch on it.
     */
    private boolean mIsG2Round;
    /**
     * Stays -1 until init reads the real value. -1 forces blurEnabled to false, versions below 2
     * blur through BackgroundBlurDrawable, and version 2 and above blur through view materials.
     */
    private int mSpaceSystemVersion = NOT_SUPPORT_SPACE_SYSTEM;
    private ContentResolver mContentResolver;
    /**
     * Loaded once in init; used by the rounded fallback drawable and, below version 2, by
     * onUiNightModeChanged.
     */
    private int mBgColorLight;
    private int mBgColorDark;
    /**
     * May be null; every notification checks it first.
     */
    private BlurCallback mBlurCallback;

    private static final String REALTIME_BLUR_SETTINGS_KEY = "realtime_blur_state";

    /**
     * blurEnabled requires the stored value to equal this constant, so any value other than 1
     * counts as off.
     */
    private static final int REALTIME_BLUR_SETTINGS_DEFAULT_VALUE = 1; // 默认值为打开
    private int mRealtimeBlurState = REALTIME_BLUR_SETTINGS_DEFAULT_VALUE;
    private int mPowerSaveType = POWER_SAVE_TYPE_NORMAL;
    // View 静止状态采集帧率
    public static final int BLUR_REQUESTED_FPS = 10;

    /**
     * Material ids for BlurMaterialExtensions.setMaterial; the only one of these passed in this
     * class is BACKGROUND_DARK_M7.
     */
    public static final int BACKGROUND_LIGHT_M3 = 3;
    public static final int BACKGROUND_DARK_M3 = 53;
    public static final int BACKGROUND_LIGHT_M4 = 4;
    public static final int BACKGROUND_DARK_M4 = 54;
    public static final int BACKGROUND_LIGHT_M7 = 7;
    public static final int BACKGROUND_DARK_M7 = 57;
    public static final int ICON_BACKGROUND_LIGHT_V7 = 107;
    public static final int ICON_BACKGROUND_DARK_V7 = 157;
    public static final int ICON_CONTENT_DARK_V1 = 151;
    public static final int ICON_CONTENT_DARK_V2 = 152;
    public static final int TEXT_CONTENT_LIGHT_V1 = 101;
    public static final int TEXT_CONTENT_DARK_V1 = 105;

    /**
     * Resolved once at class load through ReflectUtils, by field name, from the platform
     * BlurMaterial class.
     */
    public static final int BASIC_MATERIAL_LIGHT_1 =
            ReflectUtils.getStaticInter(
                    "android.view.blur.BlurMaterial", "BASIC_MATERIAL_LIGHT_1", 1);
    public static final int BASIC_MATERIAL_DARK_1 =
            ReflectUtils.getStaticInter(
                    "android.view.blur.BlurMaterial", "BASIC_MATERIAL_DARK_1", 51);

    /**
     * Static and shared by every instance; their values are set in the static block at the end of
     * the class.
     */
    private static final VivoBlurParams BASIC_MATERIAL_LIGHT_1_PARAMS = new VivoBlurParams();

    private static final VivoBlurParams BASIC_MATERIAL_DARK_1_PARAMS = new VivoBlurParams();

    public static final VivoBlurParams BASIC_MATERIAL_LIGHT_M4_PARAMS = new VivoBlurParams();

    public static final VivoBlurParams BASIC_MATERIAL_DARK_M3_PARAMS = new VivoBlurParams();

    public static final VivoBlurParams BASIC_MATERIAL_DARK_M3_PARAMS1 = new VivoBlurParams();

    public static final VivoBlurParams BASIC_MATERIAL_DARK_2_PARAMS = new VivoBlurParams();

    /**
     * cornerRadius must be non-null because its mBottomLeft is read immediately. All fields are
     * assigned before init runs, because init builds the fallback drawable from mCornerRadius and
     * mIsNightMode. After init, the callback receives the initial blurEnabled, and
     * onStateChangeStart then installs the background.
     */
    public SideDockBackgroundController(
            View view,
            int backgroundColor,
            float blurBackgroundColorOpacity,
            int blurRadius,
            CornerRadius cornerRadius,
            BlurCallback blurCallback) {
        mView = view;
        mBackgroundColor = backgroundColor;
        mBlurBackgroundColorOpacity = blurBackgroundColorOpacity;
        mBlurRadius = blurRadius;
        mCornerRadius = cornerRadius;
        mIsNightMode = SystemServiceUtils.isNightMode(mView.getContext());
        mIsG2Round = G2CornerUtil.isAlgorithmG2Support(mView.getWidth(), mView.getHeight(), mCornerRadius.mBottomLeft);
        mBlurCallback = blurCallback;
        init();
        if (mBlurCallback != null) {
            mBlurCallback.blurCallback(blurEnabled);
        }
        onStateChangeStart();
    }

    /**
     * Reads the colors, the version and both settings before calling updateBlurEnabledValue, which
     * needs all three inputs. The observers are registered last, after the fields their onChange
     * handlers read have been filled.
     */
    private void init() {
        Resources resource = mView.getContext().getResources();
        mContext = mView.getContext();
        mContentResolver = mContext.getContentResolver();
        mBgColorLight =
                resource.getColor(R.color.vivo_side_slide_app_bar_bg_color_light);
        mBgColorDark =
                resource.getColor(R.color.vivo_side_slide_app_bar_bg_color_dark);
        mSpaceSystemVersion = VersionUtils.getSpaceSystemVersion();
        mRealtimeBlurState = getRealtimeBlurSwitchState();
        mPowerSaveType = getPowerSaveType();
        updateBlurEnabledValue();
        updateMaterialGlobalRecordingFrameRate();
        // Installs the rounded drawable at once when blur is off; the constructor's later call to
        // onStateChangeStart replaces it with a new drawable of the same kind.
        if (!blurEnabled) {
            VRoundedCornerDrawable drawable = createVRoundedCornerDrawable();
            mView.setBackground(drawable);
        }
        registerRealtimeBlurSettingsObserver();
        registerPowerSaveObserver();
    }

    /**
     * Builds the non-blur background with one radius, taken from the bottom-left corner. Its color
     * is the light or dark resource color picked by mIsNightMode, not mBackgroundColor.
     */
    private VRoundedCornerDrawable createVRoundedCornerDrawable() {
        VRoundedCornerDrawable drawable = new VRoundedCornerDrawable();
        drawable.setRadius(mCornerRadius.mBottomLeft);
        drawable.setColor(
                mIsNightMode
                        ? mBgColorDark
                        : mBgColorLight);
        return drawable;
    }

    /**
     * Below version 2, a blur drawable still on the view is removed; from version 2 on, the view's
     * material is not touched here. Both observers are unregistered in every case.
     */
    public void onDestroy() {
        // 空间系统版本低于2时，如果 view 的背景是 BackgroundBlurDrawable，销毁时将其清除
        if (mSpaceSystemVersion < SPACE_SYSTEM_VERSION_2) {
            Drawable drawable = mView.getBackground();
            if (drawable instanceof BackgroundBlurDrawable) {
                mView.setBackground(null);
            }
        }
        unregisterContentObserver();
    }

    /**
     * Below version 2 this only recolors the current drawable through setBackgroundColor, which
     * also overwrites mBackgroundColor. From version 2 on, the whole background is rebuilt so that
     * the light or dark material is chosen again.
     */
    public void onUiNightModeChanged(boolean isNightMode) {
        mIsNightMode = isNightMode;
        if (mSpaceSystemVersion < SPACE_SYSTEM_VERSION_2) {
            int bgColor = isNightMode
                    ? mBgColorDark
                    : mBgColorLight;
            setBackgroundColor(bgColor);
        } else {
            onStateChangeStart();
        }
    }

    /**
     * No drawable is created here. If the view has no background or only a material, just the
     * stored value changes; it is used the next time onStateChangeStart builds a blur drawable.
     */
    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
        updateBackgroundColor();
    }

    /**
     * updateBackgroundColor applies mBackgroundColor without this opacity, so the new opacity
     * shows only when onStateChangeStart next builds a blur drawable.
     */
    public void setBlurBackgroundColorOpacity(float opacity) {
        mBlurBackgroundColorOpacity = opacity;
        updateBackgroundColor();
    }

    public void setBlurRadius(int radius) {
        mBlurRadius = radius;
        updateBlurRadius();
    }

    /**
     * Patches whichever of the two known drawable types is installed; a null or any other
     * background is left unchanged.
     */
    private void updateBackgroundColor() {
        View view = mView;
        Drawable drawable = view.getBackground();
        if (drawable instanceof VRoundedCornerDrawable) {
            VRoundedCornerDrawable vRoundCornerDrawable = (VRoundedCornerDrawable) drawable;
            vRoundCornerDrawable.setColor(mBackgroundColor);
            drawable.invalidateSelf();
        }
        if (drawable instanceof BackgroundBlurDrawable) {
            BackgroundBlurDrawableExtensions.setColor(
                    (BackgroundBlurDrawable) drawable, mBackgroundColor);
            drawable.invalidateSelf();
        }
    }

    private void updateBlurRadius() {
        View view = mView;
        Drawable drawable = view.getBackground();
        if (drawable instanceof BackgroundBlurDrawable) {
            // Sends 0 when blur is off, which removes the blur but keeps the drawable and its
            // color.
            BackgroundBlurDrawableExtensions.setBlurRadius(
                    (BackgroundBlurDrawable) drawable, blurEnabled ? mBlurRadius : 0);
        }
    }

    /**
     * Patches the corners of the installed drawable, then rebuilds everything through
     * onStateChangeStart so that the material corners and the edge highlight also use the new
     * radius.
     */
    public void setCornerRadius(CornerRadius cornerRadius) {
        mCornerRadius = cornerRadius;
        mIsG2Round = G2CornerUtil.isAlgorithmG2Support(mView.getWidth(), mView.getHeight(), mCornerRadius.mBottomLeft);
        LogUtils.i(TAG, "setCornerRadius,mCornerRadius = " + mCornerRadius);
        View view = mView;
        Drawable drawable = view.getBackground();
        LogUtils.i(TAG, "setCornerRadius,bg = " + drawable);
        if (drawable instanceof BackgroundBlurDrawable) {
            setCornerRadius((BackgroundBlurDrawable) drawable, mCornerRadius);
        } else if (drawable instanceof VRoundedCornerDrawable) {
            VRoundedCornerDrawable vRoundCornerDrawable = (VRoundedCornerDrawable) drawable;
            vRoundCornerDrawable.setRadius(mCornerRadius.mBottomLeft);
        }
        onStateChangeStart();
    }

    /**
     * Passes the corners to the extension in the order top-left, top-right, bottom-left,
     * bottom-right.
     */
    public void setCornerRadius(BackgroundBlurDrawable drawable, CornerRadius cornerRadius) {
        float radiusX0Y0 = cornerRadius.mTopLeft;
        float radiusX1Y0 = cornerRadius.mTopRight;
        float radiusX1Y1 = cornerRadius.mBottomLeft;
        float radiusX0Y1 = cornerRadius.mBottomRight;
        BackgroundBlurDrawableExtensions.setCornerRadius(
                drawable, radiusX0Y0, radiusX1Y0, radiusX1Y1, radiusX0Y1);
    }

    private RoundRectShape getShapeFromCorners(CornerRadius corners) {
        float[] floats = getCornersFloatArray(corners);
        return new RoundRectShape(floats, null, null);
    }

    /**
     * Expands four radii into the eight-value x/y array that RoundRectShape and Path.addRoundRect
     * expect, in the order top-left, top-right, bottom-right, bottom-left. Example: top-left 1,
     * top-right 2, bottom-left 3 and bottom-right 4 give 1,1,2,2,4,4,3,3.
     */
    private float[] getCornersFloatArray(CornerRadius cornerRadius) {
        float radiusX0Y0 = cornerRadius.mTopLeft;
        float radiusX1Y0 = cornerRadius.mTopRight;
        float radiusX1Y1 = cornerRadius.mBottomLeft;
        float radiusX0Y1 = cornerRadius.mBottomRight;
        return new float[] {
            radiusX0Y0, radiusX0Y0,
            radiusX1Y0, radiusX1Y0,
            radiusX0Y1, radiusX0Y1,
            radiusX1Y1, radiusX1Y1
        };
    }

    /**
     * The outline is rebuilt from the view's current width and height each time the view asks for
     * it, so it follows resizes; the captured corners are read at that moment.
     */
    private ViewOutlineProvider getViewOutlineProvider(CornerRadius corners) {
        return new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                float[] corners2 = getCornersFloatArray(corners);
                Path path = new Path();
                path.addRoundRect(
                        0f, 0f, view.getWidth(), view.getHeight(), corners2, Path.Direction.CW);
                // Outline.setPath, added in API 30, accepts any path; earlier releases accept only
                // convex paths through setConvexPath.
                if (Build.VERSION.SDK_INT >= 30) {
                    outline.setPath(path);
                } else {
                    outline.setConvexPath(path);
                }
            }
        };
    }

    private WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Scales only the alpha channel. Example: alpha 255 with opacity 0.9 gives (int) 229.5, which
     * is 229. Opacity must stay within 0 to 1, because ColorUtils.setAlphaComponent throws for an
     * alpha outside 0 to 255.
     */
    private int applyOpacityToColor(int color, float opacity) {
        int alpha = (int)(Color.alpha(color) * opacity);
        return ColorUtils.setAlphaComponent(color, alpha);
    }

    /**
     * 获得实时高斯模糊功能开关值
     */
    private int getRealtimeBlurSwitchState() {
        // When the key has never been written, getInt returns 1, so blur counts as switched on.
        int state =
                Settings.System.getInt(
                        mContentResolver,
                        REALTIME_BLUR_SETTINGS_KEY,
                        REALTIME_BLUR_SETTINGS_DEFAULT_VALUE);
        LogUtils.i(TAG, "getRealtimeBlurSwitchState,realtimeBlurState = " + state);
        return state;
    }

    /**
     * Created with a main-looper handler, so onChange runs on the main thread rather than a
     * binder thread. The steps run in order: re-read the setting, recompute the flag, set the frame rate,
     * notify the callback, and only then rebuild the background.
     */
    private ContentObserver mRealtimeBlurSettingsObserver =
            new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    mRealtimeBlurState = getRealtimeBlurSwitchState();
                    updateBlurEnabledValue();
                    updateMaterialGlobalRecordingFrameRate();
                    if (mBlurCallback != null) {
                        mBlurCallback.blurCallback(blurEnabled);
                    }
                    onStateChangeStart();
                }
            };

    /**
     * Blur needs a supported version, the realtime switch equal to 1 and a power save type other
     * than low. Example: version 2, switch 1 and power type 2 give false; version -1 gives false
     * whatever the settings. The result is also copied into a static field of
     * BlurMaterialExtensions, which is shared across the process, so the last controller to update
     * it decides its value.
     */
    private void updateBlurEnabledValue() {
        if (mSpaceSystemVersion != NOT_SUPPORT_SPACE_SYSTEM) {
            blurEnabled =
                    mRealtimeBlurState == REALTIME_BLUR_SETTINGS_DEFAULT_VALUE
                            && mPowerSaveType != POWER_SAVE_TYPE_LOW;
        } else {
            blurEnabled = false;
        }
        BlurMaterialExtensions.sBlurEnabled = blurEnabled;
    }

    /**
     * setMaterialGlobalRecordingFrameRate is looked up by name on the view at runtime. When blur
     * is off, the material is cleared before the rate is set to 0.
     */
    private void updateMaterialGlobalRecordingFrameRate() {
        if (blurEnabled) {
            VReflectionUtils.invokeMethod(
                    mView,
                    "setMaterialGlobalRecordingFrameRate",
                    new Class[] {int.class},
                    new Object[] {BLUR_REQUESTED_FPS});
        } else {
            BlurMaterialExtensions.clearMaterial(mView);
            VReflectionUtils.invokeMethod(
                    mView,
                    "setMaterialGlobalRecordingFrameRate",
                    new Class[] {int.class},
                    new Object[] {0});
        }
    }

    /**
     * Passing true for notifyForDescendants also reports changes to URIs below this key.
     */
    private void registerRealtimeBlurSettingsObserver() {
        mContentResolver.registerContentObserver(
                Settings.System.getUriFor(REALTIME_BLUR_SETTINGS_KEY),
                true,
                mRealtimeBlurSettingsObserver);
    }

    /**
     * Returns POWER_SAVE_TYPE_NORMAL when the key is unset.
     */
    private int getPowerSaveType() {
        // 获取省电模式type值；普通模式为1，低功耗模式为2
        int type = Settings.System.getInt(mContentResolver, POWER_SAVE_URI, POWER_SAVE_TYPE_NORMAL);
        LogUtils.i(TAG, "getPowerSaveType,powerSaveType = " + type);
        return type;
    }

    // 注册省电模式监听
    private void registerPowerSaveObserver() {
        mContentResolver.registerContentObserver(
                Settings.System.getUriFor(POWER_SAVE_URI), true, mPowerSaveObserver);
    }

    /**
     * Same sequence as the realtime blur observer, triggered by the power save setting instead. It
     * also runs on the main thread because the handler uses the main looper.
     */
    private ContentObserver mPowerSaveObserver =
            new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    mPowerSaveType = getPowerSaveType();
                    updateBlurEnabledValue();
                    updateMaterialGlobalRecordingFrameRate();
                    if (mBlurCallback != null) {
                        mBlurCallback.blurCallback(blurEnabled);
                    }
                    onStateChangeStart();
                }
            };

    /**
     * The observers are fields, so the same instances registered in init are removed here.
     */
    private void unregisterContentObserver() {
        mContentResolver.unregisterContentObserver(mRealtimeBlurSettingsObserver);
        mContentResolver.unregisterContentObserver(mPowerSaveObserver);
    }

    /**
     * alpha ranges from 0 to 255. From version 2 on it becomes a 0 to 1 material alpha, so 128
     * gives about 0.502. Below version 2, including -1, it goes straight to the blur drawable, and
     * a rounded fallback drawable is left unchanged.
     */
    public void updateBlurDrawableAlpha(int alpha) {
        if (mSpaceSystemVersion >= SPACE_SYSTEM_VERSION_2) {
            // 空间系统版本2及以上，通过材质透明度处理
            float finalOpacity = (1.0f * alpha) / 255.0f;
            BlurMaterialExtensions.setMaterialAlpha(mView, finalOpacity);
        } else {
            View view = mView;
            Drawable drawable = view.getBackground();
            if (drawable == null) {
                return;
            }
            if (drawable instanceof BackgroundBlurDrawable) {
                BackgroundBlurDrawable blurDrawable = (BackgroundBlurDrawable) drawable;
                blurDrawable.setAlpha(alpha);
            }
        }
    }

    /**
     * Rebuilds the background from the current flags, and is called by the constructor, both
     * observers, setCornerRadius and onUiNightModeChanged. With blur on from version 2, it clears
     * the drawable and configures a material on the view. With blur on below version 2, it
     * installs a fresh BackgroundBlurDrawable. With blur off, it clears any material and installs
     * the rounded color drawable.
     */
    public void onStateChangeStart() {
        LogUtils.i(TAG, " ,blurEnabled = " + blurEnabled + " ,mIsNightMode = " + mIsNightMode);
        if (blurEnabled) {
            if (mSpaceSystemVersion >= SPACE_SYSTEM_VERSION_2) {
                LogUtils.i(TAG, "blur view as SPACE_SYSTEM_VERSION_2");
                // The drawable is cleared first so that only the material draws behind the view.
                mView.setBackground(null);
                // Dark mode uses BACKGROUND_DARK_M7 as it is, while light mode starts from
                // material 0 and then replaces its parameters and gray ratio with the literal
                // values below.
                if (mIsNightMode) {
                    BlurMaterialExtensions.setMaterial(
                            mView, BACKGROUND_DARK_M7, 2);
                } else {
                    BlurMaterialExtensions.setMaterial(
                            mView, 0, 2);
                    BlurMaterialExtensions.setMaterialCustomized(mView, 0.13f, 40.0f, 14277081, 0.10f, 10, 10066329, 0.25f, 0, 16777215, 0.20f, 1, 1.0f, 0);
                    // 设置灰度参数
                    BlurMaterialExtensions.setMaterialGrayRatio(
                            mView, 0.0f, 0.5f, 0.2f);
                }
                VBlurUtils.setMaterialFPS(mView, BLUR_REQUESTED_FPS);
                BlurMaterialExtensions.chooseMaterialBlurIteration(mView, 1);
                LogUtils.i(TAG, "onStateChangeStart mIsG2Round : " + mIsG2Round);
                // G2 style is requested in every case; mIsG2Round is only logged just above.
                VBlurUtils.setMaterialG2Style(mView, true);
                BlurMaterialExtensions.setMaterialCornerRadius(mView, mCornerRadius);
                // 设置group id
                BlurMaterialExtensions.setMaterialGroupID(mView, 99);
                BlurMaterialExtensions.setMaterialForceUpdateBg(mView, false);
                // The view tag decides the extra work. For the two container tags, the grandparent
                // is cast to its container type, so the view must sit exactly two levels below
                // that container or the cast throws.
                if ("sidedock_allbox_bg".equals(mView.getTag())) {
                    setEdgeHighlights(mView);
                    ((SideDockAllBoxAppContainer) mView.getParent().getParent()).upDateTransparentColor(blurEnabled, mIsNightMode);
                } else if ("app_area".equals(mView.getTag())) {
                    setEdgeHighlights(mView);
                    ((SideDockHotseatAppContainer) mView.getParent().getParent()).upDateTransparentColor(blurEnabled, mIsNightMode);
                } else if ("copilot_View".equals(mView.getTag())) {
                    setEdgeHighlights(mView);
                }
            } else {
                LogUtils.i(TAG, "blur view as SPACE_SYSTEM_VERSION_1");
                // 空间系统版本低于2时，使用系统模糊drawable来实现
                BackgroundBlurDrawable drawable = ViewExtensions.createBackgroundBlurDrawable(mView);
                if (drawable != null) {
                    // blurEnabled is true inside this branch, so the color gets its alpha scaled.
                    // Example: an opaque color with opacity 0.9 ends up with alpha 229.
                    BackgroundBlurDrawableExtensions.setColor(
                            drawable,
                            blurEnabled
                                    ? applyOpacityToColor(
                                            mBackgroundColor, mBlurBackgroundColorOpacity)
                                    : mBackgroundColor);
                    BackgroundBlurDrawableExtensions.setBlurRadius(drawable, mBlurRadius);
                    setCornerRadius(drawable, mCornerRadius);
                    mView.setBackground(drawable);
                } else {
                    LogUtils.e(TAG, "onStateChangeStart,createBackgroundBlurDrawable occur null");
                    // 创建模糊drawable失败，views恢复到模糊开启前的状态
                    VRoundedCornerDrawable vRoundCornerDrawable = createVRoundedCornerDrawable();
                    mView.setBackground(vRoundCornerDrawable);
                }
            }
        } else {
            // The material is cleared first so that only the rounded drawable set next remains
            // visible.
            BlurMaterialExtensions.clearMaterial(mView);
            VRoundedCornerDrawable vRoundCornerDrawable = createVRoundedCornerDrawable();
            mView.setBackground(vRoundCornerDrawable);
            if ("sidedock_allbox_bg".equals(mView.getTag())) {
                ((SideDockAllBoxAppContainer) mView.getParent().getParent()).upDateTransparentColor(blurEnabled, mIsNightMode);
            }
            // Edge highlights on this path follow the tags sidedock_allbox, app_area and
            // copilot_View, while the container color update above runs only for
            // sidedock_allbox_bg.
            if ("sidedock_allbox".equals(mView.getTag())
                    || "app_area".equals(mView.getTag())
                    || "copilot_View".equals(mView.getTag())) {
                setEdgeHighlights(mView);
            }
        }
    }

    /**
     * Reads mCornerRadius and mIsNightMode when called, so the highlight uses whatever corner
     * radius and mode are current at that moment. The rectangle radius comes from the top-left
     * corner only.
     */
    public void setEdgeHighlights(View v) {
        ViewEffect.builder(v)
                .setBorderHlVersion(2)
                .addBorderHL()
                .setBorderHLShapeType(2, true, false)
                .setBorderHLRectRadius(mCornerRadius.mTopLeft)
                .setBorderHLNightMode(mIsNightMode)   // 设置亮和暗模式
                .setBorderHLOpenClipPath(true)
                .enableBorderLightVibrancy(true, 2);
    }

    static {
        // Static initializers run in source order, so the parameter objects declared above already
        // exist when this block fills them at class load.
        BASIC_MATERIAL_LIGHT_1_PARAMS.blurRadius = 0.35f;
        BASIC_MATERIAL_LIGHT_1_PARAMS.saturation = 10.0f;
        BASIC_MATERIAL_LIGHT_1_PARAMS.maskColor1 = 16777215;
        BASIC_MATERIAL_LIGHT_1_PARAMS.maskOpacity1 = 0.200000f;
        BASIC_MATERIAL_LIGHT_1_PARAMS.maskFusion1 = 0;
        BASIC_MATERIAL_LIGHT_1_PARAMS.maskColor2 = 16777215;
        BASIC_MATERIAL_LIGHT_1_PARAMS.maskOpacity2 = 0.250000f;
        BASIC_MATERIAL_LIGHT_1_PARAMS.maskFusion2 = 1;
        BASIC_MATERIAL_LIGHT_1_PARAMS.finalOpacity = 1.0f;
        BASIC_MATERIAL_LIGHT_1_PARAMS.finalFusion = 0;

        BASIC_MATERIAL_DARK_1_PARAMS.blurRadius = 0.40f;
        BASIC_MATERIAL_DARK_1_PARAMS.saturation = 10.0f;
        BASIC_MATERIAL_DARK_1_PARAMS.maskColor1 = 3618615;
        BASIC_MATERIAL_DARK_1_PARAMS.maskOpacity1 = 0.60f;
        BASIC_MATERIAL_DARK_1_PARAMS.maskFusion1 = 0;
        BASIC_MATERIAL_DARK_1_PARAMS.maskColor2 = 0;
        BASIC_MATERIAL_DARK_1_PARAMS.maskOpacity2 = 0.0f;
        BASIC_MATERIAL_DARK_1_PARAMS.maskFusion2 = 0;
        BASIC_MATERIAL_DARK_1_PARAMS.finalFusion = 0;
        BASIC_MATERIAL_DARK_1_PARAMS.finalOpacity = 1.0F;

        BASIC_MATERIAL_DARK_M3_PARAMS.blurRadius = 1.0f;
        BASIC_MATERIAL_DARK_M3_PARAMS.saturation = 0.0f;
        BASIC_MATERIAL_DARK_M3_PARAMS.maskColor1 = 0;
        BASIC_MATERIAL_DARK_M3_PARAMS.maskOpacity1 = 0.15f;
        BASIC_MATERIAL_DARK_M3_PARAMS.maskFusion1 = 0;
        BASIC_MATERIAL_DARK_M3_PARAMS.maskColor2 = 0;
        BASIC_MATERIAL_DARK_M3_PARAMS.maskOpacity2 = 0.0f;
        BASIC_MATERIAL_DARK_M3_PARAMS.maskFusion2 = 0;
        BASIC_MATERIAL_DARK_M3_PARAMS.finalOpacity = 1.0f;
        BASIC_MATERIAL_DARK_M3_PARAMS.finalFusion = 0;

        BASIC_MATERIAL_DARK_M3_PARAMS1.blurRadius = 1.0f;
        BASIC_MATERIAL_DARK_M3_PARAMS1.saturation = 0.0f;
        BASIC_MATERIAL_DARK_M3_PARAMS1.maskColor1 = 0;
        BASIC_MATERIAL_DARK_M3_PARAMS1.maskOpacity1 = 0.10f;
        BASIC_MATERIAL_DARK_M3_PARAMS1.maskFusion1 = 0;
        BASIC_MATERIAL_DARK_M3_PARAMS1.maskColor2 = 0;
        BASIC_MATERIAL_DARK_M3_PARAMS1.maskOpacity2 = 0.0f;
        BASIC_MATERIAL_DARK_M3_PARAMS1.maskFusion2 = 0;
        BASIC_MATERIAL_DARK_M3_PARAMS1.finalOpacity = 1.0f;
        BASIC_MATERIAL_DARK_M3_PARAMS1.finalFusion = 0;

        BASIC_MATERIAL_LIGHT_M4_PARAMS.blurRadius = 0.9f;
        BASIC_MATERIAL_LIGHT_M4_PARAMS.saturation = 0.0f;
        BASIC_MATERIAL_LIGHT_M4_PARAMS.maskColor1 = 16777215;
        BASIC_MATERIAL_LIGHT_M4_PARAMS.maskOpacity1 = 0.06f;
        BASIC_MATERIAL_LIGHT_M4_PARAMS.maskFusion1 = 0;
        BASIC_MATERIAL_LIGHT_M4_PARAMS.maskColor2 = 16777215;
        BASIC_MATERIAL_LIGHT_M4_PARAMS.maskOpacity2 = 0.06f;
        BASIC_MATERIAL_LIGHT_M4_PARAMS.maskFusion2 = 0;
        BASIC_MATERIAL_LIGHT_M4_PARAMS.finalOpacity = 1.0f;
        BASIC_MATERIAL_LIGHT_M4_PARAMS.finalFusion = 0;

        BASIC_MATERIAL_DARK_2_PARAMS.blurRadius = 0.15f;
        BASIC_MATERIAL_DARK_2_PARAMS.saturation = 0.0f;
        BASIC_MATERIAL_DARK_2_PARAMS.maskColor1 = 0;
        BASIC_MATERIAL_DARK_2_PARAMS.maskOpacity1 = 0.0f;
        BASIC_MATERIAL_DARK_2_PARAMS.maskFusion1 = 0;
        BASIC_MATERIAL_DARK_2_PARAMS.maskColor2 = 0;
        BASIC_MATERIAL_DARK_2_PARAMS.maskOpacity2 = 0.0f;
        BASIC_MATERIAL_DARK_2_PARAMS.maskFusion2 = 0;
        BASIC_MATERIAL_DARK_2_PARAMS.finalFusion = 0;
        BASIC_MATERIAL_DARK_2_PARAMS.finalOpacity = 1.0F;
    }

    /**
     * Receives blurEnabled after construction and after each settings change, always before
     * onStateChangeStart rebuilds the background.
     */
    interface BlurCallback {
        void blurCallback(boolean enabled);
    }
}
