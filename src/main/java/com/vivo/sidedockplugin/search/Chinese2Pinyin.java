/*
 * Converts a string to lowercase pinyin one char at a time. Chars in the CJK range are first
 * checked against a small override table. Every other char goes through the pinyinhelper library,
 * and the original char is used when no spelling has yet been produced.
 */
package com.vivo.sidedockplugin.search;

import android.util.SparseArray;

import com.github.promeg.pinyinhelper.Pinyin;
import com.vivo.card.common.utils.LogUtils;

public class Chinese2Pinyin {
    private static final String TAG = "Chinese2Pinyin";
    /**
     * ZH_START and ZH_END bound the override lookup inclusively, so chars outside this range skip
     * the table and go straight to the library.
     */
    private static final int ZH_START = '\u4E00'; // 19968
    private static final int ZH_END = '\u9FA5'; // 40869
    private static final int[] spacialZh2AlphaIndex = new int[] {'\u4E50'}; // 20048
    private static final String[] spacialZh2AlphaSeries = new String[] {"yue"}; // 乐
    /**
     * Filled once by the static block from the two parallel arrays, which must stay the same
     * length; keyed by char code.
     */
    private static SparseArray<String> spacialZh2Alpha = new SparseArray<String>();
    static {
        for (int i = 0; i < spacialZh2AlphaIndex.length; i++) {
            spacialZh2Alpha.append(spacialZh2AlphaIndex[i], spacialZh2AlphaSeries[i]);
        }
    }

    /**
     * Spellings are appended with no separator; for example, "乐" hits the override table and
     * yields "yue" without calling the library.
     */
    public static String toPinyin(String content) {
        StringBuilder sb = new StringBuilder();
        String tmp = null;
        for (int i = 0; i < content.length(); i++) {
            char ch = content.charAt(i);
            if (ch >= ZH_START && ch <= ZH_END) {
                String spZh = spacialZh2Alpha.get(ch);
                if (spZh != null) {
                    sb.append(spZh);
                    continue;
                }
            }
            try {
                tmp = Pinyin.toPinyin(ch).toLowerCase();
            } catch (Exception e) {
                LogUtils.e(TAG, "toPinyin occur exception:" + e);
            }
            if (tmp == null) {
                sb.append(content.charAt(i));
            } else {
                sb.append(tmp);
            }
        }

        return sb.toString();
    }
}
