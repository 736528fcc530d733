/*
 * Default state: a move to idle, long press or collapse each starts the matching helper animation,
 * and the consumer receives the target only when that animation succeeds. Any other target,
 * including drag or hide on full screen, starts nothing and the consumer is not called.
 */
package com.vivo.sidedockplugin.gesture.state;

import android.animation.Animator;

import com.vivo.sidedockplugin.anim.AnimationSuccessListener;
import com.vivo.sidedockplugin.gesture.GestureBarAnimationHelper;

import java.util.function.Consumer;

public class GestureBarStateDefault extends GestureBarState {
    @Override
    public void updateTo(GestureBarAnimationHelper helper, IGestureBarState to, Consumer<IGestureBarState> updateResult) {
        if (to instanceof GestureBarStateIdle) {
            helper.changeToIdle(new AnimationSuccessListener() {
                @Override
                public void onAnimationSuccess(Animator animator) {
                    updateResult.accept(to);
                }
            });
        } else if (to instanceof GestureBarStateLongPress) {
            // Uses the same long-press animation that the idle state uses for this target.
            helper.changeToLongPress(new AnimationSuccessListener() {
                @Override
                public void onAnimationSuccess(Animator animator) {
                    updateResult.accept(to);
                }
            });
        } else if (to instanceof GestureBarStateCollapse) {
            // Uses the same collapse animation that the idle state uses for this target.
            helper.collapseGestureBar(new AnimationSuccessListener() {
                @Override
                public void onAnimationSuccess(Animator animator) {
                    updateResult.accept(to);
                }
            });
        }
    }

    @Override
    public String name() {
        return "GestureBarStateDefault";
    }
}
