/*
 * Moves the dock out of the hotseat state by choosing a helper animation for the target. A flag
 * tracks whether the all-box is still opening, and a request that arrives during that opening
 * turns into closing the all-box instead.
 */
package com.vivo.sidedockplugin.statemachine;

import android.animation.Animator;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.sidedockplugin.anim.AnimationSuccessListener;
import com.vivo.sidedockplugin.anim.SideDockAnimationHelper;

import java.util.function.Consumer;

public class StateHotseat implements IState {
    private static final String TAG = "StateHotseat";
    /**
     * True only between the start of openAllBox and its success or cancel. The single shared
     * STATE_HOTSEAT object carries it across updateTo calls.
     */
    private boolean mDuringOpenAllbox;

    @Override
    public String name() {
        return "StateHotseat";
    }

    @Override
    public void updateTo(SideDockAnimationHelper animationHelper, IState newState, Consumer<IState> updateResult) {
        if (newState instanceof StateIdle) {
            // While the all-box is opening, an idle request closes the all-box and reports
            // STATE_HOTSEAT, so the dock settles in hotseat. A second idle request then collapses
            // the hotseat.
            if (mDuringOpenAllbox) {
                mDuringOpenAllbox = false;
                animationHelper.closeAllBox(new AnimationSuccessListener() {
                    @Override
                    public void onAnimationSuccess(Animator animation) {
                        updateResult.accept(SideDockState.STATE_HOTSEAT);
                    }
                });
            } else {
                animationHelper.collapseHotseat(new AnimationSuccessListener() {
                    @Override
                    public void onAnimationSuccess(Animator animation) {
                        updateResult.accept(newState);
                    }
                });
            }
        } else if (newState instanceof StateAllBox) {
            // A second all-box request during the opening works as a toggle. For example, the
            // first request sets the flag and opens; the second clears the flag, closes, and
            // reports STATE_HOTSEAT.
            if (mDuringOpenAllbox) {
                mDuringOpenAllbox = false;
                animationHelper.closeAllBox(new AnimationSuccessListener() {
                    @Override
                    public void onAnimationSuccess(Animator animation) {
                        updateResult.accept(SideDockState.STATE_HOTSEAT);
                    }
                });
            } else {
                mDuringOpenAllbox = true;
                animationHelper.openAllBox(new AnimationSuccessListener() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        mDuringOpenAllbox = false;
                    }

                    @Override
                    public void onAnimationSuccess(Animator animation) {
                        mDuringOpenAllbox = false;
                        updateResult.accept(newState);
                    }
                });
            }
        } else if (newState instanceof StateHotseatTmpClose) {
            animationHelper.hotseatTmpClose(new AnimationSuccessListener() {
                @Override
                public void onAnimationSuccess(Animator animation) {
                    updateResult.accept(newState);
                }
            });
        } else if (newState instanceof StateHotseat) {
            LogUtils.i(TAG, "SideDockTest hotseatTmpRecover");
            // Asking for hotseat from hotseat runs the temporary recover animation.
            animationHelper.hotseatTmpRecover(new AnimationSuccessListener() {
                @Override
                public void onAnimationSuccess(Animator animation) {
                    updateResult.accept(newState);
                }
            });
        }
    }

}
