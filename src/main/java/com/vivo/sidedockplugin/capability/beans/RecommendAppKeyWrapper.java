/*
 * Pairs a side dock app key with its list of recommendation way strings, forming one entry of a
 * recommended app list; the constructor sets both fields and setters can replace them.
 */
package com.vivo.sidedockplugin.capability.beans;

import com.vivo.sidedockplugin.SideDockAppBean;

import java.util.List;

public class RecommendAppKeyWrapper {

    private SideDockAppBean.AppKey appKey;
    private List<String> recWays;


    public RecommendAppKeyWrapper(SideDockAppBean.AppKey appKey, List<String> recWays) {
        this.appKey = appKey;
        this.recWays = recWays;
    }

    public SideDockAppBean.AppKey getAppKey() {
        return appKey;
    }

    public void setAppKey(SideDockAppBean.AppKey appKey) {
        this.appKey = appKey;
    }

    public List<String> getRecWays() {
        return recWays;
    }

    public void setRecWays(List<String> recWays) {
        this.recWays = recWays;
    }
}
