/*
 * Binds one animation target, the Property being animated and its CalculateAnimation to at most
 * one PropertyListener, and relays lifecycle events to that listener. State is stored in the
 * listener itself, so the is* queries read through getState() and report unknown (-1) whenever no
 * listener is attached. Each on* method looks up the matching callback from the listener on every
 * call and does nothing if either the listener or that callback is null.
 */
package com.torviria.animation.animation;

import android.util.Property;

/**
 * @Description: 动画状态封装类，包括监听、泛型和标记各属性等
 */
@SuppressWarnings("all")
public class AnimationState<T> {
    private T mTarget;
    private Property mProperty;
    private CalculateAnimation mAnimation;
    private PropertyListener mPropertyListener;

    public AnimationState(T target, Property property, CalculateAnimation animation) {
        this.mTarget = target;
        this.mProperty = property;
        this.mAnimation = animation;
    }

    /**
     * Replaces any previous listener rather than adding to a list; a second call drops the first
     * listener, and with it the state that listener held.
     */
    public void addListener(PropertyListener listener) {
        this.mPropertyListener = listener;
    }

    public void removeListener() {
        this.mPropertyListener = null;
    }

    public void setAnimation(CalculateAnimation animation) {
        this.mAnimation = animation;
    }

    public PropertyListener getPropertyListener() {
        return mPropertyListener;
    }

    public boolean hasListener() {
        return mPropertyListener != null;
    }

    /**
     * Without a listener the state write is silently lost, so a later getState() still returns -1.
     */
    public void setState(int state) {
        if (mPropertyListener != null) {
            mPropertyListener.setState(state);
        }
    }

    // 无监听时状态为未知(-1)
    public int getState() {
        return mPropertyListener != null ? mPropertyListener.getState() : -1;
    }

    /**
     * Codes checked below: 0 idle, 1 delay, 2 running, 3 pause, -100 error, -1 unknown; with no
     * listener only unknown() can be true.
     */
    public boolean isIdle() {
        return getState() == 0;
    }

    public boolean isRunning() {
        return getState() == 2;
    }

    public boolean isPause() {
        return getState() == 3;
    }

    public boolean isError() {
        return getState() == -100;
    }

    public boolean isDelay() {
        return getState() == 1;
    }

    public boolean unknown() {
        return getState() == -1;
    }

    public void onStart() {
        if (mPropertyListener != null) {
            PropertyListener.VAnimationStateStart vAnimationStateStart = mPropertyListener.getVAnimationStateStart();
            if (vAnimationStateStart != null) {
                vAnimationStateStart.onStart(mTarget);
            }
        }
    }

    /**
     * Also skips the callback when mAnimation is null, which both the constructor and setAnimation
     * accept; the callback receives the animation object alongside the target.
     */
    public void onUpdate() {
        if (mPropertyListener != null) {
            PropertyListener.VAnimationStateUpdate vAnimationStateUpdate = mPropertyListener.getVAnimationStateUpdate();
            if (vAnimationStateUpdate != null) {
                if (mAnimation != null) {
                    vAnimationStateUpdate.onUpdate(mTarget, mAnimation);
                }
            }
        }
    }

    public void onPause() {
        if (mPropertyListener != null) {
            PropertyListener.VAnimationStatePause vAnimationStatePause = mPropertyListener.getVAnimationStatePause();
            if (vAnimationStatePause != null) {
                vAnimationStatePause.onPause(mTarget);
            }
        }
    }

    public void onEnd() {
        if (mPropertyListener != null) {
            PropertyListener.VAnimationStateEnd vAnimationStateEnd = mPropertyListener.getVAnimationStateEnd();
            if (vAnimationStateEnd != null) {
                vAnimationStateEnd.onEnd(mTarget);
            }
        }
    }

    public void onStop() {
        if (mPropertyListener != null) {
            PropertyListener.VAnimationStateStop stop = mPropertyListener.getVAnimationStateStop();
            if (stop != null) {
                stop.onStop(mTarget);
            }
        }
    }

    public void onInterrupt() {
        if (mPropertyListener != null) {
            PropertyListener.VAnimationStateInterrupt interrupt = mPropertyListener.getVAnimationStateInterrupt();
            if (interrupt != null) {
                interrupt.onInterrupt(mTarget);
            }
        }
    }
}
