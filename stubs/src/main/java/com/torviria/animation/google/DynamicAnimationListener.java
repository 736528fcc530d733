package com.torviria.animation.google;

// Stand-in for the animation library's DynamicAnimationListener: told when the last spring of
// a DynamicAnimationWrapper ends.

public interface DynamicAnimationListener {
    void onAnimationEnd(Object target, DynamicAnimationWrapper wrapper, boolean canceled);
}
