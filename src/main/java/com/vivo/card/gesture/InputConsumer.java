package com.vivo.card.gesture;

import android.view.MotionEvent;

/**
 * Receives the motion events of one gesture from CardSlideGestureHelper. Types are bit flags, so a
 * consumer that wraps another can add its own bit to the delegate's type.
 */
public interface InputConsumer {

    /**
     * Takes no action on any event; its type is 1.
     */
    InputConsumer NO_OP = () -> 1;

    int getType();

    default void onMotionEvent(MotionEvent ev) {
    }

    /**
     * Tells the consumer whether the gestures that follow are to be ignored.
     */
    default void ismIngoreEvent(boolean ignore) {
    }
}
