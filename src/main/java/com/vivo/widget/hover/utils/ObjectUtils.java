package com.vivo.widget.hover.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

/**
 * Judgment object is target
 */
public class ObjectUtils {
    /**
     * AndroidX Action icon button class name.
     */
    private static final String APPCOMPAT_IMAGEBUTTON = "androidx.appcompat.widget.AppCompatImageButton";

    /**
     * AndroidX Action menu layout class name.
     */
    private static final String ACTION_MENU_INTERNAL = "androidx.appcompat.widget.ActionMenuViewInternal";

    /**
     * Every check in this class compares exact runtime class names, so a subclass or a renamed
     * class does not match.
     */
    private static final String V_ACTION_MENU_INTERNAL = "androidx.appcompat.widget.VActionMenuViewInternal";

    private static final String V_TOOLBAR = "androidx.appcompat.widget.VToolbarInternal";

    /**
     * Vivo ROM title
     */
    private static final String VIVO_TITLE_VIEW = "com.vivo.widget.title.widget.VivoToolbar";

    /**
     * Navigation title
     */
    private static final String NAVIGATION_TITLE = "com.torviria.widget.sidenavigation.widget.VToolbar";

    /**
     * Navigation menu layout class name.
     */
    private static final String NAVIGATION_MENU = "com.torviria.widget.sidenavigation.menu.VActionMenuViewLayout";

    /**
     * Judgment view is VivoToolbar.
     *
     * @param child The child view.
     * @return true is VivoToolbar.
     */
    public static boolean isVivoTitleView(View child) {
        // Each call logs the class name when debug is on.
        if (child instanceof ViewGroup) {
            LogUtils.d("name = " + child.getClass().getName());
            return VIVO_TITLE_VIEW.equals(child.getClass().getName());
        }
        return false;
    }

    public static boolean isVToolbar(View child) {
        if (child instanceof ViewGroup) {
            return V_TOOLBAR.equals(child.getClass().getName());
        }
        return false;
    }

    public static boolean isVActionMenuInternal(View child) {
        if (child instanceof ViewGroup) {
            return V_ACTION_MENU_INTERNAL.equals(child.getClass().getName());
        }
        return false;
    }

    /**
     * Judgment view is ActionMenuViewInternal.
     *
     * @param child The child view.
     * @return true is ActionMenuViewInternal.
     */
    public static boolean isActionMenuInternal(View child) {
        if (child instanceof ViewGroup) {
            return ACTION_MENU_INTERNAL.equals(child.getClass().getName());
        }
        return false;
    }

    /**
     * Check it is BbkTitleView or not, without referenced common-title lib.
     *
     * @param child the child view.
     *@return true if it is a BbkTitleView; otherwise false.
     */
    public static boolean isBbkTitleView(View child) {
        // Only the class itself or its direct superclass is matched against the two names;
        // subclasses further down do not match.
        if (child instanceof ViewGroup) {
            String name = child.getClass().getName();
            String superName = null;
            if (child.getClass().getSuperclass() != null) {
                superName = child.getClass().getSuperclass().getName();
            }
            return "com.vivo.common.BbkTitleView".equals(name)
                    || "com.vivo.vivotitleview.BbkTitleView".equals(name)
                    || "com.vivo.common.BbkTitleView".equals(superName)
                    || "com.vivo.vivotitleview.BbkTitleView".equals(superName);
        }
        return false;
    }

    public static boolean isNavigationTitle(View child) {
        if (child instanceof ViewGroup) {
            return NAVIGATION_TITLE.equals(child.getClass().getName());
        }
        return false;
    }

    public static boolean isNavigationMenu(View child) {
        if (child instanceof ViewGroup) {
            return NAVIGATION_MENU.equals(child.getClass().getName());
        }
        return false;
    }

    /**
     * Judgment view is AppCompatImageButton.
     * <p>
     * Matched by class name, so AndroidX need not be referenced.
     *
     * @param child The child view.
     * @return true is APPCOMPAT_IMAGEBUTTON
     */
    public static boolean isAppCompatImageButton(View child) {
        // The ImageButton check comes first, then the exact class name must match as well.
        if (child instanceof ImageButton) {
            return APPCOMPAT_IMAGEBUTTON.equals(child.getClass().getName());
        }
        return false;
    }
}
