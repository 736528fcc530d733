/*
 * Leaves the temporarily closed all-box state. Going to all-box recovers the dock, and going to
 * idle closes it from this state. Each target is reported only after its animation succeeds.
 */
package com.vivo.sidedockplugin.statemachine;

import android.animation.Animator;

import com.vivo.sidedockplugin.anim.AnimationSuccessListener;
import com.vivo.sidedockplugin.anim.SideDockAnimationHelper;

import java.util.function.Consumer;

public class StateAllBoxTmpClose implements IState {

    @Override
    public String name() {
        return "StateAllBoxTmpClose";
    }

    @Override
    public void updateTo(SideDockAnimationHelper animationHelper, IState newState, Consumer<IState> updateResult) {
        if (newState instanceof StateAllBox) {
            animationHelper.hotseatAndAllBoxTmpRecover(new AnimationSuccessListener() {
                @Override
                public void onAnimationSuccess(Animator animation) {
                    updateResult.accept(newState);
                }
            });
        } else if (newState instanceof StateIdle) {
            animationHelper.hotseatAndAllBoxTmpCloseStateToIdle(new AnimationSuccessListener() {
                @Override
                public void onAnimationSuccess(Animator animation) {
                    updateResult.accept(newState);
                }
            });
        } else if (newState instanceof StateAllBoxTmpClose) {
            // Asking for the same state again repeats the temporary close animation. Any other
            // target, such as hotseat, gets no callback, and the state stays the same.
            animationHelper.hotseatAndAllBoxTmpClose(new AnimationSuccessListener() {
                @Override
                public void onAnimationSuccess(Animator animation) {
                    updateResult.accept(newState);
                }
            });
        }
    }
}
