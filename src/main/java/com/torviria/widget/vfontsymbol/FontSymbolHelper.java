/*
 * Wraps a symbol-font engine that is reached only through reflection, caching looked-up classes,
 * constructors and methods in static fields on first use. A caller fills a FontSymbolParams
 * builder and asks for a drawable or a TextView span. The helper first checks the engine state and
 * font version, which are read once per instance, plus the ROM style, which is checked on every
 * call. If any check fails it falls back to the params' default drawable, default resource or
 * plain text. Otherwise it creates the symbol object and pushes every field that is not at its
 * sentinel value through setSymbolParams. The other public methods dispatch on the object's class
 * name and return false, null or 0 on any failure.
 */
package com.torviria.widget.vfontsymbol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SizeF;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VSystemPropertiesUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolTokenFactory;
import com.torviria.vbaseres.token.SymbolType;
import com.torviria.vbaseres.token.TokenParser;
import com.torviria.widget.manager.VFontWeightManger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 通过反射调用符号字体相关接口的单例类，反射得到的构造方法和方法会被缓存
 */
public class FontSymbolHelper<T extends View> {

    private static final String TAG = "FontSymbolHelper";

    // 符号默认字重值
    public static final int DEFAULT_WEIGHT = VSystemPropertiesUtils.get("persist.vivo.defaultsize",550);
    // 字重放大比例
    private static float sMultiple = 0f;

    /**
     * Set once in the constructor and never refreshed. Every creation path checks it together with
     * mFontVersion and the ROM style check, so the singleton keeps whatever the engine reported
     * when it was built.
     */
    private boolean mIsSymbolEngineEnabled;
    /**
     * Holds the version read at construction time. A value of 1 or less sends both
     * getFontSymbolDrawable and setFontSymbolSpan to their fallbacks, and that includes the 1 that
     * getFontVersion returns when its lookup fails.
     */
    private int mFontVersion;

    /**
     * Private, so getInstance is the only builder, and the two reflective probes below run once
     * for the single instance.
     */
    private FontSymbolHelper() {
        mIsSymbolEngineEnabled = isSymbolEngineEnabled();
        mFontVersion = getFontVersion();
        VLogUtils.i(TAG, "isSymbolEngineEnabled=" + mIsSymbolEngineEnabled + ",fontVersion=" + mFontVersion);
    }

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance rather than a partly written one.
     */
    private static volatile FontSymbolHelper sInstance;

    /**
     * 单例模式
     */
    public static FontSymbolHelper getInstance() {
        // The unlocked check skips synchronization on every call after creation. The second check
        // inside the lock stops two threads that both saw null from each building an instance.
        if (sInstance == null) {
            synchronized (FontSymbolHelper.class) {
                if (sInstance == null) {
                    sInstance = new FontSymbolHelper<View>();
                }
            }
        }
        return sInstance;
    }

    /**
     * Each class cache stays null until Class.forName succeeds. A failed lookup is retried on the
     * next call, and a caller that dereferences the null gets an exception that its own catch
     * turns into its fallback value.
     */
    private static Class<?> sFontSymbolDrawableClass;
    private static Class<?> sFontSymbolSpanClass;
    private static Class<?> sFontSymbolClass;
    private static Class<?> sSymbolDrawDelegateClass;

    @SuppressLint("PrivateApi")
    private static Class<?> getSymbolDrawableClass() {
        if (sFontSymbolDrawableClass == null) {
            try {
                // Loads the class by its fully qualified name. On a device without it, the
                // exception is swallowed and the getter returns null.
                sFontSymbolDrawableClass = Class.forName("android.graphics.text.fontsymbol.FontSymbolDrawable");
            } catch (Exception e) {
            }
        }
        return sFontSymbolDrawableClass;
    }

    @SuppressLint("PrivateApi")
    private static Class<?> getSymbolSpanClass() {
        // Follows the same lazy pattern. The span class also hosts the static engine queries
        // (isSymbolEngineEnabled, getFontVersion, measureSymbolSize, isSymbolExist). If it is
        // missing, those queries report false, version 1 or null instead of throwing.
        if (sFontSymbolSpanClass == null) {
            try {
                sFontSymbolSpanClass = Class.forName("android.graphics.text.fontsymbol.FontSymbolSpan");
            } catch (Exception e) {
            }
        }
        return sFontSymbolSpanClass;
    }

    @SuppressLint("PrivateApi")
    private static Class<?> getSymbolDrawDelegateClass() {
        // Only updateCurDarkStatus uses this class, and it is tried before the FontSymbol class.
        if (sSymbolDrawDelegateClass == null) {
            try {
                sSymbolDrawDelegateClass = Class.forName("android.graphics.text.fontsymbol.SymbolDrawDelegate");
            } catch (Exception e) {
            }
        }
        return sSymbolDrawDelegateClass;
    }

    @SuppressLint("PrivateApi")
    private static Class<?> getSymbolClass() {
        // Used only as the second host that updateCurDarkStatus tries when the draw-delegate call
        // fails.
        if (sFontSymbolClass == null) {
            try {
                sFontSymbolClass = Class.forName("android.graphics.text.fontsymbol.FontSymbol");
            } catch (Exception e) {
            }
        }
        return sFontSymbolClass;
    }

    /**
     * Caches the two drawable constructors, one taking an int code point and one taking a String
     * name. Each is resolved the first time its form is needed and made accessible, so a
     * non-public constructor can still be called.
     */
    private static Constructor<?> sFontSymbolDrawableConstructor_Int;
    private static Constructor<?> sFontSymbolDrawableConstructor_String;

    /**
     * 符号字体设置到ImageView或View的背景中，无效时使用默认图片
     * @return 返回创建出来的FontSymbolDrawable
     */
    @SuppressLint("NewApi")
    public Object setFontSymbolDrawable(View view, FontSymbolParams fontSymbolParams) {
        // With a null view or null params the method returns null at once and leaves the view
        // untouched.
        if (view == null || fontSymbolParams == null) {
            return null;
        }
        // The two-argument overload is used, so fastDraw stays off and auto refresh stays on. The
        // result can be a symbol drawable, a default Drawable taken from the params, or null.
        Object fontSymbolDrawable = getFontSymbolDrawable(view.getContext(), fontSymbolParams);
        // isValid is true only for an object whose class name contains FontSymbolDrawable or
        // FontSymbolSpan and whose own isValid reports true. A default drawable returned by the
        // fallback therefore counts as invalid. For example, with the engine off and only
        // defaultResId set, the call returns context.getDrawable(resId), isValid is false, and
        // setDefaultValue applies that same resId to the view.
        if (isValid(fontSymbolDrawable) && fontSymbolDrawable != null) {
            if (fontSymbolDrawable instanceof Drawable) {
                // An ImageView receives the symbol as its image. Any other view receives it as its
                // background, replacing the one it had.
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageDrawable((Drawable) fontSymbolDrawable);
                } else {
                    view.setBackground((Drawable) fontSymbolDrawable);
                }
            }
        } else {
            VLogUtils.d(TAG, "fontSymbolDrawable is not valid");
            // The defaults are applied from the params, not from the returned object, so a null
            // result from an exception still gets the fallback image or background.
            setDefaultValue(view, fontSymbolParams);
        }
        // The caller receives the object even when it is invalid, so it may be null, a default
        // Drawable or a symbol drawable.
        return fontSymbolDrawable;
    }

    /**
     * 获取符号字体的FontSymbolDrawable
     * @param context 上下文
     * @param fastDraw 是否快速绘制
     * @param autoRefresh 是否自动刷新
     * @return Drawable
     */
    public Object getFontSymbolDrawable(Context context, FontSymbolParams fontSymbolParams, boolean fastDraw, boolean autoRefresh) {
        // Returns null with nothing created when context or params is null.
        if (context == null || fontSymbolParams == null) {
            return null;
        }
        Drawable drawable = null;
        // Any one of the three checks failing leads to the fallback. The ROM style is checked
        // against the given context on every call, while the other two come from fields fixed at
        // construction.
        if (!mIsSymbolEngineEnabled || !VRomVersionUtils.isDomesticStyle16(context) || mFontVersion <= 1) {
            VLogUtils.d(TAG, "SymbolEngine is not Enable, rom = " + VRomVersionUtils.getMergedRomVersion(context) + ",mFontVersion=" + mFontVersion);
            // defaultDrawable is preferred over the resource. On this path the resource is used
            // only when it is positive, and with neither default set the method returns null.
            if (fontSymbolParams.defaultDrawable != null) {
                drawable = fontSymbolParams.defaultDrawable;
            } else if(fontSymbolParams.defaultResId > 0) {
                // 默认使用defaultResId
                drawable = context.getDrawable(fontSymbolParams.defaultResId);
            }
            // Returns before any symbol object exists, so fastDraw and autoRefresh have no effect
            // on this path.
            return drawable;
        }
        try {
            int symbolCodePoint = fontSymbolParams.symbolCodePoint;
            String symbolName = fontSymbolParams.symbolName;
            Object fontSymbolDrawable = null;
            // A non-empty symbolName wins and the code point is ignored. When neither is set, the
            // int constructor receives the default code point 0.
            if (!TextUtils.isEmpty(symbolName)) {
                // 符号字符名称
                if (sFontSymbolDrawableConstructor_String == null) {
                    // If getSymbolDrawableClass returned null, the NullPointerException thrown
                    // here is caught below and the method returns null.
                    sFontSymbolDrawableConstructor_String = getSymbolDrawableClass().getDeclaredConstructor(String.class);
                    sFontSymbolDrawableConstructor_String.setAccessible(true);
                }
                // A failure inside the constructor arrives wrapped in an
                // InvocationTargetException, which the same catch handles.
                fontSymbolDrawable = sFontSymbolDrawableConstructor_String.newInstance(symbolName);
            } else {
                // 符号字符unicode码
                if (sFontSymbolDrawableConstructor_Int == null) {
                    sFontSymbolDrawableConstructor_Int = getSymbolDrawableClass().getDeclaredConstructor(int.class);
                    sFontSymbolDrawableConstructor_Int.setAccessible(true);
                }
                fontSymbolDrawable = sFontSymbolDrawableConstructor_Int.newInstance(symbolCodePoint);
            }
            // Only a true value is pushed; false leaves the object's own setting as it is.
            if (fastDraw) {
                setFastDraw(fontSymbolDrawable, fastDraw);
            }
            boolean needInvalidate = false;
            // Only turning auto refresh off is pushed. needInvalidate takes the reflective call's
            // success flag, so the extra redraw happens only when the disable call did not fail.
            if (!autoRefresh) {
                needInvalidate = setAutoRefreshEnabled(fontSymbolDrawable, autoRefresh);
            }
            // Pushes every non-sentinel field of the params. Note that it can write the colour
            // token's layer-0 colour, and the token type's weight and size, back into the caller's
            // params object.
            setSymbolParams(fontSymbolDrawable, fontSymbolParams, context);
            // Runs after setSymbolParams, so the single forced redraw sees the final parameters
            // even though the object was told not to refresh itself.
            if (needInvalidate) {
                invalidateSelf(fontSymbolDrawable);
            }
            // Validity is checked after the params are applied. An invalid symbol is replaced by
            // defaultDrawable first, then by defaultResId when it is non-zero. With neither
            // default set, the invalid symbol object itself is returned.
            if (!isValid(fontSymbolDrawable) && fontSymbolParams.defaultDrawable != null) {
                VLogUtils.d(TAG, "fontSymbolDrawable is not valid,use defaultDrawable");
                fontSymbolDrawable = fontSymbolParams.defaultDrawable;
            } else if (!isValid(fontSymbolDrawable) && fontSymbolParams.defaultResId != 0) {
                fontSymbolDrawable = context.getDrawable(fontSymbolParams.defaultResId);
                VLogUtils.d(TAG, "fontSymbolDrawable is not valid,use defaultResId");
            }
            return fontSymbolDrawable;
        } catch (Exception e) {
            // 仅在调试模式下输出异常日志
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e(TAG, "setFontSymbolDrawable exception: ", e);
            }
            return null;
        }
    }

    public Object getFontSymbolDrawable(Context context, FontSymbolParams fontSymbolParams) {
        // Keeps fastDraw off and auto refresh on, so neither flag is pushed to the new object and
        // no extra redraw is forced.
        return getFontSymbolDrawable(context, fontSymbolParams, false, true);
    }

    private void setDefaultValue(View view, FontSymbolParams fontSymbolParams) {
        // A defaultDrawable is used only for an ImageView. For any other view it is skipped and
        // only defaultResId can apply. When the resId is 0 the view keeps its current image or
        // background.
        if (view instanceof ImageView && fontSymbolParams.defaultDrawable != null) {
            ((ImageView) view).setImageDrawable(fontSymbolParams.defaultDrawable);
        } else if (fontSymbolParams.defaultResId != 0) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(fontSymbolParams.defaultResId);
            } else {
                view.setBackgroundResource(fontSymbolParams.defaultResId);
            }
        }
    }

    /**
     * Caches the span constructors. Both take the host View first, then either the symbol name or
     * the int code point.
     */
    private static Constructor<?> sFontSymbolSpanConstructor_Int;
    private static Constructor<?> sFontSymbolSpanConstructor_String;

    /**
     * 符号字体作为span图案嵌入到TextView中
     * 使用FontSymbolSpan(View view, String symbolName)
     * 或者 FontSymbolSpan(View view, int codePoint)
     * @param fastDraw 是否快速绘制
     * @param autoRefresh 是否自动刷新
     */
    @SuppressLint("NewApi")
    public Object setFontSymbolSpan(TextView view, FontSymbolParams fontSymbolParams, boolean fastDraw, boolean autoRefresh) {
        // Logs and returns null when view or params is null, leaving the view's text untouched.
        if (view == null || fontSymbolParams == null) {
            VLogUtils.d(TAG, "setFontSymbolSpan error, view or fontSymbolParams is null");
            return null;
        }
        // Uses the same three-part check as the drawable path, here evaluated with the TextView's
        // context.
        if (!mIsSymbolEngineEnabled || !VRomVersionUtils.isDomesticStyle16(view.getContext()) || mFontVersion <= 1) {
            VLogUtils.d(TAG, "setFontSymbolSpan error, rom = " + VRomVersionUtils.getMergedRomVersion(view.getContext()));
            // The fallback shows spannableStr as plain text without any span. A null or empty
            // string leaves the current text in place. The null return tells the caller that no
            // span exists.
            if (!TextUtils.isEmpty(fontSymbolParams.spannableStr)) {
                view.setText(new SpannableString(fontSymbolParams.spannableStr));
            }
            return null;
        }
        try {
            int symbolCodePoint = fontSymbolParams.symbolCodePoint;
            String symbolName = fontSymbolParams.symbolName;
            Object fontSymbolSpan = null;
            // Follows the same choice as the drawable path: a non-empty name wins, otherwise the
            // int code point is used.
            if (!TextUtils.isEmpty(symbolName)) {
                // 符号字符名称
                if (sFontSymbolSpanConstructor_String == null) {
                    sFontSymbolSpanConstructor_String = getSymbolSpanClass().getDeclaredConstructor(View.class, String.class);
                    sFontSymbolSpanConstructor_String.setAccessible(true);
                }
                // The TextView itself is handed to the span constructor as its host view.
                fontSymbolSpan = sFontSymbolSpanConstructor_String.newInstance(view, symbolName);
            } else {
                // 符号字符unicode码
                if (sFontSymbolSpanConstructor_Int == null) {
                    sFontSymbolSpanConstructor_Int = getSymbolSpanClass().getDeclaredConstructor(View.class, int.class);
                    sFontSymbolSpanConstructor_Int.setAccessible(true);
                }
                fontSymbolSpan = sFontSymbolSpanConstructor_Int.newInstance(view, symbolCodePoint);
            }
            if (fastDraw) {
                setFastDraw(fontSymbolSpan, fastDraw);
            }
            boolean needInvalidate = false;
            if (!autoRefresh) {
                needInvalidate = setAutoRefreshEnabled(fontSymbolSpan, autoRefresh);
            }
            // Uses the TextView's context, so token sizes and colour resources resolve against the
            // view's resources.
            setSymbolParams(fontSymbolSpan, fontSymbolParams, view.getContext());
            if (needInvalidate) {
                invalidateSelf(fontSymbolSpan);
            }
            // The span is attached only when spannableStr is non-empty. Otherwise the span is
            // returned unattached and the caller must place it. SpannableString.setSpan needs 0 <=
            // start <= end <= length, else it throws IndexOutOfBoundsException and control moves
            // to the catch.
            if (!TextUtils.isEmpty(fontSymbolParams.spannableStr)) {
                SpannableString spannableString = new SpannableString(fontSymbolParams.spannableStr);
                spannableString.setSpan(fontSymbolSpan, fontSymbolParams.spannableStart, fontSymbolParams.spannableEnd, fontSymbolParams.spannableFlags);
                // Replaces the whole text of the view, not just the range the span covers.
                view.setText(spannableString);
            }
            // The returned span can be passed to start, stop, setFrame and the other dispatchers
            // to drive its animation later.
            return fontSymbolSpan;
        } catch (Exception e) {
            // 失败时仍设置原始文本
            if (!TextUtils.isEmpty(fontSymbolParams.spannableStr)) {
                SpannableString spannableString = new SpannableString(fontSymbolParams.spannableStr);
                spannableString.setSpan(null, fontSymbolParams.spannableStart, fontSymbolParams.spannableEnd, fontSymbolParams.spannableFlags);
                view.setText(spannableString);
            }
            // Returns null on failure, as the gate path does, so a caller cannot tell the two
            // apart from the result alone.
            return null;
        }
    }

    public Object setFontSymbolSpan(TextView view, FontSymbolParams fontSymbolParams) {
        // Keeps fastDraw off and auto refresh on, as the drawable overload does.
        return setFontSymbolSpan(view, fontSymbolParams, false, true);
    }


    private void setSymbolParams(Object fontSymbol, FontSymbolParams fontSymbolParams, Context context) {
        VFontWeightManger.getInstance().getIsBoldFontWeightOpen(context);
        // 设置颜色
        try {
            // When a colour token with a non-zero resource is set, its resolved colour is written
            // into the params at layer 0 through setColors. This mutates the caller's params and
            // overwrites any layer-0 colour they set. A missing resource throws, and the exception
            // is logged only in debug mode.
            if (fontSymbolParams.defaultColorType != null && fontSymbolParams.defaultColorType.getColorRes() != 0) {
                // setColors returns the same instance, so after this assignment the local variable
                // still refers to the caller's object.
                fontSymbolParams = fontSymbolParams.setColors(0, context.getResources().getColor(fontSymbolParams.defaultColorType.getColorRes()));
            }
        }catch (Exception e){
            if(VLogUtils.sIsDebugOn){
                VLogUtils.e(TAG, "setSymbolParams defaultColorRes error:", e);
            }
        }
        // 设置动画名称
        if (!TextUtils.isEmpty(fontSymbolParams.animName)) {
            setAnimName(fontSymbol, fontSymbolParams.animName);
        }
        // 设置起始帧
        if (fontSymbolParams.frameIndex != -1) {
            // -1 is the sentinel, so frame 0 counts as set and is pushed.
            setFrame(fontSymbol, fontSymbolParams.frameIndex);
        }
        // 由OriginUI符号token设置wght和fontsize，size使用sp转px
        if (fontSymbolParams.defaultTorviriaSymbolType != null) {
            // The token type's weight and its size (converted from sp to px with this context)
            // replace the params' own weight and size values before they are pushed.
            fontSymbolParams = fontSymbolParams.setWghtValue(fontSymbolParams.defaultTorviriaSymbolType.getWght())
                    .setSymbolSize(VPixelUtils.sp2px(context, fontSymbolParams.defaultTorviriaSymbolType.getSize()));
        }
        if (fontSymbolParams.wghtValue != -1) {
            // When wghtLimit is true the raw weight is passed through. Otherwise setWght scales it
            // with fitSystemFontWeight.
            setWght(fontSymbol, fontSymbolParams.wghtValue, fontSymbolParams.wghtLimit);
        }
        if (fontSymbolParams.symbolSize != -1) {
            // A fontLimit of -1 means no limit. Otherwise the size goes through
            // VFontSizeLimitUtils, and the int cast drops any fraction the utility returns.
            if (fontSymbolParams.fontLimit != -1) {
                setSymbolSize(fontSymbol, (int) VFontSizeLimitUtils.resetFontsizeIfneeded(context, fontSymbolParams.symbolSize, fontSymbolParams.fontLimit));
            } else {
                setSymbolSize(fontSymbol, fontSymbolParams.symbolSize);
            }
        }
        // Compared against the -1 float sentinel, so a progress of 0.0 is pushed.
        if (fontSymbolParams.progress != -1) {
            setAnimProgress(fontSymbol, fontSymbolParams.progress);
        }
        // A non-empty token replaces the render type and all colour handling, so those branches
        // are skipped, including the layer-0 colour written from the colour token above.
        if (!TextUtils.isEmpty(fontSymbolParams.symbolToken)) {
            setSymbolParamsByToken(fontSymbol, fontSymbolParams.symbolToken);
        } else {
            // 设置渲染类型
            if (fontSymbolParams.renderType != 0) {
                // A renderType of 0 counts as unset and is not pushed.
                setRenderType(fontSymbol, fontSymbolParams.renderType);
            }
            // Solid colours take precedence: colorStateLists are used only when the colors map is
            // empty. Because the colour token writes into colors, setting a colour token also
            // suppresses every ColorStateList.
            if (fontSymbolParams.colors != null && fontSymbolParams.colors.size() != 0) {
                for (Iterator<Map.Entry<Integer, Integer>> it = fontSymbolParams.colors.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<Integer, Integer> entry = it.next();
                    Integer key = entry.getKey();
                    Integer value = entry.getValue();
                    // Only layers 0, 1 and 2 are pushed. A colour stored under key 3, for example,
                    // is silently dropped.
                    if (key >= 0 && key < 3) {
                        setColor(fontSymbol, key, value);
                    }
                }
            } else if (fontSymbolParams.colorStateLists != null && fontSymbolParams.colorStateLists.size() != 0) {
                for (Iterator<Map.Entry<Integer, ColorStateList>> it = fontSymbolParams.colorStateLists.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<Integer, ColorStateList> entry = it.next();
                    Integer key = entry.getKey();
                    ColorStateList value = entry.getValue();
                    if (key >= 0 && key < 3) {
                        setColor(fontSymbol, key, value);
                    }
                }
            }
        }
        // 设置符号颜色是否跟随系统黑白模式，默认为true
        if (!fontSymbolParams.isFollowSystemColorMode) {
            // Only false is pushed; a true value leaves the object's own setting as it is.
            setSymbolColorIsFollowSystemColorMode(fontSymbol, fontSymbolParams.isFollowSystemColorMode);
        }
        // 设置图标固定大小
        if (fontSymbolParams.isFixedDrawableSize) {
            // Only true is pushed; false leaves the object's own setting as it is.
            setIsFixedDrawableSize(fontSymbol, fontSymbolParams.isFixedDrawableSize);
        }
        // Each animation int below is pushed only when it differs from its -1 sentinel, and each
        // animation boolean only when it is true.
        if (fontSymbolParams.animStyle != -1) {
            setAnimationStyle(fontSymbol, fontSymbolParams.animStyle);
        }
        if (fontSymbolParams.animType != -1) {
            setAnimationType(fontSymbol, fontSymbolParams.animType);
        }
        if (fontSymbolParams.animDirection != -1) {
            setAnimationDirection(fontSymbol, fontSymbolParams.animDirection);
        }
        if (fontSymbolParams.isAutoMirror) {
            setIsAutoMirror(fontSymbol, fontSymbolParams.isAutoMirror);
        }
        if (fontSymbolParams.animRange != -1) {
            setAnimationRange(fontSymbol, fontSymbolParams.animRange);
        }
        if (fontSymbolParams.animInactiveLayerStyle != -1) {
            setAnimationInactiveLayersStyle(fontSymbol, fontSymbolParams.animInactiveLayerStyle);
        }
        if (fontSymbolParams.animReplaceDirection != -1) {
            setAnimationReplaceDirection(fontSymbol, fontSymbolParams.animReplaceDirection);
        }
        if (fontSymbolParams.animReversing) {
            setAnimationReversing(fontSymbol, fontSymbolParams.animReversing);
        }
        // A non-empty target name wins over the unicode target. A unicode value of 0 means no
        // replacement target.
        if (!TextUtils.isEmpty(fontSymbolParams.animReplaceWithSymbolName)) {
            setAnimationReplaceWith(fontSymbol, fontSymbolParams.animReplaceWithSymbolName);
        } else if (fontSymbolParams.animReplaceWithUnicode != 0) {
            setAnimationReplaceWith(fontSymbol, fontSymbolParams.animReplaceWithUnicode);
        }

        // 动画开始监听
        if (fontSymbolParams.onAnimStart != null) {
            // Adds the runnable as a listener rather than replacing existing ones. It can later be
            // removed through removeOnAnimStartListener by passing the same Runnable.
            addOnAnimStartListener(fontSymbol, fontSymbolParams.onAnimStart);
        }
        // 动画结束监听
        if (fontSymbolParams.onAnimEnd != null) {
            addOnAnimEndListener(fontSymbol, fontSymbolParams.onAnimEnd);
        }
        // 动画结束时候的颜色
        if (fontSymbolParams.animEndColors != null && fontSymbolParams.animEndColors.size() > 0) {
            // Filters end colours to layers 0 to 2, as solid colours are. The int colours are
            // applied before the named ones, so for the same layer the name call runs last.
            for (Iterator<Map.Entry<Integer, Integer>> it = fontSymbolParams.animEndColors.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<Integer, Integer> entry = it.next();
                Integer key = entry.getKey();
                Integer value = entry.getValue();
                if (key >= 0 && key < 3) {
                    setAnimEndColor(fontSymbol, key, value);
                }
            }
        }
        // 动画结束时候的颜色(字符串版)
        if (fontSymbolParams.animEndColorStrs != null && fontSymbolParams.animEndColorStrs.size() > 0) {
            for (Iterator<Map.Entry<Integer, String>> it = fontSymbolParams.animEndColorStrs.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<Integer, String> entry = it.next();
                Integer key = entry.getKey();
                String value = entry.getValue();
                if (key >= 0 && key < 3) {
                    setAnimEndColorByName(fontSymbol, key, value);
                }
            }
        }
        // Applied when either padding is positive. setSpanLeftRightPadding acts only on spans, so
        // for a drawable this step changes nothing.
        if (fontSymbolParams.spanLeftPadding > 0 || fontSymbolParams.spanRightPadding > 0) {
            setSpanLeftRightPadding(fontSymbol, fontSymbolParams.spanLeftPadding, fontSymbolParams.spanRightPadding);
        }
    }

    /**
     * Each dispatcher keeps one cached Method for the drawable class and one for the span class.
     * Each is resolved from the first matching object and reused for every later object whose
     * class name contains the same text.
     */
    private static Method sSetFastDraw;
    private static Method sSetFastDraw_Span;

    /**
     * 设置是否快速绘制
     *
     * @param fontSymbol 符号动画对象
     * @param enabled 是否快速绘制
     * @return boolean true:设置成功 false:设置失败
     */
    public <T extends View> boolean setFastDraw(Object fontSymbol, boolean enabled) {
        // A null object reports false with no reflection done.
        if (fontSymbol == null) {
            return false;
        }
        try {
            // Dispatch is by a substring of the runtime class name. An object of any other class
            // matches neither branch and still returns true without anything being called.
            if (fontSymbol.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetFastDraw == null) {
                    // Any exception from the lookup, from setAccessible or from the invoke is
                    // caught below and reported as false.
                    sSetFastDraw = VReflectionUtils.getDeclaredMethod(fontSymbol, "setFastDraw", boolean.class);
                    sSetFastDraw.setAccessible(true);
                }
                sSetFastDraw.invoke(fontSymbol, enabled);
            } else if (fontSymbol.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetFastDraw_Span == null) {
                    sSetFastDraw_Span = VReflectionUtils.getDeclaredMethod(fontSymbol, "setFastDraw", boolean.class);
                    sSetFastDraw_Span.setAccessible(true);
                }
                sSetFastDraw_Span.invoke(fontSymbol, enabled);
            }
            // Also reached for objects matching neither class name, so true means no exception
            // occurred, not that a setter ran.
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static Method sSetAutoRefreshEnabled;
    private static Method sSetAutoRefreshEnabled_Span;

    /**
     * 设置是否自动刷新
     *
     * @param fontSymbol 符号动画对象
     * @param enabled 是否自动刷新
     * @return boolean true:设置成功 false:设置失败
     */
    public <T extends View> boolean setAutoRefreshEnabled(Object fontSymbol, boolean enabled) {
        // Both creation paths use this return value as needInvalidate, to decide whether to force
        // one redraw after the params are applied.
        if (fontSymbol == null) {
            return false;
        }
        try {
            if (fontSymbol.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetAutoRefreshEnabled == null) {
                    sSetAutoRefreshEnabled = VReflectionUtils.getDeclaredMethod(fontSymbol, "setAutoRefreshEnabled", boolean.class);
                    sSetAutoRefreshEnabled.setAccessible(true);
                }
                sSetAutoRefreshEnabled.invoke(fontSymbol, enabled);
            } else if (fontSymbol.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetAutoRefreshEnabled_Span == null) {
                    sSetAutoRefreshEnabled_Span = VReflectionUtils.getDeclaredMethod(fontSymbol, "setAutoRefreshEnabled", boolean.class);
                    sSetAutoRefreshEnabled_Span.setAccessible(true);
                }
                sSetAutoRefreshEnabled_Span.invoke(fontSymbol, enabled);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private int fitSystemFontWeight(int wghtValue) {
        // When verifyDefaultFont is true, the weight is scaled by the system font-size property,
        // or by a fixed 1.75 in overseas bold mode.
        if (VTextWeightUtils.verifyDefaultFont()) {
            // Weights from 1 to 99 are multiplied by 10 first, e.g. 50 becomes 500. Zero, negative
            // values and values of 100 or more pass through unchanged.
            if (wghtValue > 0 && wghtValue < 100) {
                // 小于100的把直接放大10倍：50 -> 500
                wghtValue = wghtValue * 10;
            }
            // The property is read on every call. When it is absent the value equals
            // DEFAULT_WEIGHT, giving a ratio of 1, so 500 stays 500.
            int fontSize = VSystemPropertiesUtils.get("persist.system.vivo.fontsize", DEFAULT_WEIGHT);
            // 仅对海外粗体模式生效
            if (VReflectionUtils.isOverSeas() && VFontWeightManger.getInstance().getIsBoldFontWeightOpen(null)) {
                sMultiple = 1.75f;
            } else {
                // Float division, e.g. with DEFAULT_WEIGHT 550 and the property at 660 the ratio
                // is 1.2, and a weight of 500 becomes 600.
                sMultiple = fontSize * 1f / DEFAULT_WEIGHT;
            }
            // The int cast truncates, e.g. 55 becomes 550, times 1.75 gives 962.5, and the result
            // is 962.
            wghtValue = (int) (wghtValue * sMultiple);
        } else {
            // With a non-default font outside overseas builds, the weight is returned unscaled, so
            // even 50 stays 50 without the times-10 step.
            if (!VReflectionUtils.isOverSeas()) {
                // 国内非默认字体时对字重大小不缩放
                return wghtValue;
            } else {
                // 海外粗体模式下字重放大1.75
                if (wghtValue > 0 && wghtValue < 100) {
                    // 小于100的把直接放大10倍：50 -> 500
                    wghtValue = wghtValue * 10;
                }
                // Overseas builds with a non-default font ignore the property and use only the
                // bold toggle: 1.75 when bold is on, otherwise 1.
                sMultiple = VFontWeightManger.getInstance().getIsBoldFontWeightOpen(null) ? 1.75f : 1f;
                wghtValue = (int) (wghtValue * sMultiple);
            }
        }
        return wghtValue;
    }

    /**
     * 从绘制器drawer中获取指定名称的画笔
     *
     * @param fieldName 画笔字段名
     * @return Paint
     */
    public Paint getFontSymbolDrawer(Object fontSymbolDrawable, String fieldName) {
        try {
            // Reads the object's private drawer field, then the named field from that drawer.
            // Neither Field is cached, so both are looked up on every call.
            Field field = VReflectionUtils.getDeclaredField(fontSymbolDrawable, "drawer");
            field.setAccessible(true);
            Object objectDrawer = field.get(fontSymbolDrawable);

            Field field2 = VReflectionUtils.getDeclaredField(objectDrawer, fieldName);
            field2.setAccessible(true);
            // Field.get hands back a reference to the drawer's own Paint, so changes made through
            // it reach that drawer. A wrong field name, a null drawer or a non-Paint field ends in
            // the catch and returns null.
            Paint paint = (Paint) field2.get(objectDrawer);
            return paint;
        } catch (Exception e) {
            return null;
        }
    }

    private static Method sSetIsAutoMirror;
    private static Method sSetIsAutoMirrorSpan;

    /**
     * 符号字体是否进行自动镜像
     *
     * @param autoMirror
     * @return boolean true:设置成功 false:设置失败
     */
    public <T extends View> boolean setIsAutoMirror(Object fontSymbol, boolean autoMirror) {
        // setSymbolParams calls this only when the params flag is true, but callers can pass false
        // directly to turn mirroring off.
        if (fontSymbol == null) {
            return false;
        }
        try {
            if (fontSymbol.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetIsAutoMirror == null) {
                    sSetIsAutoMirror = VReflectionUtils.getDeclaredMethod(fontSymbol, "setIsAutoMirror", boolean.class);
                    sSetIsAutoMirror.setAccessible(true);
                }
                sSetIsAutoMirror.invoke(fontSymbol, autoMirror);
            } else if (fontSymbol.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetIsAutoMirrorSpan == null) {
                    sSetIsAutoMirrorSpan = VReflectionUtils.getDeclaredMethod(fontSymbol, "setIsAutoMirror", boolean.class);
                    sSetIsAutoMirrorSpan.setAccessible(true);
                }
                sSetIsAutoMirrorSpan.invoke(fontSymbol, autoMirror);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static Method sSetRenderTypeDrawable;
    private static Method sSetRenderTypeSpan;

    /**
     * 符号字体渲染类型
     *
     * @param fontSymbol 符号动画对象
     * @param renderType 渲染类型
     * @return boolean true:设置成功 false:设置失败
     */
    public <T extends View> boolean setRenderType(Object fontSymbol, int renderType) {
        // Called from setSymbolParams only when no symbol token is set and the render type is
        // non-zero.
        if (fontSymbol == null) {
            return false;
        }
        try {
            if (fontSymbol.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetRenderTypeDrawable == null) {
                    sSetRenderTypeDrawable = VReflectionUtils.getDeclaredMethod(fontSymbol, "setRenderType", int.class);
                    sSetRenderTypeDrawable.setAccessible(true);
                }
                sSetRenderTypeDrawable.invoke(fontSymbol, renderType);
            } else if (fontSymbol.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetRenderTypeSpan == null) {
                    sSetRenderTypeSpan = VReflectionUtils.getDeclaredMethod(fontSymbol, "setRenderType", int.class);
                    sSetRenderTypeSpan.setAccessible(true);
                }
                sSetRenderTypeSpan.invoke(fontSymbol, renderType);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static Method sSetColorDrawable;
    private static Method sSetColorSpan;

    /**
     * 设置符号字体颜色
     *
     * @param fontSymbol
     * @param layerIndex
     * @param color
     * @return boolean true:设置成功 false:设置失败
     */
    public <T extends View> boolean setColor(Object fontSymbol, int layerIndex, int color) {
        // Unlike setSymbolParams, this method does not check the layer range; any layerIndex is
        // handed to the object's setColor.
        if (fontSymbol == null) {
            return false;
        }
        try {
            if (fontSymbol.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetColorDrawable == null) {
                    sSetColorDrawable = VReflectionUtils.getDeclaredMethod(fontSymbol, "setColor", int.class, int.class);
                    sSetColorDrawable.setAccessible(true);
                }
                sSetColorDrawable.invoke(fontSymbol, layerIndex, color);
            } else if (fontSymbol.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetColorSpan == null) {
                    sSetColorSpan = VReflectionUtils.getDeclaredMethod(fontSymbol, "setColor", int.class, int.class);
                    sSetColorSpan.setAccessible(true);
                }
                sSetColorSpan.invoke(fontSymbol, layerIndex, color);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static Method sSetColorStateListDrawable;
    private static Method sSetColorStateListSpan;

    /**
     * 设置符号字体颜色
     *
     * @param fontSymbol
     * @param layerIndex
     * @param colorStateList
     * @return boolean true:设置成功 false:设置失败
     */
    public <T extends View> boolean setColor(Object fontSymbol, int layerIndex, ColorStateList colorStateList) {
        if (fontSymbol == null) {
            return false;
        }
        try {
            if (fontSymbol.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetColorStateListDrawable == null) {
                    // Calls the object's setColorStateLists method, which takes a layer index and
                    // a ColorStateList.
                    sSetColorStateListDrawable = VReflectionUtils.getDeclaredMethod(fontSymbol, "setColorStateLists", int.class, ColorStateList.class);
                    sSetColorStateListDrawable.setAccessible(true);
                }
                sSetColorStateListDrawable.invoke(fontSymbol, layerIndex, colorStateList);
            } else if (fontSymbol.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetColorStateListSpan == null) {
                    sSetColorStateListSpan = VReflectionUtils.getDeclaredMethod(fontSymbol, "setColorStateLists", int.class, ColorStateList.class);
                    sSetColorStateListSpan.setAccessible(true);
                }
                sSetColorStateListSpan.invoke(fontSymbol, layerIndex, colorStateList);
            }
            // Only a drawable gets an explicit redraw here. A span can be redrawn through
            // invalidateSelf(span).
            if (fontSymbol instanceof Drawable) {
                ((Drawable) fontSymbol).invalidateSelf();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static Method sSetAnimTypeDrawable;
    private static Method sSetAnimTypeSpan;

    /**
     * 设置动画类型
     *
     * @return boolean
     */
    public <T extends View> boolean setAnimationType(Object fontSymbol, int animationType) {
        // Pushed from setSymbolParams when animType is not -1. The int is forwarded unchanged.
        if (fontSymbol == null) {
            return false;
        }
        try {
            if (fontSymbol.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetAnimTypeDrawable == null) {
                    sSetAnimTypeDrawable = VReflectionUtils.getDeclaredMethod(fontSymbol, "setAnimationType", int.class);
                    sSetAnimTypeDrawable.setAccessible(true);
                }
                sSetAnimTypeDrawable.invoke(fontSymbol, animationType);
            } else if (fontSymbol.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetAnimTypeSpan == null) {
                    sSetAnimTypeSpan = VReflectionUtils.getDeclaredMethod(fontSymbol, "setAnimationType", int.class);
                    sSetAnimTypeSpan.setAccessible(true);
                }
                sSetAnimTypeSpan.invoke(fontSymbol, animationType);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 根据OriginUI符号token设置字重和大小
     */
    public void setTorviriaTokenName(Object fontSymbol, SymbolType symbolType, Context context) {
        // No null checks here: a null symbolType or context throws to the caller. The weight goes
        // through setWght without a limit, so fitSystemFontWeight scales it, and the size is
        // converted from sp to px.
        setWght(fontSymbol, symbolType.getWght());
        setSymbolSize(fontSymbol, VPixelUtils.sp2px(context, symbolType.getSize()));
    }

    public void setTorviriaColorToken(Object fontSymbol, ColorType colorType, Context context) {
        // Sets layer 0 only. A null colorType throws, and so does a missing colour resource,
        // because neither error is caught here.
        if (colorType.getColorRes() != 0) {
            setColor(fontSymbol, 0, context.getResources().getColor(colorType.getColorRes()));
        }
    }

    private static Method sSetAnimRangeDrawable;
    private static Method sSetAnimRangeSpan;

    /**
     * 设置动画范围
     *
     * @return boolean
     */
    public <T extends View> boolean setAnimationRange(Object fontSymbol, int animationRange) {
        // Pushed from setSymbolParams when animRange is not -1. The int is forwarded as given.
        if (fontSymbol == null) {
            return false;
        }
        try {
            if (fontSymbol.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetAnimRangeDrawable == null) {
                    sSetAnimRangeDrawable = VReflectionUtils.getDeclaredMethod(fontSymbol, "setAnimationRange", int.class);
                    sSetAnimRangeDrawable.setAccessible(true);
                }
                sSetAnimRangeDrawable.invoke(fontSymbol, animationRange);
            } else if (fontSymbol.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetAnimRangeSpan == null) {
                    sSetAnimRangeSpan = VReflectionUtils.getDeclaredMethod(fontSymbol, "setAnimationRange", int.class);
                    sSetAnimRangeSpan.setAccessible(true);
                }
                sSetAnimRangeSpan.invoke(fontSymbol, animationRange);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static Method sSetAnimDirectionDrawable;
    private static Method sSetAnimDirectionSpan;

    /**
     * 设置动画方向
     *
     * @return boolean
     */
    public <T extends View> boolean setAnimationDirection(Object fontSymbol, int animationDirection) {
        // Pushed from setSymbolParams when animDirection is not -1.
        if (fontSymbol == null) {
            return false;
        }
        try {
            if (fontSymbol.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetAnimDirectionDrawable == null) {
                    sSetAnimDirectionDrawable = VReflectionUtils.getDeclaredMethod(fontSymbol, "setAnimationDirection", int.class);
                    sSetAnimDirectionDrawable.setAccessible(true);
                }
                sSetAnimDirectionDrawable.invoke(fontSymbol, animationDirection);
            } else if (fontSymbol.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetAnimDirectionSpan == null) {
                    sSetAnimDirectionSpan = VReflectionUtils.getDeclaredMethod(fontSymbol, "setAnimationDirection", int.class);
                    sSetAnimDirectionSpan.setAccessible(true);
                }
                sSetAnimDirectionSpan.invoke(fontSymbol, animationDirection);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static Method sInvalidateSelfSpan;

    /**
     * 触发重绘
     *
     * @return boolean
     */
    public boolean invalidateSelf(Object fontSymbol) {
        // Returns false only for a null object. Other failures are reported by the catch.
        if (fontSymbol == null) {
            return false;
        }
        try {
            // A symbol drawable is redrawn through the public Drawable.invalidateSelf with no
            // reflection. A span uses its own no-argument invalidateSelfSpan method.
            if (fontSymbol.getClass().getName().contains("FontSymbolDrawable")) {
                ((Drawable) fontSymbol).invalidateSelf();
            } else if (fontSymbol.getClass().getName().contains("FontSymbolSpan")) {
                if (sInvalidateSelfSpan == null) {
                    sInvalidateSelfSpan = VReflectionUtils.getDeclaredMethod(fontSymbol, "invalidateSelfSpan", (Class<?>[]) null);
                    sInvalidateSelfSpan.setAccessible(true);
                }
                sInvalidateSelfSpan.invoke(fontSymbol);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static Method sIsExclusiveAnimationDrawable;
    private static Method sIsExclusiveAnimationSpan;
    /**
     * 是否包含独立的动画
     *
     * @return boolean
     */
    public boolean hasExclusiveAnimation(Object fontSymbol) {
        // Returns the object's own answer. Null, an unmatched class or any reflective failure
        // gives false, so false does not prove the symbol lacks an exclusive animation.
        if (fontSymbol == null) {
            return false;
        }
        boolean hasExclusive = false;
        try {
            if (fontSymbol.getClass().getName().contains("FontSymbolDrawable")) {
                if (sIsExclusiveAnimationDrawable == null) {
                    sIsExclusiveAnimationDrawable = VReflectionUtils.getDeclaredMethod(fontSymbol, "hasExclusiveAnimation", (Class<?>[]) null);
                    sIsExclusiveAnimationDrawable.setAccessible(true);
                }
                sIsExclusiveAnimationDrawable.invoke(fontSymbol);
                return (boolean) sIsExclusiveAnimationDrawable.invoke(fontSymbol);
            } else if (fontSymbol.getClass().getName().contains("FontSymbolSpan")) {
                if (sIsExclusiveAnimationSpan == null) {
                    sIsExclusiveAnimationSpan = VReflectionUtils.getDeclaredMethod(fontSymbol, "hasExclusiveAnimation", (Class<?>[]) null);
                    sIsExclusiveAnimationSpan.setAccessible(true);
                }
                hasExclusive = (boolean) sIsExclusiveAnimationSpan.invoke(fontSymbol);
            }
            return hasExclusive;
        } catch (Exception e) {
            return false;
        }
    }

    private static Method sSetAnimNameDrawable;
    private static Method sSetAnimNameSpan;
    /**
     * 设置动画的名称
     *
     * @return boolean
     */
    public boolean setAnimName(Object fontSymbol, String animName) {
        // Called from setSymbolParams only for a non-empty name, and before the start frame,
        // weight and size are pushed.
        if (fontSymbol == null) {
            return false;
        }
        try {
            if (fontSymbol.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetAnimNameDrawable == null) {
                    sSetAnimNameDrawable = VReflectionUtils.getDeclaredMethod(fontSymbol, "setAnimName", String.class);
                    sSetAnimNameDrawable.setAccessible(true);
                }
                sSetAnimNameDrawable.invoke(fontSymbol, animName);
            } else if (fontSymbol.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetAnimNameSpan == null) {
                    sSetAnimNameSpan = VReflectionUtils.getDeclaredMethod(fontSymbol, "setAnimName", String.class);
                    sSetAnimNameSpan.setAccessible(true);
                }
                sSetAnimNameSpan.invoke(fontSymbol, animName);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static Method sSetAnimStyleDrawable;
    private static Method sSetAnimStyleSpan;
    /**
     * 设置动画样式
     *
     * @return boolean
     */
    public <T extends View> boolean setAnimationStyle(Object fontSymbol, int style) {
        // Pushed from setSymbolParams when animStyle is not -1.
        if (fontSymbol == null) {
            return false;
        }
        try {
            if (fontSymbol.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetAnimStyleDrawable == null) {
                    sSetAnimStyleDrawable = VReflectionUtils.getDeclaredMethod(fontSymbol, "setAnimationStyle", int.class);
                    sSetAnimStyleDrawable.setAccessible(true);
                }
                sSetAnimStyleDrawable.invoke(fontSymbol, style);
            } else if (fontSymbol.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetAnimStyleSpan == null) {
                    sSetAnimStyleSpan = VReflectionUtils.getDeclaredMethod(fontSymbol, "setAnimationStyle", int.class);
                    sSetAnimStyleSpan.setAccessible(true);
                }
                sSetAnimStyleSpan.invoke(fontSymbol, style);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static Method sSetAnimInactiveLayerStyleDrawable;
    private static Method sSetAnimInactiveLayerStyleSpan;
    /**
     * 设置多层符号中未参与动画的层的样式
     *
     * @return boolean
     */
    public <T extends View> boolean setAnimationInactiveLayersStyle(Object fontSymbol, int style) {
        // Pushed from setSymbolParams when animInactiveLayerStyle is not -1.
        if (fontSymbol == null) {
            return false;
        }
        try {
            if (fontSymbol.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetAnimInactiveLayerStyleDrawable == null) {
                    sSetAnimInactiveLayerStyleDrawable = VReflectionUtils.getDeclaredMethod(fontSymbol, "setAnimationInactiveLayersStyle", int.class);
                    sSetAnimInactiveLayerStyleDrawable.setAccessible(true);
                }
                sSetAnimInactiveLayerStyleDrawable.invoke(fontSymbol, style);
            } else if (fontSymbol.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetAnimInactiveLayerStyleSpan == null) {
                    sSetAnimInactiveLayerStyleSpan = VReflectionUtils.getDeclaredMethod(fontSymbol, "setAnimationInactiveLayersStyle", int.class);
                    sSetAnimInactiveLayerStyleSpan.setAccessible(true);
                }
                sSetAnimInactiveLayerStyleSpan.invoke(fontSymbol, style);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static Method sSetAnimReversingDrawable;
    private static Method sSetAnimReversingSpan;
    /**
     * 设置动画是否反转
     *
     * @return boolean
     */
    public <T extends View> boolean setAnimationReversing(Object fontSymbol, boolean reversing) {
        // setSymbolParams pushes only true; call this directly with false to clear reversing.
        if (fontSymbol == null) {
            return false;
        }
        try {
            if (fontSymbol.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetAnimReversingDrawable == null) {
                    sSetAnimReversingDrawable = VReflectionUtils.getDeclaredMethod(fontSymbol, "setAnimationReversing", boolean.class);
                    sSetAnimReversingDrawable.setAccessible(true);
                }
                sSetAnimReversingDrawable.invoke(fontSymbol, reversing);
            } else if (fontSymbol.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetAnimReversingSpan == null) {
                    sSetAnimReversingSpan = VReflectionUtils.getDeclaredMethod(fontSymbol, "setAnimationReversing", boolean.class);
                    sSetAnimReversingSpan.setAccessible(true);
                }
                sSetAnimReversingSpan.invoke(fontSymbol, reversing);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The String and int overloads of setAnimationReplaceWith keep separate caches, because the
     * two target methods differ in parameter type.
     */
    private static Method sSetAnimationReplaceWithDrawable_Str;
    private static Method sSetAnimationReplaceWithSpan_Str;
    private static Method sSetAnimationReplaceWithDrawable;
    private static Method sSetAnimationReplaceWithSpan;

    /**
     * 根据unicode码设置替换动画的目标符号
     *
     * @return boolean
     */
    public <T extends View> boolean setAnimationReplaceWith(Object fontSymbol, int animReplaceWithUnicode) {
        // The int overload takes a code point. setSymbolParams uses it only when no target name is
        // set and the unicode value is non-zero.
        if (fontSymbol == null) {
            return false;
        }
        try {
            if (fontSymbol.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetAnimationReplaceWithDrawable == null) {
                    sSetAnimationReplaceWithDrawable = VReflectionUtils.getDeclaredMethod(fontSymbol, "setAnimationReplaceWith", int.class);
                    sSetAnimationReplaceWithDrawable.setAccessible(true);
                }
                sSetAnimationReplaceWithDrawable.invoke(fontSymbol, animReplaceWithUnicode);
            } else if (fontSymbol.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetAnimationReplaceWithSpan == null) {
                    sSetAnimationReplaceWithSpan = VReflectionUtils.getDeclaredMethod(fontSymbol, "setAnimationReplaceWith", int.class);
                    sSetAnimationReplaceWithSpan.setAccessible(true);
                }
                sSetAnimationReplaceWithSpan.invoke(fontSymbol, animReplaceWithUnicode);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 根据符号名称设置替换动画的目标符号
     *
     * @return boolean
     */
    public <T extends View> boolean setAnimationReplaceWith(Object fontSymbol, String animReplaceWithSymbolName) {
        // The String overload takes a symbol name. setSymbolParams prefers it over the unicode
        // target whenever the name is non-empty.
        if (fontSymbol == null) {
            return false;
        }
        try {
            if (fontSymbol.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetAnimationReplaceWithDrawable_Str == null) {
                    sSetAnimationReplaceWithDrawable_Str = VReflectionUtils.getDeclaredMethod(fontSymbol, "setAnimationReplaceWith", String.class);
                    sSetAnimationReplaceWithDrawable_Str.setAccessible(true);
                }
                sSetAnimationReplaceWithDrawable_Str.invoke(fontSymbol, animReplaceWithSymbolName);
            } else if (fontSymbol.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetAnimationReplaceWithSpan_Str == null) {
                    sSetAnimationReplaceWithSpan_Str = VReflectionUtils.getDeclaredMethod(fontSymbol, "setAnimationReplaceWith", String.class);
                    sSetAnimationReplaceWithSpan_Str.setAccessible(true);
                }
                sSetAnimationReplaceWithSpan_Str.invoke(fontSymbol, animReplaceWithSymbolName);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static Method sStarDrawable;
    private static Method sStartSpan;

    /**
     * 启动动画
     *
     * @return boolean
     */
    public <T extends View> boolean start(Object fontSymbol) {
        // Looks up a no-argument start method on the object. Returns true even for objects of
        // neither class.
        if (fontSymbol == null) {
            return false;
        }
        try {
            if (fontSymbol.getClass().getName().contains("FontSymbolDrawable")) {
                if (sStarDrawable == null) {
                    sStarDrawable = VReflectionUtils.getDeclaredMethod(fontSymbol, "start");
                    sStarDrawable.setAccessible(true);
                }
                sStarDrawable.invoke(fontSymbol);
            } else if (fontSymbol.getClass().getName().contains("FontSymbolSpan")) {
                if (sStartSpan == null) {
                    sStartSpan = VReflectionUtils.getDeclaredMethod(fontSymbol, "start");
                    sStartSpan.setAccessible(true);
                }
                sStartSpan.invoke(fontSymbol);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static Method sStopDrawable;
    private static Method sStopSpan;

    /**
     * 停止动画
     *
     * @return boolean
     */
    public <T extends View> boolean stop(Object fontSymbol) {
        // Looks up a no-argument stop method on the object, with the same true-on-no-exception
        // result as start.
        if (fontSymbol == null) {
            return false;
        }
        try {
            if (fontSymbol.getClass().getName().contains("FontSymbolDrawable")) {
                if (sStopDrawable == null) {
                    sStopDrawable = VReflectionUtils.getDeclaredMethod(fontSymbol, "stop");
                    sStopDrawable.setAccessible(true);
                }
                sStopDrawable.invoke(fontSymbol);
            } else if (fontSymbol.getClass().getName().contains("FontSymbolSpan")) {
                if (sStopSpan == null) {
                    sStopSpan = VReflectionUtils.getDeclaredMethod(fontSymbol, "stop");
                    sStopSpan.setAccessible(true);
                }
                sStopSpan.invoke(fontSymbol);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static Method sSetAnimationReplaceDirectionDrawable;
    private static Method sSetAnimationReplaceDirectionSpan;

    /**
     * 设置替换动画的方向
     *
     * @return boolean
     */
    public <T extends View> boolean setAnimationReplaceDirection(Object fontSymbol, int direction) {
        // Pushed from setSymbolParams when animReplaceDirection is not -1.
        if (fontSymbol == null) {
            return false;
        }
        try {
            if (fontSymbol.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetAnimationReplaceDirectionDrawable == null) {
                    sSetAnimationReplaceDirectionDrawable = VReflectionUtils.getDeclaredMethod(fontSymbol, "setAnimationReplaceDirection", int.class);
                    sSetAnimationReplaceDirectionDrawable.setAccessible(true);
                }
                sSetAnimationReplaceDirectionDrawable.invoke(fontSymbol, direction);
            } else if (fontSymbol.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetAnimationReplaceDirectionSpan == null) {
                    sSetAnimationReplaceDirectionSpan = VReflectionUtils.getDeclaredMethod(fontSymbol, "setAnimationReplaceDirection", int.class);
                    sSetAnimationReplaceDirectionSpan.setAccessible(true);
                }
                sSetAnimationReplaceDirectionSpan.invoke(fontSymbol, direction);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static Method sFrameCountDrawable;
    private static Method sFrameCountSpan;

    /**
     * 获取帧数
     *
     * @return int
     */
    public <T extends View> int getFrameCount(Object fontSymbol) {
        // Returns 0 for null, for an unmatched class and on any failure, so 0 does not tell "no
        // frames" apart from "lookup failed".
        if (fontSymbol == null) {
            return 0;
        }
        int frameCount = 0;
        try {
            if (fontSymbol.getClass().getName().contains("FontSymbolDrawable")) {
                if (sFrameCountDrawable == null) {
                    sFrameCountDrawable = VReflectionUtils.getDeclaredMethod(fontSymbol, "frameCount");
                    sFrameCountDrawable.setAccessible(true);
                }
                return (int) sFrameCountDrawable.invoke(fontSymbol);
            } else if (fontSymbol.getClass().getName().contains("FontSymbolSpan")) {
                if (sFrameCountSpan == null) {
                    sFrameCountSpan = VReflectionUtils.getDeclaredMethod(fontSymbol, "frameCount");
                    sFrameCountSpan.setAccessible(true);
                }
                frameCount = (int) sFrameCountSpan.invoke(fontSymbol);
            }
            return frameCount;
        } catch (Exception e) {
            return 0;
        }
    }

    private static Method sFrameIndexDrawable;
    private static Method sFrameIndexSpan;

    /**
     * 设置当前帧
     *
     * @return boolean
     */
    public <T extends View> boolean setFrame(Object fontSymbol, int index) {
        // The index is not checked here; getFrameCount reports how many frames the object has.
        if (fontSymbol == null) {
            return false;
        }
        try {
            if (fontSymbol.getClass().getName().contains("FontSymbolDrawable")) {
                if (sFrameIndexDrawable == null) {
                    sFrameIndexDrawable = VReflectionUtils.getDeclaredMethod(fontSymbol, "setFrame", int.class);
                    sFrameIndexDrawable.setAccessible(true);
                }
                sFrameIndexDrawable.invoke(fontSymbol, index);
            } else if (fontSymbol.getClass().getName().contains("FontSymbolSpan")) {
                if (sFrameIndexSpan == null) {
                    sFrameIndexSpan = VReflectionUtils.getDeclaredMethod(fontSymbol, "setFrame", int.class);
                    sFrameIndexSpan.setAccessible(true);
                }
                sFrameIndexSpan.invoke(fontSymbol, index);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static Method sGetBitmapDrawable;
    private static Method sGetBitmapSpan;
    /**
     * 获取绘制的符号字体
     *
     * @return Bitmap
     */
    public <T extends View> Bitmap getBitmap(Object fontSymbol) {
        // The no-argument getBitmap variant. Returns null for null, for an unmatched class, or
        // when the lookup or invoke fails.
        if (fontSymbol == null) {
            return null;
        }
        try {
            if (fontSymbol.getClass().getName().contains("FontSymbolDrawable")) {
                if (sGetBitmapDrawable == null) {
                    sGetBitmapDrawable = VReflectionUtils.getDeclaredMethod(fontSymbol, "getBitmap", (Class<?>[]) null);
                    sGetBitmapDrawable.setAccessible(true);
                }
                return (Bitmap) sGetBitmapDrawable.invoke(fontSymbol);
            } else if (fontSymbol.getClass().getName().contains("FontSymbolSpan")) {
                if (sGetBitmapSpan == null) {
                    sGetBitmapSpan = VReflectionUtils.getDeclaredMethod(fontSymbol, "getBitmap", (Class<?>[]) null);
                    sGetBitmapSpan.setAccessible(true);
                }
                return (Bitmap) sGetBitmapSpan.invoke(fontSymbol);
            }
        } catch (Exception e) {
        }
        return null;
    }

    private static Method sGetBitmapParamsDrawable;
    private static Method sGetBitmapParamsSpan;
    /**
     * 获取指定宽高和字重绘制的符号字体
     *
     * @return Bitmap
     */
    public <T extends View> Bitmap getBitmap(Object fontSymbol, int width, int height, int wght) {
        // The weight is passed raw, without the fitSystemFontWeight scaling that setWght applies
        // by default.
        if (fontSymbol == null) {
            return null;
        }
        try {
            if (fontSymbol.getClass().getName().contains("FontSymbolDrawable")) {
                if (sGetBitmapParamsDrawable == null) {
                    sGetBitmapParamsDrawable = VReflectionUtils.getDeclaredMethod(fontSymbol, "getBitmap", int.class, int.class, int.class);
                    sGetBitmapParamsDrawable.setAccessible(true);
                }
                return (Bitmap) sGetBitmapParamsDrawable.invoke(fontSymbol, width, height, wght);
            } else if (fontSymbol.getClass().getName().contains("FontSymbolSpan")) {
                if (sGetBitmapParamsSpan == null) {
                    sGetBitmapParamsSpan = VReflectionUtils.getDeclaredMethod(fontSymbol, "getBitmap", int.class, int.class, int.class);
                    sGetBitmapParamsSpan.setAccessible(true);
                }
                return (Bitmap) sGetBitmapParamsSpan.invoke(fontSymbol, width, height, wght);
            }
        } catch (Exception e) {
        }
        return null;
    }

    private static Method sSetWghtDrawable;
    private static Method sSetWghtSpan;

    /**
     * 设置字重，默认根据系统字重调整
     */
    public <T extends View> void setWght(Object fontSymbol, int wght) {
        // Passes wghtLimit false, so the weight is scaled by fitSystemFontWeight before it is
        // pushed.
        setWght(fontSymbol, wght, false);
    }

    public <T extends View> void setWght(Object fontSymbol, int wght, boolean wghtLimit) {
        if (fontSymbol == null) {
            return;
        }
        // No result is returned and every exception is swallowed, so the caller cannot tell
        // whether the weight was applied.
        try {
            if (fontSymbol.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetWghtDrawable == null) {
                    sSetWghtDrawable = VReflectionUtils.getDeclaredMethod(fontSymbol, "setWght", int.class);
                    sSetWghtDrawable.setAccessible(true);
                }
                sSetWghtDrawable.invoke(fontSymbol, wghtLimit ? wght : fitSystemFontWeight(wght));
            } else if (fontSymbol.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetWghtSpan == null) {
                    sSetWghtSpan = VReflectionUtils.getDeclaredMethod(fontSymbol, "setWght", int.class);
                    sSetWghtSpan.setAccessible(true);
                }
                sSetWghtSpan.invoke(fontSymbol, wghtLimit ? wght : fitSystemFontWeight(wght));
            }
        } catch (Exception e) {
        }
    }

    private static Method sSetSymbolSizeDrawable;
    private static Method sSetSymbolSizeSpan;

    /**
     * 设置符号大小，按字体放大限制等级调整
     */
    public <T extends View> void setSymbolSize(Object fontSymbol, int size, int fontLimit, Context context) {
        // The size first passes through the font-size limit utility with the given context. The
        // float result is truncated to int, then set through the two-argument overload.
        setSymbolSize(fontSymbol, (int) VFontSizeLimitUtils.resetFontsizeIfneeded(context, size, fontLimit));
    }

    public <T extends View> void setSymbolSize(Object fontSymbol, int size) {
        if (fontSymbol == null) {
            return;
        }
        try {
            if (fontSymbol.getClass().getName().contains("FontSymbolDrawable")) {
                // Unlike the other dispatchers, this one looks up the Method on every call and
                // only overwrites the field, so the field always holds the method of the last
                // object passed.
                sSetSymbolSizeDrawable = VReflectionUtils.getDeclaredMethod(fontSymbol, "setSymbolSize", int.class);
                sSetSymbolSizeDrawable.setAccessible(true);
                sSetSymbolSizeDrawable.invoke(fontSymbol, size);
            } else if (fontSymbol.getClass().getName().contains("FontSymbolSpan")) {
                sSetSymbolSizeSpan = VReflectionUtils.getDeclaredMethod(fontSymbol, "setSymbolSize", int.class);
                sSetSymbolSizeSpan.setAccessible(true);
                sSetSymbolSizeSpan.invoke(fontSymbol, size);
            }
        } catch (Exception e) {
        }
    }

    private static Method sSetVarAnimationProgressDrawable;
    private static Method sSetVarAnimationProgressSpan;
    /**
     * 设置变量动画的进度
     */
    public <T extends View> void setVarAnimationProgress(Object fontSymbol, float progress) {
        // Calls setVarAnimationProgress, a different target from setAnimProgress, which is the one
        // setSymbolParams uses for params.progress.
        if (fontSymbol == null) {
            return;
        }
        try {
            if (fontSymbol.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetVarAnimationProgressDrawable == null) {
                    sSetVarAnimationProgressDrawable = VReflectionUtils.getDeclaredMethod(fontSymbol, "setVarAnimationProgress", float.class);
                    sSetVarAnimationProgressDrawable.setAccessible(true);
                }
                sSetVarAnimationProgressDrawable.invoke(fontSymbol, progress);
            } else if (fontSymbol.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetVarAnimationProgressSpan == null) {
                    sSetVarAnimationProgressSpan = VReflectionUtils.getDeclaredMethod(fontSymbol, "setVarAnimationProgress", float.class);
                    sSetVarAnimationProgressSpan.setAccessible(true);
                }
                sSetVarAnimationProgressSpan.invoke(fontSymbol, progress);
            }
        } catch (Exception e) {
        }
    }

    private static Method sSetSymbolParamsByTokenDrawable;
    private static Method sSetSymbolParamsByTokenSpan;
    /**
     * 通过token设置符号参数
     */
    public <T extends View> void setSymbolParamsByToken(Object fontSymbol, String tokenName) {
        // Called by setSymbolParams whenever symbolToken is non-empty, in place of the render type
        // and colour steps.
        if (fontSymbol == null) {
            return;
        }
        try {
            if (fontSymbol.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetSymbolParamsByTokenDrawable == null) {
                    sSetSymbolParamsByTokenDrawable = VReflectionUtils.getDeclaredMethod(fontSymbol, "setSymbolParamsByToken", String.class);
                    sSetSymbolParamsByTokenDrawable.setAccessible(true);
                }
                sSetSymbolParamsByTokenDrawable.invoke(fontSymbol, tokenName);
            } else if (fontSymbol.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetSymbolParamsByTokenSpan == null) {
                    sSetSymbolParamsByTokenSpan = VReflectionUtils.getDeclaredMethod(fontSymbol, "setSymbolParamsByToken", String.class);
                    sSetSymbolParamsByTokenSpan.setAccessible(true);
                }
                sSetSymbolParamsByTokenSpan.invoke(fontSymbol, tokenName);
            }
        } catch (Exception e) {
        }
    }

    private static Method sSetSymbolColorIsFollowSystemColorModeDrawable;
    private static Method sSetSymbolColorIsFollowSystemColorModeSpan;
    /**
     * 设置符号字体颜色是否跟随系统黑白模式
     */
    public <T extends View> void setSymbolColorIsFollowSystemColorMode(Object fontSymbol, boolean isFollow) {
        // setSymbolParams calls this only with false, because true is the params default.
        if (fontSymbol == null) {
            return;
        }
        try {
            if (fontSymbol.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetSymbolColorIsFollowSystemColorModeDrawable == null) {
                    sSetSymbolColorIsFollowSystemColorModeDrawable = VReflectionUtils.getDeclaredMethod(fontSymbol, "setSymbolColorIsFollowSystemColorMode", boolean.class);
                    sSetSymbolColorIsFollowSystemColorModeDrawable.setAccessible(true);
                }
                sSetSymbolColorIsFollowSystemColorModeDrawable.invoke(fontSymbol, isFollow);
            } else if (fontSymbol.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetSymbolColorIsFollowSystemColorModeSpan == null) {
                    sSetSymbolColorIsFollowSystemColorModeSpan = VReflectionUtils.getDeclaredMethod(fontSymbol, "setSymbolColorIsFollowSystemColorMode", boolean.class);
                    sSetSymbolColorIsFollowSystemColorModeSpan.setAccessible(true);
                }
                sSetSymbolColorIsFollowSystemColorModeSpan.invoke(fontSymbol, isFollow);
            }
        } catch (Exception e) {
        }
    }

    private static Method sSetAnimProgress;
    private static Method sSetAnimProgress_Span;
    /**
     * 设置动画进度
     */
    public <T extends View> void setAnimProgress(Object fontSymbol, float progress) {
        // Receives params.progress from setSymbolParams when it is not -1. The float is forwarded
        // unchanged.
        if (fontSymbol == null) {
            return;
        }
        try {
            if (fontSymbol.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetAnimProgress == null) {
                    sSetAnimProgress = VReflectionUtils.getDeclaredMethod(fontSymbol, "setAnimProgress", float.class);
                    sSetAnimProgress.setAccessible(true);
                }
                sSetAnimProgress.invoke(fontSymbol, progress);
            } else if (fontSymbol.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetAnimProgress_Span == null) {
                    sSetAnimProgress_Span = VReflectionUtils.getDeclaredMethod(fontSymbol, "setAnimProgress", float.class);
                    sSetAnimProgress_Span.setAccessible(true);
                }
                sSetAnimProgress_Span.invoke(fontSymbol, progress);
            }
        } catch (Exception e) {
        }
    }

    private static Method sSetSpanLeftRightPadding;
    /**
     * 设置符号字体span的左右间距，仅对span有效
     */
    public <T extends View> void setSpanLeftRightPadding(Object fontSymbol, int paddingStart, int paddingEnd) {
        // Acts only on spans: a drawable or any other object is silently ignored, and nothing is
        // returned.
        if (fontSymbol == null) {
            return;
        }
        try {
            if (fontSymbol.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetSpanLeftRightPadding == null) {
                    sSetSpanLeftRightPadding = VReflectionUtils.getDeclaredMethod(fontSymbol, "setLeftRightPadding", int.class, int.class);
                    sSetSpanLeftRightPadding.setAccessible(true);
                }
                sSetSpanLeftRightPadding.invoke(fontSymbol, paddingStart, paddingEnd);
            }
        } catch (Exception e) {
        }
    }

    private static Method sSetIsFixedDrawableSizeDrawable;
    private static Method sSetIsFixedDrawableSizeSpan;

    /**
     * 设置图标是否固定大小
     */
    public <T extends View> void setIsFixedDrawableSize(Object fontSymbol, boolean isFixed) {
        // setSymbolParams calls this only with true.
        if (fontSymbol == null) {
            return;
        }
        try {
            if (fontSymbol.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetIsFixedDrawableSizeDrawable == null) {
                    sSetIsFixedDrawableSizeDrawable = VReflectionUtils.getDeclaredMethod(fontSymbol, "setIsFixedDrawableSize", boolean.class);
                    sSetIsFixedDrawableSizeDrawable.setAccessible(true);
                }
                sSetIsFixedDrawableSizeDrawable.invoke(fontSymbol, isFixed);
            } else if (fontSymbol.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetIsFixedDrawableSizeSpan == null) {
                    sSetIsFixedDrawableSizeSpan = VReflectionUtils.getDeclaredMethod(fontSymbol, "setIsFixedDrawableSize", boolean.class);
                    sSetIsFixedDrawableSizeSpan.setAccessible(true);
                }
                sSetIsFixedDrawableSizeSpan.invoke(fontSymbol, isFixed);
            }
        } catch (Exception e) {
        }
    }

    private static Method sIsValidDrawable;
    private static Method sIsValidSpan;

    /**
     * @return true: 符号字体绘制有效, false: 符号字体绘制无效
     */
    public <T extends View> boolean isValid(Object fontSymbol) {
        // Both creation paths use this to decide whether to fall back to the defaults. Any object
        // that is not a symbol, including a default drawable, reports false.
        if (fontSymbol == null) {
            return false;
        }
        boolean isValid = false;
        try {
            if (fontSymbol.getClass().getName().contains("FontSymbolDrawable")) {
                if (sIsValidDrawable == null) {
                    sIsValidDrawable = VReflectionUtils.getDeclaredMethod(fontSymbol, "isValid", (Class<?>[]) null);
                    sIsValidDrawable.setAccessible(true);
                }

                return (boolean) sIsValidDrawable.invoke(fontSymbol);
            } else if (fontSymbol.getClass().getName().contains("FontSymbolSpan")) {
                if (sIsValidSpan == null) {
                    sIsValidSpan = VReflectionUtils.getDeclaredMethod(fontSymbol, "isValid", (Class<?>[]) null);
                    sIsValidSpan.setAccessible(true);
                }
                isValid = (boolean) sIsValidSpan.invoke(fontSymbol);
            }
            return isValid;
        } catch (Exception e) {
            return false;
        }
    }

    private static Method sMeasureSymbolSize;
    /**
     * 测量符号字体大小
     *
     * @param symbolChars 符号字体的unicode码
     * @param width       期望宽度
     * @param height      期望高度
     */
    public static SizeF measureSymbolSize(int symbolChars, int width, int height) {
        // Invoked as a static method of the span class with a null receiver, and not made
        // accessible. Returns null when the class or method is missing or the call fails, so the
        // caller must check for null.
        try {
            if (sMeasureSymbolSize == null) {
                sMeasureSymbolSize = getSymbolSpanClass().getDeclaredMethod("measureSymbolSize", int.class, int.class, int.class);
            }
            return (SizeF) sMeasureSymbolSize.invoke(null, symbolChars, width, height);
        } catch (Exception e) {
            return null;
        }
    }

    private static Method sMeasureSymbolSize_Str;

    /**
     * Measures by symbol name instead of code point, with its own cached Method and the same
     * null-on-failure rule.
     */
    public static SizeF measureSymbolSize(String symbolName, int width, int height) {
        try {
            if (sMeasureSymbolSize_Str == null) {
                sMeasureSymbolSize_Str = getSymbolSpanClass().getDeclaredMethod("measureSymbolSize", String.class, int.class, int.class);
            }
            return (SizeF) sMeasureSymbolSize_Str.invoke(null, symbolName, width, height);
        } catch (Exception e) {
            return null;
        }
    }

    private static Method sIsSymbolExist;
    /**
     * 判断当前符号是否存在
     *
     * @param symbolChars 符号字体的unicode码
     */
    public static boolean isSymbolExist(int symbolChars) {
        // Also returns false when the class or method cannot be found, so false does not prove the
        // symbol is missing.
        try {
            if (sIsSymbolExist == null) {
                sIsSymbolExist = getSymbolSpanClass().getDeclaredMethod("isSymbolExist", int.class);
            }
            return (boolean) sIsSymbolExist.invoke(null, symbolChars);
        } catch (Exception e) {
            return false;
        }
    }

    private static Method sUpdateCurDarkStatus;

    private static Method sUpdateCurDarkStatus_old;
    /**
     * 适配符号字体的暗黑模式
     * @param isDarkMode true黑暗模式、false白天模式
     */
    public static boolean updateCurDarkStatus(boolean isDarkMode) {
        // Static and applied engine-wide rather than per object. Returns true when either host
        // class accepted the call.
        try {
            if (sUpdateCurDarkStatus == null) {
                sUpdateCurDarkStatus = getSymbolDrawDelegateClass().getDeclaredMethod("updateCurDarkStatus", boolean.class);
            }
            sUpdateCurDarkStatus.invoke(null, isDarkMode);
        } catch (Exception e) {
            // 兼容老版本
            try {
                // Reached on any exception from the first attempt, including a failed lookup. That
                // lookup leaves the first cache null, so the first attempt is retried on every
                // call before this one.
                if (sUpdateCurDarkStatus_old == null) {
                    sUpdateCurDarkStatus_old = getSymbolClass().getDeclaredMethod("updateCurDarkStatus", boolean.class);
                }
                sUpdateCurDarkStatus_old.invoke(null, isDarkMode);
            } catch (Exception ex) {
                return false;
            }
        }
        return true;
    }

    private static Method sIsSymbolExist_Str;
    /**
     * 判断当前符号是否存在
     *
     * @param symbolName 符号名称
     */
    public static boolean isSymbolExist(String symbolName) {
        // Checks by symbol name, with the same false-on-failure rule as the int version.
        try {
            if (sIsSymbolExist_Str == null) {
                sIsSymbolExist_Str = getSymbolSpanClass().getDeclaredMethod("isSymbolExist", String.class);
            }
            return (boolean) sIsSymbolExist_Str.invoke(null, symbolName);
        } catch (Exception e) {
            return false;
        }
    }

    private static Method sHasExclusiveAnimationDrawable_Str;
    /**
     * 根据符号名称判断该符号是否有独立的动画
     */
    public static boolean hasExclusiveAnimation(String symbolName) {
        // Looked up on the drawable class rather than the span class. Returns false on any
        // failure.
        try {
            if (sHasExclusiveAnimationDrawable_Str == null) {
                sHasExclusiveAnimationDrawable_Str = getSymbolDrawableClass().getDeclaredMethod("hasExclusiveAnimation", String.class);
            }
            return (boolean) sHasExclusiveAnimationDrawable_Str.invoke(null, symbolName);
        } catch (Exception e) {
            return false;
        }
    }

    private static Method sHasExclusiveAnimationDrawable;
    /**
     * 根据符号unicode码判断该符号是否有独立的动画
     */
    public static boolean hasExclusiveAnimation(int codePoint) {
        // Checks by code point on the drawable class, returning false when the class, the method
        // or the call fails.
        try {
            if (sHasExclusiveAnimationDrawable == null) {
                sHasExclusiveAnimationDrawable = getSymbolDrawableClass().getDeclaredMethod("hasExclusiveAnimation", int.class);
            }
            return (boolean) sHasExclusiveAnimationDrawable.invoke(null, codePoint);
        } catch (Exception e) {
            return false;
        }
    }

    private static Method sIsSymbolEngineEnabled;
    /**
     * 是否启用符号字体引擎
     */
    public static boolean isSymbolEngineEnabled() {
        // The constructor stores this result once. Calling it directly gives a fresh answer that
        // may differ from the singleton's stored copy.
        boolean isSymbolEngineEnabled = false;
        try {
            if (sIsSymbolEngineEnabled == null) {
                sIsSymbolEngineEnabled = getSymbolSpanClass().getDeclaredMethod("isSymbolEngineEnabled");
            }
            isSymbolEngineEnabled = (boolean) sIsSymbolEngineEnabled.invoke(null);
        } catch (Exception e) {
            return false;
        }
        return isSymbolEngineEnabled;
    }

    private static Method sGetFontVersion;
    /**
     * 获取符号字体版本，获取失败时返回1，大于1才认为支持
     */
    public static int getFontVersion() {
        // Returns 1 when the class or method is missing. The creation paths treat any version of 1
        // or less as unsupported.
        try {
            if (sGetFontVersion == null) {
                sGetFontVersion = getSymbolSpanClass().getDeclaredMethod("getFontVersion");
            }
            int fontVersion = (int) sGetFontVersion.invoke(null);
            return fontVersion;
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * 添加动画开始监听
     *
     */
    private static Method sAddOnAnimStartListener;
    private static Method sAddOnAnimStartListener_Span;

    /**
     * Adds a start listener and does not replace earlier ones. To detach it, pass the same
     * Runnable instance to removeOnAnimStartListener.
     */
    public <T extends View> boolean addOnAnimStartListener(Object fontSymbol, Runnable animStart) {
        if (fontSymbol == null) {
            return false;
        }
        try {
            if (fontSymbol.getClass().getName().contains("FontSymbolDrawable")) {
                if (sAddOnAnimStartListener == null) {
                    sAddOnAnimStartListener = VReflectionUtils.getDeclaredMethod(fontSymbol, "addOnAnimStartListener", Runnable.class);
                    sAddOnAnimStartListener.setAccessible(true);
                }
                sAddOnAnimStartListener.invoke(fontSymbol, animStart);
            } else if (fontSymbol.getClass().getName().contains("FontSymbolSpan")) {
                if (sAddOnAnimStartListener_Span == null) {
                    sAddOnAnimStartListener_Span = VReflectionUtils.getDeclaredMethod(fontSymbol, "addOnAnimStartListener", Runnable.class);
                    sAddOnAnimStartListener_Span.setAccessible(true);
                }
                sAddOnAnimStartListener_Span.invoke(fontSymbol, animStart);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 添加动画结束监听
     *
     */
    private static Method sAddOnAnimEndListener;
    private static Method sAddOnAnimEndListener_Span;

    /**
     * Adds an end listener; the same Runnable instance must later be passed to
     * removeOnAnimEndListener.
     */
    public <T extends View> boolean addOnAnimEndListener(Object fontSymbol, Runnable animEnd) {
        if (fontSymbol == null) {
            return false;
        }
        try {
            if (fontSymbol.getClass().getName().contains("FontSymbolDrawable")) {
                if (sAddOnAnimEndListener == null) {
                    sAddOnAnimEndListener = VReflectionUtils.getDeclaredMethod(fontSymbol, "addOnAnimEndListener", Runnable.class);
                    sAddOnAnimEndListener.setAccessible(true);
                }
                sAddOnAnimEndListener.invoke(fontSymbol, animEnd);
            } else if (fontSymbol.getClass().getName().contains("FontSymbolSpan")) {
                if (sAddOnAnimEndListener_Span == null) {
                    sAddOnAnimEndListener_Span = VReflectionUtils.getDeclaredMethod(fontSymbol, "addOnAnimEndListener", Runnable.class);
                    sAddOnAnimEndListener_Span.setAccessible(true);
                }
                sAddOnAnimEndListener_Span.invoke(fontSymbol, animEnd);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 移除动画开始监听
     *
     */
    private static Method sRemoveOnAnimStartListener;
    private static Method sRemoveOnAnimStartListener_Span;

    /**
     * Pass the same Runnable instance that was added, for example the one stored in
     * FontSymbolParams.onAnimStart.
     */
    public <T extends View> boolean removeOnAnimStartListener(Object fontSymbol, Runnable animStart) {
        if (fontSymbol == null) {
            return false;
        }
        try {
            if (fontSymbol.getClass().getName().contains("FontSymbolDrawable")) {
                if (sRemoveOnAnimStartListener == null) {
                    sRemoveOnAnimStartListener = VReflectionUtils.getDeclaredMethod(fontSymbol, "removeOnAnimStartListener", Runnable.class);
                    sRemoveOnAnimStartListener.setAccessible(true);
                }
                sRemoveOnAnimStartListener.invoke(fontSymbol, animStart);
            } else if (fontSymbol.getClass().getName().contains("FontSymbolSpan")) {
                if (sRemoveOnAnimStartListener_Span == null) {
                    sRemoveOnAnimStartListener_Span = VReflectionUtils.getDeclaredMethod(fontSymbol, "removeOnAnimStartListener", Runnable.class);
                    sRemoveOnAnimStartListener_Span.setAccessible(true);
                }
                sRemoveOnAnimStartListener_Span.invoke(fontSymbol, animStart);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 移除动画结束监听
     *
     */
    private static Method sRemoveOnAnimEndListener;
    private static Method sRemoveOnAnimEndListener_Span;

    /**
     * Removal matches by the Runnable passed, so pass the instance given to addOnAnimEndListener
     * or set through setOnAnimEnd.
     */
    public <T extends View> boolean removeOnAnimEndListener(Object fontSymbol, Runnable animEnd) {
        if (fontSymbol == null) {
            return false;
        }
        try {
            if (fontSymbol.getClass().getName().contains("FontSymbolDrawable")) {
                if (sRemoveOnAnimEndListener == null) {
                    sRemoveOnAnimEndListener = VReflectionUtils.getDeclaredMethod(fontSymbol, "removeOnAnimEndListener", Runnable.class);
                    sRemoveOnAnimEndListener.setAccessible(true);
                }
                sRemoveOnAnimEndListener.invoke(fontSymbol, animEnd);
            } else if (fontSymbol.getClass().getName().contains("FontSymbolSpan")) {
                if (sRemoveOnAnimEndListener_Span == null) {
                    sRemoveOnAnimEndListener_Span = VReflectionUtils.getDeclaredMethod(fontSymbol, "removeOnAnimEndListener", Runnable.class);
                    sRemoveOnAnimEndListener_Span.setAccessible(true);
                }
                sRemoveOnAnimEndListener_Span.invoke(fontSymbol, animEnd);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 清除所有的动画开始监听
     *
     */
    private static Method sClearOnAnimStartListener;
    private static Method sClearOnAnimStartListener_Span;

    /**
     * Removes every start listener on the object, including any added by setSymbolParams from
     * onAnimStart.
     */
    public <T extends View> boolean clearOnAnimStartListener(Object fontSymbol) {
        if (fontSymbol == null) {
            return false;
        }
        try {
            if (fontSymbol.getClass().getName().contains("FontSymbolDrawable")) {
                if (sClearOnAnimStartListener == null) {
                    sClearOnAnimStartListener = VReflectionUtils.getDeclaredMethod(fontSymbol, "clearOnAnimStartListener", (Class<?>[]) null);
                    sClearOnAnimStartListener.setAccessible(true);
                }
                sClearOnAnimStartListener.invoke(fontSymbol);
            } else if (fontSymbol.getClass().getName().contains("FontSymbolSpan")) {
                if (sClearOnAnimStartListener_Span == null) {
                    sClearOnAnimStartListener_Span = VReflectionUtils.getDeclaredMethod(fontSymbol, "clearOnAnimStartListener", (Class<?>[]) null);
                    sClearOnAnimStartListener_Span.setAccessible(true);
                }
                sClearOnAnimStartListener_Span.invoke(fontSymbol);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 清除动画结束监听
     *
     */
    private static Method sClearOnAnimEndListener;
    private static Method sClearOnAnimEndListener_Span;

    /**
     * Removes every end listener on the object, including the one added from onAnimEnd.
     */
    public <T extends View> boolean clearOnAnimEndListener(Object fontSymbol) {
        if (fontSymbol == null) {
            return false;
        }
        try {
            if (fontSymbol.getClass().getName().contains("FontSymbolDrawable")) {
                if (sClearOnAnimEndListener == null) {
                    sClearOnAnimEndListener = VReflectionUtils.getDeclaredMethod(fontSymbol, "clearOnAnimEndListener", (Class<?>[]) null);
                    sClearOnAnimEndListener.setAccessible(true);
                }
                sClearOnAnimEndListener.invoke(fontSymbol);
            } else if (fontSymbol.getClass().getName().contains("FontSymbolSpan")) {
                if (sClearOnAnimEndListener_Span == null) {
                    sClearOnAnimEndListener_Span = VReflectionUtils.getDeclaredMethod(fontSymbol, "clearOnAnimEndListener", (Class<?>[]) null);
                    sClearOnAnimEndListener_Span.setAccessible(true);
                }
                sClearOnAnimEndListener_Span.invoke(fontSymbol);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 动画结束时候的颜色
     *
     */
    private static Method sSetAnimEndColor;
    private static Method sSetAnimEndColor_Span;

    /**
     * The layer index is not range-checked here; setSymbolParams filters to layers 0 to 2 before
     * calling it.
     */
    public <T extends View> boolean setAnimEndColor(Object fontSymbol, int layerIndex, int color) {
        if (fontSymbol == null) {
            return false;
        }
        try {
            if (fontSymbol.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetAnimEndColor == null) {
                    sSetAnimEndColor = VReflectionUtils.getDeclaredMethod(fontSymbol, "setAnimEndColor", int.class, int.class);
                    sSetAnimEndColor.setAccessible(true);
                }
                sSetAnimEndColor.invoke(fontSymbol, layerIndex, color);
            } else if (fontSymbol.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetAnimEndColor_Span == null) {
                    sSetAnimEndColor_Span = VReflectionUtils.getDeclaredMethod(fontSymbol, "setAnimEndColor", int.class, int.class);
                    sSetAnimEndColor_Span.setAccessible(true);
                }
                sSetAnimEndColor_Span.invoke(fontSymbol, layerIndex, color);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 动画结束时候的颜色(设置颜色名字)
     *
     */
    private static Method sSetAnimEndColorByName;
    private static Method sSetAnimEndColorByName_Span;

    /**
     * The colour is given by name and forwarded as a String. setSymbolParams calls this after the
     * int end colours, with the same layer filter.
     */
    public <T extends View> boolean setAnimEndColorByName(Object fontSymbol, int layerIndex, String colorName) {
        if (fontSymbol == null) {
            return false;
        }
        try {
            if (fontSymbol.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetAnimEndColorByName == null) {
                    sSetAnimEndColorByName = VReflectionUtils.getDeclaredMethod(fontSymbol, "setAnimEndColorByName", int.class, String.class);
                    sSetAnimEndColorByName.setAccessible(true);
                }
                sSetAnimEndColorByName.invoke(fontSymbol, layerIndex, colorName);
            } else if (fontSymbol.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetAnimEndColorByName_Span == null) {
                    sSetAnimEndColorByName_Span = VReflectionUtils.getDeclaredMethod(fontSymbol, "setAnimEndColorByName", int.class, String.class);
                    sSetAnimEndColorByName_Span.setAccessible(true);
                }
                sSetAnimEndColorByName_Span.invoke(fontSymbol, layerIndex, colorName);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A builder whose setters return this so calls can chain. A value of -1 marks an int or float
     * field as unset, and for several other fields 0, null or false does the same, so
     * setSymbolParams skips them.
     */
    public final static class FontSymbolParams extends TokenParser {

        /**
         * Because the sentinel is -1, a value of 0 (frame 0, progress 0.0) still counts as set and
         * is pushed.
         */
        private final static int DEFAULT_FRAME_INDEX = -1;
        private final static int DEFAULT_WGHT_VALUE = -1;
        private final static int DEFAULT_SYMBOL_SIZE = -1;
        private final static int DEFAULT_FONT_LIMIT = -1;
        /**
         * setSymbolParams compares this float sentinel with != -1.
         */
        private final static float DEFAULT_PROGRESS = -1;
        private final static int DEFAULT_ANIM_TYPE = -1;
        private final static int DEFAULT_ANIM_STYLE = -1;
        private final static int DEFAULT_DIRECTION = -1;
        private final static int DEFAULT_REPLACE_DIRECTION = -1;
        private final static int DEFAULT_RANGE = -1;

        /**
         * 符号字体unicode码
         */
        int symbolCodePoint;
        /**
         * 符号字体名称
         */
        String symbolName;

        //起始帧
        int frameIndex = DEFAULT_FRAME_INDEX;
        /**
         * 符号字体粗细（字重）
         */
        int wghtValue = DEFAULT_WGHT_VALUE;
        /**
         * 为true时字重不根据系统字重调整
         */
        boolean wghtLimit;
        /**
         * 符号字体文字大小，-1标识没设置size
         */
        int symbolSize = DEFAULT_SYMBOL_SIZE;
        /**
         * 字体放大限制等级，默认-1表示不限制
         */
        int fontLimit = DEFAULT_FONT_LIMIT;
        /**
         * 设置进度
         */
        float progress = DEFAULT_PROGRESS;
        /**
         * 设置动画类型
         */
        int animType = DEFAULT_ANIM_TYPE;
        /**
         * 动画方向
         */
        int animDirection = DEFAULT_DIRECTION;
        /**
         * 动画时间片段的样式
         */
        int animStyle = DEFAULT_ANIM_STYLE;
        /**
         * 多层符号中未参与动画的层的样式
         */
        int animInactiveLayerStyle = DEFAULT_ANIM_STYLE;
        /**
         * 出入动画的替换方向
         */
        int animReplaceDirection = DEFAULT_REPLACE_DIRECTION;
        /**
         * 动画涉及到的范围
         */
        int animRange = DEFAULT_RANGE;
        /**
         * 颜色map
         */
        private final Map<Integer, Integer> colors = Collections.synchronizedMap(new WeakHashMap<>());   // Collections.synchronizedMap新建了线程安全的map
        /**
         * 使用色卡
         */
        private final Map<Integer, ColorStateList> colorStateLists = Collections.synchronizedMap(new WeakHashMap<>());   // Collections.synchronizedMap新建了线程安全的map
        /**
         * 渲染类型
         */
        int renderType;
        /**
         * OriginUI符号token（字重和大小）
         */
        SymbolType defaultTorviriaSymbolType;
        /**
         * 符号参数token
         */
        String symbolToken;
        /**
         * 设置颜色色卡token
         */
        ColorType defaultColorType;
        /**
         * 符号颜色是否跟随系统黑白模式，默认true
         */
        boolean isFollowSystemColorMode = true;
        /**
         * 是否固定图标大小，默认false
         */
        boolean isFixedDrawableSize;
        /**
         * 设置span在左右的间距
         */
        int spanLeftPadding;
        /**
         * The paddings are pushed only when at least one is positive, and only a span applies
         * them.
         */
        int spanRightPadding;
        /**
         * 是否自动镜像
         */
        boolean isAutoMirror;
        /**
         * 替换动画目标符号名称
         */
        String animReplaceWithSymbolName;
        /**
         * 替换动画目标符号unicode码
         */
        int animReplaceWithUnicode;
        /**
         * 动画是否反转
         */
        boolean animReversing;
        /**
         * 动画名称
         */
        String animName;

        /**
         * 对TextView设置span的参数
         */
        CharSequence spannableStr;
        /**
         * Start and end must satisfy 0 <= start <= end <= spannableStr.length() for
         * SpannableString.setSpan to accept them.
         */
        int spannableStart;
        int spannableEnd;
        /**
         * Forwarded unchanged as the flags argument of SpannableString.setSpan.
         */
        int spannableFlags;
        /**
         * 保护措施，无法正常显示符号时，显示默认的drawable或resId
         */
        int defaultResId;
        /**
         * Preferred over defaultResId in every fallback, but setDefaultValue uses it only when the
         * target view is an ImageView.
         */
        Drawable defaultDrawable;
        /**
         * 动画开始的runnable
         */
        Runnable onAnimStart;
        /**
         * 动画结束的runnable
         */
        Runnable onAnimEnd;
        /**
         * 动画结束时候的颜色
         */
        private final Map<Integer, Integer> animEndColors = Collections.synchronizedMap(new WeakHashMap<>());   // Collections.synchronizedMap新建了线程安全的map
        /**
         * 动画结束时候的颜色字符串名字
         */
        private final Map<Integer, String> animEndColorStrs = Collections.synchronizedMap(new WeakHashMap<>());   // Collections.synchronizedMap新建了线程安全的map

        public FontSymbolParams() {
            // Hands a new SymbolTokenFactory to the TokenParser base. No symbol is chosen yet, so
            // unless a name or code point is set, creation uses code point 0.
            super(new SymbolTokenFactory());
        }

        public FontSymbolParams setSymbolCodePoint(int symbolCodePoint) {
            // Used only when symbolName is null or empty.
            this.symbolCodePoint = symbolCodePoint;
            return this;
        }

        public int getSymbolCodePoint() {
            return this.symbolCodePoint;
        }

        public FontSymbolParams setSymbolName(String symbolName) {
            // A non-empty name wins over the code point in both the drawable and the span paths.
            this.symbolName = symbolName;
            return this;
        }

        public String getSymbolName() {
            return this.symbolName;
        }

        public FontSymbolParams setRenderType(int renderType) {
            // 0 means unset. The value is ignored whenever a symbol token is set.
            this.renderType = renderType;
            return this;
        }

        public int getRenderType() {
            return this.renderType;
        }


        public FontSymbolParams setTorviriaTokenName(SymbolType torviria) {
            // At apply time this replaces both the weight and the size fields of this object.
            this.defaultTorviriaSymbolType = torviria;
            return this;
        }

        public SymbolType getTorviriaTokenName() {
            return this.defaultTorviriaSymbolType;
        }

        public FontSymbolParams setTorviriaColorToken(ColorType torviria) {
            // At apply time the resolved colour is written into colors at layer 0, overriding any
            // layer-0 colour set through setColors.
            this.defaultColorType = torviria;
            return this;
        }

        public ColorType getTorviriaColorToken() {
            return this.defaultColorType;
        }

        public FontSymbolParams setColors(int layerIndex, int color) {
            // put replaces any earlier colour for the same layer. Layers outside 0 to 2 are stored
            // but skipped at apply time.
            this.colors.put(layerIndex, color);
            return this;
        }

        public Map<Integer, Integer> getColors() {
            // Returns the live internal map, so changes made through it change this params object.
            return this.colors;
        }


        public FontSymbolParams setColorStateLists(int layerIndex, ColorStateList color) {
            // Applied only when colors is empty and no symbol token is set.
            this.colorStateLists.put(layerIndex, color);
            return this;
        }

        public Map<Integer, ColorStateList> getStateLists() {
            return this.colorStateLists;
        }


        public FontSymbolParams setFrameIndex(int frameIndex) {
            // -1 leaves the object's starting frame unchanged; 0 and above are pushed.
            this.frameIndex = frameIndex;
            return this;
        }

        public int getFrameIndex() {
            return this.frameIndex;
        }


        public FontSymbolParams setWghtValue(int wghtValue) {
            // Unless wghtLimit is true, values from 1 to 99 are multiplied by 10 and then scaled
            // by fitSystemFontWeight.
            this.wghtValue = wghtValue;
            return this;
        }

        public int getWghtValue() {
            return this.wghtValue;
        }

        public FontSymbolParams setWghtLimit(boolean wghtLimit) {
            // true bypasses fitSystemFontWeight, so the weight reaches the symbol exactly as
            // given.
            this.wghtLimit = wghtLimit;
            return this;
        }

        public boolean getWghtLimit() {
            return this.wghtLimit;
        }


        /**
         * This value is in pixels. It is replaced by the token size when setTorviriaTokenName was
         * given a type.
         */
        public FontSymbolParams setSymbolSize(int symbolSize) {
            this.symbolSize = symbolSize;
            return this;
        }

        public int getSymbolSize() {
            return this.symbolSize;
        }

        public FontSymbolParams setFontLimit(int fontLimit) {
            // -1 means the size is pushed without going through VFontSizeLimitUtils.
            this.fontLimit = fontLimit;
            return this;
        }

        public int getFontLimit() {
            return this.fontLimit;
        }


        public FontSymbolParams setProgress(float progress) {
            // -1 means unset. Other values go to the object's setAnimProgress.
            this.progress = progress;
            return this;
        }

        public float getProgress() {
            return this.progress;
        }


        public FontSymbolParams setSysmbolToken(String token) {
            // A non-empty token makes setSymbolParams skip the render type and every colour map.
            this.symbolToken = token;
            return this;
        }

        public String getSysmbolToken() {
            return this.symbolToken;
        }

        public FontSymbolParams setIsFollowSystemColorMode(boolean isFollowSystemColorMode) {
            // Only false is pushed to the symbol object.
            this.isFollowSystemColorMode = isFollowSystemColorMode;
            return this;
        }

        public boolean getIsFollowSystemColorMode() {
            return this.isFollowSystemColorMode;
        }

        public FontSymbolParams setIsFixedDrawableSize(boolean isFixedDrawableSize) {
            // Only true is pushed to the symbol object.
            this.isFixedDrawableSize = isFixedDrawableSize;
            return this;
        }

        public boolean getIsFixedDrawableSize() {
            return this.isFixedDrawableSize;
        }


        public FontSymbolParams setAnimType(int animType) {
            // -1 means unset; any other value is forwarded to setAnimationType.
            this.animType = animType;
            return this;
        }

        public int getAnimType() {
            return this.animType;
        }


        public FontSymbolParams setAnimDirection(int animDirection) {
            // -1 means unset; any other value is forwarded to setAnimationDirection.
            this.animDirection = animDirection;
            return this;
        }

        public int getAnimDirection() {
            return this.animDirection;
        }


        public FontSymbolParams setAnimStyle(int animStyle) {
            // -1 means unset; any other value is forwarded to setAnimationStyle.
            this.animStyle = animStyle;
            return this;
        }

        public int getAnimStyle() {
            return this.animStyle;
        }


        public FontSymbolParams setAnimInactiveLayerStyle(int animInactiveLayerStyle) {
            // Shares the -1 style sentinel; any other value is forwarded to
            // setAnimationInactiveLayersStyle.
            this.animInactiveLayerStyle = animInactiveLayerStyle;
            return this;
        }

        public int getAnimInactiveLayerStyle() {
            return this.animInactiveLayerStyle;
        }


        public FontSymbolParams setAnimReversing(boolean animReversing) {
            // Only true is pushed, so false here cannot clear reversing on an existing object.
            this.animReversing = animReversing;
            return this;
        }

        public boolean getAnimReversing() {
            return this.animReversing;
        }


        public FontSymbolParams setAnimReplaceWithUnicode(int animReplaceWithUnicode) {
            // 0 means no target. The value is ignored whenever a non-empty target name is set.
            this.animReplaceWithUnicode = animReplaceWithUnicode;
            return this;
        }

        public int getAnimReplaceWithUnicode() {
            return this.animReplaceWithUnicode;
        }


        public FontSymbolParams setAnimReplaceWithSymbolName(String animReplaceWithSymbolName) {
            // A non-empty name takes precedence over the unicode target.
            this.animReplaceWithSymbolName = animReplaceWithSymbolName;
            return this;
        }

        public String getAnimReplaceWithSymbolName() {
            return this.animReplaceWithSymbolName;
        }


        public FontSymbolParams setAnimReplaceDirection(int animReplaceDirection) {
            // -1 means unset; any other value is forwarded to setAnimationReplaceDirection.
            this.animReplaceDirection = animReplaceDirection;
            return this;
        }

        public int getAnimReplaceDirection() {
            return this.animReplaceDirection;
        }


        public FontSymbolParams setAnimRange(int animRange) {
            // -1 means unset; any other value is forwarded to setAnimationRange.
            this.animRange = animRange;
            return this;
        }

        public int getAnimRange() {
            return this.animRange;
        }


        public FontSymbolParams setLeftRightPadding(int spanLeftPadding, int spanRightPadding) {
            // Only spans use these values. With both zero or negative, nothing is pushed.
            this.spanLeftPadding = spanLeftPadding;
            this.spanRightPadding = spanRightPadding;
            return this;
        }

        public FontSymbolParams setIsAutoMirror(boolean isAutoMirror) {
            // Only true is pushed to the symbol object.
            this.isAutoMirror = isAutoMirror;
            return this;
        }

        public boolean getIsAutoMirror() {
            return this.isAutoMirror;
        }


        public FontSymbolParams setAnimName(String animName) {
            // A null or empty name is not pushed.
            this.animName = animName;
            return this;
        }

        public String getAnimName() {
            return this.animName;
        }

        public FontSymbolParams setSpan(CharSequence spannableStr, int spannableStart, int spannableEnd, int spannableFlags) {
            // Used by setFontSymbolSpan. Null or empty text means setText is never called, so a
            // created span is returned unattached.
            this.spannableStr = spannableStr;
            this.spannableStart = spannableStart;
            this.spannableEnd = spannableEnd;
            this.spannableFlags = spannableFlags;
            return this;
        }

        public FontSymbolParams setDefaultResId(int resId) {
            // 0 means no resource. The engine-off gate also requires it to be positive, while the
            // invalid-symbol path accepts any non-zero value.
            this.defaultResId = resId;
            return this;
        }

        public int getDefaultResId() {
            return this.defaultResId;
        }

        public FontSymbolParams setDefaultDrawable(Drawable drawable) {
            // Preferred over defaultResId wherever both are set.
            this.defaultDrawable = drawable;
            return this;
        }

        public Drawable getDefaultDrawable() {
            return this.defaultDrawable;
        }

        public FontSymbolParams setOnAnimStart(Runnable onAnimStart) {
            // Added as a start listener on each symbol object created from these params.
            this.onAnimStart = onAnimStart;
            return this;
        }

        public Runnable getOnAnimStart() {
            return this.onAnimStart;
        }

        public FontSymbolParams setOnAnimEnd(Runnable onAnimEnd) {
            // Added as an end listener on each symbol object created from these params.
            this.onAnimEnd = onAnimEnd;
            return this;
        }

        public Runnable getOnAnimEnd() {
            return this.onAnimEnd;
        }

        /*** 动画结束时候的颜色*/
        public FontSymbolParams setAnimEndColor(int layerIndex, int color) {
            // Applied for layers 0 to 2, before the named end colours.
            this.animEndColors.put(layerIndex, color);
            return this;
        }

        public Map<Integer, Integer> getAnimEndColor() {
            // Returns the live internal map, not a snapshot.
            return this.animEndColors;
        }

        /**
         * 动画结束时候的颜色(设置颜色名字)
         */
        public FontSymbolParams setAnimEndColorByName(int layerIndex, String colorName) {
            // Applied after the int end colours, so for the same layer the named colour is set
            // last.
            this.animEndColorStrs.put(layerIndex, colorName);
            return this;
        }

        public Map<Integer, String> getAnimEndColorByName() {
            // Returns the live internal map, so edits through it affect later apply calls.
            return this.animEndColorStrs;
        }
    }

}
