package com.torviria.animation.base;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.util.Property;

import com.torviria.animation.animation.AnimationState;
import com.torviria.animation.animation.CalculateAnimation;
import com.torviria.animation.animation.PropertyAnimation;
import com.torviria.animation.animation.PropertyListener;
import com.torviria.animation.utils.LogKit;

import java.util.concurrent.ConcurrentHashMap;

/**The base class of animation, encapsulates the animation parameters and functions of the object*/
public abstract class ObjectAnimation<T> implements AnimationInterface, ListenerInterface, ProcessInterface {
    private static final String TAG = "ObjectAnimation";
    /**
     * One CalculateAnimation per Property. A key is created on the first addAnimation for that
     * property and dropped by removeAnimation once its list becomes empty.
     */
    protected ConcurrentHashMap<Property, CalculateAnimation> mAnimationMap = new ConcurrentHashMap<Property, CalculateAnimation>();
    /**Animation listener*/
    protected ConcurrentHashMap<Property, AnimationState> mListenerMap = new ConcurrentHashMap<>();
    /**the animationed object*/
    protected T mTarget;
    protected TimeInterpolator mInterpolator;
    /**
     * These hold the last values given to setAnimationDelay and setAnimationDuration, each clamped
     * to at least 0.
     */
    protected long mDelay = 0, mDuration = 0;
    protected int mRepeatCount = 0;
    protected long mRepeatMode = ValueAnimator.RESTART;
    /**
     * By default listeners are kept after execution and remaining trigger points are cleared.
     */
    protected boolean mAutoCancelListener = false;
    protected boolean mAutoCancelTrigger = true;
    /**
     * Only addAnimation updates this field. It keeps pointing at the property even after
     * removeAnimation drops that property's list.
     */
    protected Property mNearbyProperty = null;

    /**Inject an object into the animation library*/
    public ObjectAnimation(T target) {
        mTarget = target;
    }

    /**
     * Add a property animation and remember its property as the most recently used one.
     *
     * @param property   {@code Property} corresponding to animation parameters
     * @param animatoion An animation parameter
     * @return The animation of the property
     */
    @Override
    public PropertyAnimation addAnimation(Property property, PropertyAnimation animatoion) {
        CalculateAnimation list = mAnimationMap.get(property);
        // Every animation added for the same property goes into the same list, which is created on
        // first use.
        if (list == null) {
            list = new CalculateAnimation();
            mAnimationMap.put(property, list);
            // A listener state made before this list existed is handed the new list.
            AnimationState animationState = mListenerMap.get(property);
            if (animationState != null) {
                animationState.setAnimation(list);
            }
        }
        list.addAnimation(animatoion);
        mNearbyProperty = property;
        return animatoion;
    }

    /**
     * Removes an animation process with the given {@code Property}.
     *
     * @param property  The {@code Property} to remove
     * @param animation The animation corresponding to property
     */
    @Override
    public void removeAnimation(Property property, PropertyAnimation animation) {
        // A null property already fails at this lookup, because ConcurrentHashMap rejects null
        // keys.
        CalculateAnimation list = mAnimationMap.get(property);
        if (list != null && !list.isEmpty()) {
            list.removeAnimation(animation);
            // Removing the empty list keeps the map limited to properties that still have
            // animations.
            if (list.isEmpty()) {
                mAnimationMap.remove(property);
            }
        } else {
            LogKit.i(TAG, "List of " + property.getName() + " is null,unable to remove!");
        }
    }

    /**Inject animation listener, can obtain trigger state, update, end, state*/
    @Override
    public void addListener(Property property, PropertyListener propertyListener) {
        AnimationState animationState = mListenerMap.get(property);
        if (animationState == null) {
            // The state is given the property's current list. If no animation was added for it
            // yet, the state receives null, and addAnimation hands it the list once it is made.
            animationState = new AnimationState<>(mTarget, property, mAnimationMap.get(property));
            mListenerMap.put(property, animationState);
        }
        animationState.addListener(propertyListener);
    }

    /**Remove animation listener, can obtain trigger state, update, end, state*/
    @Override
    public void removeListener(Property property) {
        AnimationState animationState = mListenerMap.get(property);
        if (animationState == null) {
            LogKit.i(TAG, "Listener of " + property.getName() + " is null,unable to remove!");
            return;
        }
        // The AnimationState itself stays in mListenerMap; only its listener is removed.
        animationState.removeListener();
    }

    /**Set a start callback for the property*/
    public ObjectAnimation<T> addListener(Property property, PropertyListener.VAnimationStateStart vAnimationState) {
        AnimationState animationState = mListenerMap.get(property);
        // An existing PropertyListener is reused, so setting one callback keeps the others already
        // set. A new listener is made only when the state is missing or has no listener. The other
        // typed overloads follow the same rule.
        if (animationState == null || !animationState.hasListener()) {
            PropertyListener propertyListener = new PropertyListener();
            propertyListener.setStartAction(vAnimationState);
            addListener(property, propertyListener);
        } else {
            animationState.getPropertyListener().setStartAction(vAnimationState);
        }
        return this;
    }

    /**Set an update callback for the property*/
    public ObjectAnimation<T> addListener(Property property, PropertyListener.VAnimationStateUpdate vAnimationState) {
        AnimationState animationState = mListenerMap.get(property);
        if (animationState == null || !animationState.hasListener()) {
            PropertyListener propertyListener = new PropertyListener();
            propertyListener.setUpdateAction(vAnimationState);
            addListener(property, propertyListener);
        } else {
            animationState.getPropertyListener().setUpdateAction(vAnimationState);
        }
        return this;
    }

    /**Set a stop callback for the property*/
    public ObjectAnimation<T> addListener(Property property, PropertyListener.VAnimationStateStop vAnimationState) {
        AnimationState animationState = mListenerMap.get(property);
        if (animationState == null || !animationState.hasListener()) {
            PropertyListener propertyListener = new PropertyListener();
            propertyListener.setStopAction(vAnimationState);
            addListener(property, propertyListener);
        } else {
            animationState.getPropertyListener().setStopAction(vAnimationState);
        }
        return this;
    }

    /**Set an end callback for the property*/
    public ObjectAnimation<T> addListener(Property property, PropertyListener.VAnimationStateEnd vAnimationState) {
        AnimationState animationState = mListenerMap.get(property);
        if (animationState == null || !animationState.hasListener()) {
            PropertyListener propertyListener = new PropertyListener();
            propertyListener.setEndAction(vAnimationState);
            addListener(property, propertyListener);
        } else {
            animationState.getPropertyListener().setEndAction(vAnimationState);
        }
        return this;
    }

    /**Set a pause callback for the property*/
    public ObjectAnimation<T> addListener(Property property, PropertyListener.VAnimationStatePause vAnimationState) {
        AnimationState animationState = mListenerMap.get(property);
        if (animationState == null || !animationState.hasListener()) {
            PropertyListener propertyListener = new PropertyListener();
            propertyListener.setPauseAction(vAnimationState);
            addListener(property, propertyListener);
        } else {
            animationState.getPropertyListener().setPauseAction(vAnimationState);
        }
        return this;
    }

    /**Set an interrupt callback for the property*/
    public ObjectAnimation<T> addListener(Property property, PropertyListener.VAnimationStateInterrupt vAnimationState) {
        AnimationState animationState = mListenerMap.get(property);
        if (animationState == null || !animationState.hasListener()) {
            PropertyListener propertyListener = new PropertyListener();
            propertyListener.setInterruptAction(vAnimationState);
            addListener(property, propertyListener);

        } else {
            animationState.getPropertyListener().setInterruptAction(vAnimationState);
        }
        return this;
    }

    /**Remove the start callback*/
    public void removeStartListener(Property property) {
        AnimationState animationState = mListenerMap.get(property);
        if (animationState == null || !animationState.hasListener()) {
            LogKit.i(TAG, "Start listener of " + property.getName() + " is null,unable to remove!");
            return;
        }
        // Only the start action is cleared; the state and its other callbacks remain.
        animationState.getPropertyListener().setStartAction(null);
    }

    /**Remove the update callback*/
    public void removeUpdateListener(Property property) {
        AnimationState animationState = mListenerMap.get(property);
        if (animationState == null || !animationState.hasListener()) {
            LogKit.i(TAG, "Update listener of " + property.getName() + " is null,unable to remove!");
            return;
        }
        animationState.getPropertyListener().setUpdateAction(null);
    }

    /**Remove the pause callback*/
    public void removePauseListener(Property property) {
        AnimationState animationState = mListenerMap.get(property);
        if (animationState == null || !animationState.hasListener()) {
            LogKit.i(TAG, "Pause listener of " + property.getName() + " is null,unable to remove!");
            return;
        }
        animationState.getPropertyListener().setPauseAction(null);
    }

    /**Remove the stop callback*/
    public void removeStopListener(Property property) {
        AnimationState animationState = mListenerMap.get(property);
        if (animationState == null || !animationState.hasListener()) {
            LogKit.i(TAG, "Stop listener of " + property.getName() + " is null,unable to remove!");
            return;
        }
        animationState.getPropertyListener().setStopAction(null);
    }

    /**Remove the end callback*/
    public void removeEndListener(Property property) {
        AnimationState animationState = mListenerMap.get(property);
        if (animationState == null || !animationState.hasListener()) {
            LogKit.i(TAG, "End listener of " + property.getName() + " is null,unable to remove!");
            return;
        }
        animationState.getPropertyListener().setEndAction(null);
    }

    /**Remove the interrupt callback*/
    public void removeInterruptListener(Property property) {
        AnimationState animationState = mListenerMap.get(property);
        if (animationState == null || !animationState.hasListener()) {
            LogKit.i(TAG, "Interrupt listener of " + property.getName() + " is null,unable to remove!");
            return;
        }
        animationState.getPropertyListener().setInterruptAction(null);
    }

    /**
     * Set the interpolator of all animations.
     * Note: If you set a custom interpolator through {@link PropertyAnimation#setInterpolator(TimeInterpolator)}
     * before, this method will not overwrite this set one
     *
     * @param value The set interpolator
     */
    @Override
    public ObjectAnimation setAnimationInterpolator(TimeInterpolator value) {
        // The stored value reaches only animations already added at the time of this call.
        mInterpolator = value;
        for (CalculateAnimation calculateAnimation : mAnimationMap.values()) {
            // 只适用于之前没设置interpolator的
            for (int i = 0; i < calculateAnimation.size(); i++) {
                PropertyAnimation pa = calculateAnimation.get(i);
                // A null slot is skipped rather than ending the loop.
                if (pa == null) {
                    continue;
                }
                if (pa.isCusInterpolator()) {
                    continue;
                }
                pa.setInterpolator(value);
            }
        }
        return this;
    }

    /**
     * Set the delay time of all animations.
     *
     * @param value The set delay time, no less than 0
     */
    @Override
    public ObjectAnimation setAnimationDelay(long value) {
        // A negative delay becomes 0, for example -100 gives 0. Unlike duration and interpolator,
        // the delay overwrites every animation, including one set on the animation itself.
        mDelay = Math.max(0, value);
        for (CalculateAnimation calculateAnimation : mAnimationMap.values()) {
            for (int i = 0; i < calculateAnimation.size(); i++) {
                PropertyAnimation pa = calculateAnimation.get(i);
                if (pa == null) {
                    continue;
                }
                pa.setDelay(mDelay);
            }
        }
        return this;
    }

    /**
     * Set the duration of all animations.
     * Note: If you set a custom duration through {@link PropertyAnimation#setDuration(long)}
     * before, this method will not overwrite this set one
     *
     * @param value The set duration, no less than 0
     */
    @Override
    public ObjectAnimation setAnimationDuration(long value) {
        // A negative duration becomes 0, for example -50 gives 0. Animations flagged by
        // isCustomDuration keep their own value.
        mDuration = Math.max(0, value);
        for (CalculateAnimation calculateAnimation : mAnimationMap.values()) {
            // 只适用于之前没设置duration的
            for (int i = 0; i < calculateAnimation.size(); i++) {
                PropertyAnimation pa = calculateAnimation.get(i);
                if (pa == null) {
                    continue;
                }
                if (pa.isCustomDuration()) {
                    continue;
                }
                pa.setDuration(mDuration);
            }
        }
        return this;
    }

    /**
     * Notify the interrupt callback of the property
     */
    protected void interrupt(Property property) {
        // There is no null check here, so a null property throws NullPointerException from the map
        // lookup.
        AnimationState animationState = mListenerMap.get(property);
        if (animationState != null) {
            animationState.onInterrupt();
        }
    }

    /**
     * Notify the update callback of the property
     */
    protected void updateCall(Property property) {
        // The early return keeps a null property away from ConcurrentHashMap.get, which would
        // throw.
        if (property == null) {
            return;
        }
        AnimationState state = mListenerMap.get(property);
        if (state != null) {
            state.onUpdate();
        }
    }

    /**
     * The strategy for clearing remaining trigger time points after execution
     *
     * @param value True for clearing, False for not clearing,
     *              default is True
     */
    public ObjectAnimation autoCancelTrigger(boolean value) {
        mAutoCancelTrigger = value;
        return this;
    }

    /**
     * The strategy for clearing listener after execution
     *
     * @param value True for clearing, False for not clearing,
     *              default is False
     */
    public ObjectAnimation autoCancelListener(boolean value) {
        mAutoCancelListener = value;
        return this;
    }

    @Override
    public abstract ObjectAnimation setRepeatCount(int repeatCount);

    @Override
    public abstract ObjectAnimation setRepeatMode(int repeatMode);

    /**
     * Trigger time callback, interface
     */
    public interface UpdateTrigger {

        /**
         * About to trigger
         */
        void triggering();
    }

    /**
     * This annotation declares no members, retention or targets.
     */
    public @interface RepeatMode {
    }
}
