/*
 * Declares the touch-handling queries and actions: keyguard finger visibility, the
 * digHoleTouchable flag, root view visibility, the min-screen touch rectangle, and dispatching an
 * event to itself.
 */
package com.vivo.smallwindow.interaction.minscreen.start;

import android.graphics.RectF;
import android.view.MotionEvent;

public interface ITouchCtrl {

    boolean isKeyguardFingerShow();

    boolean digHoleTouchable();

    boolean isRootViewVisibility();

    RectF getMinScreenTouchArea();

    void dispatchEventSelf(MotionEvent event);
}
