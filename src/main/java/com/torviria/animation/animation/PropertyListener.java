/*
 * Stores a state code and up to six optional callbacks for an animation or an animation group.
 * Setters return the listener so they can be chained, and getters return the callbacks, which are
 * null when unset. Every state change goes through setState. setState accepts only -1 to 3 and
 * -100; for any other value it logs an error and keeps the old state.
 */
package com.torviria.animation.animation;

import com.torviria.animation.utils.LogKit;

/**
 * 为动画或者动画组注册状态监听
 */
public class PropertyListener {
    private static final String TAG = "PropertyState";

    /**
     * These fields are package-private, so classes in the same package can read them without the
     * getters.
     */
    VAnimationStateStart mStartAction = null;
    VAnimationStateUpdate mUpdateAction = null;
    VAnimationStateStop mStopAction = null;
    VAnimationStateEnd mEndAction = null;
    VAnimationStateInterrupt mInterruptAction = null;
    VAnimationStatePause mPauseAction=null;
    public static final int NULL_STATE = -1;
    public static final int IDLE_STATE = 0;
    public static final int DELAY_STATE = 1;
    public static final int RUNNING_STATE = 2;
    public static final int PAUSE_STATE = 3;
    public static final int ERROR_STATE = -100;

    /**
     * Starts at IDLE_STATE.
     */
    private int mState = 0;

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        // Example: setState(5) is only logged and the state stays as it was; setState(-100) is
        // accepted.
        if (state >= NULL_STATE && state <= PAUSE_STATE || state == ERROR_STATE) {
            this.mState = state;
        } else {
            LogKit.e(TAG, "Wrong state!");
        }
    }

    /**
     * Release sends the listener back to idle rather than to NULL_STATE.
     */
    public void onRelease() {
        setState(IDLE_STATE);
    }

    public void onDelay() {
        setState(DELAY_STATE);
    }

    public void onPause() {
        setState(PAUSE_STATE);
    }

    public void onRunning() {
        setState(RUNNING_STATE);
    }

    public void onError() {
        setState(ERROR_STATE);
    }

    public PropertyListener setStartAction(VAnimationStateStart action) {
        this.mStartAction = action;
        return this;
    }

    public PropertyListener setUpdateAction(VAnimationStateUpdate action) {
        this.mUpdateAction = action;
        return this;
    }

    public PropertyListener setPauseAction(VAnimationStatePause action) {
        this.mPauseAction = action;
        return this;
    }

    public PropertyListener setInterruptAction(VAnimationStateInterrupt action) {
        this.mInterruptAction = action;
        return this;
    }

    public PropertyListener setStopAction(VAnimationStateStop action) {
        this.mStopAction = action;
        return this;
    }

    public PropertyListener setEndAction(VAnimationStateEnd action) {
        this.mEndAction = action;
        return this;
    }

    public VAnimationStateStart getVAnimationStateStart(){
        return mStartAction;
    }

    public VAnimationStateUpdate getVAnimationStateUpdate(){
        return mUpdateAction;
    }

    public VAnimationStateStop getVAnimationStateStop(){
        return mStopAction;
    }

    public VAnimationStateEnd getVAnimationStateEnd(){
        return mEndAction;
    }

    public VAnimationStateInterrupt getVAnimationStateInterrupt(){
        return mInterruptAction;
    }

    public VAnimationStatePause getVAnimationStatePause(){
        return mPauseAction;
    }

    /**
     * The callback interfaces are generic, but the fields and getters use raw types, so the target
     * type is not checked when a callback is stored.
     */
    public interface VAnimationStateStart<T> {
        void onStart(T target);
    }

    public interface VAnimationStateUpdate<T> {
        void onUpdate(T target, CalculateAnimation anim);
    }

    public interface VAnimationStateStop<T> {
        void onStop(T view);
    }

    public interface VAnimationStateEnd<T> {
        void onEnd(T target);
    }

    public interface VAnimationStateInterrupt<T> {
        void onInterrupt(T view);
    }

    public interface VAnimationStatePause<T> {
        void onPause(T target);
    }


}
