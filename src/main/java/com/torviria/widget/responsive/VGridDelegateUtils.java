/*
 * Decides by reflection whether the current window counts as a split layout, and whether font size
 * and display scale call for a full-column layout. isSplitLayout picks a probe by SDK level,
 * caches the reflected members in static fields for later calls, and ORs its result with the
 * embedding check in activityEmbeddingController. Below Tiramisu both checks use the hidden
 * canBeBreak method. A static switch, on by default, turns the split check off.
 */
package com.torviria.widget.responsive;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VRomVersionUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class VGridDelegateUtils {

    private static final String TAG = "VGridDelegateUtils";
    private static Method sGetWindowingMode;
    /**
     * Holds either WindowConfiguration.isEmbedding or Activity.canBeBreak, depending on which SDK
     * branch fills it first; isSplitLayout and canBeBreak both read it.
     */
    private static Method sIsEmbeddingMethod;
    private static Field sWindowConfiguration;
    private static Method sInSplitScreenMode;
    private static Method sActivityEmbedding;

    /**
     * Global switch shared by all callers; when false, isSplitLayout returns false before any
     * reflection runs.
     */
    private static boolean isLayoutGridDelegate = true;

    public static void setLayoutGridDelegate(boolean isLayoutGridDelegate) {
        VGridDelegateUtils.isLayoutGridDelegate = isLayoutGridDelegate;
    }

    public static boolean getLayoutGridDelegate() {
        return isLayoutGridDelegate;
    }

    public static boolean isSplitLayout(Context context) {
        if (!getLayoutGridDelegate()) {
            VLogUtils.d(TAG, "getLayoutGridDelegate is false");
            return false;
        }
        boolean isSplitScreen = false;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                isSplitScreen = canBeBreak(context);
            } else {
                Class<?> configurationClass = Class.forName("android.content.res.Configuration");
                if (sWindowConfiguration == null) {
                    // Configuration.windowConfiguration is not public API, so it is read by
                    // reflection; the Field is looked up once and reused.
                    sWindowConfiguration = configurationClass.getField("windowConfiguration");
                }
                Object obj = sWindowConfiguration.get(context.getResources().getConfiguration());
                Class<?> windowConfigurationClass = obj.getClass();
                if (sIsEmbeddingMethod == null) {
                    sIsEmbeddingMethod = windowConfigurationClass.getDeclaredMethod("isEmbedding");
                    sIsEmbeddingMethod.setAccessible(true);
                }
                if (sGetWindowingMode == null) {
                    sGetWindowingMode = windowConfigurationClass.getDeclaredMethod("getWindowingMode");
                    sGetWindowingMode.setAccessible(true);
                }
                // Below U the window counts as split only when embedding is on and the windowing
                // mode is neither 1 nor 6.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    //非U版本
                    isSplitScreen = (boolean) sIsEmbeddingMethod.invoke(obj) && (int) sGetWindowingMode.invoke(obj) != 1 && (int) sGetWindowingMode.invoke(obj) != 6;
                } else {
                    //U版本
                    boolean fallbackSplit = false;
                    // On U and later, mode 6 is excluded only while inSplitScreenMode reports
                    // true. If that method cannot be found, the pre-U rule is computed as a
                    // fallback.
                    try {
                        if (sInSplitScreenMode == null) {
                            sInSplitScreenMode = windowConfigurationClass.getDeclaredMethod("inSplitScreenMode");
                            sInSplitScreenMode.setAccessible(true);
                        }
                    } catch (Exception e) {
                        VLogUtils.d(TAG, "inSplitScreenMode error: " + e);
                        fallbackSplit = (boolean) sIsEmbeddingMethod.invoke(obj) && (int) sGetWindowingMode.invoke(obj) != 1 && (int) sGetWindowingMode.invoke(obj) != 6;
                    }
                    try {
                        // If sInSplitScreenMode is still null, invoking it throws and the fallback
                        // value is used instead.
                        isSplitScreen = (boolean) sIsEmbeddingMethod.invoke(obj) && (int) sGetWindowingMode.invoke(obj) != 1 && (!(boolean) sInSplitScreenMode.invoke(obj) || (int) sGetWindowingMode.invoke(obj) != 6);
                    } catch (Exception e) {
                        VLogUtils.d(TAG, "isSplitLayout error: " + e);
                        isSplitScreen = fallbackSplit;
                    }
                }
            }
        } catch (Exception e) {
            // Any reflection failure here reports no split from this branch; the embedding check
            // below still runs.
            VLogUtils.d(TAG, "isSplitLayout error: " + e);
            isSplitScreen = false;
        }
        boolean isSplit = isSplitScreen || activityEmbeddingController(context);
        return isSplit;
    }

    private static boolean activityEmbeddingController(Context context) {
        boolean isSplit = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The SplitController instance is looked up on every call; only isActivityEmbedded
                // is cached. A null instance leaves isSplit false.
                Class<?> splitControllerClz = Class.forName("androidx.window.extensions.embedding.SplitController");
                Method getInstance = splitControllerClz.getDeclaredMethod("getInstance");
                Object controllerInstance = getInstance.invoke(null);
                if (controllerInstance != null) {
                    if (sActivityEmbedding == null) {
                        sActivityEmbedding = controllerInstance.getClass().getDeclaredMethod("isActivityEmbedded", Activity.class);
                        sActivityEmbedding.setAccessible(true);
                    }
                    // Method.invoke throws IllegalArgumentException when the context is not an
                    // Activity; the catch then returns false.
                    isSplit = (boolean) sActivityEmbedding.invoke(controllerInstance, context);
                }
            } else {
                isSplit = canBeBreak(context);
            }
        } catch (Exception e) {
            VLogUtils.d(TAG, "activityEmbeddingControllerError: " + e);
        }
        VLogUtils.d(TAG, "activityEmbeddingController isSplit=" + isSplit);
        return isSplit;
    }

    private static boolean canBeBreak(Context context) throws Exception {
        if (sIsEmbeddingMethod == null) {
            Class<?> activityClz = Class.forName("android.app.Activity");
            Method canBeBreakMethod = activityClz.getDeclaredMethod("canBeBreak");
            sIsEmbeddingMethod = canBeBreakMethod;
            canBeBreakMethod.setAccessible(true);
        }
        // Lookup or invoke failures propagate; both callers catch them and treat the result as not
        // split.
        return (Boolean) sIsEmbeddingMethod.invoke(context);
    }

    public static boolean isFullColumnMode(Context context) {
        if (VRomVersionUtils.isDomesticStyle16(context)) {
            int fontSizeNormalLevel = VFontSizeLimitUtils.getCurFontLevel(context);
            double defaultDisplayDensity = GridSystem.getDefaultDisplayDensity();
            // Scale is the actual density divided by the default density in dp units, each
            // division rounded to two decimals half-up. Example: density 3.6 with default 480
            // gives 480/160 = 3.00, then 3.6/3.00 = 1.20.
            BigDecimal displayScale = BigDecimal.valueOf(context.getResources().getDisplayMetrics().density).divide(BigDecimal.valueOf(defaultDisplayDensity).divide(BigDecimal.valueOf(160L), 2, RoundingMode.HALF_UP), 2, RoundingMode.HALF_UP);
            // Font level 5 or more is enough on its own; at level 4 a common phone needs scale of
            // at least 1.2 and a fold at least 1.1. Example: a fold at scale 1.10 and level 4
            // returns true.
            if ((VDeviceUtils.isCommonPhone() && displayScale.compareTo(new BigDecimal("1.2")) >= 0 && fontSizeNormalLevel >= 4) || fontSizeNormalLevel >= 5 || (VDeviceUtils.isFold() && displayScale.compareTo(new BigDecimal("1.1")) >= 0 && fontSizeNormalLevel >= 4)) {
                return true;
            }
        }
        return false;
    }

}
