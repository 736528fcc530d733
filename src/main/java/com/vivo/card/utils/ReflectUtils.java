/*
 * Wraps java.lang.reflect in two styles. getClass, getMethod, invokeMethod and the two field
 * getters catch their checked exceptions, log them and return null. The callObjectMethod and
 * callStaticObjectMethod families, newInstance and getField throw those exceptions to the caller
 * instead. The two AMS helpers chain ServiceManager.getService, IActivityManager.Stub.asInterface
 * and one method on the resulting proxy, catching any failure along the way. When getClass returns
 * null and the result goes into a throwing helper, the failure surfaces there as a
 * NullPointerException.
 */
package com.vivo.card.utils;

import android.content.Context;
import android.os.IBinder;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import vivo.util.VLog;

/**
 * usage:
 * ReflectUtils.callObjectMethod(object, clazz, methodName, null, arg1, arg2 ...)
 */
public class ReflectUtils {
    private static final String TAG = ReflectUtils.class.getSimpleName() + " ";

    /**
     * Returns null only on ClassNotFoundException; other errors, such as a failed class
     * initializer, still propagate.
     */
    public static Class getClass(String clazz) {
        try {
            return Class.forName(clazz);
        } catch (ClassNotFoundException e) {
            LogUtil.e(TAG, clazz + "is not found!");
            return null;
        }
    }

    /**
     * Class.getMethod finds public methods only, including inherited ones, and returns null when
     * none matches. A null clazz throws NullPointerException, which is not caught.
     */
    public static Method getMethod(Class clazz, String methodName, Class<?>... parameterTypes) {
        try {
            return clazz.getMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            LogUtil.e(TAG, "getMethod: " + clazz);
            LogUtil.e(TAG, "getMethod: " + methodName);
            LogUtil.e(TAG, "getMethod: " + Arrays.toString(parameterTypes));
            LogUtil.e(TAG, "getMethod: ", e);
            return null;
        }
    }

    /**
     * A null result is ambiguous: it comes back both from a method that returns null or void and
     * from a failed call. Exceptions thrown inside the target method arrive wrapped in
     * InvocationTargetException and are only logged. For a static method, pass null as the
     * receiver.
     */
    public static Object invokeMethod(Object receiver, Method method, Object... args) {
        Object result = null;
        try {
            method.setAccessible(true);
            result = method.invoke(receiver, args);
        } catch (IllegalAccessException e) {
            VLog.e(TAG, e.toString());
        } catch (IllegalArgumentException e) {
            VLog.e(TAG, e.toString());
        } catch (InvocationTargetException e) {
            VLog.e(TAG, e.toString());
        }
        return result;
    }

    /**
     * Class.getField sees public fields only, inherited ones included. A missing field and a field
     * holding null both return null; for a static field the receiver may be null.
     */
    public static Object getFieldValue(Class clazz, Object receiver, String filedName) {
        Object result = null;
        try {
            Field field = clazz.getField(filedName);
            field.setAccessible(true);
            result = field.get(receiver);
        } catch (NoSuchFieldException e) {
            VLog.e(TAG, e.toString());
        } catch (IllegalAccessException e) {
            VLog.e(TAG, e.toString());
        } catch (IllegalArgumentException e) {
            VLog.e(TAG, e.toString());
        }
        return result;
    }

    /**
     * getDeclaredField finds fields of any access level, but only those declared on clazz itself,
     * not on its superclasses. setAccessible is what allows private fields to be read.
     */
    public static Object getDeclaredFieldValue(Class clazz, Object receiver, String filedName) {
        Object result = null;
        try {
            Field field = clazz.getDeclaredField(filedName);
            field.setAccessible(true);
            result = field.get(receiver);
        } catch (NoSuchFieldException e) {
            VLog.e(TAG, e.toString());
        } catch (IllegalAccessException e) {
            VLog.e(TAG, e.toString());
        } catch (IllegalArgumentException e) {
            VLog.e(TAG, e.toString());
        }
        return result;
    }

    /**
     * getService("activity") returns the raw IBinder, asInterface wraps it as an IActivityManager
     * proxy, and resumeAppSwitches is then called on that proxy. If any of these hidden APIs is
     * missing or denied, the error is logged and the call does nothing.
     */
    public static void invokeAMSResumeMethod() {
        try {
            Object iobjectAm = null;
            Class clazzAm = Class.forName("android.os.ServiceManager");
            iobjectAm = clazzAm.getMethod("getService", String.class)
                    .invoke(clazzAm, new String(Context.ACTIVITY_SERVICE));
            clazzAm = Class.forName("android.app.IActivityManager$Stub");
            iobjectAm = clazzAm.getMethod("asInterface", IBinder.class).invoke(clazzAm, iobjectAm);
            clazzAm = Class.forName("android.app.IActivityManager");
            clazzAm.getMethod("resumeAppSwitches").invoke(iobjectAm);
        } catch (Exception e) {
            LogUtil.e(TAG, "invoke resumeAppSwitches failed, " + e.toString());
        }
    }

    /**
     * Returns 0 whenever any step fails, so a failure cannot be told apart from user 0.
     * getCurrentUser returns a UserInfo object, and its id field is read through getField.
     */
    public static int invokeAMSUserIdMethod() {
        int activeUserId = 0;
        try {
            Object iobjectAm = null;
            Class clazzAm = Class.forName("android.os.ServiceManager");
            iobjectAm = clazzAm.getMethod("getService", String.class)
                    .invoke(clazzAm, new String(Context.ACTIVITY_SERVICE));
            clazzAm = Class.forName("android.app.IActivityManager$Stub");
            iobjectAm = clazzAm.getMethod("asInterface", IBinder.class).invoke(clazzAm, iobjectAm);
            clazzAm = Class.forName("android.app.IActivityManager");
            iobjectAm = clazzAm.getMethod("getCurrentUser").invoke(iobjectAm);
            activeUserId = (int) getField(Class.forName("android.content.pm.UserInfo"), iobjectAm, "id");
        } catch (Exception e) {
            LogUtil.e(TAG, "invoke getCurrentUser failed, " + e.toString());
        }
        return activeUserId;
    }

    /**
     * Unlike getDeclaredFieldValue, this throws instead of logging. It looks only at fields
     * declared on clazz itself.
     */
    public static Object getField(Class clazz, Object object, String field) throws Exception {
        Field field1 = clazz.getDeclaredField(field);
        field1.setAccessible(true);
        return field1.get(object);
    }

    /**
     * getDeclaredMethod searches only the runtime class of obj, not its superclasses. returnCls
     * only fixes T for an unchecked cast, so a wrong type shows up as a ClassCastException where
     * the caller assigns the result.
     */
    public static <T> T callObjectMethod(Object obj, Class<T> returnCls, String methodName,
                                         Class<?>[] parameter, Object... values)
            throws NoSuchMethodException, SecurityException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException {
        Class<?> cls = obj.getClass();
        Method method = cls.getDeclaredMethod(methodName, parameter);
        method.setAccessible(true);
        return (T) method.invoke(obj, values);// 调用
    }

    /**
     * Same lookup as the typed overload, without the cast. A null obj throws NullPointerException.
     */
    public static Object callObjectMethod(Object obj, String methodName, Class<?>[] parameter,
                                          Object... values) throws NoSuchMethodException,
            SecurityException, IllegalAccessException, IllegalArgumentException,
            InvocationTargetException {
        Class<?> cls = obj.getClass();
        Method method = cls.getDeclaredMethod(methodName, parameter);
        method.setAccessible(true);
        return method.invoke(obj, values);// 调用
    }

    /**
     * Unlike the overloads above, this uses getMethod. It therefore finds public no-argument
     * methods, inherited ones included, but not non-public ones.
     */
    public static Object callObjectMethod(Object obj, String methodName) throws
            NoSuchMethodException, SecurityException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException {
        Class<?> cls = obj.getClass();
        Method method = cls.getMethod(methodName);
        method.setAccessible(true);
        return method.invoke(obj);// 调用
    }

    /**
     * The method is invoked with a null receiver, so it must be static. It must also be declared
     * on cls itself, because getDeclaredMethod does not search superclasses.
     */
    public static <T> T callStaticObjectMethod(Class<?> cls, Class<T> returnCls, String methodName,
                                               Class<?>[] parameter, Object... values)
            throws NoSuchMethodException, SecurityException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException {
        Method method = cls.getDeclaredMethod(methodName, parameter);
        method.setAccessible(true);
        return (T) method.invoke(null, values);// 调用
    }

    public static Object callStaticObjectMethod(Class<?> cls, String methodName,
                                                Class<?>[] parameter, Object... values)
            throws NoSuchMethodException, SecurityException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException {
        Method method = cls.getDeclaredMethod(methodName, parameter);
        method.setAccessible(true);
        return method.invoke(null, values);// 调用
    }

    /**
     * When cls is null, as after a failed getClass, this throws NullPointerException rather than a
     * reflection exception.
     */
    public static Object callStaticObjectMethod(Class<?> cls, String methodName)
            throws NoSuchMethodException, SecurityException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException {
        Method method = cls.getDeclaredMethod(methodName);
        method.setAccessible(true);
        return method.invoke(null);// 调用
    }


    /**
     * An unknown class name makes getClass return null, so this throws NullPointerException
     * instead of ClassNotFoundException. Class.newInstance needs an accessible no-argument
     * constructor.
     */
    public static Object newInstance(String className) throws InstantiationException,
            IllegalAccessException, ClassNotFoundException {
        return getClass(className).newInstance();
    }

}
