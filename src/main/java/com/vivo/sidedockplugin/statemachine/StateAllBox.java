/*
 * Moves the dock out of the all-box state by choosing a helper animation for the target and
 * passing the target to updateResult when that animation succeeds. Targets with no branch, such as
 * hotseat swipe or hotseat temporary close, never call updateResult, so SideDockState keeps
 * all-box.
 */
package com.vivo.sidedockplugin.statemachine;

import android.animation.Animator;

import com.vivo.sidedockplugin.anim.AnimationSuccessListener;
import com.vivo.sidedockplugin.anim.SideDockAnimationHelper;

import java.util.function.Consumer;

public class StateAllBox implements IState {

    @Override
    public String name() {
        return "StateAllBox";
    }

    @Override
    public void updateTo(SideDockAnimationHelper animationHelper, IState newState, Consumer<IState> updateResult) {
        if (newState instanceof StateHotseat) {
            animationHelper.closeAllBox(new AnimationSuccessListener() {
                @Override
                public void onAnimationSuccess(Animator animation) {
                    updateResult.accept(newState);
                }
            });
        } else if (newState instanceof StateAllBoxTmpClose) {
            animationHelper.hotseatAndAllBoxTmpClose(new AnimationSuccessListener() {
                @Override
                public void onAnimationSuccess(Animator animation) {
                    updateResult.accept(newState);
                }
            });
        } else if (newState instanceof StateEditing) {
            // Editing is reported at once, with no animation to wait for.
            animationHelper.enterEditing();
            updateResult.accept(newState);
        } else if (newState instanceof StateIdle) {
            animationHelper.closeHotseatAndAllBox(new AnimationSuccessListener() {
                @Override
                public void onAnimationSuccess(Animator animation) {
                    updateResult.accept(newState);
                }
            });
        } else if (newState instanceof StateAllBox) {
            // Asking for all-box while already in all-box runs the temporary recover animation.
            // This brings back a dock that was temporarily closed.
            animationHelper.hotseatAndAllBoxTmpRecover(new AnimationSuccessListener() {
                @Override
                public void onAnimationSuccess(Animator animation) {
                    updateResult.accept(newState);
                }
            });
        }
    }
}
