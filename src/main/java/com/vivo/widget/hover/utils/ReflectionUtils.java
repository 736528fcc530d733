/*
 * Reaches hidden or platform-specific methods by reflection, so callers can use them without
 * compiling against them. Two Method handles, for ViewGroup.interceptPointerIcon and
 * InputManager.setPointerIconType, are looked up once and kept in static fields. Every other call
 * goes through invokeMethod or invokeNoArgMethod, which repeat the lookup on each call. Failures
 * in the reflective lookup and call are logged rather than thrown, and the getters then return
 * null.
 */
package com.vivo.widget.hover.utils;

import android.hardware.input.InputManager;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.widget.hover.HoverEffect;

import java.lang.reflect.Method;

public class ReflectionUtils {

    /**
     * Cached after the first successful lookup; stays null if the lookup fails, so the next call
     * tries again.
     */
    private static Method interceptPointerIcon;
    private static Method setPointerIconType;

    /**
     * interceptPointerIcon
     */
    public static void interceptPointerIcon(ViewGroup viewGroup,boolean ignore){
        try {
            if (interceptPointerIcon == null) {
                Class<?> clazz = Class.forName("android.view.ViewGroup");
                // getDeclaredMethod finds only methods declared on that exact class, not inherited
                // ones.
                interceptPointerIcon = clazz.getDeclaredMethod("interceptPointerIcon", new Class[]{boolean.class});
                interceptPointerIcon.setAccessible(true);
            }
            interceptPointerIcon.invoke(viewGroup,ignore);
        } catch (Throwable throwable) {
            LogUtils.e(throwable.toString());
        }
    }

    /**
     * disable BbkTitleView
     */
    public static void disableBbkTitleViewHover(Object object) {
        // The object is passed as the receiver; if it is not a BbkTitleView, invoke throws and the
        // call is only logged.
        invokeMethod("com.vivo.common.BbkTitleView", "enableHover", boolean.class, object, false);
    }

    /**
     * setNightMode
     */
    public static void setNightMode(View view, int nightMode) {
        invokeMethod("android.view.View", "setNightMode", int.class, view, nightMode);
    }

    /**
     * setHoverEffect
     */
    public static void setHoverEffect(View view, HoverEffect hoverEffect) {
        invokeMethod("com.vivo.widget.title.VivoTitleView", "setHoverEffect", HoverEffect.class, view, hoverEffect);
    }

    /**
     * setPointerIcon
     */
    public static void setPointerIcon(InputManager inputManager, int type) {
        try {
            if (setPointerIconType == null) {
                Class<?> clazz = Class.forName("android.hardware.input.InputManager");
                setPointerIconType = clazz.getDeclaredMethod("setPointerIconType", new Class[]{int.class});
                setPointerIconType.setAccessible(true);
            }
            setPointerIconType.invoke(inputManager, type);
        } catch (Throwable throwable) {
            LogUtils.e(throwable.toString());
        }
    }

    /**
     * getDeviceType
     */
    public static String getDeviceType() {
        // Null when the class is absent or the call fails; otherwise the result is cast to String.
        Object object = invokeNoArgMethod("android.util.FtDeviceInfo", "getDeviceType", null);
        return null == object ? null : (String) object;
    }

    /**
     * getFirstHoverChild
     */
    public static View getFirstHoverChild(ViewGroup viewGroup) {
        Object object = invokeNoArgMethod("android.view.ViewGroup", "getFirstHoverChild", viewGroup);
        return null == object ? null : (View) object;
    }

    private static void invokeMethod(String className, String methodName, Class<?> paramsType, Object obj, Object param) {
        try {
            Class<?> clazz = Class.forName(className);
            // Looked up again on every call, unlike the two cached handles; paramsType must match
            // the declared parameter exactly, so int.class rather than Integer.class for
            // primitives.
            Method method = clazz.getDeclaredMethod(methodName, new Class[]{paramsType});
            method.setAccessible(true);
            // Reflection unboxes param for a primitive parameter, e.g. the Boolean false from
            // disableBbkTitleViewHover becomes boolean false.
            method.invoke(obj, param);
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    /**
     * A null obj works only for static methods. A null return means either failure or a null
     * result, and the two cannot be told apart.
     */
    private static Object invokeNoArgMethod(String className, String methodName, Object obj) {
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getDeclaredMethod(methodName, new Class[]{});
            method.setAccessible(true);
            return method.invoke(obj);
        } catch (Exception e) {
            LogUtils.e(e.toString());
            return null;
        }
    }

}
