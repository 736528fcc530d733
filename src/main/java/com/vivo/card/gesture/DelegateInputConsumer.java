package com.vivo.card.gesture;

import android.view.InputMonitor;
import android.view.MotionEvent;

/**
 * A consumer that passes events to a delegate until it takes the gesture over itself with
 * setActive. mState is 0 while inactive and 1 once active.
 */
public abstract class DelegateInputConsumer implements InputConsumer {

    protected final InputConsumer mDelegate;
    protected InputMonitor mInputMonitor;

    protected int mState;

    public DelegateInputConsumer(InputConsumer delegate, InputMonitor inputMonitor) {
        mDelegate = delegate;
        mInputMonitor = inputMonitor;
        mState = 0;
    }

    /**
     * Called after the monitor was disposed and created again.
     */
    public void setInputMonitor(InputMonitor inputMonitor) {
        mInputMonitor = inputMonitor;
    }

    /**
     * Takes the gesture over: the windows below stop getting its pointers, and the delegate gets
     * a cancel for what it has seen so far.
     */
    protected void setActive(MotionEvent ev) {
        mState = 1;
        if (mInputMonitor != null) {
            mInputMonitor.pilferPointers();
        }
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        mDelegate.onMotionEvent(cancel);
        cancel.recycle();
    }
}
