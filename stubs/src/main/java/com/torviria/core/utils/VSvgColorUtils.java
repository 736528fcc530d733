package com.torviria.core.utils;

// Stand-in for the UI library's VSvgColorUtils: recolours named paths of a VectorDrawable.

import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

import java.util.HashMap;
import java.util.Map;

public class VSvgColorUtils {
    /** A mutated copy of the drawable whose paths named in the map take the mapped fill colours. */
    public static Drawable getVectorDrawableAfterFillColor(Drawable drawable, HashMap<String, Integer> colorMap) {
        if (!(drawable instanceof VectorDrawable) || colorMap == null) {
            return drawable;
        }
        VectorDrawable vector = (VectorDrawable) drawable.mutate();
        for (Map.Entry<String, Integer> entry : colorMap.entrySet()) {
            Object path = VReflectionUtils.invokeMethod(vector, "getTargetByName",
                    new Class[]{String.class}, new Object[]{entry.getKey()});
            if (path != null) {
                VReflectionUtils.invokeMethod(path, "setFillColor", new Class[]{int.class},
                        new Object[]{entry.getValue()});
            }
        }
        vector.invalidateSelf();
        return vector;
    }
}
