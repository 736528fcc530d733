/*
 * Interface for a capability provider that is initialised with a Context. It hands out scene
 * service beans by function name and a recommended-app result, and reports exposure, click and
 * show events for fixed dock apps to an AI engine.
 */
package com.vivo.sidedockplugin.capability;

import android.content.Context;

import com.vivo.sidedockplugin.SideDockAppBean;
import com.vivo.sidedockplugin.capability.beans.RecommendAppResult;
import com.vivo.sidedockplugin.capability.beans.SceneFunctionBean;

import java.util.List;

public interface IProVideCapability {
    static String convertAbilityId(int abilityId) {
        return null;
    }

    void init(Context context);

    void setInitSuccessCallback(InitSuccessCallback callback);

    boolean getIsReportedSuccess();

    List<SceneFunctionBean.ParamsBean.ServicesBean> getSceneFunctionBeans(String funcName);

    void dropInstance();

    RecommendAppResult getRecommendAppResult();

    void reportToAIEngineFixAreaExposure(List<SideDockAppBean> fixSideDockAppBeans);

    void reportToAIEngineFixAreaClick(SideDockAppBean sideDockAppBean);

    void reportToAIEngineFixAreaShow(List<SideDockAppBean.AppKey> localAllAppKeys);

    /**
     * Callback given through setInitSuccessCallback; implementers return the app keys of the
     * resident apps.
     */
    interface InitSuccessCallback {
        List<SideDockAppBean.AppKey> getResidentApps();

    }
}
