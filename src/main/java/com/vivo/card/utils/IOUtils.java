package com.vivo.card.utils;

import java.io.Closeable;

public class IOUtils {

    /**
     * Closes the closeable, ignoring null and any error while closing.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            LogUtil.w("IOUtils", "closeQuietly error: " + e);
        }
    }
}
