/*
 * Gives each gesture bar state a slot for a queued next state and a delay. setNextState queues one
 * with zero delay, setNextSateDelay queues one with a given delay, and removeNextState clears the
 * state but leaves the stored delay.
 */
package com.vivo.sidedockplugin.gesture.state;

public abstract class GestureBarState implements IGestureBarState {
    private IGestureBarState mNextState;
    private long mNextSateDelay;

    public void setNextState(IGestureBarState next) {
        mNextState = next;
        mNextSateDelay = 0;
    }

    public void setNextSateDelay(IGestureBarState next, long delay) {
        mNextState = next;
        mNextSateDelay = delay;
    }

    public IGestureBarState getNextState() {
        return mNextState;
    }

    public long getNextSateDelay() {
        return mNextSateDelay;
    }

    public void removeNextState() {
        mNextState = null;
    }
    
}
