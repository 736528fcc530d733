/*
 * Turns the engine's recommended-app data into a RecommendAppResult for the side bar.
 * Recommendations are shown only when at least 3 apps are available, and at most the first 6 are
 * kept in their given order. Each app is wrapped with its package name, a flag for user id 999,
 * and its recommendation way.
 */
package com.vivo.secnefunction.helper;

import android.content.Context;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.secnefunction.beans.FixedAppBean;
import com.vivo.sidedockplugin.SideDockAppBean;
import com.vivo.sidedockplugin.capability.beans.RecommendAppKeyWrapper;
import com.vivo.sidedockplugin.capability.beans.RecommendAppResult;

import java.util.ArrayList;
import java.util.List;

public class RecommendAppHelper {
    private static final String TAG = "RecommendAppHelper";

    // 最多展示的数量
    private static final int MAX_SHOWING_RECOMMEND_APP_COUNT = 6;

    // 最小展示的数量
    private static final int MIN_SHOWING_RECOMMEND_APP_COUNT = 3;

    private Context mContext;

    private RegisterAiEngineHelper mRegisterAiEngineHelper;

    public RecommendAppHelper(Context context) {
        mContext = context;
        mRegisterAiEngineHelper = RegisterAiEngineHelper.getInstance(mContext);
    }

    // 获取推荐的应用列表
    public RecommendAppResult getRecommendAppResult() {
        RecommendAppResult recommendAppResult = new RecommendAppResult();
        List<FixedAppBean.ParamsBean.AppBean> recAppList = mRegisterAiEngineHelper.getRecommendAppData();
        LogUtils.d(TAG, "getRecommendAppResult, recAppList");
        // Fewer than 3 entries, including a null or empty list, hides the section. For example, 2
        // apps give showRecommend false and no list is set.
        if (recAppList == null || recAppList.isEmpty() || recAppList.size() < MIN_SHOWING_RECOMMEND_APP_COUNT) {
            recommendAppResult.setShowRecommend(false);
            return recommendAppResult;
        }
        recommendAppResult.setShowRecommend(true);
        // For example, 4 apps keep all 4, and 10 apps keep only the first 6.
        int recommendAppCount = Math.min(recAppList.size(), MAX_SHOWING_RECOMMEND_APP_COUNT);
        List<RecommendAppKeyWrapper> recommendAppKeyList = new ArrayList<>(recommendAppCount);

        for (int i = 0; i < recommendAppCount; i++) {
            FixedAppBean.ParamsBean.AppBean appBean = recAppList.get(i);
            // The second AppKey argument is true only when the entry's user id equals 999; any
            // other id gives false.
            recommendAppKeyList.add(new RecommendAppKeyWrapper(new SideDockAppBean.AppKey(appBean.getPkgName(),
                    appBean.getUserId() == 999), appBean.getRecWay()));
        }
        recommendAppResult.setRecommendAppList(recommendAppKeyList);
        return recommendAppResult;
    }
}
