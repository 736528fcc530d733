/*
 * Integer codes shared across the effect API: effect types, material types, shape kinds and
 * highlight gradient, edge and inner presets.
 */
package com.torviria.coloreffect;

public class EffectConstant {
    /**
     * createEffectDrawable handles only these two type values. Any other type gives a plain
     * drawable with no effect.
     */
    public static final int TYPT_EFFECT_AMBIENT_LIGHT = 0;
    public static final int TYPT_EFFECT_BORDER_HIGH_LIGHT = 1;
    public static final int MATERIAL_TYPE_WINDOW = 0;
    public static final int MATERIAL_TYPE_CONTENT = 1;
    public static final int MATERIAL_TYPE_WINDOW_OR_CONTENT = 2;
    public static final int MATERIAL_TYPE_WINDOW_AND_CONTENT = 3;
    public static final int MATERIAL_TYPE_WINDOW_NO_DELAY = 4;
    public static final int CIRCLE = 1;
    public static final int ROUNDRECT = 2;
    public static final int ANYSHAPE = 3;

    public static final int  HL_GRADIENT_CLOSE = 0;
    public static final int  HL_GRADIENT_DEFAULT_1 = 1;

    public static final int  HL_EDGE_CLOSE = 0;

    public static final int  HL_EDGE_DEFAULT_1 = 1;

    public static final int  HL_INNER_CLOSE = 0;
    public static final int  HL_INNER_DEFAULT_1 = 1;
    public static final int  HL_INNER_DEFAULT_2 = 2;
    public static final int  HL_INNER_DEFAULT_3 = 3;

}
