/*
 * Leaves editing for hotseat or idle. Each path first calls exitEditing at once, then reports the
 * target when its closing animation succeeds. Other targets are ignored and never call
 * updateResult.
 */
package com.vivo.sidedockplugin.statemachine;

import android.animation.Animator;

import com.vivo.sidedockplugin.anim.AnimationSuccessListener;
import com.vivo.sidedockplugin.anim.SideDockAnimationHelper;

import java.util.function.Consumer;

public class StateEditing implements IState {

    @Override
    public String name() {
        return "StateEditing";
    }

    @Override
    public void updateTo(SideDockAnimationHelper animationHelper, IState newState, Consumer<IState> updateResult) {
        if (newState instanceof StateHotseat) {
            animationHelper.exitEditing();
            animationHelper.closeAllBox(new AnimationSuccessListener() {
                @Override
                public void onAnimationSuccess(Animator animation) {
                    updateResult.accept(newState);
                }
            });
        } else if (newState instanceof StateIdle) {
            animationHelper.exitEditing();
            animationHelper.closeHotseatAndAllBox(new AnimationSuccessListener() {
                @Override
                public void onAnimationSuccess(Animator animation) {
                    updateResult.accept(newState);
                }
            });
        }
    }
}
