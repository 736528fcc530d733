/*
 * Long-press state: a move to drag, or back to default, runs the matching helper animation and
 * passes the target to the consumer once that animation succeeds. Other targets, idle included,
 * are ignored and the consumer is not called.
 */
package com.vivo.sidedockplugin.gesture.state;

import android.animation.Animator;

import com.vivo.sidedockplugin.anim.AnimationSuccessListener;
import com.vivo.sidedockplugin.gesture.GestureBarAnimationHelper;

import java.util.function.Consumer;

public class GestureBarStateLongPress extends GestureBarState {
    @Override
    public void updateTo(GestureBarAnimationHelper helper, IGestureBarState to, Consumer<IGestureBarState> updateResult) {
        // Among the shown states only this one handles a move to drag.
        if (to instanceof GestureBarStateDrag) {
            helper.changeToDrag(new AnimationSuccessListener() {
                @Override
                public void onAnimationSuccess(Animator animator) {
                    updateResult.accept(to);
                }
            });
        } else if (to instanceof GestureBarStateDefault) {
            // Uses the long-press-specific variant of the move to default, separate from the
            // variants used by the idle and drag states.
            helper.changeToDefaultFromLongPress(new AnimationSuccessListener() {
                @Override
                public void onAnimationSuccess(Animator animator) {
                    updateResult.accept(to);
                }
            });
        }
    }

    @Override
    public String name() {
        return "GestureBarStateLongPress";
    }
}
