/*
 * Takes a screenshot of one display through hidden framework APIs reached by reflection.
 * getWindowManagerServiceDelegate fetches the window manager service from WindowManagerGlobal.
 * captureDisplay then builds CaptureArgs with the crop rect at scale 1 and creates a synchronous
 * capture listener. It asks the service to capture the display while skipping a list of named
 * layers, and converts the listener's buffer into a Bitmap. Any failure along the way is logged
 * and yields null.
 */
package com.vivo.card.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Desc : 截屏相关的工具类
 */
public class ScreenCaptureUtils {

    private static final String TAG = "ScreenCaptureUtils";

    private static final String WINDOW_MANAGER_GLOBAL_CLASS = "android.view.WindowManagerGlobal";

    /**
     * 获取WindowManagerGlobal类中mWindowManagerService
     */
    @SuppressWarnings("JavaReflectionMemberAccess")
    public static Object getWindowManagerServiceDelegate() {
        // Stays null when the class is missing (getClass returns null and the call throws) or when
        // the static call fails.
        Object windowManagerServiceDelegate = null;
        try {
            windowManagerServiceDelegate = ReflectUtils.callStaticObjectMethod(
                    ReflectUtils.getClass(WINDOW_MANAGER_GLOBAL_CLASS),
                    "getWindowManagerService");
        } catch (Exception e) {
            LogUtil.e(TAG, "[getWindowManagerServiceDelegate]", e);
        }
        return windowManagerServiceDelegate;
    }

    /**
     * 反射获取系统截屏服务，并使用指定Display进行截屏操作
     *
     * @param displayId displayId
     * @param rect      裁剪尺寸
     * @return 截屏Bitmap
     */
    public static Bitmap captureDisplay(int displayId, Rect rect) {
        Bitmap bitmap = null;
        try {
            // These Class objects serve as parameter types for the captureDisplayExcludeLayers
            // lookup below, which needs an exact signature match.
            Class<?> screenCaptureClazz = ReflectUtils.getClass("android.window.ScreenCapture");
            Class<?> captureArgsClazz = ReflectUtils.getClass("android.window.ScreenCapture$CaptureArgs");
            Class<?> screenCaptureListenerClazz = ReflectUtils.getClass("android.window.ScreenCapture$ScreenCaptureListener");
            Object builder = ReflectUtils.newInstance("android.window.ScreenCapture$CaptureArgs$Builder");
            ReflectUtils.callObjectMethod(builder, "setSourceCrop", new Class[]{Rect.class}, rect);
            // A frame scale of 1 on both axes keeps the output at the size of the crop rect, with
            // no downscaling.
            ReflectUtils.callObjectMethod(builder, "setFrameScale", new Class[]{float.class, float.class}, 1f, 1f);
            Object captureArgs = ReflectUtils.callObjectMethod(builder, "build");
            // The buffer is read from this same listener right after the capture call, so the
            // listener has to be the synchronous kind.
            Object screenCaptureListener = ReflectUtils.callStaticObjectMethod(screenCaptureClazz, "createSyncCaptureListener");
            //这些layer不会被截图
            String[] excludeLayers = {"UDfinger", "SmartIsland", "FreeFormThumbnailView", "StatusBar",
                    "NavigationBar0", "GameModeSlideTipView",
                    "FloatingBallEdgeView", "FloatingBallDragView", "FloatingBallIdleView", "Sprite_SuperCard", "@@__MinScreen__@@", "SideSlideDisplayPanel"};
            // The lookup uses getDeclaredMethod on the runtime class of the service object, so
            // that class itself must declare the method. A null service object throws here, and
            // the exception is caught below.
            ReflectUtils.callObjectMethod(getWindowManagerServiceDelegate(), "captureDisplayExcludeLayers",
                    new Class[]{int.class, captureArgsClazz, screenCaptureListenerClazz, String[].class},
                    displayId, captureArgs, screenCaptureListener, excludeLayers);
            // asBitmap turns the captured buffer into the returned Bitmap. If any step threw,
            // bitmap stays null.
            Object screenShotBuffer = ReflectUtils.callObjectMethod(screenCaptureListener, "getBuffer");
            bitmap = (Bitmap) ReflectUtils.callObjectMethod(screenShotBuffer, "asBitmap");
        } catch (Exception e) {
            LogUtil.e(TAG, "captureDisplay error", e);
        }
        return bitmap;
    }
}
