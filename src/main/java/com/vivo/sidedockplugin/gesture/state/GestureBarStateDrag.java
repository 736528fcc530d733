/*
 * Drag state: the only change handled is back to the default state, through the helper's
 * drag-to-default animation. The consumer gets the target after that animation succeeds; any other
 * target is ignored without calling it.
 */
package com.vivo.sidedockplugin.gesture.state;

import android.animation.Animator;

import com.vivo.sidedockplugin.anim.AnimationSuccessListener;
import com.vivo.sidedockplugin.gesture.GestureBarAnimationHelper;

import java.util.function.Consumer;

public class GestureBarStateDrag extends GestureBarState {
    @Override
    public void updateTo(GestureBarAnimationHelper helper, IGestureBarState to, Consumer<IGestureBarState> updateResult) {
        if (to instanceof GestureBarStateDefault) {
            helper.changeToDefaultFromDrag(new AnimationSuccessListener() {
                @Override
                public void onAnimationSuccess(Animator animator) {
                    updateResult.accept(to);
                }
            });
        }
    }

    @Override
    public String name() {
        return "GestureBarStateDrag";
    }
}
