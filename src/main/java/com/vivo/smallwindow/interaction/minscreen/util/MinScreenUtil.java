/*
 * Static helpers that gate, start and stop the small-screen MinScreenService, hold a few
 * process-wide flags, and wrap reflection, system properties and secure settings. openMinScreen
 * and openMinScreenServiceForDisplay start the service only while the screen is interactive and
 * the keyguard is unlocked; the display path also needs DisplayUtils.isHasCloseForDisplay set,
 * clears it, and picks the window side from SharedPreferenceUtils. closeMinScreen and
 * closeMinScreenForDisplay act on the live MinScreenService instance, while stopMinScreenService
 * stops it through the Context. Most reflection helpers here catch and log failures and return
 * null, and the property readers go through ReflectUtils and fall back to defaults.
 */
package com.vivo.smallwindow.interaction.minscreen.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.FtDeviceInfo;

import com.vivo.smallwindow.interaction.minscreen.service.MinScreenService;
import com.vivo.smallwindow.interaction.utils.LogUtils;
import com.vivo.smallwindow.interaction.utils.SettingUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import vivo.util.VLog;

public class MinScreenUtil {

    public static final int FROM_OTHERS_DELAY = 250;
    public static final int FROM_MAIN_DELAY = 200;

    private static final String TAG = "MinScreenUtil";
    /**
     * Static flag written by setHolsterCovered and read by isHolsterCovered; it starts false and
     * is shared by every caller in the process.
     */
    private static boolean mHolseterCovered = false;
    /**
     * Exit flag exposed through isDuringExit and setDuringExit; it reads false until set.
     */
    private static boolean mIsDuringExit;

    /**
     * Starts the given service instance directly through its start method rather than
     * Context.startService, passing an intent whose windowPosValue is 0 along with the scale and
     * center unchanged.
     */
    public static void startMinScreenService(Context context, MinScreenService minScreenService,
                                             float scale, Point center) {
        VLog.d(TAG, "MinScreenService is going to be starting!");
        Intent startIntent = new Intent();
        startIntent.putExtra("windowPosValue", 0);
        minScreenService.start(startIntent, scale, center);
    }

    /**
     * An explicit intent naming MinScreenService, so only that component is stopped.
     */
    public static void stopMinScreenService(Context context) {
        VLog.d(TAG, "MinScreenService will be stoped!");
        Intent stopIntent = new Intent(context, MinScreenService.class);
        context.stopService(stopIntent);
    }

    /**
     * Opens only when the screen is interactive and the keyguard is not locked; otherwise the call
     * does nothing.
     */
    public static void openMinScreen(Context context,
                              MinScreenService minScreenService,
                              float scale, Point center) {

        if (!isScreenOff(context) && !isKeyguardLocked(context)) {
            startMinScreenService(context, minScreenService, scale, center);
        }
    }

    /**
     * Does nothing when no service instance exists; otherwise the instance runs its close
     * animation.
     */
    public static void closeMinScreen() {
        MinScreenService minScreenService = MinScreenService.getInstance();
        if (minScreenService != null) {
            minScreenService.startCloseAnimation();
        }
    }

    /**
     * setDisplayClose runs before startCloseAnimation so the flag is already set when the
     * animation begins; nothing happens when there is no instance.
     */
    public static void closeMinScreenForDisplay() {
        MinScreenService minScreenService = MinScreenService.getInstance();
        if (minScreenService != null) {
            minScreenService.setDisplayClose();
            minScreenService.startCloseAnimation();
        }
    }

    /**
     * Each early return leaves DisplayUtils.isHasCloseForDisplay untouched, so a later call can
     * still reopen once the blocking condition clears.
     */
    public static void openMinScreenServiceForDisplay(Context context) {
        if (context == null) {
            return;
        }
        if (isScreenOff(context) || isKeyguardLocked(context)) {
            return;
        }
        if (!DisplayUtils.isHasCloseForDisplay) {
            return;
        }
        // A focused display id of 4096 is excluded from reopening.
        if (DisplayUtils.getFocusedDisplayId() == 4096) {
            VLog.d(TAG, "openMinScreenServiceForDisplay  FocusedDisplayId = 4096");
            return;
        }
        Intent startIntent = new Intent(context, MinScreenService.class);
        // 1 is kept when the stored side is left or nothing is stored (default true); a stored
        // false gives 0. Example: display 0 with last_min_window_postion stored false sends
        // windowPosValue 0.
        int mWindowPosValue = 1;
        boolean isLeft;
        // The second display stores its last position under a suffixed key
        if (DisplayUtils.getFocusedDisplayId() == 0) {
            isLeft = SharedPreferenceUtils.getBoolean(context,
                    SharedPreferenceUtils.LAST_MIN_SCREEN_POSTION, true);
        } else {
            isLeft = SharedPreferenceUtils.getBoolean(context,
                    SharedPreferenceUtils.LAST_MIN_SCREEN_POSTION + SharedPreferenceUtils.SECOND_DISPLAY,
                    true);
        }
        if (!isLeft) {
            mWindowPosValue = 0;
        }

        // Cleared before starting, so one display close leads to at most one reopen; another
        // reopen needs the flag set again.
        DisplayUtils.isHasCloseForDisplay = false;
        startIntent.putExtra("windowPosValue", mWindowPosValue);
        context.startService(startIntent);
    }

    public static boolean isHolsterCovered() {
        VLog.d(TAG, "isHolsterCovered " + mHolseterCovered);
        return mHolseterCovered;
    }

    /**
     * Running means MinScreenService currently returns a non-null instance.
     */
    public static boolean isMSServiceRunning() {
        return MinScreenService.getInstance() != null;
    }
    /**
     * PowerManager.isInteractive returning false is reported as screen off.
     */
    public static boolean isScreenOff(Context context) {
        boolean isScreenOn = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
        VLog.d(TAG, " is  ScreenOn() = " + isScreenOn);
        return !isScreenOn;
    }

    public static boolean isKeyguardLocked(Context context) {
        boolean isLocked = ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
        VLog.d(TAG, " is  isKeyguardLocked = " + isLocked);
        return isLocked;
    }

    /**
     * Only the R, S, U and V checks read SDK_INT; hasSurfaceControl and the 5, O and Q checks
     * return true unconditionally.
     */
    public static boolean isAboveAndroidR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean hasSurfaceControl() {
        return true;
    }

    public static boolean isAboveAndroid5() {
        return true;
    }

    public static boolean isAboveAndroidO() {
        return true;
    }

    public static boolean isAboveAndroidS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static boolean isAboveAndroidQ() {
        return true;
    }

    /**
     * Returns null instead of throwing when the class cannot be loaded; the helpers below treat
     * null as failure.
     */
    public static Class<?> getClass(String className) {
        Class<?> clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {

            VLog.e(TAG, "getClass: " + e);
        }
        return clazz;
    }

    /**
     * 执行类的静态方法, 有 return
     * @param methodName 方法名
     * @param parameterTypes 参数类型
     * @param values 参数
     */
    public static Object invokeStaticMethodForResult(String className, String methodName, Class<?>[] parameterTypes, Object[] values) {
        // getMethod finds only public methods, inherited ones included, and parameterTypes must
        // match exactly, e.g. int.class rather than Integer.class. Any lookup or invocation
        // failure returns null, which cannot be told apart from a method that returns null.
        Class<?> clazz = getClass(className);
        if (null == clazz) {
            return null;
        }
        Method method = null;
        try {
            method = clazz.getMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {

            VLog.e(TAG, "invokeStaticMethodForResult: " + e);
        }
        if (null == method) {
            return null;
        }
        try {
            // For a static method the receiver is ignored, so passing the Class object works.
            return method.invoke(clazz, values);
        } catch (Exception e) {

            VLog.e(TAG, "invokeStaticMethodForResult: " + e);
            return null;
        }
    }

    /**
     * 执行类的静态方法, 无 return
     * @param methodName 方法名
     * @param parameterTypes 参数类型
     * @param values 参数
     */
    public static void invokeStaticMethod(String className, String methodName, Class<?>[] parameterTypes, Object[] values){
        // Same lookup as invokeStaticMethodForResult, but the result is discarded and every
        // failure only logs.
        Class<?> clazz = getClass(className);
        if (null == clazz) {
            return;
        }
        Method method = null;
        try {
            method = clazz.getMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {

            VLog.e(TAG, "invokeStaticMethod: " + e);
            return;
        }
        try {
            method.invoke(clazz, values);
        } catch (Exception e) {

            VLog.e(TAG, "invokeStaticMethod: " + e);
        }
    }

    /**
     * 执行接口调用,有 return
     * @param object 调用对象
     * @param methodName 方法名
     * @param types 参数类型
     * @param values 参数
     */
    public static Object invokeMethodForResult(Object object, String methodName, Class<?>[] types, Object[] values) {
        // object must be non-null: getClass on null throws NullPointerException here, outside the
        // try blocks.
        Class<?> objectClass = object.getClass();

        Method method = null;
        try {
            // Searches public methods of the runtime class and its supertypes; a missing method
            // logs and returns null.
            method = objectClass.getMethod(methodName, types);
        } catch (NoSuchMethodException e) {

            VLog.e(TAG, "invokeMethodForResult: " + e);
            return null;
        }

        try {
            return method.invoke(object, values);
        } catch (Exception e) {

            VLog.e(TAG, "invokeMethodForResult: " + e);
            return null;
        }
    }

    /**
     * 执行接口调用
     * @param object 调用对象
     * @param methodName 方法名
     * @param types 参数类型
     * @param values 参数
     */
    public static void invokeMethod(Object object, String methodName, Class<?>[] types, Object[] values) {
        // Unlike invokeMethodForResult, a null receiver is logged through LogUtils and skipped.
        if (object == null) {
            LogUtils.e(TAG, "invokeMethod error:receiver == null, methodName=" + methodName);
            return;
        }

        Method method = null;

        Class<?> objectClass = object.getClass();
        try {
            method = objectClass.getMethod(methodName, types);
        } catch (NoSuchMethodException e) {

            VLog.e(TAG, "invokeMethod: " + e);
            return;
        }

        try {
            method.invoke(object, values);
        } catch (Exception e) {

            VLog.e(TAG, "invokeMethod: " + e);
        }
    }

    /**
     * 创建对象
     * @param className 类名
     * @param paraTypes 参数类型
     * @param values 参数
     */
    public static Object createObject(String className, Class<?>[] paraTypes, Object[] values) {
        // getConstructor reaches only public constructors; any lookup or construction failure
        // leaves the result null.
        Class<?> clazz = getClass(className);
        if (null == clazz) {
            return null;
        }
        Object object = null;
        try {
            object = clazz.getConstructor(paraTypes).newInstance(values);
        } catch (Exception e) {

            VLog.e(TAG, "createObject: " + e);
        }

        return object;
    }

    /**
     * 创建对象
     * @param className 类名
     * @param paraTypes 参数类型
     * @param values 参数
     */
    public static Object createObjectForAboveQ(String className, Class<?>[] paraTypes, Object[] values) {
        Class<?> clazz = getClass(className);
        if (null == clazz) {
            return null;
        }
        Object object = null;
        try {
            // getDeclaredConstructor with setAccessible also reaches non-public constructors
            // declared by this exact class, which createObject cannot.
            Constructor<?> constructor = clazz.getDeclaredConstructor(paraTypes);
            constructor.setAccessible(true);
            object = constructor.newInstance(values);
        } catch (Exception e) {

            VLog.e(TAG, "createObjectForAboveQ: " + e);
        }

        return object;
    }

    /**
     * 读取对象声明的字段值
     * @param object 对象
     * @param fileName 字段名
     */
    public static Object getFileValue(Object object, String fileName) {
        // getDeclaredField searches only the runtime class itself, not its superclasses; a missing
        // field or access error returns null, as does a field holding null.
        Class<?> objectClass = object.getClass();
        Field field = null;
        Object value = null;
        try {
            field = objectClass.getDeclaredField(fileName);
            field.setAccessible(true);
            value = field.get(object);

        } catch (Exception e) {
            VLog.e(TAG, "getFileValue: " + e);
        }
        return value;
    }

    public static void setHolsterCovered(boolean isCovered) {
        VLog.d(TAG, "setHolsterCovered " + isCovered);
        mHolseterCovered = isCovered;
    }
    public static void setMinScreenState(Context context, int switchState) {
        // Passes the application context rather than the caller's own context to SettingUtils.
        SettingUtils.setInteractionPackageEnabled(context.getApplicationContext(), switchState);
    }

    public static boolean isDuringExit() {
        return mIsDuringExit;
    }

    public static void setDuringExit(boolean isDuringExit) {
        mIsDuringExit = isDuringExit;
    }

    /**
     * A nonzero value here overrides the FtDeviceInfo lookup; while it is 0, each getter asks
     * FtDeviceInfo on every call.
     */
    private static int mUpRoundRaidus = 0;
    private static int mDnRoundRaidus = 0;

    public static int getUpRoundRaidus(Context context) {
        if (mUpRoundRaidus != 0) {
            return mUpRoundRaidus;
        } else {
            return FtDeviceInfo.getUpRoundRaidus(context);
        }
    }
    public static int getDnRoundRaidus(Context context) {
        if (mDnRoundRaidus != 0) {
            return mDnRoundRaidus;
        } else {
            return FtDeviceInfo.getDnRoundRaidus(context);
        }
    }

    /**
     * Reads the first model property and, when it equals "unknown" in any case, tries the second;
     * a reflection failure keeps the current value, so the result is "unknown" when both lookups
     * fail.
     */
    public static String getProduct() {
        String product = "unknown";
        try {
            // ReflectUtils.invokeStaticMethod derives the parameter types from the two String
            // arguments, so this resolves SystemProperties.get(String, String).
            product = (String) ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get", "ro.vivo.product.model", "unknown");
        } catch (Exception e) {
            VLog.e(TAG, "getProduct: " + e);
        }
        if ("unknown".equalsIgnoreCase(product)) {
            try {
                product = (String) ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get", "ro.product.model.bbk", "unknown");
            } catch (Exception e) {
                VLog.e(TAG, "getProduct: " + e);
            }
        }
        return product;
    }

    /**
     * Substring match: a product "AB123" with argument "B12" gives true; a null product gives
     * false.
     */
    public static boolean isRelativeProduct(String mMockProduct) {
        String product = getProduct();
        boolean isRelativeProduct = false;
        if (product != null && product.contains(mMockProduct)) {
            isRelativeProduct = true;
        }
        return isRelativeProduct;
    }

    /**
     * True only when the property reads exactly "1"; any other value, or a reflection failure that
     * keeps the default "0", gives false.
     */
    public static boolean isLinearMotorProduct() {
        String lra = "0";
        try {
            lra = (String) ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get", "persist.vivo.support.lra", "0");
        } catch (Exception e) {
            VLog.e(TAG, "isLinearMotorProduct: " + e);
        }
        VLog.d(TAG, "isLinearMotorProduct : " + lra);
        boolean result = "1".equals(lra);
        return result;
    }

    public static int getCurvedScreenEdge() {
        // Explicit types are passed because getInt takes a primitive int, which
        // ReflectUtils.invokeStaticMethod would look up as Integer.class from a boxed argument;
        // the property default is 0.
        int edge = (int) invokeStaticMethodForResult("android.os.SystemProperties",
                "getInt", new Class[] {String.class, int.class},new Object[] {"persist.vivo.phone.minscreen_slide_size",0});
        VLog.d(TAG, "get CurvedScreen edge :" + edge);
        return edge;
    }

    /**
     * Calls the static ActivityManager.getCurrentUser with no arguments; any reflection failure
     * leaves the result 0.
     */
    public static int getCurrentUser() {
        int user = 0;
        try {
            user = (int) ReflectUtils.invokeStaticMethod("android.app.ActivityManager", "getCurrentUser");
        } catch (Exception e) {
            VLog.e(TAG, "error: " + e);
        }
        return user;
    }

    /**
     * Same steps as invokeMethod without the null-receiver check, logging failures through
     * LogUtils instead of VLog.
     */
    public static void invokeMethodforUser(Object object, String methodName, Class<?>[] types, Object[] values) {
        Class<?> objectClass = object.getClass();
        Method method = null;

        try {
            method = objectClass.getMethod(methodName, types);
        } catch (NoSuchMethodException e) {
            LogUtils.e(TAG, "invokeMethod() error");
            return;
        }

        try {
            method.invoke(object, values);
        } catch (Exception e) {
            LogUtils.e(TAG, "invokeMethod() error" + e);
        }
    }

    /**
     * 获取A11 服务Target
     */
    public static String getAccessibilityButtonTargets(Context context) {
        // Returns the raw Settings.Secure string, which is null when the setting has never been
        // written.
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ACCESSIBILITY_BUTTON_TARGETS);
    }


    /**
     * 设置A11 服务Target
     */
    public static void setAccessibilityButtonTargets(Context context, String cmp) {
        // Writing Settings.Secure needs the WRITE_SECURE_SETTINGS permission, and the given string
        // replaces the whole stored value.
        Settings.Secure.putString(context.getContentResolver(),
                Settings.Secure.ACCESSIBILITY_BUTTON_TARGETS, cmp);
    }

    public static boolean isAboveAndroidU(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }

    public static boolean isAboveAndroidV(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
    }
}
