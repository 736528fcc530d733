package com.vivo.sidedockplugin.utils;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.Locale;

/**
 * Sort key of an app label: each Chinese character is replaced by its pinyin, the rest is kept,
 * all in upper case, so "微信" gives "WEIXIN" and sorts among the W names.
 */
public class IndexUtils {

    public static String getPinYinByLabel(String label) {
        if (label == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(label.length());
        for (int i = 0; i < label.length(); i++) {
            sb.append(Pinyin.toPinyin(label.charAt(i)));
        }
        return sb.toString().toUpperCase(Locale.ROOT);
    }
}
