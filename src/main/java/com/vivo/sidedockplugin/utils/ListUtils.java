/*
 * Flattens lists of package names, app beans and service beans into strings where every entry, the
 * last included, ends with '#', so packages a and b give "a#b#". Entries that carry a second field
 * are written as "pkg|detail#". Each builder returns an empty string for null input, and null
 * beans or beans without an app key are skipped only in the methods that check for them.
 * specStrToSpecList does the reverse direction for a separated spec string.
 */
package com.vivo.sidedockplugin.utils;

import android.text.TextUtils;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.secnefunction.beans.FixedAppBean;
import com.vivo.secnefunction.helper.ProvideCapabilityHelper;
import com.vivo.sidedockplugin.SideDockAppBean;
import com.vivo.sidedockplugin.capability.beans.SceneFunctionBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.PatternSyntaxException;

public class ListUtils {
    private static final String TAG = "ListUtils";

    public static final String KEY_SPEC_SEPARATOR = ";";//spec与spec之间分隔符

    /**
     * Each list element is appended as is, so a null element is written as "null#".
     */
    public static String getSmallWindowPkgs(List<String> pkgNames) {
        StringBuilder builder = new StringBuilder();
        if (pkgNames == null) {
            return builder.toString();
        }
        for (String pkgName : pkgNames) {
            builder.append(pkgName).append('#');
        }
        return builder.toString();
    }

    /**
     * 传递应用包名基本信息
     */
    public static String getAppBeansPkgNames(List<SideDockAppBean> beans) {
        StringBuilder builder = new StringBuilder();
        if (beans == null || beans.isEmpty()) {
            return builder.toString();
        }
        for (SideDockAppBean bean : beans) {
            // Null beans and beans without an app key are skipped, so they add nothing to the
            // result.
            if (bean == null || bean.getAppKey() == null) {
                continue;
            }
            builder.append(bean.getAppKey().getPackageName()).append("#");
        }
        return builder.toString();
    }

    /**
     * 传递应用包名基本信息
     */
    public static String getParamsBeansPkgNames(List<FixedAppBean.ParamsBean.AppBean> beans) {
        StringBuilder builder = new StringBuilder();
        if (beans == null || beans.isEmpty()) {
            return builder.toString();
        }
        for (FixedAppBean.ParamsBean.AppBean bean : beans) {
            builder.append(bean.getPkgName()).append("#");
        }
        return builder.toString();
    }

    /**
     * 传递功能揭示信息
     */
    public static String getFuncsPkgAndNames(List<SideDockAppBean> beans) {
        StringBuilder builder = new StringBuilder();
        if (beans == null || beans.isEmpty()) {
            return builder.toString();
        }
        for (SideDockAppBean bean : beans) {
            if (bean == null || bean.getAppKey() == null) {
                continue;
            }
            // A bean with package p and detail d adds "p|d#".
            builder.append(bean.getAppKey().getPackageName())
                    .append("|")
                    .append(bean.getAppKey().getDetail())
                    .append("#");
        }
        return builder.toString();
    }

    /**
     * 获取展示方式
     */
    public static String getRecWays(List<String> showWays) {
        StringBuilder builder = new StringBuilder();
        if (showWays == null) {
            return builder.toString();
        }
        for (String w : showWays) {
            builder.append(w).append('#');
        }
        return builder.toString();
    }

    /**
     * 转换应用包名
     */
    public static String parseAppKeyListToPkgStrings(List<SideDockAppBean.AppKey> appKeys) {
        StringBuilder builder = new StringBuilder();
        if (appKeys == null) {
            return builder.toString();
        }
        if (!appKeys.isEmpty()) {
            for (SideDockAppBean.AppKey key : appKeys) {
                builder.append(key.getPackageName()).append("#");
            }
        }
        return builder.toString();
    }

    /**
     * 获取功能信息
     */
    public static String parseFunctionsToString(List<SceneFunctionBean.ParamsBean.ServicesBean> services) {
        StringBuilder builder = new StringBuilder();
        if (services == null) {
            return builder.toString();
        }
        if (!services.isEmpty()) {
            for (SceneFunctionBean.ParamsBean.ServicesBean service : services) {
                builder.append(service.getPkgName())
                        .append("|")
                        .append(ProvideCapabilityHelper.convertAbilityId(service.getAbility()))
                        .append("#");
            }
        }
        return builder.toString();
    }

    /**
     * 转换应用包名
     */
    public static String parseSideDockAppBeanListToPkgString(List<SideDockAppBean> beans) {
        StringBuilder builder = new StringBuilder();
        if (beans == null) {
            return builder.toString();
        }
        if (!beans.isEmpty()) {
            for (SideDockAppBean bean : beans) {
                // Beans whose key is null are skipped.
                SideDockAppBean.AppKey key = bean.getAppKey();
                if (key != null) {
                    builder.append(key.getPackageName()).append("#");
                }
            }
        }
        return builder.toString();
    }

    public static String convertQuickLaunchAppsToPkgs(List<String> list) {
        StringBuilder builder = new StringBuilder();
        if (list == null) {
            LogUtils.d(TAG, "convertQuickLaunchAppsToPkgs appSpecs is null !");
            return builder.toString();
        }
        for (String spec : list) {
            // Each spec is comma-separated and only its first field is kept, so "pkg,Main" adds
            // "pkg#".
            String[] params = spec.split(",");
            builder.append(params[0]).append('#');
        }
        return builder.toString();
    }

    /**
     * The separator is treated as a regular expression by String.split; "a;b;" with ";" gives [a,
     * b] because trailing empty strings are dropped.
     */
    public static List<String> specStrToSpecList(String specs, String s) {
        // Null or empty input gives a new empty list that the caller can change.
        if (TextUtils.isEmpty(specs)) {
            return new ArrayList<String>();
        }
        List<String> specsList = new ArrayList<String>();
        try {
            Collections.addAll(specsList, specs.split(s));
        } catch (PatternSyntaxException e) {
            return new ArrayList<String>();
        }
        return specsList;
    }
}
