/*
 * Callback type passed to setAmbientLightEffectHdrRadio; receives a desired HDR headroom ratio.
 */
package com.torviria.coloreffect;

public interface IAmbientLightEffectHDRCallback{

    void setDesiredHdrHeadroom(float desiredRatio);
}
