/*
 * Static shortcuts for card skin lookups: each call obtains a skin utility from
 * SkinUtilFactory.createSkinUtil(1) and forwards to the method of the same name, returning its
 * result unchanged.
 */
package com.vivo.card;

import com.vivo.card.model.CardStyleBean;
import com.vivo.card.skin.utils.SkinUtilFactory;

import java.util.List;

public class SkinUtil {

    public static final String COMPILATION_DIMENSION = "vivo_rom";

    public static List<CardStyleBean> getSkinsList(){
        return SkinUtilFactory.createSkinUtil(1).getSkinsList();
    }
    public static String getPaySkinNameByResId(String resId){
        return SkinUtilFactory.createSkinUtil(1).getPaySkinNameByResId(resId);
    }
    public static String getCameraSkinNameByResId(String resId){
        return SkinUtilFactory.createSkinUtil(1).getCameraSkinNameByResId(resId);
    }

    public static String getDefaultSkinResId(){
        return SkinUtilFactory.createSkinUtil(1).getDefaultSkinResId();
    }
}
