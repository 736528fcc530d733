/*
 * Leaves the temporarily closed hotseat state. Hotseat recovers the dock, idle closes it from this
 * state, and asking for this state again repeats the temporary close. Each target is reported only
 * after its animation succeeds. Other targets get no callback, so SideDockState keeps this state.
 */
package com.vivo.sidedockplugin.statemachine;

import android.animation.Animator;

import com.vivo.sidedockplugin.anim.AnimationSuccessListener;
import com.vivo.sidedockplugin.anim.SideDockAnimationHelper;

import java.util.function.Consumer;

public class StateHotseatTmpClose implements IState {
    @Override
    public String name() {
        return "StateHotseatTmpClose";
    }

    @Override
    public void updateTo(SideDockAnimationHelper animationHelper, IState newState, Consumer<IState> updateResult) {
        if (newState instanceof StateHotseat) {
            animationHelper.hotseatTmpRecover(new AnimationSuccessListener() {
                @Override
                public void onAnimationSuccess(Animator animation) {
                    updateResult.accept(newState);
                }
            });
        } else if (newState instanceof StateIdle) {
            animationHelper.hotseatTmpCloseStateToIdle(new AnimationSuccessListener() {
                @Override
                public void onAnimationSuccess(Animator animation) {
                    updateResult.accept(newState);
                }
            });
        } else if (newState instanceof StateHotseatTmpClose) {
            animationHelper.hotseatTmpClose(new AnimationSuccessListener() {
                @Override
                public void onAnimationSuccess(Animator animation) {
                    updateResult.accept(newState);
                }
            });
        }
    }
}
