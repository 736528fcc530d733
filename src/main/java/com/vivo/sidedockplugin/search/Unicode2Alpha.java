package com.vivo.sidedockplugin.search;

import com.github.promeg.pinyinhelper.Pinyin;

/**
 * Turns text into its alphabet initials for search and sorting: each Chinese character becomes
 * the first letter of its pinyin, in lower case; every other character is kept as it is. For
 * example "微信" gives "wx" and "qq音乐" gives "qqyy".
 */
public class Unicode2Alpha {

    public static String toAlpha(String content) {
        if (content == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(content.length());
        for (int i = 0; i < content.length(); i++) {
            char ch = content.charAt(i);
            String pinyin = Pinyin.toPinyin(ch);
            // A character without a reading comes back as itself.
            if (pinyin == null || pinyin.isEmpty() || pinyin.equals(String.valueOf(ch))) {
                sb.append(ch);
            } else {
                sb.append(Character.toLowerCase(pinyin.charAt(0)));
            }
        }
        return sb.toString();
    }
}
