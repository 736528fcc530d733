/*
 * Holds a recommendation outcome: a flag for whether recommendations should be shown and the list
 * of wrapped app keys, which stays null until setRecommendAppList is called.
 */
package com.vivo.sidedockplugin.capability.beans;

import java.util.List;

public class RecommendAppResult {
    private boolean mShowRecommend;
    private List<RecommendAppKeyWrapper> mRecommendAppList;

    public boolean isShowRecommend() {
        return mShowRecommend;
    }

    public void setShowRecommend(boolean showRecommend) {
        this.mShowRecommend = showRecommend;
    }

    public List<RecommendAppKeyWrapper> getRecommendAppList() {
        return mRecommendAppList;
    }

    public void setRecommendAppList(List<RecommendAppKeyWrapper> recommendAppList) {
        this.mRecommendAppList = recommendAppList;
    }
}
