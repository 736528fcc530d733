/*
 * Collapsed state: a change to the default or idle state first runs the helper's expand animation
 * and reports the new state to the consumer only once that animation succeeds. A request for any
 * other state starts nothing and the consumer is never called.
 */
package com.vivo.sidedockplugin.gesture.state;

import android.animation.Animator;

import com.vivo.sidedockplugin.anim.AnimationSuccessListener;
import com.vivo.sidedockplugin.gesture.GestureBarAnimationHelper;

import java.util.function.Consumer;

public class GestureBarStateCollapse extends GestureBarState {
    @Override
    public void updateTo(GestureBarAnimationHelper helper, IGestureBarState to, Consumer<IGestureBarState> updateResult) {
        if (to instanceof GestureBarStateDefault || to instanceof GestureBarStateIdle) {
            helper.expandGestureBar(new AnimationSuccessListener() {
                @Override
                public void onAnimationSuccess(Animator animator) {
                    updateResult.accept(to);
                }
            });
        }
    }

    @Override
    public String name() {
        return "GestureBarStateCollapse";
    }
}
