/*
 * Skin catalogue for the iQOO flavour. It builds the ordered list of pay and camera card skins a
 * device can pick from, maps a res id back to the drawable name of its pay or camera background,
 * and names the default id. The list and the default come from CardUtil device checks, read afresh
 * on each call: isFirstRom13ProjectOrHigher, isBMWVersion, is2112Project, is2199Project and
 * isIqooExternalSkinExist. Each CardStyleBean pairs two drawable names with a card kind, "pay" or
 * "camera", and the res id the mapping methods take.
 */
package com.vivo.card.skin.utils;

import com.vivo.card.model.CardStyleBean;
import com.vivo.card.utils.CardUtil;
import com.vivo.card.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * description:Iqoo皮肤
 */
public class IqooSkinUtil implements ISkinUtil {
    private static final String TAG = "IqooSkinUtil";

    @Override
    public List<CardStyleBean> getSkinsList() {
        // A new list is built on every call, so a caller can change it without affecting later
        // calls.
        List<CardStyleBean> mStyleList = new ArrayList<>();
        // Device-specific skins go first; this branch covers isFirstRom13ProjectOrHigher devices
        // and the else branch covers the rest.
        if (CardUtil.isFirstRom13ProjectOrHigher()) {
            LogUtil.d(TAG, "version:" + CardUtil.isBMWVersion());
            if (CardUtil.isBMWVersion()) {
                // With the external skin present, the 210 pair comes first and the 208 pair is
                // kept only on 2199 projects; without it, only the 208 pair is added.
                if (CardUtil.isIqooExternalSkinExist()) {
                    mStyleList.add(new CardStyleBean("bg_paycard09", "bg_paycard_small_09",
                            "pay", "210"));
                    mStyleList.add(new CardStyleBean("bg_camera_card09", "bg_camera_small_09",
                            "camera", "210"));
                    if (CardUtil.is2199Project()) {
                        mStyleList.add(new CardStyleBean("bg_paycard06", "bg_paycard_small_06",
                                "pay", "208"));
                        mStyleList.add(new CardStyleBean("bg_camera_card06", "bg_camera_small_06",
                                "camera", "208"));
                    }
                } else {
                    mStyleList.add(new CardStyleBean("bg_paycard06", "bg_paycard_small_06",
                            "pay", "208"));
                    mStyleList.add(new CardStyleBean("bg_camera_card06", "bg_camera_small_06",
                            "camera", "208"));
                }
            } else {
                // Mirrors the branch above for non-BMW devices: the 209 pair with the external
                // skin, plus the 207 pair only on 2199 projects; otherwise only the 207 pair.
                if (CardUtil.isIqooExternalSkinExist()) {
                    mStyleList.add(new CardStyleBean("bg_paycard08", "bg_paycard_small_08",
                            "pay", "209"));
                    mStyleList.add(new CardStyleBean("bg_camera_card08", "bg_camera_small_08",
                            "camera", "209"));
                    if (CardUtil.is2199Project()) {
                        mStyleList.add(new CardStyleBean("bg_paycard01", "bg_paycard_small_01",
                                "pay", "207"));
                        // The camera skin for id 207 uses the bg_camera_card04 drawable, matching
                        // the 207 case in getCameraSkinNameByResId.
                        mStyleList.add(new CardStyleBean("bg_camera_card04", "bg_camera_small_04",
                                "camera", "207"));
                    }
                } else {
                    mStyleList.add(new CardStyleBean("bg_paycard01", "bg_paycard_small_01",
                            "pay", "207"));
                    mStyleList.add(new CardStyleBean("bg_camera_card04", "bg_camera_small_04",
                            "camera", "207"));
                }
            }
        } else {
            // On these devices the BMW and 2112 checks are independent, so a device that is both
            // gets the 208 and 206 pairs.
            if (CardUtil.isBMWVersion()) {
                mStyleList.add(new CardStyleBean("bg_paycard06", "bg_paycard_small_06",
                        "pay", "208"));
                mStyleList.add(new CardStyleBean("bg_camera_card06", "bg_camera_small_06",
                        "camera", "208"));
            }
            // When the 206 pair is added here, the is2112Project check near the end of the method
            // skips it, so on this path 206 appears only once.
            if (CardUtil.is2112Project()) {
                mStyleList.add(new CardStyleBean("bg_paycard07", "bg_paycard_small_07",
                        "pay", "206"));
                mStyleList.add(new CardStyleBean("bg_camera_card07", "bg_camera_small_07",
                        "camera", "206"));
            } else {
                if (CardUtil.isIqooExternalSkinExist()) {
                    mStyleList.add(new CardStyleBean("bg_paycard08", "bg_paycard_small_08",
                            "pay", "209"));
                    mStyleList.add(new CardStyleBean("bg_camera_card08", "bg_camera_small_08",
                            "camera", "209"));
                } else {
                    mStyleList.add(new CardStyleBean("bg_paycard01", "bg_paycard_small_01",
                            "pay", "207"));
                    mStyleList.add(new CardStyleBean("bg_camera_card04", "bg_camera_small_04",
                            "camera", "207"));
                }
            }
        }

        // Skins shared by every device follow; pay id 204 is added without a matching camera
        // entry.
        mStyleList.add(new CardStyleBean("bg_paycard12", "bg_paycard_small_12",
                "pay", "214"));
        mStyleList.add(new CardStyleBean("bg_paycard10", "bg_paycard_small_10",
                "pay", "211"));
        mStyleList.add(new CardStyleBean("bg_paycard13", "bg_paycard_small_13",
                "pay", "215"));
        mStyleList.add(new CardStyleBean("bg_paycard00", "bg_paycard_small_00",
                "pay", "201"));
        mStyleList.add(new CardStyleBean("bg_camera_card01", "bg_camera_small_01",
                "camera", "201"));
        mStyleList.add(new CardStyleBean("bg_paycard02", "bg_paycard_small_02",
                "pay", "202"));
        mStyleList.add(new CardStyleBean("bg_camera_card02", "bg_camera_small_02",
                "camera", "202"));
        mStyleList.add(new CardStyleBean("bg_paycard03", "bg_paycard_small_03",
                "pay", "203"));
        mStyleList.add(new CardStyleBean("bg_camera_card03", "bg_camera_small_03",
                "camera", "203"));
        mStyleList.add(new CardStyleBean("bg_paycard04", "bg_paycard_small_04",
                "pay", "204"));
        // The list ends with the 205 skins. isFirstRom13ProjectOrHigher devices and vivo projects
        // using the external iQOO skin get only the 205 camera skin. Others get the 205 pair
        // unless BMW and the 206 pair unless 2112. Example: an older, non-BMW, non-2112 device
        // with no external skin starts with the 207 pair and ends with 205 pay, 205 camera, 206
        // pay, 206 camera.
        if (CardUtil.isFirstRom13ProjectOrHigher() || (CardUtil.isVivoProjectExternalIQOOSkin())) {
            mStyleList.add(new CardStyleBean("bg_camera_card05", "bg_camera_small_05",
                    "camera", "205"));
        } else {
            if (!CardUtil.isBMWVersion()) {
                mStyleList.add(new CardStyleBean("bg_paycard05", "bg_paycard_small_05",
                        "pay", "205"));
                mStyleList.add(new CardStyleBean("bg_camera_card05", "bg_camera_small_05",
                        "camera", "205"));
            }
            if (!CardUtil.is2112Project()) {
                mStyleList.add(new CardStyleBean("bg_paycard07", "bg_paycard_small_07",
                        "pay", "206"));
                mStyleList.add(new CardStyleBean("bg_camera_card07", "bg_camera_small_07",
                        "camera", "206"));
            }
        }
        return mStyleList;
    }

    @Override
    public String getPaySkinNameByResId(String resType) {
        // A null resType throws NullPointerException, as with any switch on a String. 207 and any
        // unknown id fall to the default bg_paycard01, and 213 maps to bg_paycard11 even though
        // this class never lists 213.
        switch (resType) {
            case "201":
                return "bg_paycard00";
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
            case "208":
                return "bg_paycard06";
            case "209":
                return "bg_paycard08";
            case "210":
                return "bg_paycard09";
            case "211":
                return "bg_paycard10";
            case "213":
                return "bg_paycard11";
            case "214":
                return "bg_paycard12";
            case "215":
                return "bg_paycard13";
            default:
                return "bg_paycard01";
        }
    }

    @Override
    public String getCameraSkinNameByResId(String resType) {
        // Ids with no case, 201 and unknown ids among them, return bg_camera_card01. Both 204 and
        // 207 map to bg_camera_card04, and 213 shares bg_camera_card05 with 205.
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
            case "207":
                return "bg_camera_card04";
            case "208":
                return "bg_camera_card06";
            case "209":
                return "bg_camera_card08";
            case "210":
                return "bg_camera_card09";
            case "213":
                return "bg_camera_card05";
            default:
                return "bg_camera_card01";
        }
    }

    @Override
    public String getDefaultSkinResId() {
        // The checks run in a fixed order, so BMW wins over 2112. A BMW device returns 210 with
        // the external skin and 208 without; a non-BMW 2112 device returns 206; others return 209
        // or 207 depending on the external skin. The ROM level is not consulted here.
        if (CardUtil.isBMWVersion()) {
            if (CardUtil.isIqooExternalSkinExist()) {
                return "210";
            }
            return "208";
        }
        if (CardUtil.is2112Project()) {
            return "206";
        }
        if (CardUtil.isIqooExternalSkinExist()) {
            return "209";
        }
        return "207";
    }

    @Override
    public int getFlavorType() {
        return SkinUtilFactory.IQOO_PRODUCT_FLAVOR_TYPE;
    }
}
