/*
 * Reflection helpers that load classes, read and write fields, call methods and build objects by
 * name. Two error styles coexist: some methods catch and log through VLog and return null or -1,
 * others declare throws so failures reach the caller. getFieldAll, getDeclaredMethodAll and the
 * invokeMethodAll overloads search declared members class by class up the superclass chain,
 * stopping before Object. The varargs invokeMethod and invokeMethodAll derive parameter types from
 * argument runtime classes, turning Integer, Float and Double into int, float and double, while
 * invokeStaticMethod and newInstance use the runtime classes unchanged.
 */
package com.vivo.smallwindow.interaction.minscreen.util;

import android.util.AndroidRuntimeException;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import vivo.util.VLog;

public class ReflectUtils {
    private static final String TAG = "Updater/VivodaemonService" + "/ReflectUtils";

    /**
     * Logs and returns null when the class is missing, rather than throwing.
     */
    public static Class getClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            VLog.e(TAG, className + " is not found!");
        }
        return null;
    }

    /**
     * getField finds only public fields, inherited ones included, and throws NoSuchFieldException
     * when absent, which propagates to the caller.
     */
    public static Object getFieldValue(Object object, String fieldName) throws Exception {
        Field field = object.getClass().getField(fieldName);
        if (field != null) {
            return field.get(object);
        }
        return null;
    }

    /**
     * Finds the field at any access level in the class or a superclass below Object; returns null
     * when no class declares it.
     */
    public static Object getFieldValueAll(Object object, String fieldName) throws Exception {
        Field field = getFieldAll(object, fieldName);
        if (field != null) {
            field.setAccessible(true);
            return field.get(object);
        }
        return null;
    }

    /**
     * Only fields declared by the runtime class itself are found; lookup and set failures
     * propagate to the caller.
     */
    public static void setFieldValue(Object object, String fieldName, Object value) throws Exception {
        Field field = object.getClass().getDeclaredField(fieldName);
        if (field != null) {
            field.setAccessible(true);
            field.set(object, value);
        }
    }

    /**
     * Does nothing when no class declares the field, and logs rather than throws when the value
     * has the wrong type.
     */
    public static void setFieldValueAll(Object object, String fieldName, Object value) {
        Field field = getFieldAll(object, fieldName);
        if (field != null) {
            field.setAccessible(true);
            try {
                field.set(object, value);
            } catch (IllegalArgumentException | IllegalAccessException e) {
                VLog.e(TAG, "setFieldValueAll: " + e);
            }
        }
    }

    /**
     * Declared fields of the runtime class only; a miss returns null, and the field is not made
     * accessible, so reading a private one still needs setAccessible.
     */
    public static Field getField(Object object, String fieldName) {
        Class<?> clazz = object.getClass();
        Field field = null;
        try {
            field = clazz.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            VLog.e(TAG, "getField: " + e);
        }
        return field;
    }

    /**
     * Needs an accessible no-arg constructor: a fresh instance is created just to read the public
     * field from it, and each checked failure logs and returns null.
     */
    public static Object getFieldValueFormClassName(String className, String fieldName) {
        try {
            Class<?> clazz = Class.forName(className);
            Object object = clazz.newInstance();
            Field field = clazz.getField(fieldName);
            if (field != null) {
                return field.get(object);
            }
        } catch (ClassNotFoundException e) {
            VLog.e(TAG, "getFieldValueFormClassName: " + e);
        } catch (InstantiationException e) {
            VLog.e(TAG, "getFieldValueFormClassName: " + e);
        } catch (IllegalAccessException e) {
            VLog.e(TAG, "getFieldValueFormClassName: " + e);
        } catch (NoSuchFieldException e) {
            VLog.e(TAG, "getFieldValueFormClassName: " + e);
        }
        return null;
    }

    /**
     * Example: for a field declared in the parent of the object's class, the first
     * getDeclaredField throws, the loop moves to the parent and returns its field; reaching Object
     * gives null.
     */
    public static Field getFieldAll(Object object, String fieldName) {
        Class<?> clazz = object.getClass();
        while (clazz != Object.class) {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                return field;
            } catch (Exception e) {
                clazz = clazz.getSuperclass();
            }
        }
        return null;
    }

    /**
     * Public static fields only; Field.get ignores its argument for static fields, and any failure
     * logs and returns null.
     */
    public static Object getStaticField(String clazzName, String fieldName) {
        try {
            Class<?> clazz = Class.forName(clazzName);
            return clazz.getField(fieldName).get(clazz);
        } catch (Exception e) {
            VLog.e(TAG, "Ref exception", e);
        }
        return null;
    }

    /**
     * Arguments (3, "a") give types {int.class, String.class}; other boxes such as Long or Boolean
     * stay boxed, so a long or boolean parameter does not match. Only the runtime class's own
     * declared methods are searched, and a null argument, a missing method or a failed call all
     * log and return null.
     */
    public static Object invokeMethod(Object object, String methodName, Object... values) {
        try {
            Class<?> objectClass = object.getClass();
            Class[] parameterTypes = new Class[values.length];
            for (int i = 0, len = values.length; i < len; i++) {
                if (values[i].getClass() == Integer.class) {
                    parameterTypes[i] = int.class;
                } else if (values[i].getClass() == Float.class) {
                    parameterTypes[i] = float.class;
                } else if (values[i].getClass() == Double.class) {
                    parameterTypes[i] = double.class;
                } else {
                    parameterTypes[i] = values[i].getClass();
                }
            }
            Method method = objectClass.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(object, values);
        } catch (Exception e) {
            VLog.e(TAG, "invokeMethod", e);
        }
        return null;
    }

    /**
     * Same type mapping as the varargs invokeMethod, but walks up the superclass chain, logging
     * each miss; when no class declares the method it throws AndroidRuntimeException, and
     * invocation failures propagate.
     */
    public static Object invokeMethodAll(Object object, String methodName,
            Object... values) throws Exception {
        {
            Class<?> objectClass = object.getClass();
            Class[] parameterTypes = new Class[values.length];
            for (int i = 0, len = values.length; i < len; i++) {
                if (values[i].getClass() == Integer.class) {
                    parameterTypes[i] = int.class;
                } else if (values[i].getClass() == Float.class) {
                    parameterTypes[i] = float.class;
                } else if (values[i].getClass() == Double.class) {
                    parameterTypes[i] = double.class;
                } else {
                    parameterTypes[i] = values[i].getClass();
                }
            }
            Method method = null;
            while (objectClass != Object.class) {
                try {
                    method = objectClass.getDeclaredMethod(methodName, parameterTypes);
                    if (method != null) {
                        break;
                    }
                } catch (Exception e) {
                    VLog.e(TAG, "invokeMethodAll: " + e);
                }
                objectClass = objectClass.getSuperclass();
            }
            if (method != null) {
                method.setAccessible(true);
                return method.invoke(object, values);
            } else {
                throw new AndroidRuntimeException("can not find method: " + methodName);
            }
        }
    }

    /**
     * Explicit parameterTypes allow primitive or supertype parameters that the varargs form cannot
     * express; the search and error handling match that overload.
     */
    public static Object invokeMethodAll(Object object, String methodName,
            Class<?>[] parameterTypes,
            Object[] values) throws Exception {
        Class<?> objectClass = object.getClass();
        Method method = null;
        while (objectClass != Object.class) {
            try {
                method = objectClass.getDeclaredMethod(methodName, parameterTypes);
                if (method != null) {
                    break;
                }
            } catch (Exception e) {
                VLog.e(TAG, "invokeMethodAll: " + e);
            }
            objectClass = objectClass.getSuperclass();
        }
        if (method != null) {
            method.setAccessible(true);
            return method.invoke(object, values);
        } else {
            throw new AndroidRuntimeException("can not find method: " + methodName);
        }
    }

    /**
     * No primitive mapping here: an Integer argument looks for an Integer parameter, so a method
     * declared with int is not found. getMethod finds public methods only, and the null receiver
     * works because the method is static.
     */
    public static Object invokeStaticMethod(String clazzName, String methodName,
            Object... values) throws Exception {
        Class<?> objectClass = Class.forName(clazzName);
        Class[] parameterTypes = new Class[values.length];
        for (int i = 0, len = values.length; i < len; i++) {
            parameterTypes[i] = values[i].getClass();
        }
        Method method = objectClass.getMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method.invoke(null, values);
    }

    public static Object newInstance(String clazzName,
            Object[] values) throws NoSuchMethodException,
            SecurityException, ClassNotFoundException,
            InstantiationException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException {
        // Passing null parameterTypes makes the constructor types come from the values' runtime
        // classes.
        return newInstance(clazzName, values, null);
    }

    public static Object newInstance(String clazzName, Object[] values,
            Class<?>[] parameterTypes) throws NoSuchMethodException,
            SecurityException, ClassNotFoundException,
            InstantiationException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException {
        Class<?> objectClass = Class.forName(clazzName);
        Constructor<?> constructor = null;
        // A null values array selects the no-arg constructor through Class.newInstance.
        if (values == null) {
            return objectClass.newInstance();
        }
        // Each value's runtime class is used exactly, so a value that is a subclass of the
        // declared parameter type fails with NoSuchMethodException.
        if (parameterTypes == null) {
            Class[] paramTypes = new Class[values.length];
            for (int i = 0, len = values.length; i < len; i++) {
                paramTypes[i] = values[i].getClass();
            }
            constructor = objectClass.getConstructor(paramTypes);
        } else {
            constructor = objectClass.getConstructor(parameterTypes);
        }
        Object object = constructor.newInstance(values);
        return object;
    }

    public static boolean isInstance(Object object1, Class<?> clazz2) {
        return clazz2.isInstance(object1);
    }

    public static Object getItemInArray(Object object, int item) {
        // Array.get boxes primitive elements and throws when object is not an array or item is out
        // of range.
        return Array.get(object, item);
    }

    public static Class<?> getClassListByPackage(String packageName) {
        Package p = Package.getPackage(packageName);
        return p.getClass();
    }

    /**
     * Returns the first match walking from the runtime class toward Object, or null; each miss is
     * logged at info level, and the method is not made accessible.
     */
    public static Method getDeclaredMethodAll(Object object, String methodName,
            Class<?>... parameterTypes) {
        Class<?> objectClass = object.getClass();
        while (objectClass != Object.class) {
            try {
                Method method = objectClass.getDeclaredMethod(methodName, parameterTypes);
                return method;
            } catch (Exception e) {
                VLog.i(TAG, e.toString());
                objectClass = objectClass.getSuperclass();
            }
        }
        return null;
    }

    /**
     * A missing method throws AndroidRuntimeException, but invocation failures are logged and
     * return null, so a null result can mean a failed call or a method that returned null.
     */
    public static Object invokeMethod(Object object, String methodName,
            Class<?>[] parameterTypes,
            Object[] values) throws Exception {
        Method method = getDeclaredMethodAll(object, methodName, parameterTypes);
        if (method == null) {
            throw new AndroidRuntimeException("method: " + methodName + " is not exist!");
        }
        method.setAccessible(true);
        Object result = null;
        try {
            result = method.invoke(object, values);
        } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            VLog.i(TAG, e.toString());
        }
        return result;
    }

    /**
     * Returns null without calling when method or object is null, so even a static method needs a
     * non-null object here.
     */
    public static Object invokeMethod(Method method, Object object,
            Object... values) {
        Object result = null;
        if (method != null && object != null) {
            try {
                result = method.invoke(object, values);
            } catch (IllegalAccessException | InvocationTargetException e) {
                VLog.i(TAG, e.toString());
            }
        }
        return result;
    }

    /**
     * Splits at the last dot: "pkg.R$id.name" gives class "pkg.R$id" and field "name". Returns -1
     * when the class is missing, when getStaticField yields null and the int cast throws, or when
     * there is no dot and substring(0, -1) throws.
     */
    public static int getResourceID(String resID) {
        try {
            String className = resID.substring(0, resID.lastIndexOf("."));
            String fieldName = resID.substring(resID.lastIndexOf(".") + 1, resID.length());
            if (getClass(className) != null) {
                return (int) getStaticField(className, fieldName);
            }
        } catch (Exception e) {
            VLog.e(TAG, e.toString());
            return -1;
        }
        return -1;
    }
}
