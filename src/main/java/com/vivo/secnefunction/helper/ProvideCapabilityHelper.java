/*
 * Implements the side-bar capability interface as a facade over three helpers:
 * RegisterAiEngineHelper for AI engine reporting and the init callback, SceneFunctionHelper for
 * scene function lists, and RecommendAppHelper for recommended apps. The constructor runs init,
 * which creates all three. Each forwarding method checks only for a null helper and then returns
 * null or false. getInstance returns a lazily built singleton.
 */
package com.vivo.secnefunction.helper;

import android.content.Context;

import com.vivo.sidedockplugin.SideDockAppBean;
import com.vivo.sidedockplugin.capability.IProVideCapability;
import com.vivo.sidedockplugin.capability.beans.RecommendAppResult;
import com.vivo.sidedockplugin.capability.beans.SceneFunctionBean;

import java.util.List;

/**
 * 提供给两指侧边栏各个能力的具体获取的类
 */
public class ProvideCapabilityHelper implements IProVideCapability {
    private RegisterAiEngineHelper mRegisterAiEngineHelper;

    private SceneFunctionHelper mSceneFunctionHelper;

    private RecommendAppHelper mRecommendAppHelper;

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile ProvideCapabilityHelper sProvideCapabilityHelper = null;

    /**
     * The constructor is public, so direct construction bypasses the singleton and gets its own
     * scene and recommend helpers.
     */
    public ProvideCapabilityHelper(Context context) {
        init(context);
    }

    /**
     * Only the first caller's context is used. Later calls return the cached instance whatever
     * context they pass.
     */
    public static ProvideCapabilityHelper getInstance(Context context) {
        if (sProvideCapabilityHelper == null) {
            synchronized (ProvideCapabilityHelper.class) {
                if (sProvideCapabilityHelper == null) {
                    sProvideCapabilityHelper = new ProvideCapabilityHelper(context);
                }
            }
        }
        return sProvideCapabilityHelper;
    }

    /**
     * 初始化各个能力的帮助类
     */
    @Override
    public void init(Context context) {
        // The engine helper comes from its own getInstance, while the scene and recommend helpers
        // are created anew each time init runs. Both of those also call
        // RegisterAiEngineHelper.getInstance in their constructors.
        mRegisterAiEngineHelper = RegisterAiEngineHelper.getInstance(context);
        mSceneFunctionHelper = new SceneFunctionHelper(context);
        mRecommendAppHelper = new RecommendAppHelper(context);
    }

    @Override
    public void dropInstance() {
        // The engine helper and this class's static instance are both dropped, so the next
        // getInstance builds them again.
        RegisterAiEngineHelper.dropInstance();
        // Takes the same class lock as getInstance, so the reset cannot interleave with its
        // construction block. This object keeps its own helper references.
        synchronized (ProvideCapabilityHelper.class) {
            sProvideCapabilityHelper = null;
        }
    }

    @Override
    public void setInitSuccessCallback(InitSuccessCallback initSuccessCallback) {
        // Without an engine helper the callback is dropped silently and never registered from
        // here.
        if (mRegisterAiEngineHelper != null) {
            mRegisterAiEngineHelper.setInitSuccessCallback(initSuccessCallback);
        }
    }

    /**
     * 获取场景功能的Sn
     *
     * @param scene 场景值
     * @return 每个Sn对应的能力值
     */
    @Override
    public List<SceneFunctionBean.ParamsBean.ServicesBean> getSceneFunctionBeans(String scene) {
        if (mSceneFunctionHelper != null) {
            return mSceneFunctionHelper.getSceneFunctionBeans(scene);
        }
        // Returns null, not an empty list, when no scene helper exists, although
        // SceneFunctionHelper itself always returns a list.
        return null;
    }

    /**
     * 上报命中区域展示的应用到AI Engine
     *
     * @param appBeanList 命中区域展示的应用数据
     */
    @Override
    public void reportToAIEngineFixAreaShow(List<SideDockAppBean.AppKey> appBeanList) {
        if (mRegisterAiEngineHelper != null) {
            mRegisterAiEngineHelper.reportToAIEngineFixAreaShow(appBeanList);
        }
    }

    /**
     * 上报被点击的应用到AI Engine
     *
     * @param appBean 被点击的应用数据
     */
    @Override
    public void reportToAIEngineFixAreaClick(SideDockAppBean appBean) {
        if (mRegisterAiEngineHelper != null) {
            mRegisterAiEngineHelper.reportToAIEngineFixAreaClick(appBean);
        }
    }

    /**
     * 上报被展示过的应用到AI Engine
     *
     * @param appBeanList 由两指侧边栏展示导致被展示过的应用数据
     */
    @Override
    public void reportToAIEngineFixAreaExposure(List<SideDockAppBean> appBeanList) {
        if (mRegisterAiEngineHelper != null) {
            mRegisterAiEngineHelper.reportToAIEngineFixAreaExposure(appBeanList);
        }
    }

    /**
     * 查询AI Engine是否已经上报
     */
    @Override
    public boolean getIsReportedSuccess() {
        if (mRegisterAiEngineHelper != null) {
            return mRegisterAiEngineHelper.getIsReportedSuccess();
        }
        return false;
    }

    /**
     * 转换能力id
     */
    public static String convertAbilityId(int abilityId) {
        // Static pass-through, usable without an instance. Ids outside the mapped set give an
        // empty string.
        return SceneFunctionHelper.convertAbilityId(abilityId);
    }

    /**
     * 获取推荐应用结果
     */
    @Override
    public RecommendAppResult getRecommendAppResult() {
        if (mRecommendAppHelper != null) {
            return mRecommendAppHelper.getRecommendAppResult();
        }
        return null;
    }
}
