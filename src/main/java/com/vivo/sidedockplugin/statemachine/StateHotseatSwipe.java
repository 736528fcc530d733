/*
 * Leaves the swipe state, which StateIdle enters at once with no animation. Hotseat expands the
 * dock for a swipe up, idle collapses it, and other targets never call updateResult.
 */
package com.vivo.sidedockplugin.statemachine;

import android.animation.Animator;

import com.vivo.sidedockplugin.anim.AnimationSuccessListener;
import com.vivo.sidedockplugin.anim.SideDockAnimationHelper;

import java.util.function.Consumer;

public class StateHotseatSwipe implements IState {
    @Override
    public String name() {
        return "StateHotseatSwipe";
    }

    @Override
    public void updateTo(SideDockAnimationHelper animationHelper, IState newState, Consumer<IState> updateResult) {
        if (newState instanceof StateHotseat) {
            animationHelper.expandHostseatOnSwipeUp(new AnimationSuccessListener() {
                @Override
                public void onAnimationSuccess(Animator animation) {
                    updateResult.accept(newState);
                }
            });
        } else if (newState instanceof StateIdle) {
            animationHelper.collapseHotseat(new AnimationSuccessListener() {
                @Override
                public void onAnimationSuccess(Animator animation) {
                    updateResult.accept(newState);
                }
            });
        }
    }
}
