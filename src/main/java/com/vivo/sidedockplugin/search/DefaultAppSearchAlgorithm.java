/*
 * Filters app entries by name against a query through a lazily created singleton. A name matches
 * if, after lowercasing and removing spaces, it contains the query, its Unicode2Alpha.toAlpha form
 * contains the query, or its pinyin form starts with the query. The checks run in that order and
 * stop at the first hit.
 */
package com.vivo.sidedockplugin.search;

import android.text.TextUtils;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.sidedockplugin.SideDockAppBean;

import java.util.ArrayList;
import java.util.List;

public class DefaultAppSearchAlgorithm {
    private static final String TAG = "DefaultAppSearchAlgorithm";

    /**
     * volatile is required for the double-checked locking in getInstance, so another thread never
     * sees a partly constructed instance.
     */
    private volatile static DefaultAppSearchAlgorithm mInstance;

    public static DefaultAppSearchAlgorithm getInstance() {
        if (mInstance == null) {
            synchronized (DefaultAppSearchAlgorithm.class) {
                if (mInstance == null) {
                    mInstance = new DefaultAppSearchAlgorithm();
                }
            }
        }
        return mInstance;
    }

    private DefaultAppSearchAlgorithm() {

    }

    /**
     * Returns a new list that keeps the source order; sourceList must not be null, and entries
     * with a null or empty name never match.
     */
    public List<SideDockAppBean> getLabelMatchResult(String query,
            List<SideDockAppBean> sourceList) {
        List<SideDockAppBean> matchList = new ArrayList<>();

        for (SideDockAppBean source : sourceList) {
            if (match(source.getName(), query, true, true)) {
                matchList.add(source);
            }
        }
        return matchList;
    }

    private boolean match(String content, String sub, boolean isSupportAlpha,
            boolean isSupportZh2Pinyin) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(sub)) {
            LogUtils.d(TAG, "content or keyWord is null");
            return false;
        }
        String tmpContent = content.toLowerCase();
        String tmpSub = sub.toLowerCase();

        // Spaces are stripped from both sides, so the name "Mi Home" becomes "mihome" and the
        // query "mi h" becomes "mih", which matches.
        tmpContent = tmpContent.replaceAll(" ", "");
        tmpSub = tmpSub.replaceAll(" ", "");
        // A query made only of spaces ends up empty here and is rejected; otherwise contains("")
        // would match every name.
        if (tmpSub.isEmpty()) {
            return false;
        }
        if (tmpContent.contains(tmpSub)) {
            return true;
        }

        if (isSupportAlpha) {
            String tmpAlphaContent = Unicode2Alpha.toAlpha(tmpContent);
            if (tmpAlphaContent.contains(tmpSub)) {
                return true;
            }
        }

        if (isSupportZh2Pinyin) {
            String tmpPinyinContent = Chinese2Pinyin.toPinyin(tmpContent);
            // Unlike the two contains checks, this is a prefix test: "乐" converts to "yue", which
            // matches the query "yu" but not "ue".
            return tmpPinyinContent.startsWith(tmpSub);
        }
        return false;
    }
}
