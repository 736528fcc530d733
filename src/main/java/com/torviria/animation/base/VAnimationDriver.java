/*
 * Drives one animation through its states, one display frame at a time. start registers the driver
 * as a frame callback with ChoreographerManager; each frame passes the frame time to the owning
 * BaseVAnimation's update and then checks for an end. start, pause, resume, cancel and stop all
 * share the single mState value. The attached AnimationState entries follow it and receive the
 * start, end, pause and stop callbacks.
 */
package com.torviria.animation.base;

import android.os.SystemClock;

import com.torviria.animation.animation.AnimationState;
import com.torviria.animation.choreographer.ChoreographerManager;
import com.torviria.animation.utils.AnimatorUtils;

import java.util.ArrayList;
import java.util.List;

/** The state machine corresponding to the animation */
public class VAnimationDriver<T> implements ChoreographerManager.AnimationFrameCallback {
    private static final String TAG = "VAnimationDriver";
    private T mTarget;
    private BaseVAnimation mVAnimation;
    protected static final int IDLE_STATE = 0, PREPARE_STATE = 1, RUNNING_STATE = 2, END_STATE = 3, RELEASE_STATE = 4, PAUSE_STATE = 5;
    /** The current status of the animation.
     *      IDLE_STATE: The initial state of the animation, also the uninitiated state;
     *      PREPARE_STATE: The prepared state of the animation;
     *      RUNNING_STATE: The moving state of the animation;
     *      END_STATE: The static state of the animation;
     *      RELEASE_STATE: The released state of the animation;
     *      PAUSE_STATE: The state of pausing movement of the animation;
     */
    private int mState = IDLE_STATE;
    /** Animation start time, in milliseconds */
    private long mStartTime = 0;
    /** animation state callback */
    private List<AnimationState> mListenerStates;

    /**
     * Inject an animated object
     */
    public VAnimationDriver(T target, BaseVAnimation vAnimation) {
        mTarget = target;
        mVAnimation = vAnimation;
    }

    @Override
    public void doAnimationFrame(long frameTimeNanos) {
        update(frameTimeNanos);
    }

    /**
     * Start animation
     */
    public void start() {
        // Start goes ahead only when the state is none of running, idle, end or release, for
        // example after setPrepare or while paused. A driver that was never prepared, or that has
        // already finished, is ignored.
        if (isRunning() || disableRunning() || isFinish()) {
            return;
        }
        AnimatorUtils.getMaxDeltaTimeSec();
        setState(RUNNING_STATE);
        // A single uptime reading in milliseconds becomes both the driver's start time and the
        // animation's last dynamic time, so both count from the same instant.
        mStartTime = mVAnimation.mLastDynaTime = SystemClock.uptimeMillis();
        ChoreographerManager.getInstance().addFrameCallback(this);
        if (isListenerEmpty()) {
            return;
        }
        for (AnimationState state : mListenerStates) {
            state.setState(RUNNING_STATE);
            state.onStart();
            // With mAutoCancelListener set, the start action is cleared after it fires once, so a
            // later start does not call it again.
            if (mVAnimation.mAutoCancelListener) {
                state.getPropertyListener().setStartAction(null);
            }
        }
    }


    public void update(long frameTimeNanos) {
        // The animation advances first, so end() checks the state this frame's update left behind.
        mVAnimation.update(frameTimeNanos);
        end();
    }

    private void end() {
        // End callbacks fire when the driver is finished or when the animation reports its
        // threshold. Each listener state is set to idle before onEnd, so a later frame with the
        // threshold still reached does not notify it again.
        if (isFinish() || mVAnimation.isThreshold()) {
            if (!isListenerEmpty()) {
                for (AnimationState state : mListenerStates) {
                    if (!state.isIdle()) {
                        state.setState(IDLE_STATE);
                        state.onEnd();
                        if (mVAnimation.mAutoCancelListener) {
                            state.getPropertyListener().setEndAction(null);
                        }
                    }
                }
            }
        }
        // The frame callback is removed only when the driver itself is finished. Reaching the
        // threshold alone fires the end callbacks but frames keep coming.
        if (!isFinish()) return;
        setState(RELEASE_STATE);
        mVAnimation.end();
        ChoreographerManager.getInstance().removeFrameCallback(this);
    }

    // the cancel method, notifies the end callbacks
    public void cancel() {
        // stop the animation
        setState(RELEASE_STATE);
        mVAnimation.end();
        ChoreographerManager.getInstance().removeFrameCallback(this);
        if (isListenerEmpty()) {
            return;
        }
        for (AnimationState state : mListenerStates) {
            if (!state.isIdle()) {
                state.setState(IDLE_STATE);
                state.onEnd();
                if (mVAnimation.mAutoCancelListener) {
                    state.getPropertyListener().setEndAction(null);
                }
            }
        }
    }

    // the stop method
    public void stop() {
        // The non-idle states are collected before cancel(), because cancel() resets them to idle.
        // Those states then get onStop after their onEnd. Their stop action is cleared whatever
        // mAutoCancelListener says.
        List<AnimationState> activeStates = new ArrayList<>();
        if (!isListenerEmpty()) {
            for (AnimationState state : mListenerStates) {
                if (!state.isIdle()) {
                    activeStates.add(state);
                }
            }
        }
        cancel();
        setState(RELEASE_STATE);
        for (AnimationState state : activeStates) {
            state.setState(IDLE_STATE);
            state.onStop();
            state.getPropertyListener().setStopAction(null);
        }

    }

    /**
     * Pause animation
     */
    public void pause() {
        // Paused listener states are set to END_STATE, not idle, so they stay non-idle and a later
        // cancel or end still notifies them.
        setState(PAUSE_STATE);
        ChoreographerManager.getInstance().removeFrameCallback(this);
        if (isListenerEmpty()) {
            return;
        }
        for (AnimationState state : mListenerStates) {
            state.setState(END_STATE);
            state.onPause();
            if (mVAnimation.mAutoCancelListener) {
                state.getPropertyListener().setPauseAction(null);
            }
        }
    }

    /**
     * Resume animation
     */
    public void resume() {
        // Resume does not check the current state and does not reset the start time. It only marks
        // the driver as running again and re-registers it for frames.
        setState(RUNNING_STATE);
        ChoreographerManager.getInstance().addFrameCallback(this);
        if (isListenerEmpty()) {
            return;
        }
        for (AnimationState state : mListenerStates) {
            state.setState(RUNNING_STATE);
        }
    }

    /**
     * Inject Listener
     */
    public void setListenerState(AnimationState state) {
        // The list is created lazily and may hold the same state twice if it is added twice.
        if (mListenerStates == null) {
            mListenerStates = new ArrayList<>();
        }
        mListenerStates.add(state);
    }

    public void removeListenerState(AnimationState state) {
        if (mListenerStates == null) {
            return;
        }
        mListenerStates.remove(state);
    }

    public void cleanListener() {
        if (isListenerEmpty()) {
            return;
        }
        mListenerStates.clear();
        // The list is dropped after clearing, and setListenerState creates a new one on the next
        // add.
        mListenerStates = null;
    }

    public boolean isListenerEmpty() {
        return mListenerStates == null || mListenerStates.size() <= 0;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public boolean isRunning() {
        return mState == RUNNING_STATE;
    }

    public void setState(int state) {
        // Only values from 0 to 100 are accepted; others, such as -1, leave the state unchanged
        // without any error.
        if (state >= IDLE_STATE && state <= 100) {
            mState = state;
        }
    }

    public int getState() {
        return mState;
    }

    public void setIdle() {
        setState(IDLE_STATE);
    }

    public void setRelease() {
        setState(RELEASE_STATE);
    }

    public void setPrepare() {
        setState(PREPARE_STATE);
    }

    public void setEnd() {
        setState(END_STATE);
    }

    public boolean isRelease() {
        return mState == RELEASE_STATE;
    }

    public boolean isIdle() {
        return mState == IDLE_STATE;
    }

    public boolean isEnd() {
        return mState == END_STATE;
    }

    // The animation is completed
    public boolean isFinish() {
        // Idle counts as finished, so a driver that was never started reads as finished, and start
        // ignores it.
        return isEnd() || isRelease() || isIdle();
    }

    // The animation cannot run
    public boolean disableRunning() {
        return isIdle() || isRelease();
    }

}
