/*
 * Contract for registering per-property PropertyAnimation objects on a target and for setting
 * delay, duration, interpolator and repeat options; each setter returns an AnimationInterface, so
 * calls can be chained.
 */
package com.torviria.animation.base;

import android.animation.TimeInterpolator;
import android.util.Property;

import com.torviria.animation.animation.PropertyAnimation;

public interface AnimationInterface<T,V> {

    PropertyAnimation addAnimation(Property<T,V> property, PropertyAnimation animation);
    void removeAnimation(Property<T,V> property, PropertyAnimation animation);

    AnimationInterface setAnimationDelay(long delay);
    AnimationInterface setAnimationDuration(long time);
    AnimationInterface setAnimationInterpolator(TimeInterpolator interpolator);
    AnimationInterface setRepeatCount(int repeatCount);
    AnimationInterface setRepeatMode(int repeatMode);
}
