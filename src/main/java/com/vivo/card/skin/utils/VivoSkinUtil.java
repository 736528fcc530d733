/*
 * Skin catalogue for the vivo flavour. It lists the pay skins and then the camera skins a device
 * can pick, maps a res id to its pay or camera drawable name, and names the default id. Only two
 * device checks shape the result, isNEXSpecialProduct and isFirstRom13ProjectOrHigher, both read
 * on each call, and each call returns a new list.
 */
package com.vivo.card.skin.utils;

import com.vivo.card.model.CardStyleBean;
import com.vivo.card.utils.CardUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * description:VIVO的皮肤
 */
public class VivoSkinUtil implements ISkinUtil {
    @Override
    public List<CardStyleBean> getSkinsList() {
        List<CardStyleBean> mStyleList = new ArrayList<>();
        // NEX special products get the 213 pay skin at the head of the list, the same id
        // getDefaultSkinResId returns for them; on other devices 214 comes first and is the
        // default.
        if (CardUtil.isNEXSpecialProduct()) {
            mStyleList.add(new CardStyleBean("bg_paycard11", "bg_paycard_small_11",
                    "pay", "213"));
        }
        mStyleList.add(new CardStyleBean("bg_paycard12", "bg_paycard_small_12",
                "pay", "214"));
        mStyleList.add(new CardStyleBean("bg_paycard10", "bg_paycard_small_10",
                "pay", "211"));
        mStyleList.add(new CardStyleBean("bg_paycard13", "bg_paycard_small_13",
                "pay", "215"));
        mStyleList.add(new CardStyleBean("bg_paycard00", "bg_paycard_small_00",
                "pay", "201"));
        // isFirstRom13ProjectOrHigher devices lose the 207 pay skin here and the 206 pay and
        // camera skins further down.
        if (!CardUtil.isFirstRom13ProjectOrHigher()) {
            mStyleList.add(new CardStyleBean("bg_paycard01", "bg_paycard_small_01",
                    "pay", "207"));
        }
        mStyleList.add(new CardStyleBean("bg_paycard02", "bg_paycard_small_02",
                "pay", "202"));
        mStyleList.add(new CardStyleBean("bg_paycard03", "bg_paycard_small_03",
                "pay", "203"));
        mStyleList.add(new CardStyleBean("bg_paycard04", "bg_paycard_small_04",
                "pay", "204"));
        mStyleList.add(new CardStyleBean("bg_paycard05", "bg_paycard_small_05",
                "pay", "205"));
        if (!CardUtil.isFirstRom13ProjectOrHigher()) {
            mStyleList.add(new CardStyleBean("bg_paycard07", "bg_paycard_small_07",
                    "pay", "206"));
        }

        // For NEX special products the 205 camera skin moves to the front of the camera skins; the
        // negated check after 204 keeps it from being added twice.
        if (CardUtil.isNEXSpecialProduct()) {
            mStyleList.add(new CardStyleBean("bg_camera_card05", "bg_camera_small_05",
                    "camera", "205"));
        }
        mStyleList.add(new CardStyleBean("bg_camera_card01", "bg_camera_small_01",
                "camera", "201"));
        mStyleList.add(new CardStyleBean("bg_camera_card02", "bg_camera_small_02",
                "camera", "202"));
        mStyleList.add(new CardStyleBean("bg_camera_card03", "bg_camera_small_03",
                "camera", "203"));
        mStyleList.add(new CardStyleBean("bg_camera_card04", "bg_camera_small_04",
                "camera", "204"));
        if (!CardUtil.isNEXSpecialProduct()) {
            mStyleList.add(new CardStyleBean("bg_camera_card05", "bg_camera_small_05",
                    "camera", "205"));
        }
        if (!CardUtil.isFirstRom13ProjectOrHigher()) {
            mStyleList.add(new CardStyleBean("bg_camera_card07", "bg_camera_small_07",
                    "camera", "206"));
        }

        return mStyleList;
    }

    @Override
    public String getPaySkinNameByResId(String resType) {
        // A null resType throws NullPointerException. 201, 207 and any unknown id all return
        // bg_paycard00.
        switch (resType) {
            case "202":
                return "bg_paycard02";
            case "203":
                return "bg_paycard03";
            case "204":
                return "bg_paycard04";
            case "205":
                return "bg_paycard05";
            case "206":
                return "bg_paycard07";
            case "211":
                return "bg_paycard10";
            case "213":
                return "bg_paycard11";
            case "214":
                return "bg_paycard12";
            case "215":
                return "bg_paycard13";
            case "201":
            default:
                return "bg_paycard00";
        }
    }


    @Override
    public String getCameraSkinNameByResId(String resType) {
        // 213 shares bg_camera_card05 with 205, and 201 or any unknown id returns
        // bg_camera_card01.
        switch (resType) {
            case "202":
                return "bg_camera_card02";
            case "203":
                return "bg_camera_card03";
            case "204":
                return "bg_camera_card04";
            case "205":
                return "bg_camera_card05";
            case "206":
                return "bg_camera_card07";
            case "213":
                return "bg_camera_card05";
            case "201":
            default:
                return "bg_camera_card01";
        }
    }


    @Override
    public String getDefaultSkinResId() {
        // The choice ignores ROM level, and either result is always in the list getSkinsList
        // builds for the same device.
        if (CardUtil.isNEXSpecialProduct()) {
            return "213";
        }
        return "214";
    }

    @Override
    public int getFlavorType() {
        return SkinUtilFactory.VIVO_PRODUCT_FLAVOR_TYPE;
    }
}
