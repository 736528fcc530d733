package com.vivo.card.skin.utils;

import com.vivo.card.model.CardStyleBean;

import java.util.List;

/**
 * description:皮肤接口
 */
public interface ISkinUtil {
    /**
     * 获取皮肤列表
     */
    List<CardStyleBean> getSkinsList();

    /**
     * 获取支付皮肤根据皮肤id
     */
    String getPaySkinNameByResId(String resType);

    /**
     * 获取相机皮肤根据皮肤id
     */
    String getCameraSkinNameByResId(String resType);

    /**
     * 获取默认皮肤id
     */
    String getDefaultSkinResId();

    /**
     * 获取皮肤类型
     */
    int getFlavorType();
}
