/*
 * Hidden-on-full-screen state: a move to idle or default plays the helper's show animation and
 * reports the target once it succeeds. Other targets are ignored.
 */
package com.vivo.sidedockplugin.gesture.state;

import android.animation.Animator;

import com.vivo.sidedockplugin.anim.AnimationSuccessListener;
import com.vivo.sidedockplugin.gesture.GestureBarAnimationHelper;

import java.util.function.Consumer;

public class GestureBarStateHideOnFullScreen extends GestureBarState {
    @Override
    public void updateTo(GestureBarAnimationHelper helper, IGestureBarState to, Consumer<IGestureBarState> updateResult) {
        // The flag passed to the show animation is true only for idle, so both targets share one
        // animation that differs only by this argument.
        boolean needChangeState = (to instanceof GestureBarStateIdle);
        if (needChangeState || to instanceof GestureBarStateDefault) {
            helper.showGestureBarOnFullScreen(new AnimationSuccessListener() {
                @Override
                public void onAnimationSuccess(Animator animator) {
                    updateResult.accept(to);
                }
            }, needChangeState);
        }
    }

    @Override
    public String name() {
        return "GestureBarStateHideOnFullScreen";
    }
}
