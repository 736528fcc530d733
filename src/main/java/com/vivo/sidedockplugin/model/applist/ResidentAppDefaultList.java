/*
 * Supplies the built-in defaults for the app bar: a default layout string for phones and one for
 * pads, a list of default app package names, and two tool entries. getAppOrderStr chooses the pad
 * string when DeviceStateUtils reports a pad. The static lists are filled once in the static
 * initializer and returned directly, so all callers share them.
 */
package com.vivo.sidedockplugin.model.applist;

import com.vivo.card.utils.DeviceStateUtils;

import java.util.ArrayList;
import java.util.List;

public class ResidentAppDefaultList {

    public static final String KEY_UPSLIDE_QUICK_LAUNCH_APPS = "upslide_quick_launch_apps";
    public static final String KEY_UPSLIDE_DEFAULT_INSTALL_APPS = "upslide_default_install";
    /**
     * Entries are separated by ";", which RecentAppHelper.specStrToSpecList splits on, and fields
     * within an entry by ",". The phone string's trailing ";" yields no empty entry after
     * splitting.
     */
    public static final String DEFAULT_APP_BAR_APPS_SMALL_WINDOW = "none;com.vivo.vtouch,2,instant_text;com.vivo.translator,2,global_translation;com.tencent.mm,0;com.tencent.mobileqq,0;com.ss.android.ugc.aweme,0;com.smile.gifmaker,0;com.android.bbkcalculator,0;com.vivo.browser,0;tv.danmaku.bili,0;com.android.mms,0;";
    public static final String DEFAULT_APP_BAR_APPS_SMALL_WINDOW_PAD = "none;com.vivo.vtouch,2,instant_text;com.vivo.translator,2,global_translation;com.tencent.mm,0;com.tencent.mobileqq,0;com.android.bbkcalculator,0;com.smile.gifmaker,0;com.vivo.browser,0;tv.danmaku.bili,0;com.sina.weibo,0;com.android.notes,0";

    /**
     * These match the second and third entries of both default layout strings.
     */
    private static final String INSTANT_TEXT_INFO = "com.vivo.vtouch,2,instant_text";
    private static final String GLOBAL_TRANSLATION_INFO = "com.vivo.translator,2,global_translation";

    private static final String BILIBILI_PKG_NAME = "tv.danmaku.bili";

    private static final String QQ_PKG_NAME = "com.tencent.mobileqq";
    private static final String WECHAT_PKG_NAME = "com.tencent.mm";
    private static final String WEIBO_PKG_NAME = "com.sina.weibo";
    private static final String KUAISHOU_PKG_NAME = "com.smile.gifmaker";

    /**
     * Package-private and returned as is by getDefaultAppList, so any caller's edit changes the
     * defaults seen everywhere.
     */
    static final List<String> sDefaultAppList = new ArrayList<>();
    static final List<String> sDefaultToolsList;

    static {
        sDefaultAppList.add(WECHAT_PKG_NAME);
        sDefaultAppList.add(QQ_PKG_NAME);
        sDefaultAppList.add(KUAISHOU_PKG_NAME);
        sDefaultAppList.add(BILIBILI_PKG_NAME);
        sDefaultAppList.add(WEIBO_PKG_NAME);


        sDefaultToolsList = new ArrayList<>();
        sDefaultToolsList.add(INSTANT_TEXT_INFO);
        sDefaultToolsList.add(GLOBAL_TRANSLATION_INFO);
    }

    public static List<String> getDefaultAppList() {
        return sDefaultAppList;
    }


    public static String getAppOrderStr() {
        if (DeviceStateUtils.isDevicePad()){
            return DEFAULT_APP_BAR_APPS_SMALL_WINDOW_PAD;
        }
        return DEFAULT_APP_BAR_APPS_SMALL_WINDOW;
    }

    public static List<String> getDefaultToolsList() {
        return sDefaultToolsList;
    }
}
