/*
 * Wraps Java reflection for loading classes by name, building instances, calling methods and
 * reading or writing fields, plus system-property reads and user-handle helpers. Two styles
 * coexist: most methods declare the checked reflection exceptions and leave them to the caller,
 * while those taking a default value, along with getSystemProperties, getStaticInter and
 * invokeObjectMethod, catch every exception and return that default, an empty string or null.
 * Lookups mostly use getDeclared*, which see private members but only those declared on the exact
 * class searched, not inherited ones, and setAccessible(true) then lets private members be used.
 */
package com.vivo.card.common.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtils {

    public static Class<?> getClass(String path) throws ClassNotFoundException {
        return Class.forName(path);
    }

    public static <T> T newInstance(Class<T> cls) throws InstantiationException, IllegalAccessException {
        // Class.newInstance needs an accessible no-argument constructor, and it rethrows any
        // checked exception that constructor throws without wrapping it.
        return cls.newInstance();
    }

    public static Object newInstance(String classname) throws InstantiationException, IllegalAccessException,
            ClassNotFoundException {
        return getClass(classname).newInstance();
    }

    public static <T> T newInstance(Class<T> cls, Class<?>[] argsTypes, Object... args) throws InstantiationException,
            IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException,
            SecurityException {
        // getConstructor finds only public constructors whose parameter types match argsTypes
        // exactly; args is passed on as the argument array.
        return cls.getConstructor(argsTypes).newInstance(args);
    }

    public static Object newInstance(String classname, Class<?>[] argsTypes, Object... args)
            throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException,
            NoSuchMethodException, SecurityException, ClassNotFoundException {
        return newInstance(getClass(classname), argsTypes, args);
    }


    public static <T> T callObjectMethod(Object obj, Class<T> type, String name, Class<?>[] argsTypes, Object... args)
            throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException,
            InvocationTargetException {
        // The method is looked up on obj's runtime class only, so one declared in a superclass
        // throws NoSuchMethodException; type only fixes T for the unchecked cast, so a mismatched
        // type shows up as ClassCastException where the caller uses the result.
        Method method = obj.getClass().getDeclaredMethod(name, argsTypes);
        method.setAccessible(true);
        return (T)method.invoke(obj, args);

    }

    public static Object callObjectMethod(Object obj, String name, Class<?>[] argsTypes, Object... args)
            throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException,
            InvocationTargetException {
        Method method = obj.getClass().getDeclaredMethod(name, argsTypes);
        method.setAccessible(true);
        return method.invoke(obj, args);
    }

    public static boolean isObjectMethodExist(Object obj, String name, Class<?>[] argsTypes) {
        Method method = null;
        try {
             // True only when the runtime class itself declares a method with that name and exact
             // parameter types; a failed lookup is logged as a warning and gives false, and a null
             // obj throws NullPointerException inside the try and so also gives false.
             method = obj.getClass().getDeclaredMethod(name, argsTypes);
        } catch (Exception e) {
            LogUtils.w("ReflectUtils", "isObjectMethodExist error");
        }

        return method != null;
    }

    public static <T> T callStaticObjectMethod(Class<?> cls, Class<T> type, String name, Class<?>[] argsTypes, Object... args)
            throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException,
            InvocationTargetException {
        Method method = cls.getDeclaredMethod(name, argsTypes);
        method.setAccessible(true);
        // A null receiver is accepted only for static methods; for an instance method invoke
        // throws NullPointerException.
        return (T)method.invoke(null, args);

    }

    public static Object callStaticObjectMethod(Class<?> cls, String name, Class<?>[] argsTypes, Object... args)
            throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException,
            InvocationTargetException {
        Method method = cls.getDeclaredMethod(name, argsTypes);
        method.setAccessible(true);
        return method.invoke(null, args);
    }

    public static <T> T callStaticObjectMethod(String className, String methodName , Class<T> type , T defValue) {
        // Calls a no-argument static method by class name and returns its result cast to T, or
        // prints the stack trace and returns defValue on any failure; UserHandleHelper.myUserId
        // passes 0, so a missing class or method yields user 0.
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getDeclaredMethod(methodName);
            method.setAccessible(true);
            return (T) method.invoke(null);
        }catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }

    public static void setObjectField(Object obj, String name, Object value) throws NoSuchFieldException,
            SecurityException, IllegalArgumentException, IllegalAccessException {
        // Only a field declared on obj's runtime class is found, not one from a superclass; for a
        // primitive field the value is unwrapped, so a boxed value of the wrong type gives
        // IllegalArgumentException.
        Field field = obj.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(obj, value);
    }


    public static Object getObjectField(Object obj, String name) throws NoSuchFieldException, SecurityException,
            IllegalArgumentException, IllegalAccessException {
        Field field = obj.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(obj);
    }

    public static <T> T getObjectField(Object obj, String name, Class<T> type) throws NoSuchFieldException,
            SecurityException, IllegalArgumentException, IllegalAccessException {
        Field field = obj.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(obj);
    }

    public static Object getObjectField(Class<?> cls,  String name,Object obj) throws NoSuchFieldException, IllegalAccessException {
        // Unlike the other getters, this searches the given cls, so a field declared in a
        // superclass of obj can be read by passing that superclass; obj may be null for a static
        // field.
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(obj);
    }

    public static void setStaticObjectField(Class<?> cls, String name, Object value) throws NoSuchFieldException,
            SecurityException, IllegalArgumentException, IllegalAccessException {
        // For a static final field, set throws IllegalAccessException even after setAccessible.
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }


    public static Object getStaticObjectField(Class<?> cls, String name) throws NoSuchFieldException, SecurityException,
            IllegalArgumentException, IllegalAccessException {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    public static <T> T getStaticObjectField(Class<?> cls, String name, Class<T> type) throws NoSuchFieldException,
            SecurityException, IllegalArgumentException, IllegalAccessException {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(null);
    }

    public static <T> T getStaticObjectField(String className, String filedName , Class<T> cls , T defValue) {
        // Prints the stack trace and returns defValue when the class or field is missing or cannot
        // be read; cls only fixes T for the unchecked cast.
        try {
            Class<?> clazz = Class.forName(className);
            Field field = clazz.getDeclaredField(filedName);
            field.setAccessible(true);
            return (T) field.get(null);
        } catch ( Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }

    public static String getSystemProperties(String key) {
        // Calls get(String) through reflection; any failure is logged and gives an empty string,
        // so an empty result may mean either a failure or the value the call returned.
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method =
                    clazz.getMethod("get", new Class<?>[]{String.class});
            Object value = method.invoke(clazz, new Object[]{key});
            return (String) value;
        } catch (Exception e) {
            LogUtils.e("ReflectUtils", "exception :" + e);
            return "";
        }
    }

    public static String getSystemProperties(String key ,String defaultValue) {
        // Calls get(String, String), so defaultValue is returned both for an unset property and,
        // directly, when the reflection fails.
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method =
                    clazz.getMethod("get", new Class<?>[]{String.class,String.class});
            Object value = method.invoke(clazz, new Object[]{key,defaultValue});
            return (String) value;
        } catch (Exception e) {
            LogUtils.e("ReflectUtils", "getSystemProperties,exception :" + e);
            return defaultValue;
        }
    }

    /**
     * 获取静态变量
     */
    public static int getStaticInter(String clsName, String keyName, int defValue) {
        // getField finds only public fields, inherited ones included; the int cast unboxes, so a
        // non-Integer or null value throws, and that failure, like a missing class or field, is
        // logged and replaced by defValue.
        int value = defValue;
        try {
            Class clazz = getClass(clsName);
            Field field = clazz.getField(keyName);
            value = (int) field.get(null);
        } catch (Exception e) {
            LogUtils.i("ReflectUtils", "getStaticInter exception :" + e);
            value = defValue;
        }
        return value;
    }

    /**
     * 利用反射调用该方法
     * @param obj 对象
     * @param methodName  方法名
     * @return 方法执行后的返回值 static void方法返回 null
     * @param args 方法所需参数，不需要参数时无需传递
     */
    public static Object invokeObjectMethod(Object obj,String methodName, Object ...args) {
        // Returns null when obj is null, when no method matches, when the method returns void, or
        // when any exception is caught and logged; the method is not made accessible, so the
        // invoke goes through only where normal access rules allow it.
        try {
            if (obj == null) {
                return null;
            } else {
                Method method = null;
                Class<?> clazz = obj.getClass();
                if (clazz != null) {
                    Method[] methods = clazz.getDeclaredMethods();
                    int length = methods.length;

                    for(int i = 0; i < length; ++i) {
                        Method item = methods[i];
                        // Matching uses the name and the parameter count only, never the types, so
                        // among overloads of equal arity the first one in getDeclaredMethods order
                        // wins, and that order is not specified; a call with no args matches a
                        // zero-parameter method.
                        if (item != null && item.getName().equals(methodName) && item.getParameterCount() == args.length) {
                            method = item;
                            break;
                        }
                    }
                }

                LogUtils.i("ReflectUtils","success relect!!!!!");

                if (method != null) {
                    // args is passed as the argument array, so each element becomes one parameter.
                    return method.invoke(obj , args);
                }

                LogUtils.i("ReflectUtils","invokeObjectMethod failed");
            }
        } catch (Exception ex) {
            LogUtils.w("ReflectUtils","Reflect method:" + methodName + " fail." + ex);
        }
        return null;
    }

    /**
     * Reaches UserHandle members by class name; CLASS_NAME is a non-final static, so assigning it
     * changes the class all three helpers use.
     */
    public static class UserHandleHelper {
        public static final String TAG = "UserHandleHelper";
        public static String CLASS_NAME = "android.os.UserHandle";

        public static Object newInstace(int userId) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException, ClassNotFoundException {
            // Builds a UserHandle through its public int constructor, letting every reflection
            // exception reach the caller.
            return ReflectUtils.newInstance(CLASS_NAME, new Class[]{Integer.TYPE}, new Object[]{userId});
        }

        public static int myUserId() {
            // Returns 0 on any reflection failure, since 0 is the default handed to
            // callStaticObjectMethod.
            return (Integer) ReflectUtils.callStaticObjectMethod(CLASS_NAME, "myUserId", Integer.TYPE, 0);
        }

        public static int getUserId(int uid) {
            // Starting at 0 means any failure while loading the class or calling getUserId leaves
            // user 0, after the exception is logged.
            int user = 0;

            try {
                Class<?> clazz = ReflectUtils.getClass(CLASS_NAME);
                // Integer.TYPE is the primitive int class, so the lookup finds getUserId(int), and
                // the boxed uid is unwrapped when invoked.
                user = (Integer) ReflectUtils.callStaticObjectMethod(clazz, "getUserId", new Class[]{Integer.TYPE}, new Object[]{uid});
            } catch (Exception e) {
                LogUtils.e(TAG, "getUserId for userHandle exception: " + e);
            }

            return user;
        }
    }

}
