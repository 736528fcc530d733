/*
 * Keeps one shared instance that records the current side dock state and moves it to a requested
 * state by handing the request to the current state object, which runs an animation and reports
 * back through a Consumer. create must supply the animation helper before updateState does
 * anything. destroy clears the helper, the callback and the instance, so the next getInstance
 * builds a new object that starts in idle. In updateState, listeners get onStateChangeStart before
 * the animation and get onStateChangeSuccess only when the reported state matches the request. The
 * idle callback is called when idle is left and when it is reached again.
 */
package com.vivo.sidedockplugin.statemachine;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.sidedockplugin.anim.SideDockAnimationHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/**
 * Holds the current side dock state and drives transitions between states,
 * notifying the idle callback and the registered state change listeners.
 */
public class SideDockState {
    private static final String TAG = "SideDockState";
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile SideDockState sState = null;
    /**
     * Each state is one shared object. StateHotseat keeps a flag in its instance, so that flag
     * survives from one transition to the next.
     */
    public static final IState STATE_IDLE = new StateIdle();
    public static final IState STATE_HOTSEAT = new StateHotseat();
    public static final IState STATE_HOTSEAT_TMP_CLOSE = new StateHotseatTmpClose();
    public static final IState STATE_ALLBOX = new StateAllBox();
    public static final IState STATE_ALLBOX_TMP_CLOSE = new StateAllBoxTmpClose();
    public static final IState STATE_EDITING = new StateEditing();
    public static final IState STATE_HOTSEAT_SWIPE = new StateHotseatSwipe();
    private SideDockAnimationHelper mAnimationHelper;
    private IState mCurrentState = STATE_IDLE;
    private IdleStateCallback mIdleStateCallback;
    /**
     * Every loop over this list works on a copy, so a listener may register or unregister from
     * inside its own callback.
     */
    private List<StateChangeCallback> mStateChangeListeners = Collections.synchronizedList(new ArrayList<StateChangeCallback>());

    private SideDockState() {
        // nothing happen
    }

    public static SideDockState getInstance() {
        if (sState == null) {
            synchronized (SideDockState.class) {
                if (sState == null) {
                    sState = new SideDockState();
                }
            }
        }
        return sState;
    }

    public void create(SideDockAnimationHelper animationHelper, IdleStateCallback idleStateCallback) {
        mAnimationHelper = animationHelper;
        mIdleStateCallback = idleStateCallback;
    }

    /**
     * Registered listeners stay with this discarded object, so they must register again on the
     * instance that getInstance creates next.
     */
    public void destroy() {
        synchronized (SideDockState.class) {
            mAnimationHelper = null;
            mIdleStateCallback = null;
            sState = null;
        }
    }

    public void registerStateChangeListener(StateChangeCallback listener) {
        mStateChangeListeners.add(listener);
    }

    public void unregisterStateChangeListener(StateChangeCallback listener) {
        mStateChangeListeners.remove(listener);
    }

    public IState getCurrentState() {
        return mCurrentState;
    }

    /**
     * Jumps straight to idle without calling the current state's updateTo. It must only be called
     * after create, because the helper is used with no null check. Listeners get the same start
     * and success pair as a normal change.
     */
    public void forceIdle() {
        LogUtils.i(TAG, "forceIdle");
        for (StateChangeCallback listener : new ArrayList<>(mStateChangeListeners)) {
            listener.onStateChangeStart(mCurrentState, STATE_IDLE);
        }
        mCurrentState = STATE_IDLE;
        mAnimationHelper.cancelAllAnim();
        mAnimationHelper.exitEditing();
        if (mIdleStateCallback != null) {
            mIdleStateCallback.afterIdle();
        }
        for (StateChangeCallback listener : new ArrayList<>(mStateChangeListeners)) {
            listener.onStateChangeSuccess(STATE_IDLE);
        }
    }

    /**
     * Does nothing until create has run. The idle callback hears about leaving idle before any
     * listener does: beforeSettingIdle when the target is editing, and beforeIdle for any other
     * target.
     */
    public void updateState(IState newState) {
        if (mAnimationHelper == null) {
            return;
        }
        if (mCurrentState instanceof StateIdle && !(newState instanceof StateIdle)) {
            if (newState instanceof StateEditing) {
                if (mIdleStateCallback != null) {
                    mIdleStateCallback.beforeSettingIdle();
                }
            } else {
                if (mIdleStateCallback != null) {
                    mIdleStateCallback.beforeIdle();
                }
            }
        }
        for (StateChangeCallback listener : new ArrayList<>(mStateChangeListeners)) {
            if (listener != null) {
                listener.onStateChangeStart(mCurrentState, newState);
            }
        }
        LogUtils.i(TAG, String.format("updateState: TRY from [%s] to [%s]", mCurrentState.name(), newState.name()));
        // The callback may run later, after the animation ends, and it reads mCurrentState at that
        // time. If updateTo has no branch for this target, the callback never fires: the state
        // stays the same and the listeners get a start with no success.
        mCurrentState.updateTo(mAnimationHelper, newState, new Consumer<IState>() {
            @Override
            public void accept(IState retState) {
                LogUtils.i(TAG, "updateState accept: " + retState.name());
                // States are matched by name. For example, a hotseat that was asked for all-box
                // while its all-box was still opening reports STATE_HOTSEAT, so control takes the
                // else branch.
                if (retState.equalsTo(newState)) {
                    LogUtils.i(TAG, String.format("updateState: SUCCESS from [%s] to [%s]",
                            mCurrentState.name(), newState.name()));
                    // From idle only hotseat, editing and swipe are valid targets
                    if (mCurrentState instanceof StateIdle
                            && !(newState instanceof StateHotseat)
                            && !(newState instanceof StateEditing)
                            && !(newState instanceof StateHotseatSwipe)) {
                        LogUtils.d(TAG, String.format("updateState: SUCCESS from [%s] to [%s] not legal",
                                mCurrentState.name(), newState.name()));
                        // Returns without changing the state or telling listeners of success.
                        return;
                    }
                    mCurrentState = newState;
                    if (mCurrentState instanceof StateIdle && mIdleStateCallback != null) {
                        mIdleStateCallback.afterIdle();
                    }
                    for (StateChangeCallback listener : new ArrayList<>(mStateChangeListeners)) {
                        listener.onStateChangeSuccess(newState);
                    }
                } else {
                    // The state object settled somewhere other than the request. That state is
                    // adopted without success listeners and without afterIdle.
                    LogUtils.i(TAG, String.format("updateState: NEW STATE from [%s] to [%s]",
                            mCurrentState.name(), retState.name()));
                    mCurrentState = retState;
                }
            }
        });
    }

    /**
     * beforeSettingIdle and beforeIdle run when idle is left for editing or for another state.
     * afterIdle runs once idle is reached through updateState or forceIdle.
     */
    public interface IdleStateCallback {
        void beforeSettingIdle();

        void beforeIdle();

        void afterIdle();
    }

    public interface StateChangeCallback {
        void onStateChangeStart(IState oldState, IState newState);

        void onStateChangeSuccess(IState newState);
    }
}
