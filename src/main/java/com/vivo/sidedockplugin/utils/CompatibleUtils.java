/*
 * Lets the side-dock code call Android framework methods and read framework fields by name at run
 * time, so one build can run across several platform releases. Generic helpers resolve a class,
 * method, constructor or field by name, call it, and for most failures log through LogUtils and
 * return null, 0 or false instead of throwing. The version checks choose between two object
 * families: on S and later the root task calls return RootTaskInfo objects, and below S the stack
 * calls return StackInfo objects. An info object from one family should be read only with that
 * family's field readers, which the dispatchers select with the same S test. The only state is the
 * log tag, so the calls need no particular order.
 */
package com.vivo.sidedockplugin.utils;

import android.app.IActivityManager;
import android.app.IActivityTaskManager;
import android.app.WindowConfiguration;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.IWindowManager;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.vivo.card.common.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Reflection failures raised inside the try blocks are logged rather than thrown, so callers must
 * treat null, 0 or false results as possible failures.
 */
public class CompatibleUtils {
    private static final String TAG = "SideDockCompatibleUtils";

    /**
     * The comparison is >=, so this is true on R itself as well as on later releases; the other
     * isAbove checks follow the same rule.
     */
    public static boolean isAboveAndroidR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean isAboveAndroidS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /**
     * Exact match only: false on every release after T, unlike isAboveAndroidT.
     */
    public static boolean isAndroidT() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU;
    }

    public static boolean isAboveAndroidT() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    public static boolean isAboveAndroidU() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }

    public static boolean isAboveAndroidV() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
    }

    /**
     * Returns null instead of throwing when the class cannot be found, and the invoke and create
     * helpers rely on that null to return early. Class.forName also initializes the class the
     * first time it is looked up.
     */
    public static Class<?> getClass(String classFullPath) {
        Class<?> mClass = null;
        try {
            mClass = Class.forName(classFullPath);
        } catch (ClassNotFoundException e) {
            LogUtils.e(TAG, "getClass: " + e);
        }
        return mClass;
    }

    // invoke static method and return its result
    public static Object invokeStaticMethodForResult(String classFullPath, String methodName, Class<?>[] methodParamsTypes, Object[] methodParams) {
        Class<?> mClass = getClass(classFullPath);
        if (mClass == null) {
            return null;
        }
        Method mStaticMethod = null;
        try {
            mStaticMethod = mClass.getMethod(methodName, methodParamsTypes);
        } catch (NoSuchMethodException e) {
            LogUtils.e(TAG, "invokeStaticMethodForResult: " + e);
            return null;
        }

        Object result = null;
        try {
            // For a static method invoke ignores the receiver, so passing the Class object works.
            // An exception thrown by the target arrives wrapped in InvocationTargetException and
            // is only logged.
            result = mStaticMethod.invoke(mClass, methodParams);
        } catch (Exception e) {
            LogUtils.e(TAG, "invokeStaticMethodForResult: " + e);
        }
        return result;
    }

    // invoke static method for void type return
    public static void invokeStaticMethod(String classFullPath, String methodName, Class<?>[] methodParamsTypes, Object[] methodParams) {
        Class<?> mClass = getClass(classFullPath);
        if (mClass == null) {
            return;
        }
        Method mStaticMethod = null;
        try {
            mStaticMethod = mClass.getMethod(methodName, methodParamsTypes);
        } catch (NoSuchMethodException e) {
            LogUtils.e(TAG, "invokeStaticMethod: " + e);
            return;
        }
        try {
            mStaticMethod.invoke(mClass, methodParams);
        } catch (Exception e) {
            LogUtils.e(TAG, "invokeStaticMethod: " + e);
        }
    }

    // invoke method and return its result
    public static Object invokeMethodForResult(Object object, String methodName, Class<?>[] methodParamsTypes, Object[] methodParams) {
        Class mClass = object.getClass();
        Method mMethod = null;
        try {
            mMethod = mClass.getMethod(methodName, methodParamsTypes);
        } catch (NoSuchMethodException e) {
            LogUtils.e(TAG, "invokeMethodForResult: " + e);
            return null;
        }

        Object result = null;
        try {
            result = mMethod.invoke(object, methodParams);
        } catch (Exception e) {
            LogUtils.e(TAG, "invokeMethodForResult: " + e);
        }
        return result;
    }

    // invoke method for void type return
    public static void invokeMethod(Object object, String methodName, Class<?>[] methodParamsTypes, Object[] methodParams) {
        Class mClass = object.getClass();
        Method mMethod = null;
        try {
            mMethod = mClass.getMethod(methodName, methodParamsTypes);
        } catch (NoSuchMethodException e) {
            LogUtils.e(TAG, "invokeMethod: " + e);
            return;
        }
        try {
            mMethod.invoke(object, methodParams);
        } catch (Exception e) {
            LogUtils.e(TAG, "invokeMethod: " + e);
        }
    }

    /**
     * getConstructor matches only public constructors. Any failure, including an exception thrown
     * by the constructor itself, yields null.
     */
    public static Object createObject(String classFullPath, Class<?>[] methodParamsTypes, Object[] methodParams) {
        Object object = null;
        Class<?> mClass = getClass(classFullPath);
        if (mClass == null) {
            return object;
        }
        try {
            Constructor<?> constructor = mClass.getConstructor(methodParamsTypes);
            object = constructor.newInstance(methodParams);
        } catch (Exception e) {
            LogUtils.e(TAG, "createObject: " + e);
        }
        return object;
    }

    /**
     * Unlike createObject, getDeclaredConstructor also matches non-public constructors, and
     * setAccessible(true) lifts the access check before newInstance runs.
     */
    public static Object createObjectForAboveQ(String classFullPath, Class<?>[] methodParamsTypes, Object[] methodParams) {
        Object object = null;
        Class<?> mClass = getClass(classFullPath);
        if (mClass == null) {
            return object;
        }
        try {
            Constructor<?> constructor = mClass.getDeclaredConstructor(methodParamsTypes);
            constructor.setAccessible(true);
            object = constructor.newInstance(methodParams);
        } catch (Exception e) {
            LogUtils.e(TAG, "createObjectForAboveQ: " + e);
        }
        return object;
    }

    /**
     * Reads a field by name even when it is private, via setAccessible. getDeclaredField searches
     * only the runtime class itself, so a field declared in a superclass is not found and null is
     * returned. Primitive fields come back boxed, and a null object throws from getClass outside
     * the try.
     */
    public static Object getFileValue(Object object, String filedName) {
        Object value = null;
        Class mClass = object.getClass();
        try {
            Field field = mClass.getDeclaredField(filedName);
            field.setAccessible(true);
            value = field.get(object);
        } catch (Exception e) {
            LogUtils.e(TAG, "getFileValue: " + e);
        }
        return value;
    }

    public static void clearNavigationBarsFitInsets(WindowManager.LayoutParams layoutParams) {
        // Both results are unboxed from Object. If either reflective call fails it returns null,
        // and the int cast then throws NullPointerException, which nothing here catches.
        int fitInsetsTypes = (int) invokeMethodForResult(layoutParams, "getFitInsetsTypes", null, null);
        int navigationBars = (int) invokeStaticMethodForResult("android.view.WindowInsets$Type", "navigationBars", null, null);
        // Clears only the navigation bar bits and keeps the rest: for example, types 7 with a mask
        // of 2 give 7 & ~2 = 5.
        int clearInsetsTypes = fitInsetsTypes & ~navigationBars;
        setFitInsets(layoutParams, clearInsetsTypes);
    }

    /**
     * Replaces the whole fit-insets type mask rather than adding bits to it.
     */
    public static void setFitInsets(WindowManager.LayoutParams layoutParams, int fitInsetsTypes) {
        invokeMethod(layoutParams, "setFitInsetsTypes", new Class[]{int.class}, new Object[]{fitInsetsTypes});
    }

    public static float getBrightnessConstraint(PowerManager powerManager, int constraint) {
        // A failed lookup returns null; NaN, the platform's invalid brightness, is returned then.
        Object value = CompatibleUtils.invokeMethodForResult(powerManager, "getBrightnessConstraint", new Class[]{int.class}, new Object[]{constraint});
        // A non-null result that is not a Float makes the cast throw ClassCastException.
        return value == null ? Float.NaN : (float) value;
    }

    /**
     * S and later call getRootTaskInfo and earlier releases call getStackInfo, both with the same
     * windowing mode and activity type. Because the returned class differs, pass the result only
     * to the readers below, which repeat the same version test.
     */
    public static Object getTaskOrStackInfo(Object activityTaskManagerObj, int windowingMode, int activityType){
        if (isAboveAndroidS()){
            return getRootTaskInfo(activityTaskManagerObj, windowingMode, activityType);
        }else{
            return getStackInfo(activityTaskManagerObj, windowingMode, activityType);
        }
    }

    /**
     * Uses the same S split for the focused task and returns null when the call fails.
     */
    public static Object getFocusedTaskOrStackInfo(Object activityTaskManagerObj){
        if (isAboveAndroidS()){
            return getFocusedRootTaskInfo(activityTaskManagerObj);
        }else{
            return getFocusedStackInfo(activityTaskManagerObj);
        }
    }

    /**
     * Returns null, not an empty list, when the reflective call fails. Elements are RootTaskInfo
     * on S and later and StackInfo before S.
     */
    public static List<Object> getAllTaskOrStackInfos(IActivityManager activityManager){
        if (isAboveAndroidS()){
            return getAllRootTaskInfos(activityManager);
        }else{
            return getAllStackInfos(activityManager);
        }
    }

    /**
     * Returns the top activity component from whichever info type the current release uses, or
     * null on failure.
     */
    public static ComponentName getTaskOrStackInfoInfoFieldTopActivity(Object taskOrStackInfoObj){
        if (isAboveAndroidS()){
            return getRootTaskInfoFieldTopActivity(taskOrStackInfoObj);
        }else{
            return getStackInfoFieldTopActivity(taskOrStackInfoObj);
        }
    }

    public static ComponentName getTaskOrStackInfoInfoFieldBaseActivity(Object taskOrStackInfoObj){
        if (isAboveAndroidS()){
            return getRootTaskInfoFieldBaseActivity(taskOrStackInfoObj);
        }else{
            return getStackInfoFieldBaseActivity(taskOrStackInfoObj);
        }
    }

    /**
     * Reads the public childTaskUserIds array and takes its last entry: for {0, 10} it returns 10.
     * An empty or null array, or any reflection failure, leaves the default 0.
     */
    public static int getMultiWindowStackInfoUserIdAboveT(Object taskOrStackInfoObj) {
        int userId = 0;
        try {
            Class<?> rootTaskInfoClass = Class.forName("android.app.ActivityTaskManager$RootTaskInfo");
            int[] userIds = (int[]) rootTaskInfoClass.getField("childTaskUserIds").get(taskOrStackInfoObj);
            if (userIds != null && userIds.length > 0) {
                userId = userIds[userIds.length - 1];
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "getRootTaskInfoFieldConfiguration exception, " + e);
        }
        return userId;
    }

    /**
     * T and later read the child task user id array. Earlier releases fall through to
     * getTaskOrStackInfoInfoFieldUserId, which itself splits at S.
     */
    public static int getMultiWindowStackInfoUserId(Object taskOrStackInfoObj) {
        if (isAboveAndroidT()) {
            return getMultiWindowStackInfoUserIdAboveT(taskOrStackInfoObj);
        } else {
            return getTaskOrStackInfoInfoFieldUserId(taskOrStackInfoObj);
        }
    }

    /**
     * S and later read the single userId field, while below S the taskUserIds array is scanned.
     */
    public static int getTaskOrStackInfoInfoFieldUserId(Object taskOrStackInfoObj) {
        if (isAboveAndroidS()) {
            return getRootTaskInfoFieldUserId(taskOrStackInfoObj);
        } else {
            return getStackInfoFieldUserId(taskOrStackInfoObj);
        }
    }

    /**
     * Returns null when bounds cannot be read. The Rect is the object held by the info itself, so
     * changing it changes that info.
     */
    public static Rect getTaskOrStackInfoInfoFieldBounds(Object taskOrStackInfoObj){
        if (isAboveAndroidS()){
            return getRootTaskInfoFieldBounds(taskOrStackInfoObj);
        }else{
            return getStackInfoFieldBounds(taskOrStackInfoObj);
        }
    }

    public static Configuration getTaskOrStackInfoInfoFieldConfiguration(Object taskOrStackInfoObj){
        if (isAboveAndroidS()){
            return getRootTaskInfoFieldConfiguration(taskOrStackInfoObj);
        }else{
            return getStackInfoFieldConfiguration(taskOrStackInfoObj);
        }
    }

    /**
     * Looks the method up on the IActivityTaskManager interface and invokes it on the passed
     * object, so any implementation of that interface works. A missing method or a receiver of
     * another type gives null.
     */
    public static Object getRootTaskInfo(Object activityTaskManagerObj, int windowingMode, int activityType) {
        Object rootTaskInfo = null;
        try {
            Class mClass = Class.forName("android.app.IActivityTaskManager");
            Method mMethod = mClass.getDeclaredMethod("getRootTaskInfo", new Class[]{int.class, int.class});
            rootTaskInfo = mMethod.invoke(activityTaskManagerObj, windowingMode, activityType);
        } catch (Exception e) {
            LogUtils.w(TAG, "getRootTaskInfo exception, " + e);
        }
        return rootTaskInfo;
    }

    /**
     * Pre-S counterpart of getRootTaskInfo, with the same interface lookup and the same null
     * fallback.
     */
    public static Object getStackInfo(Object activityTaskManagerObj, int windowingMode, int activityType) {
        Object stackInfo = null;
        try {
            Class mClass = Class.forName("android.app.IActivityTaskManager");
            Method mMethod = mClass.getDeclaredMethod("getStackInfo", new Class[]{int.class, int.class});
            stackInfo = mMethod.invoke(activityTaskManagerObj, windowingMode, activityType);
        } catch (Exception e) {
            LogUtils.w(TAG, "getStackInfo exception, " + e);
        }
        return stackInfo;
    }

    /**
     * No-argument call that returns null if the method is absent or the call throws.
     */
    public static Object getFocusedRootTaskInfo(Object activityTaskManagerObj) {
        Object rootTaskInfo = null;
        try {
            Class mClass = Class.forName("android.app.IActivityTaskManager");
            Method mMethod = mClass.getDeclaredMethod("getFocusedRootTaskInfo");
            rootTaskInfo = mMethod.invoke(activityTaskManagerObj);
        } catch (Exception e) {
            LogUtils.w(TAG, "getFocusedRootTaskInfo exception, " + e);
        }
        return rootTaskInfo;
    }

    /**
     * Pre-S counterpart of getFocusedRootTaskInfo.
     */
    public static Object getFocusedStackInfo(Object activityTaskManagerObj) {
        Object stackInfo = null;
        try {
            Class mClass = Class.forName("android.app.IActivityTaskManager");
            Method mMethod = mClass.getDeclaredMethod("getFocusedStackInfo");
            stackInfo = mMethod.invoke(activityTaskManagerObj);
        } catch (Exception e) {
            LogUtils.w(TAG, "getFocusedStackInfo exception, " + e);
        }
        return stackInfo;
    }

    /**
     * The list cast is unchecked, so element types are not verified here; any failure returns
     * null.
     */
    public static List<Object> getAllRootTaskInfos(IActivityManager activityManager) {
        List<Object> rootTaskInfos = null;
        try {
            Class mClass = Class.forName("android.app.IActivityManager");
            Method mMethod = mClass.getDeclaredMethod("getAllRootTaskInfos");
            rootTaskInfos = (List<Object>) mMethod.invoke(activityManager);
        } catch (Exception e) {
            LogUtils.w(TAG, "getAllRootTaskInfos exception, " + e);
        }
        return rootTaskInfos;
    }

    /**
     * Pre-S counterpart with the same unchecked cast and null fallback.
     */
    public static List<Object> getAllStackInfos(IActivityManager activityManager) {
        List<Object> stackInfos = null;
        try {
            Class mClass = Class.forName("android.app.IActivityManager");
            Method mMethod = mClass.getDeclaredMethod("getAllStackInfos");
            stackInfos = (List<Object>) mMethod.invoke(activityManager);
        } catch (Exception e) {
            LogUtils.w(TAG, "getAllStackInfos exception, " + e);
        }
        return stackInfos;
    }

    /**
     * getField finds only public fields, but it also finds fields inherited from superclasses. The
     * info object must be a RootTaskInfo, or get throws and null is returned.
     */
    public static ComponentName getRootTaskInfoFieldTopActivity(Object rootTaskInfoObj) {
        ComponentName componentName = null;
        try {
            Class rootTaskInfoClass =  Class.forName("android.app.ActivityTaskManager$RootTaskInfo");
            componentName = (ComponentName)rootTaskInfoClass.getField("topActivity").get(rootTaskInfoObj);
        } catch (Exception e) {
            LogUtils.w(TAG, "getRootTaskInfoTopActivityField exception, " + e);
        }
        return componentName;
    }

    /**
     * getDeclaredField finds the field only if StackInfo itself declares it, and since
     * setAccessible is not called, only an accessible field can be read.
     */
    public static ComponentName getStackInfoFieldTopActivity(Object stackInfoObj){
        ComponentName componentName = null;
        try {
            Class stackInfoClass =  Class.forName("android.app.ActivityManager$StackInfo");
            componentName = (ComponentName)stackInfoClass.getDeclaredField("topActivity").get(stackInfoObj);
        } catch (Exception e) {
            LogUtils.w(TAG, "getRootTaskInfoTopActivityField exception, " + e);
        }
        return componentName;
    }

    public static ComponentName getRootTaskInfoFieldBaseActivity(Object rootTaskInfoObj) {
        ComponentName componentName = null;
        try {
            Class rootTaskInfoClass =  Class.forName("android.app.ActivityTaskManager$RootTaskInfo");
            componentName = (ComponentName)rootTaskInfoClass.getField("baseActivity").get(rootTaskInfoObj);
        } catch (Exception e) {
            LogUtils.w(TAG, "getRootTaskInfoFieldBaseActivity exception, " + e);
        }
        return componentName;
    }

    public static ComponentName getStackInfoFieldBaseActivity(Object stackInfoObj){
        ComponentName componentName = null;
        try {
            Class stackInfoClass =  Class.forName("android.app.ActivityManager$StackInfo");
            componentName = (ComponentName)stackInfoClass.getDeclaredField("topActivity").get(stackInfoObj);
        } catch (Exception e) {
            LogUtils.w(TAG, "getStackInfoFieldBaseActivity exception, " + e);
        }
        return componentName;
    }

    /**
     * Unlike most RootTaskInfo readers here, bounds is looked up with getDeclaredField, so it must
     * be declared on RootTaskInfo itself.
     */
    public static Rect getRootTaskInfoFieldBounds(Object rootTaskInfoObj) {
        Rect bounds = null;
        try {
            Class rootTaskInfoClass =  Class.forName("android.app.ActivityTaskManager$RootTaskInfo");
            bounds = (Rect)rootTaskInfoClass.getDeclaredField("bounds").get(rootTaskInfoObj);
        } catch (Exception e) {
            LogUtils.w(TAG, "getRootTaskInfoFieldBounds exception, " + e);
        }
        return bounds;
    }

    public static Rect getStackInfoFieldBounds(Object stackInfoObj) {
        Rect bounds = null;
        try {
            Class stackInfoClass =  Class.forName("android.app.ActivityManager$StackInfo");
            bounds = (Rect)stackInfoClass.getDeclaredField("bounds").get(stackInfoObj);
        } catch (Exception e) {
            LogUtils.w(TAG, "getStackInfoFieldTopActivity exception, " + e);
        }
        return bounds;
    }

    /**
     * Returns null when configuration cannot be read. Pass the result to
     * getConfigurationFieldWindowConfiguration to reach the windowing data.
     */
    public static Configuration getRootTaskInfoFieldConfiguration(Object rootTaskInfoObj) {
        Configuration configuration = null;
        try {
            Class rootTaskInfoClass =  Class.forName("android.app.ActivityTaskManager$RootTaskInfo");
            configuration = (Configuration)rootTaskInfoClass.getField("configuration").get(rootTaskInfoObj);
        } catch (Exception e) {
            LogUtils.w(TAG, "getRootTaskInfoFieldConfiguration exception, " + e);
        }
        return configuration;
    }

    public static Configuration getStackInfoFieldConfiguration(Object stackInfoObj) {
        Configuration configuration = null;
        try {
            Class stackInfoClass =  Class.forName("android.app.ActivityManager$StackInfo");
            configuration = (Configuration)stackInfoClass.getDeclaredField("configuration").get(stackInfoObj);
        } catch (Exception e) {
            LogUtils.w(TAG, "getStackInfoFieldConfiguration exception, " + e);
        }
        return configuration;
    }

    /**
     * Unboxes the public int userId field. A failure returns 0, which cannot be told apart from a
     * real user id of 0.
     */
    public static int getRootTaskInfoFieldUserId(Object rootTaskInfoObj) {
        int userId = 0;
        try {
            Class rootTaskInfoClass =  Class.forName("android.app.ActivityTaskManager$RootTaskInfo");
            userId = (int)rootTaskInfoClass.getField("userId").get(rootTaskInfoObj);
        } catch (Exception e) {
            LogUtils.w(TAG, "getRootTaskInfoFieldConfiguration exception, " + e);
        }
        return userId;
    }

    /**
     * Scans every entry and keeps only a value equal to 999: for {0, 999} the result is 999, and
     * for {0, 10} it stays 0. A null array throws NullPointerException inside the try, so it also
     * yields 0.
     */
    public static int getStackInfoFieldUserId(Object stackInfoObj) {
        int userId = 0;
        try {
            Class stackInfoClass =  Class.forName("android.app.ActivityManager$StackInfo");
            int[] userIds = (int[])stackInfoClass.getDeclaredField("taskUserIds").get(stackInfoObj);
            for (int index = 0; index < userIds.length; index++) {
                if (999 == userIds[index]) {
                    userId = userIds[index];
                }
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "getRootTaskInfoFieldConfiguration exception, " + e);
        }
        return userId;
    }

    /**
     * Reads the public int enabledSetting field of an ApplicationInfo and returns 0 when the field
     * is missing or cannot be read.
     */
    public static int getApplicationInfoFieldEnabledSetting(Object ApplicationInfoObj) {
        int enabledSetting = 0;
        try {
            Class ApplicationInfoClass =  Class.forName("android.content.pm.ApplicationInfo");
            enabledSetting = (int)ApplicationInfoClass.getField("enabledSetting").get(ApplicationInfoObj);
        } catch (Exception e) {
            LogUtils.w(TAG, "getApplicationInfoFieldEnabledSetting exception, " + e);
        }
        return enabledSetting;
    }

    /**
     * Reads the public windowConfiguration field of a Configuration and returns null on failure.
     */
    public static WindowConfiguration getConfigurationFieldWindowConfiguration(Object configurationObj) {
        WindowConfiguration windowConfiguration = null;
        try {
            Class ConfigurationClass =  Class.forName("android.content.res.Configuration");
            windowConfiguration = (WindowConfiguration)ConfigurationClass.getField("windowConfiguration").get(configurationObj);
        } catch (Exception e) {
            LogUtils.w(TAG, "getApplicationInfoFieldEnabledSetting exception, " + e);
        }
        return windowConfiguration;
    }

    /**
     * The window manager service is fetched outside the try. A failed lookup or call gives an
     * empty list, but a null returned by the service itself is passed through, so callers can
     * still see null.
     */
    public static List<Bundle> getVivoFreeformTasks() {
        List<Bundle> vivoFreeformTasks = null;
        IWindowManager wms = WindowManagerGlobal.getWindowManagerService();
        try {
            Class<?> iWindowMgrClass = Class.forName("android.view.IWindowManager");
            Method getStacksMethod = iWindowMgrClass.getMethod("getVivoFreeformTasks");
            vivoFreeformTasks = (List<Bundle>) getStacksMethod.invoke(wms);
        } catch (Exception e) {
            LogUtils.e(TAG, "getVivoFreeformTasks error, e = " + e);
            vivoFreeformTasks = new ArrayList<>();
        }
        return vivoFreeformTasks;
    }

    /**
     * Pre-S counterpart with the same empty-list fallback.
     */
    public static List<Bundle> getVivoFreeformStacks() {
        List<Bundle> vivoFreeformTasks = null;
        IWindowManager wms = WindowManagerGlobal.getWindowManagerService();
        try {
            Class<?> iWindowMgrClass = Class.forName("android.view.IWindowManager");
            Method getStacksMethod = iWindowMgrClass.getMethod("getVivoFreeformStacks");
            vivoFreeformTasks = (List<Bundle>) getStacksMethod.invoke(wms);
        } catch (Exception e) {
            LogUtils.e(TAG, "getVivoFreeformStacks error, e = " + e);
            vivoFreeformTasks = new ArrayList<>();
        }
        return vivoFreeformTasks;
    }

    /**
     * S and later use the task list method, and earlier releases use the stack list method.
     */
    public static List<Bundle> getVivoFreefromList() {
        if (isAboveAndroidS()){
            return getVivoFreeformTasks();
        }else{
            return getVivoFreeformStacks();
        }
    }

    /**
     * Checks only that IWindowManager exposes a public no-argument method with this name; it does
     * not call the method.
     */
    public static boolean isGetVivoFreeformTasksMethodExist() {
        try {
            Class<?> clazz = Class.forName("android.view.IWindowManager");
            clazz.getMethod("getVivoFreeformTasks");
        } catch (Exception e) {
            LogUtils.e(TAG, "method getVivoFreeformTasks dose not exist");
            return false;
        }
        return true;
    }

    public static boolean isGetVivoFreeformStacksMethodExist() {
        try {
            Class<?> clazz = Class.forName("android.view.IWindowManager");
            clazz.getMethod("getVivoFreeformStacks");
        } catch (Exception e) {
            LogUtils.e(TAG, "method getVivoFreeformStacks dose not exist");
            return false;
        }
        return true;
    }

    /**
     * Probes for the same list method that the S split above would call, so true means that call
     * can at least be resolved.
     */
    public static boolean isSupportMultiWindow() {
        if (isAboveAndroidS()) {
            return isGetVivoFreeformTasksMethodExist();
        } else {
            return isGetVivoFreeformStacksMethodExist();
        }
    }

    /**
     * Returns the boolean from IconRedrawManger's reInitExternalCall. getDeclaredMethod matches
     * any access level, but without setAccessible a non-public method fails at invoke. Any
     * failure, including a null result that cannot be unboxed, returns false, the same as a real
     * false.
     */
    public static boolean reInitExternalCall(Object iconRedrawMangerObj,Context context){
        try {
            LogUtils.d(TAG, "reInitExternalCall");
            Class<?> iconRedrawMangerClass = Class.forName("com.vivo.content.IconRedrawManger");
            Method reInitExternalCallMethod = iconRedrawMangerClass.getDeclaredMethod("reInitExternalCall",Context.class);
            boolean resultFlag = (boolean) reInitExternalCallMethod.invoke(iconRedrawMangerObj,context);
            return resultFlag;
        } catch (Exception e) {
            LogUtils.e(TAG, "method reInitExternalCall dose not exist,exception:" +  e);
            return false;
        }
    }

    /**
     * Looks up the no-argument method on IActivityManager and returns null on any failure.
     */
    public static Object getMainStageRootTaskInfo(IActivityManager activityTaskManager) {
        Object rootTaskInfo = null;
        try {
            Class mClass = Class.forName("android.app.IActivityManager");
            Method mMethod = mClass.getDeclaredMethod("getMainStageRootTaskInfo");
            rootTaskInfo = mMethod.invoke(activityTaskManager);
        } catch (Exception e) {
            LogUtils.w(TAG, "getMainStageRootTaskInfo exception, " + e);
        }
        return rootTaskInfo;
    }

    /**
     * Side-stage counterpart of getMainStageRootTaskInfo.
     */
    public static Object getSideStageRootTaskInfo(IActivityManager activityTaskManager) {
        Object rootTaskInfo = null;
        try {
            Class mClass = Class.forName("android.app.IActivityManager");
            Method mMethod = mClass.getDeclaredMethod("getSideStageRootTaskInfo");
            rootTaskInfo = mMethod.invoke(activityTaskManager);
        } catch (Exception e) {
            LogUtils.w(TAG, "getMainStageRootTaskInfo exception, " + e);
        }
        return rootTaskInfo;
    }

    /**
     * Makes the same call as getMainStageRootTaskInfo but resolves it on IActivityTaskManager, so
     * it needs an activity task manager instance.
     */
    public static Object getMainStageRootTaskInfoForAndV(IActivityTaskManager activityTaskManager) {
        Object rootTaskInfo = null;
        try {
            Class mClass = Class.forName("android.app.IActivityTaskManager");
            Method mMethod = mClass.getDeclaredMethod("getMainStageRootTaskInfo");
            rootTaskInfo = mMethod.invoke(activityTaskManager);
        } catch (Exception e) {
            LogUtils.w(TAG, "getMainStageRootTaskInfoForAndV exception, " + e);
        }
        return rootTaskInfo;
    }

    /**
     * Side-stage counterpart of getMainStageRootTaskInfoForAndV.
     */
    public static Object getSideStageRootTaskInfoForAndV(IActivityTaskManager activityTaskManager) {
        Object rootTaskInfo = null;
        try {
            Class mClass = Class.forName("android.app.IActivityTaskManager");
            Method mMethod = mClass.getDeclaredMethod("getSideStageRootTaskInfo");
            rootTaskInfo = mMethod.invoke(activityTaskManager);
        } catch (Exception e) {
            LogUtils.w(TAG, "getSideStageRootTaskInfoForAndV exception, " + e);
        }
        return rootTaskInfo;
    }

    // 当前正在任务是否可见
    public static boolean isCurrentTaskOrStackInfoVisible(Object taskOrStackInfoObj) {
        if (isAboveAndroidS()) {
            return getRootTaskInfoFieldVisible(taskOrStackInfoObj);
        } else {
            return getStackInfoFieldVisible(taskOrStackInfoObj);
        }
    }

    public static boolean getRootTaskInfoFieldVisible(Object rootTaskInfoObj) {
        boolean visible = false;
        try {
            Class rootTaskInfoClass =  Class.forName("android.app.ActivityTaskManager$RootTaskInfo");
            visible = (boolean) rootTaskInfoClass.getField("visible").get(rootTaskInfoObj);
        } catch (Exception e) {
            LogUtils.w(TAG, "getRootTaskInfoFieldConfiguration exception, " + e);
        }
        return visible;
    }

    /**
     * Pre-S reader using getDeclaredField, returning false on failure.
     */
    public static boolean getStackInfoFieldVisible(Object stackInfoObj) {
        boolean visible = false;
        try {
            Class stackInfoClass =  Class.forName("android.app.ActivityManager$StackInfo");
            visible = (boolean) stackInfoClass.getDeclaredField("visible").get(stackInfoObj);
        } catch (Exception e) {
            LogUtils.w(TAG, "getStackInfoFieldConfiguration exception, " + e);
        }
        return visible;
    }

    /**
     * Returns the task id from either info type, split at S like the other readers, or 0 on
     * failure.
     */
    public static int getTaskId(Object taskOrStackInfoObj) {
        if (isAboveAndroidS()) {
            return getRootTaskInfoFieldTaskId(taskOrStackInfoObj);
        } else {
            return getStackInfoFieldTaskId(taskOrStackInfoObj);
        }
    }

    public static int getStackInfoFieldTaskId(Object stackInfoObj) {
        int taskId = 0;
        try {
            Class stackInfoClass =  Class.forName("android.app.ActivityManager$StackInfo");
            taskId = (int)stackInfoClass.getDeclaredField("taskId").get(stackInfoObj);
        } catch (Exception e) {
            LogUtils.w(TAG, "getStackInfoFieldTaskId exception, " + e);
        }
        return taskId;
    }

    public static int getRootTaskInfoFieldTaskId(Object rootTaskInfoObj) {
        int taskId = 0;
        try {
            Class rootTaskInfoClass =  Class.forName("android.app.ActivityTaskManager$RootTaskInfo");
            taskId = (int)rootTaskInfoClass.getField("taskId").get(rootTaskInfoObj);
        } catch (Exception e) {
            LogUtils.w(TAG, "getStackInfoFieldTaskId exception, " + e);
        }
        return taskId;
    }

    // returns the last declared method with the given name, or null
    public static Method getMethod(Object object, String methodName) {
        Method requestedMethod = null;
        try {
            Class iWmClz = object.getClass();
            if (iWmClz != null) {
                Method[] arrayMethods = iWmClz.getDeclaredMethods();

                for (int index = 0; index < arrayMethods.length; ++index) {
                    Method method = arrayMethods[index];
                    // TextUtils.equals tolerates a null methodName, which then matches no method
                    // and gives null.
                    if (TextUtils.equals(methodName, method.getName())) {
                        requestedMethod = method;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "registerVivoFreeformSettingsStateCallback-e = " + e);
        }

        return requestedMethod;
    }

    /**
     * Reads the same public visible field as getRootTaskInfoFieldVisible, with the same false
     * fallback, but without a version check.
     */
    public static boolean getRootTaskInfoVisible(Object rootTaskInfoObj) {
        boolean visible = false;
        try {
            Class rootTaskInfoClass =  Class.forName("android.app.ActivityTaskManager$RootTaskInfo");
            visible = (boolean)rootTaskInfoClass.getField("visible").get(rootTaskInfoObj);
        } catch (Exception e) {
            LogUtils.w(TAG, "getRootTaskInfoFieldBaseActivity exception, " + e);
        }
        return visible;
    }
}
