/*
 * Idle state, the one with the most exits: default, long press, collapse and hide on full screen
 * each map to their own helper animation, and the consumer gets the target only after that
 * animation succeeds. A target outside these four starts nothing and the consumer is not called.
 */
package com.vivo.sidedockplugin.gesture.state;

import android.animation.Animator;

import com.vivo.sidedockplugin.anim.AnimationSuccessListener;
import com.vivo.sidedockplugin.gesture.GestureBarAnimationHelper;

import java.util.function.Consumer;

public class GestureBarStateIdle extends GestureBarState {
    @Override
    public void updateTo(GestureBarAnimationHelper helper, IGestureBarState to, Consumer<IGestureBarState> updateResult) {
        if (to instanceof GestureBarStateDefault) {
            // Uses the idle-specific variant of the move to default; the drag and long-press
            // states call their own variants.
            helper.changeToDefaultFromIdle(new AnimationSuccessListener() {
                @Override
                public void onAnimationSuccess(Animator animator) {
                    updateResult.accept(to);
                }
            });
        } else if (to instanceof GestureBarStateLongPress) {
            helper.changeToLongPress(new AnimationSuccessListener() {
                @Override
                public void onAnimationSuccess(Animator animator) {
                    updateResult.accept(to);
                }
            });
        } else if (to instanceof GestureBarStateCollapse) {
            helper.collapseGestureBar(new AnimationSuccessListener() {
                @Override
                public void onAnimationSuccess(Animator animator) {
                    updateResult.accept(to);
                }
            });
        } else if (to instanceof GestureBarStateHideOnFullScreen) {
            // Among the shown states only this one handles a move to the hidden-on-full-screen
            // state.
            helper.hideGestureBarOnFullScreen(new AnimationSuccessListener() {
                @Override
                public void onAnimationSuccess(Animator animator) {
                    updateResult.accept(to);
                }
            });
        }
    }

    @Override
    public String name() {
        return "GestureBarStateIdle";
    }
}
