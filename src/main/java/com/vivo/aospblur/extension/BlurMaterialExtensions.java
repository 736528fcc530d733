/*
 * Applies material-blur and vibrancy settings to a View by reflectively calling methods resolved
 * on android.view.View. Most wrappers follow one pattern: look up a Method cached by name in
 * sCachedMethods and invoke it if found, otherwise resolve it through callObjectMethod, which
 * stores it for later calls. Failures are logged and swallowed, except in the two explicit
 * setMaterialCustomized overloads, which rethrow them as RuntimeException. setBgMaterial combines
 * several wrappers in a fixed order, and setVibrancyEffect first runs chooseMaterialBlurIteration,
 * which keeps its own separately cached Method.
 */
package com.vivo.aospblur.extension;

import android.view.View;

import com.torviria.core.utils.VBlurUtils;
import com.vivo.aospblur.model.CornerRadius;
import com.vivo.card.common.utils.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class BlurMaterialExtensions {

    private static final String TAG = "BlurMaterialExtensions";
    /**
     * Keyed by method name only, so overloads share one slot. The ten-parameter
     * setMaterialCustomized is stored here, while the thirteen-parameter overload never passes
     * through callObjectMethod and so never replaces it. The map is static and shared by every
     * view and caller.
     */
    private static Map<String, Method> sCachedMethods = new HashMap<>();
    /**
     * Filled lazily by chooseMaterialBlurIteration, and still null after a failed lookup, so the
     * next call tries again.
     */
    private static Method mChooseMaterialBlurIteration;
    public static Boolean sBlurEnabled = false;
    /**
     * Always resolves on android.view.View, whatever target is. Caches the result under
     * methodName, replacing any entry with that name. A null paramTypes means no parameters.
     */
    public static Object callObjectMethod(Object target, String methodName, Class<?>[] paramTypes, Object... args) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, ClassNotFoundException {
        // getDeclaredMethod searches only View itself, not its superclasses or subclasses, so each
        // target method must be declared directly on View even when target is a subclass instance.
        Method declaredMethod = Class.forName("android.view.View").getDeclaredMethod(methodName, paramTypes);
        declaredMethod.setAccessible(true);
        // The Method is stored before it is invoked, so a lookup that succeeds is cached even if
        // the invoke then throws. A failed lookup stores nothing, and the next call looks the
        // method up again.
        sCachedMethods.put(methodName, declaredMethod);
        return declaredMethod.invoke(target, args);
    }

    /**
     * Returns the boolean that View.setMaterial reports, or false when the lookup or the call
     * fails, so false does not tell a refusal apart from a missing method.
     */
    public static boolean setMaterial(View view, int displayEffects, int type) {
        Method method = sCachedMethods.get("setMaterial");
        if (method != null) {
            try {
                // The cast unboxes the Boolean returned by invoke.
                boolean result = (boolean) method.invoke(view, displayEffects, type);
                LogUtils.i(TAG, "setMaterial,from cached,method invoke result is = " + result);
                return result;
            } catch (Exception e) {
                // A failing cached call returns false without falling back to a fresh lookup, and
                // the cached entry stays in place.
                LogUtils.e(TAG, "setMaterial,from cached,method invoke occur error:", e);
                return false;
            }
        }

        try {
            // This runs on the first call for this name, and resolving the method here fills the
            // cache for the branch above.
            boolean result = (boolean) callObjectMethod(view, "setMaterial", new Class[]{int.class, int.class}, displayEffects, type);
            LogUtils.i(TAG, "setMaterial,result is = " + result);
            return result;
        } catch (Exception e) {
            // A NoSuchMethodException from the lookup also ends here as false.
            LogUtils.e(TAG, "setMaterial,occur error,e=" + e);
            return false;
        }
    }

    public static void clearMaterial(View view) {
        Method method = sCachedMethods.get("clearMaterial");
        if (method != null) {
            try {
                method.invoke(view);
                LogUtils.i(TAG, "clearMaterial,from cached,method invoke result is " + "succeed");
                return;
            } catch (Exception e) {
                LogUtils.e(TAG, "clearMaterial,from cached,method invoke occur error:", e);
                return;
            }
        }

        try {
            // Null parameter types select the no-argument method, and invoke accepts the resulting
            // null argument array because the method takes no parameters.
            callObjectMethod(view, "clearMaterial", null);
            LogUtils.i(TAG, "clearMaterial,result is " + "succeed");
        } catch (Exception e) {
            LogUtils.e(TAG, "clearMaterial,occur error,e=" + e);
        }
    }

    /**
     * The cornerRadius fields are read inside each try, so a null cornerRadius becomes a
     * NullPointerException that is caught and logged rather than thrown.
     */
    public static void setMaterialCornerRadius(View view, CornerRadius cornerRadius) {
        Method method = sCachedMethods.get("setMaterialCornerRadius");
        if (method != null) {
            try {
                method.invoke(view, cornerRadius.mTopLeft, cornerRadius.mTopRight, cornerRadius.mBottomLeft, cornerRadius.mBottomRight);
                return;
            } catch (Exception e) {
                LogUtils.e(TAG, "setMaterialCornerRadius,from cached,method invoke occr error:", e);
                return;
            }
        }

        try {
            // The four float parameter types match the fields passed in top-left, top-right,
            // bottom-left, bottom-right order.
            callObjectMethod(view, "setMaterialCornerRadius", new Class[]{float.class, float.class, float.class, float.class}, cornerRadius.mTopLeft, cornerRadius.mTopRight, cornerRadius.mBottomLeft, cornerRadius.mBottomRight);
        } catch (Exception e) {
            LogUtils.e(TAG, "setMaterialCornerRadius,occur error,e=" + e);
        }
    }

    public static void setMaterialGrayRatio(View view, float grayRatio, float grayAlphaFactor, float grayBrightnessScale) {
        Method method = sCachedMethods.get("setMaterialGrayRatio");
        if (method != null) {
            try {
                method.invoke(view, grayRatio, grayAlphaFactor, grayBrightnessScale);
                return;
            } catch (Exception e) {
                LogUtils.e(TAG, "setMaterialGrayRatio,from cached,method invoke occr error:", e);
                return;
            }
        }

        try {
            // The three floats go through unchanged, in the order of the three declared float
            // parameters.
            callObjectMethod(view, "setMaterialGrayRatio", new Class[]{float.class, float.class, float.class}, grayRatio, grayAlphaFactor, grayBrightnessScale);
        } catch (Exception e) {
            LogUtils.e(TAG, "setMaterialGrayRatio,occur error,e=" + e);
        }
    }

    public static void setMaterialAlpha(View view, float alpha) {
        Method method = sCachedMethods.get("setMaterialAlpha");
        if (method != null) {
            try {
                method.invoke(view, alpha);
                return;
            } catch (Exception e) {
                LogUtils.e(TAG, "setMaterialAlpha,from cached,method invoke occr error:", e);
                return;
            }
        }

        try {
            callObjectMethod(view, "setMaterialAlpha", new Class[]{float.class}, alpha);
        } catch (Exception e) {
            LogUtils.e(TAG, "setMaterialAlpha,occur error,e=" + e);
        }
    }

    public static void setMaterialGroupID(View view, int groupID) {
        Method method = sCachedMethods.get("setMaterialGroupID");
        if (method != null) {
            try {
                method.invoke(view, groupID);
                LogUtils.e(TAG, "setMaterialGroupID,success");
                return;
            } catch (Exception e) {
                LogUtils.e(TAG, "setMaterialGroupID,from cached,method invoke occr error:", e);
                return;
            }
        }

        try {
            callObjectMethod(view, "setMaterialGroupID", new Class[]{int.class}, groupID);
        } catch (Exception e) {
            LogUtils.e(TAG, "setMaterialGroupID,occur error,e=" + e);
        }
    }

    public static void setMaterialForceUpdateBg(View view, boolean isForceUpdate) {
        Method method = sCachedMethods.get("setMaterialForceUpdateBg");
        if (method != null) {
            try {
                method.invoke(view, isForceUpdate);
                return;
            } catch (Exception e) {
                LogUtils.e(TAG, "setMaterialForceUpdateBg,from cached,method invoke occur error:", e);
                return;
            }
        }

        try {
            callObjectMethod(view, "setMaterialForceUpdateBg", new Class[]{boolean.class}, isForceUpdate);
        } catch (Exception e) {
            LogUtils.e(TAG, "setMaterialForceUpdateBg,occur error,e=" + e);
        }
    }

    /**
     * Always resolves through callObjectMethod and never reads the cache, but that lookup
     * refreshes the cache entry that the params overload reads. Unlike most wrappers, it rethrows
     * any failure as an unchecked exception, so callers must handle the case where View has no
     * such method.
     */
    public static void setMaterialCustomized(View view, float blurRadius, float saturation, int maskColor, float maskAlpha, int maskBmode, int maskColor2, float maskAlpha2, int maskBmode2, float finalAlpha, int finalBmode) {
        try {
            callObjectMethod(view, "setMaterialCustomized", new Class[]{float.class, float.class, int.class, float.class, int.class, int.class, float.class, int.class, float.class, int.class}, blurRadius, saturation, maskColor, maskAlpha, maskBmode, maskColor2, maskAlpha2, maskBmode2, finalAlpha, finalBmode);
            LogUtils.e(TAG, "setMaterialCustomized,success");
        } catch (Exception e) {
            LogUtils.e(TAG, "setMaterialCustomized,method invoke occur error:", e);
            // The original exception becomes the cause, and the success log above is skipped.
            throw new RuntimeException(e);
        }
    }

    public static void setMaterialCustomized(View view, float blurRadius, float saturation, int maskColor, float maskAlpha, int maskBmode, int maskColor2, float maskAlpha2, int maskBmode2, int maskColor3, float maskAlpha3, int maskBmode3, float finalAlpha, int finalBmode) {
        try {
            // Resolved again on every call and never cached, because the single cache slot for
            // this name holds only the ten-parameter form.
            Method customized = Class.forName("android.view.View").getDeclaredMethod("setMaterialCustomized", new Class[]{float.class, float.class, int.class, float.class, int.class, int.class, float.class, int.class, int.class, float.class, int.class, float.class, int.class});
            customized.setAccessible(true);
            // Each of the three mask groups passes maskColorN, maskAlphaN and maskBmodeN in that
            // order, followed by finalAlpha and finalBmode.
            customized.invoke(view, blurRadius, saturation, maskColor, maskAlpha, maskBmode, maskColor2, maskAlpha2, maskBmode2, maskColor3, maskAlpha3, maskBmode3, finalAlpha, finalBmode);
            LogUtils.e(TAG, "setMaterialCustomized,success");
        } catch (Exception e) {
            LogUtils.e(TAG, "setMaterialCustomized,method invoke occur error:", e);
            throw new RuntimeException(e);
        }
    }

    public static void setMaterialDrawOnHwUnderlay(View view, boolean isDrawOnHwUnderlay) {
        Method method = sCachedMethods.get("setMaterialDrawOnHwUnderlay");
        if (method != null) {
            try {
                method.invoke(view, isDrawOnHwUnderlay);
                return;
            } catch (Exception e) {
                LogUtils.e(TAG, "setMaterialDrawOnHwUnderlay,from cached,method invoke occur error:", e);
                return;
            }
        }

        try {
            callObjectMethod(view, "setMaterialDrawOnHwUnderlay", new Class[]{boolean.class}, isDrawOnHwUnderlay);
        } catch (Exception e) {
            LogUtils.e(TAG, "setMaterialDrawOnHwUnderlay,occur error,e=" + e);
        }
    }

    /**
     * Maps the ten fields of params onto the ten-parameter setMaterialCustomized in declaration
     * order: each maskOpacity field fills an alpha slot and each maskFusion field fills a mode
     * slot. Unlike the explicit overloads it logs and swallows failures. Because the fields are
     * read inside the try, a null params is a caught NullPointerException.
     */
    public static void setMaterialCustomized(View view, VivoBlurParams params) {
        Method method = sCachedMethods.get("setMaterialCustomized");
        // Only the ten-parameter form is ever stored under this name, so the ten-argument call
        // always matches the cached Method.
        if (method != null) {
            try {
                method.invoke(view, params.blurRadius, params.saturation, params.maskColor1, params.maskOpacity1, params.maskFusion1, params.maskColor2, params.maskOpacity2, params.maskFusion2, params.finalOpacity, params.finalFusion);
            } catch (Exception e) {
                LogUtils.e(TAG, "setMaterialCustomized,from cached,method invoke occur error:", e);
            }
        } else {
            try {
                BlurMaterialExtensions.callObjectMethod(view, "setMaterialCustomized", new Class[]{float.class, float.class, int.class, float.class, int.class, int.class, float.class, int.class, float.class, int.class}, params.blurRadius, params.saturation, params.maskColor1, params.maskOpacity1, params.maskFusion1, params.maskColor2, params.maskOpacity2, params.maskFusion2, params.finalOpacity, params.finalFusion);
            } catch (Exception e) {
                LogUtils.e(TAG, "setMaterialCustomized,method invoke occur error:", e);
            }
        }
    }

    /**
     * Uses View.class directly and its own field rather than sCachedMethods, and it sets the
     * method accessible again on every call. Any failure is logged at warning level and not
     * rethrown.
     */
    public static void chooseMaterialBlurIteration(View view, int iteration) {
        try {
            // The lookup runs only while the field is null, so a failed lookup is retried on the
            // next call.
            if (mChooseMaterialBlurIteration == null) {
                mChooseMaterialBlurIteration = View.class.getDeclaredMethod("chooseMaterialBlurIteration", int.class);
            }
            mChooseMaterialBlurIteration.setAccessible(true);
            mChooseMaterialBlurIteration.invoke(view, iteration);
        } catch (Exception e) {
            LogUtils.w(TAG, "chooseMaterialBlurIteration exception, ", e);
        }
    }


    /**
     * Before applying the effect, it always calls VBlurUtils.setMaterialFPS with 10 and
     * chooseMaterialBlurIteration with 1. Both run even if the vibrancy call then fails. The
     * underlying method takes three ints and this wrapper fixes the middle one at 0, so
     * setVibrancyEffect(v, 2, 5) invokes View.setVibrancyEffect(2, 0, 5).
     */
    public static void setVibrancyEffect(View view, int EffectsLevel, int EffectsType) {
        Method method = sCachedMethods.get("setVibrancyEffect");
        VBlurUtils.setMaterialFPS(view,10);
        chooseMaterialBlurIteration(view,1);
        if (method != null) {
            try {
                method.invoke(view, EffectsLevel, 0, EffectsType);
                LogUtils.i("BlurMaterialExtensions", "setVibrancyEffect,from cached,method invoke result is " + "succeed");
                return;
            } catch (Exception e) {
                LogUtils.e("BlurMaterialExtensions", "setVibrancyEffect,from cached,method invoke occur error:", e);
                return;
            }
        }

        try {
            BlurMaterialExtensions.callObjectMethod(view, "setVibrancyEffect", new Class[]{int.class, int.class, int.class}, EffectsLevel, 0, EffectsType);
            LogUtils.i("BlurMaterialExtensions", "setVibrancyEffect,result is " + "succeed");
        } catch (Exception e) {
            LogUtils.e("BlurMaterialExtensions", "setVibrancyEffect,occur error,e=" + e);
        }
    }

    /**
     * A no-argument call, which uses the same null-types path through callObjectMethod as
     * clearMaterial.
     */
    public static void clearVibrancyEffect(View view) {
        Method method = sCachedMethods.get("clearVibrancyEffect");
        if (method != null) {
            try {
                method.invoke(view);
                LogUtils.i("BlurMaterialExtensions", "clearVibrancyEffect,from cached,method invoke result is " + "succeed");
                return;
            } catch (Exception e) {
                LogUtils.e("BlurMaterialExtensions", "clearVibrancyEffect,from cached,method invoke occur error:", e);
                return;
            }
        }

        try {
            BlurMaterialExtensions.callObjectMethod(view, "clearVibrancyEffect", null);
            LogUtils.i("BlurMaterialExtensions", "clearVibrancyEffect,result is " + "succeed");
        } catch (Exception e) {
            LogUtils.e("BlurMaterialExtensions", "clearVibrancyEffect,occur error,e=" + e);
        }
    }

    /**
     * colors travels as a single int[] element of the argument array, matching the int[].class
     * slot between the fourth and fifth float.
     */
    public static void setMaterialGradient(View view, float value1, float value2, float value3, float value4, int[] colors, float value5, float value6, float value7, float value8) {
        Method method = sCachedMethods.get("setMaterialGradient");
        if (method != null) {
            try {
                method.invoke(view, value1, value2, value3, value4, colors, value5, value6, value7, value8);
                LogUtils.i("BlurMaterialExtensions", "setMaterialGradient,from cached,method invoke result is " + "succeed");
                return;
            } catch (Exception e) {
                LogUtils.e("BlurMaterialExtensions", "setMaterialGradient,from cached,method invoke occur error:", e);
                return;
            }
        }

        try {
            BlurMaterialExtensions.callObjectMethod(view, "setMaterialGradient", new Class[]{float.class, float.class, float.class, float.class, int[].class, float.class, float.class, float.class, float.class}, value1, value2, value3, value4, colors, value5, value6, value7, value8);
            LogUtils.i("BlurMaterialExtensions", "setMaterialGradient,result is " + "succeed");
        } catch (Exception e) {
            LogUtils.e("BlurMaterialExtensions", "setMaterialGradient,occur error,e=" + e);
        }
    }


    /**
     * The three ints come first and the two booleans second, matching the declared parameter types
     * one by one.
     */
    public static void setMaterialGradientLevel(View view, int level1, int level2, int level3, boolean flag1, boolean flag2) {
        Method method = sCachedMethods.get("setMaterialGradientLevel");
        if (method != null) {
            try {
                method.invoke(view, level1, level2, level3, flag1, flag2);
                LogUtils.i("BlurMaterialExtensions", "setMaterialGradientLevel,from cached,method invoke result is " + "succeed");
                return;
            } catch (Exception e) {
                LogUtils.e("BlurMaterialExtensions", "setMaterialGradientLevel,from cached,method invoke occur error:", e);
                return;
            }
        }

        try {
            BlurMaterialExtensions.callObjectMethod(view, "setMaterialGradientLevel", new Class[]{int.class, int.class, int.class, boolean.class, boolean.class}, level1, level2, level3, flag1, flag2);
            LogUtils.i("BlurMaterialExtensions", "setMaterialGradientLevel,result is " + "succeed");
        } catch (Exception e) {
            LogUtils.e("BlurMaterialExtensions", "setMaterialGradientLevel,occur error,e=" + e);
        }
    }

    /**
     * 设置渐变模糊把Alpha值给渐变模糊的alpha值
     */
    public static void setMaterialCrossFadeAlphaTakeOver(View view, boolean firstFlag, boolean secondFlag) {
        // Both flags are forwarded in order to the two boolean parameters.
        Method method = sCachedMethods.get("setMaterialCrossFadeAlphaTakeOver");
        if (method != null) {
            try {
                method.invoke(view,firstFlag,secondFlag);
                LogUtils.i("BlurMaterialExtensions", "setMaterialCrossFadeAlphaTakeOver,from cached,method invoke result is " + "succeed");
                return;
            } catch (Exception e) {
                LogUtils.e("BlurMaterialExtensions", "setMaterialCrossFadeAlphaTakeOver,from cached,method invoke occur error:", e);
                return;
            }
        }

        try {
            BlurMaterialExtensions.callObjectMethod(view, "setMaterialCrossFadeAlphaTakeOver", new Class[]{boolean.class, boolean.class}, firstFlag, secondFlag);
            LogUtils.i("BlurMaterialExtensions", "setMaterialCrossFadeAlphaTakeOver,result is " + "succeed");
        } catch (Exception e) {
            LogUtils.e("BlurMaterialExtensions", "setMaterialCrossFadeAlphaTakeOver,occur error,e=" + e);
        }
    }
    /**
     * Rebuilds the view's material from a cleared state. First it removes the background and any
     * prior material, then it calls setMaterial with displayEffects 0 and the given level, then
     * applies the customization for the chosen mode, and sets the corner radii last. Only the
     * params for the chosen mode are read, so the other may be null. setMaterial's boolean result
     * is ignored, so the later steps run even when it fails.
     */
    public static void setBgMaterial(View v, boolean isDark, int effectLevel,
                                     VivoBlurParams blurNightModeParams,
                                     VivoBlurParams blurLightModeParams,
                                     CornerRadius cornerRadius) {
        v.setBackground(null);
        clearMaterial(v);
        LogUtils.i(TAG, "setBgMaterial: night != null && light != null, isNightMode=" + isDark);
        setMaterial(v, 0, effectLevel);
        // isDark true selects blurNightModeParams and false selects blurLightModeParams, and a
        // null selection is caught and logged inside the wrapper.
        if (isDark) {
            setMaterialCustomized(v, blurNightModeParams);
        } else {
            setMaterialCustomized(v, blurLightModeParams);
        }
        // Corners are applied last, and a null cornerRadius is caught inside
        // setMaterialCornerRadius and only logged.
        setMaterialCornerRadius(v, cornerRadius);
    }
}
