/*
 * Card panel light that sets up the base surface light, its alpha animation and a diffusion-in
 * animation, passing null to the diffusion setup.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

/**
 * 卡片特效
 */
public class CardSurfaceLightEffect extends BaseSurfaceLightEffect {
    public CardSurfaceLightEffect(Context context) {
        super(context, 301, 1.0f);
        initSurfaceLight();
        initAlphaAnimation();
        initDiffusionInAnimation(null);
    }
}
