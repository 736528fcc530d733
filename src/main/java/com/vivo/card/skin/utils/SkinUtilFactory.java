/*
 * Picks and caches the ISkinUtil for a product flavour, after device checks have had the chance to
 * override the requested flavour.
 */
package com.vivo.card.skin.utils;

import com.vivo.card.utils.CardUtil;

/**
 * description:皮肤工厂
 */
public class SkinUtilFactory {
    /**
     * A single instance shared by all callers; it is replaced only when the effective flavour
     * differs from its getFlavorType.
     */
    private static ISkinUtil sSKinUtil;

    public static final int VIVO_PRODUCT_FLAVOR_TYPE = 1;
    public static final int IQOO_PRODUCT_FLAVOR_TYPE = 2;

    public static ISkinUtil createSkinUtil(int productFlavorType) {
        productFlavorType = transformFlavorType(productFlavorType);
        // Any flavour other than 2 gives the vivo implementation, so both 1 and an unknown value
        // such as 5 yield VivoSkinUtil.
        if (sSKinUtil == null || sSKinUtil.getFlavorType() != productFlavorType) {
            switch (productFlavorType) {
                case IQOO_PRODUCT_FLAVOR_TYPE:
                    sSKinUtil = new IqooSkinUtil();
                    break;
                case VIVO_PRODUCT_FLAVOR_TYPE:
                default:
                    sSKinUtil = new VivoSkinUtil();
                    break;
            }
        }
        return sSKinUtil;
    }

    private static int transformFlavorType(int productFlavorType) {
        // IQOOT projects are forced to vivo skins before the external iQOO skin check, so a
        // request for 2 on such a device still returns VivoSkinUtil.
        if (CardUtil.isIQOOTProject()) {
            return VIVO_PRODUCT_FLAVOR_TYPE;
        } else if (CardUtil.isVivoProjectExternalIQOOSkin()) {
            return IQOO_PRODUCT_FLAVOR_TYPE;
        } else {
            return productFlavorType;
        }
    }
}
