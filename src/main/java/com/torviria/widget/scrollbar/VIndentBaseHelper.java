/*
 * Adaptive indent settings whose default methods all forward to the helper returned by
 * getIndentHelper. When that helper is null, they fall back to false, 0 or null, or do nothing.
 * Because getIndentHelper returns null by default, an implementer gets this inert behaviour unless
 * it overrides that method. The static factory creates a VIndentHelper only when the OS name,
 * region and merged ROM version meet its support condition, and returns null otherwise.
 */
package com.torviria.widget.scrollbar;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VRomVersionUtils;

public interface VIndentBaseHelper {

    /**
     * 构建自适应留白辅助类
     *
     * @param view
     * @param context
     * @return 不支持时返回 null
     */
    static VIndentBaseHelper buildIndentHelper(View view, Context context) {
        boolean isSupport = false;
        float romVersion = VRomVersionUtils.getMergedRomVersion(context);
        boolean isFunTouch = "Funtouch".equals(VReflectionUtils.getOsName());
        // && binds tighter than ||, so support means either Funtouch, not overseas and ROM above
        // 14.0, or overseas with ROM above 6.0. The comparisons are strict, so a ROM version of
        // exactly 14.0 or 6.0 is not supported.
        if (isFunTouch && !VReflectionUtils.isOverSeas() && romVersion > 14.0f
                || VReflectionUtils.isOverSeas() && romVersion > 6.0f) {
            isSupport = true;
        } else {
            isSupport = false;
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("vscrollbar_6.0.1.2 romVersion=" + romVersion + " isFunTouch=" + isFunTouch);
        }
        // Callers must handle the null returned on unsupported systems.
        return isSupport ? new VIndentHelper(view, context) : null;
    }

    /**
     * Each default method calls this once to test for null and again to forward, so an override
     * should return the same instance each time.
     */
    default VIndentBaseHelper getIndentHelper() {
        return null;
    }

    default void afterConfigurationChanged(Configuration newConfig) {
        if (getIndentHelper() != null) {
            getIndentHelper().afterConfigurationChanged(newConfig);
        }
    }

    /**
     * 设置留白是否是宫格
     *
     * @param isGridIndent 是否是宫格
     */
    default void setGridIndent(boolean isGridIndent) {
        if (getIndentHelper() != null) {
            getIndentHelper().setGridIndent(isGridIndent);
        }
    }

    /**
     * 获取留白是否是宫格
     *
     * @return
     */
    default boolean isGridIndent() {
        // Reads fall back to false when there is no helper.
        if (getIndentHelper() != null) {
            return getIndentHelper().isGridIndent();
        }
        return false;
    }

    /**
     * 设置是否应用分屏留白
     *
     * @param isSplitScreen true：应用分屏，false：不应用分屏
     */
    default void setSplitScreen(boolean isSplitScreen) {
        if (getIndentHelper() != null) {
            getIndentHelper().setSplitScreen(isSplitScreen);
        }
    }

    /**
     * 是否应用分屏
     *
     * @return
     */
    default boolean isSplitScreen() {
        if (getIndentHelper() != null) {
            return getIndentHelper().isSplitScreen();
        }
        return false;
    }

    /**
     * 设置分屏是否在左侧
     *
     * @param leftSplitScreen
     */
    default void setLeftSplitScreen(boolean leftSplitScreen) {
        if (getIndentHelper() != null) {
            getIndentHelper().setLeftSplitScreen(leftSplitScreen);
        }
    }

    /**
     * 获取分屏是否在左侧
     */
    default boolean isLeftSplitScreen() {
        if (getIndentHelper() != null) {
            return getIndentHelper().isLeftSplitScreen();
        }
        return false;
    }

    /**
     * 设置自定义默认留白
     *
     * @param leftOffset 留白值
     */
    default void setCustomDefaultIndent(int leftOffset) {
        // The value is passed on unchanged, and nothing happens when there is no helper.
        if (getIndentHelper() != null) {
            getIndentHelper().setCustomDefaultIndent(leftOffset);
        }
    }

    /**
     * 获取自定义默认留白
     */
    default int getCustomDefaultIndent() {
        if (getIndentHelper() != null) {
            return getIndentHelper().getCustomDefaultIndent();
        }
        return 0;
    }

    /**
     * 设置留白类型
     *
     * @param type 类型
     */
    default void setIndentType(int type) {
        if (getIndentHelper() != null) {
            getIndentHelper().setIndentType(type);
        }
    }

    /**
     * 获取留白类型
     */
    default int getIndentType() {
        // Numeric getters such as this one return 0 when there is no helper.
        if (getIndentHelper() != null) {
            return getIndentHelper().getIndentType();
        }
        return 0;
    }

    /**
     * 获取偏移量
     */
    default int getOffset() {
        if (getIndentHelper() != null) {
            return getIndentHelper().getOffset();
        }
        return 0;
    }

    /**
     * 设置偏移量
     */
    default void setOffset(int offset) {
        if (getIndentHelper() != null) {
            getIndentHelper().setOffset(offset);
        }
    }

    /**
     * 获取是否是卡片风格
     */
    default boolean isCardStyle() {
        if (getIndentHelper() != null) {
            return getIndentHelper().isCardStyle();
        }
        return false;
    }

    default void setCardStyle(boolean isCardStyle) {
        if (getIndentHelper() != null) {
            getIndentHelper().setCardStyle(isCardStyle);
        }
    }

    /**
     * 设置折叠页边距
     *
     * @param foldPageMargin 页边距
     */
    default void setFoldPageMargin(int foldPageMargin) {
        if (getIndentHelper() != null) {
            getIndentHelper().setFoldPageMargin(foldPageMargin);
        }
    }

    /**
     * 获取折叠页边距
     */
    default int getFoldPageMargin() {
        if (getIndentHelper() != null) {
            return getIndentHelper().getFoldPageMargin();
        }
        return 0;
    }

    /**
     * 默认：0
     * 宫格内容的自适应留白
     */
    default int getGridIndent() {
        // Unlike the boolean isGridIndent, this returns the indent amount as an int.
        if (getIndentHelper() != null) {
            return getIndentHelper().getGridIndent();
        }
        return 0;
    }

    /**
     * 请求重置留白
     */
    default void resetIndent() {
        if (getIndentHelper() != null) {
            getIndentHelper().resetIndent();
        }
    }

    /**
     * 是否支持自适应留白
     *
     * @return true：支持自适应留白
     */
    default public boolean isSystemIndentSupport() {
        // With no helper this returns false, the same as an unsupported system from
        // buildIndentHelper.
        if (getIndentHelper() != null) {
            return getIndentHelper().isSystemIndentSupport();
        }
        return false;
    }

    /**
     * Returns the helper's delegate typed only as Object, or null without a helper; callers must
     * cast it themselves.
     */
    default public Object getVGridDelegate() {
        if (getIndentHelper() != null) {
            return getIndentHelper().getVGridDelegate();
        }
        return null;
    }
}
