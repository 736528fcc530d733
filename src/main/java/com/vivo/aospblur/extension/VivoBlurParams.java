/*
 * Holds the ten values for the ten-parameter setMaterialCustomized in its argument order, and
 * every default is zero except finalOpacity, which is 1.0.
 */
package com.vivo.aospblur.extension;

public class VivoBlurParams {
    public float blurRadius = 0.0F;
    public float saturation = 0.0F;
    public int maskColor1 = 0;
    public float maskOpacity1 = 0.0F;
    public int maskFusion1 = 0;
    public int maskColor2 = 0;
    public float maskOpacity2 = 0.0F;
    public int maskFusion2 = 0;
    public float finalOpacity = 1.0F;
    public int finalFusion = 0;
}
