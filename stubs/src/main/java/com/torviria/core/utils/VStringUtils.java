package com.torviria.core.utils;

// Stand-in for the UI library's VStringUtils.

public class VStringUtils {
    public static String getObjectSimpleName(Object object) {
        return object == null ? "null" : object.getClass().getSimpleName();
    }
}
