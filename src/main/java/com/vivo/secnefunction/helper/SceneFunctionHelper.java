/*
 * Filters the scene abilities that RegisterAiEngineHelper returns for a scene key down to those
 * this device can run, and maps numeric ability ids to ability names. Each ability id selects its
 * own check: an installed package for id 1, dedicated support checks for ids 3 and 4, and for ids
 * 8 to 11 the function object that FunctionFactory builds from the mapped name. Ids without a
 * check fail and are dropped.
 */
package com.vivo.secnefunction.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.vivo.card.common.utils.LogUtils;
import com.vivo.secnefunction.function.AiCaptionHelper;
import com.vivo.secnefunction.function.FunctionFactory;
import com.vivo.secnefunction.function.ReadScreenHelper;
import com.vivo.sidedockplugin.capability.IFunction;
import com.vivo.sidedockplugin.capability.beans.SceneFunctionBean;
import com.vivo.sidedockplugin.utils.AppInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景化功能的获取与过滤
 */

public class SceneFunctionHelper {
    private static final String TAG = "SceneFunctionHelper";
    private final Context mContext;

    // 在RegisterAiEngineHelper类中进行AI Engine的操作
    private final RegisterAiEngineHelper mRegisterAiEngineHelper;

    public SceneFunctionHelper(Context context) {
        mContext = context;
        mRegisterAiEngineHelper = RegisterAiEngineHelper.getInstance(mContext);
    }

    public List<SceneFunctionBean.ParamsBean.ServicesBean> getSceneFunctionBeans(String sceneKey) {
        // Always returns a list, empty when the engine has no data for the key or nothing passes
        // the filter.
        List<SceneFunctionBean.ParamsBean.ServicesBean> realReturnData = new ArrayList<>();
        // 调用register获取Sn经过相关端侧处理的结果
        List<SceneFunctionBean.ParamsBean.ServicesBean> requestSceneAbilityData =
                mRegisterAiEngineHelper.getSceneAbilityData(sceneKey);
        if (requestSceneAbilityData != null && requestSceneAbilityData.size() != 0) {
            LogUtils.d(TAG, "getSceneFunctionBeans: requestSceneAbilityData" + requestSceneAbilityData);
            // 过滤数据,经过系统处理后的适配当前机型的数据
            for (SceneFunctionBean.ParamsBean.ServicesBean sceneAbilityServiceBean : requestSceneAbilityData) {
                LogUtils.d(TAG, "getSceneFunctionBeans: ability=" + sceneAbilityServiceBean.getAbility());
                // 过滤逻辑是判断相应能力是否符合禁用条件
                if (isSceneAbilityLegal(sceneAbilityServiceBean)) {
                    realReturnData.add(sceneAbilityServiceBean);
                }
            }
        }

        // The JSON string is built on every call, before LogUtils.d is invoked.
        LogUtils.d(TAG, "realReturnData:" + new Gson().toJson(realReturnData));

        return realReturnData;
    }

    /**
     * 判断类型的合法性
     *
     * @param servicesBean 场景化功能实体
     * @return true：合法 false：非法
     */
    private boolean isSceneAbilityLegal(SceneFunctionBean.ParamsBean.ServicesBean servicesBean) {
        // Defaults to false, so any ability id without a case (2, 5, 6, 7 or anything above 11) is
        // filtered out.
        boolean isLegal = false;
        switch (servicesBean.getAbility()) {
            case 1:
                // Ability 1 is kept only if the package named by the entry itself is installed; no
                // function object is involved.
                isLegal = AppInfoUtils.isAppInstalled(mContext, servicesBean.getPkgName());
                break;
            case 3:
                isLegal = AiCaptionHelper.isSupportCaption(mContext);
                break;
            case 4:
                isLegal = ReadScreenHelper.isSupportReadScreen(mContext);
                break;
            case 8:
            case 9:
            case 10:
            case 11:
                // For ids 8 to 11 the id is converted to a name and the factory's function
                // decides. For example, 9 becomes screen_shared_privacy_protection and is kept
                // only when the factory returns a function whose isSupport is true. A null from
                // the factory drops the entry.
                String function = convertAbilityId(servicesBean.getAbility());
                IFunction iFunction = FunctionFactory.getFunctionType(mContext, function);
                isLegal = (iFunction != null) && iFunction.isSupport();
                break;
        }

        return isLegal;
    }

    /**
     * AI Engine 的能力id 与 BBK的能力名的转换
     *
     * @param id 待转换的AI Engine 的能力id
     */
    public static String convertAbilityId(int id) {
        // Ids without a case return this empty string.
        String abilityId = "";
        /*
         * 识曲：music_recognition
         * 读屏：screen_reader
         * 字幕：ai_caption
         * 共享隐私：screen_shared_privacy_protection
         * 快速笔记：quick_notes
         * AI笔记和AI说话：ai_note_talking
         * */
        switch (id) {
            case 1:
                // Ability 1 maps to music_recognition here, but isSceneAbilityLegal checks it by
                // package install rather than through this name.
                abilityId = "music_recognition";
                break;
            case 3:
                abilityId = "ai_caption";
                break;
            case 4:
                abilityId = "screen_reader";
                break;
            // Both 3 and 8 map to ai_caption, so two ids give the same name.
            case 8:
                abilityId = "ai_caption";
                break;
            case 9:
                abilityId = "screen_shared_privacy_protection";
                break;
            case 10:
                abilityId = "quick_notes";
                break;
            case 11:
                abilityId = "ai_note_talking";
                break;
        }
        LogUtils.i(TAG, "convertAbilityId,source type = " + id +
                ",convert result = " + abilityId);

        return abilityId;
    }
}
