/*
 * Leaves idle. Hotseat expands the dock and editing runs its own animation, each reported on
 * success. Swipe is reported at once. Any other target never calls updateResult, although
 * SideDockState has already sent beforeIdle and onStateChangeStart, so the dock stays idle.
 */
package com.vivo.sidedockplugin.statemachine;

import android.animation.Animator;

import com.vivo.sidedockplugin.anim.AnimationSuccessListener;
import com.vivo.sidedockplugin.anim.SideDockAnimationHelper;

import java.util.function.Consumer;

public class StateIdle implements IState {

    @Override
    public String name() {
        return "StateIdle";
    }

    @Override
    public void updateTo(SideDockAnimationHelper animationHelper, IState newState, Consumer<IState> updateResult) {
        if (newState instanceof StateHotseat) {
            animationHelper.expandHotseat(new AnimationSuccessListener() {
                @Override
                public void onAnimationSuccess(Animator animation) {
                    updateResult.accept(newState);
                }
            });
        } else if (newState instanceof StateEditing) {
            animationHelper.fromIdleToEdit(new AnimationSuccessListener() {
                @Override
                public void onAnimationSuccess(Animator animation) {
                    updateResult.accept(newState);
                }
            });
        } else if (newState instanceof StateHotseatSwipe) {
            updateResult.accept(newState);
        }
    }
}
