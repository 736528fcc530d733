package com.vivo.sidedockplugin.search;

/**
 * Turns text into its alphabet initials for search and sorting: each Chinese character becomes
 * the first letter of its pinyin as Chinese2Pinyin reads it, in lower case; every other
 * character is kept as it is. For example "微信" gives "wx" and "qq音乐" gives "qqyy".
 */
public class Unicode2Alpha {

    public static String toAlpha(String content) {
        if (content == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(content.length());
        for (int i = 0; i < content.length(); i++) {
            char ch = content.charAt(i);
            String pinyin = Chinese2Pinyin.toPinyin(String.valueOf(ch));
            // A character without a reading comes back as itself (lower-cased).
            if (pinyin == null || pinyin.isEmpty() || pinyin.equalsIgnoreCase(String.valueOf(ch))) {
                sb.append(ch);
            } else {
                sb.append(Character.toLowerCase(pinyin.charAt(0)));
            }
        }
        return sb.toString();
    }
}
