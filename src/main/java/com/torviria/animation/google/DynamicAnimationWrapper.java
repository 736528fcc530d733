/*
 * Drives one target object through spring animations: one SpringAnimation per Property, kept in
 * mDynamicMap, or, when the property argument is null, a single SpringAnimation over a
 * FloatValueHolder target. The usual order is anim() or animWith*() to create or retune an
 * animation and record its target value, then optional offset() and parameter or bound setters,
 * then start(), which aims each animation at its recorded target plus offset. Spring, duration and
 * rebound parameter sets are chosen by an int type of 0, 1 or 2, and each comes in a single-phase
 * and a two-phase form. A shared end listener removes finished per-property animations from the
 * map and calls the wrapper's DynamicAnimationListener once the map is empty.
 */
package com.torviria.animation.google;

import android.util.AndroidRuntimeException;
import android.util.Property;

import com.torviria.animation.utils.LogKit;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Most configuration calls return this so they can be chained; start(), clean(), isRunning() and
 * the getters do not.
 */
public class DynamicAnimationWrapper<T> {
    private static final String TAG = "DynamicAnimationWrapper";

    /**
     * Object the animations act on; null is accepted by the constructors but rejected by
     * checkValid on any call that runs it.
     */
    private T mTarget;

    /**
     * Entries are added by animWithType and removed by DynamicAnimListener when an animation ends,
     * or all at once by clean(). ConcurrentHashMap iterators are weakly consistent, so the loops
     * below do not throw ConcurrentModificationException if an entry is removed while they run.
     */
    private ConcurrentHashMap<Property, SpringAnimation> mDynamicMap = new ConcurrentHashMap<>();
    /**
     * animWithType writes the target here before putting a new animation into mDynamicMap, and
     * animateToFinalPosition rewrites it, so start() finds a target for every map key.
     */
    private HashMap<Property, Float> mTargetValueMap = new HashMap<>();
    /**
     * Extra amount added to a property's target at start(). A missing entry means no offset;
     * animWithType only zeroes an entry that already exists, and animateToFinalPosition removes
     * it.
     */
    private HashMap<Property, Float> mTargetOffsetMap = new HashMap<>();
    /**
     * Target and offset of the null-property animation, playing the role of the two maps above for
     * that single animation.
     */
    private float mTargetValue;
    private float mTargetOffset;

    /**
     * Used when the property argument is null; it animates a FloatValueHolder target directly and
     * has no map entry.
     */
    private SpringAnimation mSpringAnimation = null;

    /**
     * Notified by DynamicAnimListener only when no per-property animation is left in the map.
     */
    private DynamicAnimationListener mDynamicAnimationListener = null;
    /**
     * One listener instance is shared by every animation this wrapper creates. It holds the
     * wrapper only through this WeakReference, so registering it on the animations does not by
     * itself keep the wrapper reachable.
     */
    private final WeakReference<DynamicAnimationWrapper> mThisWeakRef = new WeakReference<>(this);
    private DynamicAnimListener mDynamicAnimListener = new DynamicAnimListener(mThisWeakRef);

    public DynamicAnimationWrapper(T target) {
        mTarget = target;
    }

    public DynamicAnimationWrapper(T target, DynamicAnimationListener listener) {
        mTarget = target;
        mDynamicAnimationListener = listener;
    }

    public DynamicAnimationWrapper anim(Property<T, Object> property, float val) {
        // Defaults to the spring type with stiffness 1500 and damping ratio 0.5.
        return anim(property, val, 1500, 0.5f);
    }

    public DynamicAnimationWrapper anim(Property<T, Object> property, float val, float stiffness, float ratio) {
        return animWithSpring(property, val, stiffness, ratio);
    }

    public DynamicAnimationWrapper animWithSpring(Property<T, Object> property, float val, float stiffness, float ratio) {
        // Type codes used throughout: 0 spring (stiffness, damping ratio), 1 duration (duration,
        // bounce), 2 rebound (tension, friction). The two floats are passed on under the names
        // stiffness and ratio whatever the type.
        return this.animWithType(property, val, stiffness, ratio, 0);
    }

    public DynamicAnimationWrapper animWithDuration(Property<T, Object> property, float val, float duration, float bounce) {
        return this.animWithType(property, val, duration, bounce, 1);
    }

    public DynamicAnimationWrapper animWithRebound(Property<T, Object> property, float val, float tension, float friction) {
        return this.animWithType(property, val, tension, friction, 2);
    }

    private DynamicAnimationWrapper animWithType(Property<T, Object> property, float val, float stiffness, float ratio, int type) {
        LogKit.i(TAG, "animWithType() called with: property = [" + property + "], targetValue = [" + val + "], " +
                "param1 = [" + stiffness + "], param2 = [" + ratio + "], type = [" + type + "]");
        // Throws IllegalArgumentException for a null target, or for a null property when the
        // target is not a FloatValueHolder. Once this passes, the FloatValueHolder cast in the
        // null-property branch cannot fail.
        checkValid(property);

        if (property != null) {
            // An existing animation for the property is reused and only retuned, so repeated
            // anim() calls never stack animations on one property.
            SpringAnimation animation = mDynamicMap.get(property);
            // The new target is only recorded here; start() is what sends it to the animation.
            mTargetValueMap.put(property, val);
            // A new target cancels a pending offset: an entry left by offset() is zeroed. A
            // property that never had an offset keeps no entry, which start() treats as zero.
            if (mTargetOffsetMap.get(property) != null) {
                mTargetOffsetMap.put(property, 0f);
            }

            // This is the first anim() for the property, or the first after its animation ended
            // and the end listener removed it. A fresh spring is built and the shared end listener
            // is registered.
            if (animation == null) {
                animation = new SpringAnimation(mTarget, property);
                animation.setSpring(convertSpringForce(stiffness, ratio, type));

                mDynamicMap.put(property, animation);
                animation.addEndListener(mDynamicAnimListener);
            } else {
                SpringForce spring = animation.getSpring();
                // Parameters are rewritten only when the stored type differs from type or the
                // spring is in two-phase mode; otherwise the existing spring is left as it is.
                if (spring.getCurrentSpringType() != type || spring.isPhaseAnim()) {
                    setSpringParams(spring, stiffness, ratio, type);
                }
            }
        } else {
            // The single animation drives the FloatValueHolder target itself, so no Property is
            // needed.
            if (mSpringAnimation == null) {
                mSpringAnimation = new SpringAnimation((FloatValueHolder) mTarget);
                mSpringAnimation.setSpring(convertSpringForce(stiffness, ratio, type));
                mSpringAnimation.addEndListener(mDynamicAnimListener);
            } else {
                SpringForce spring = mSpringAnimation.getSpring();
                if (spring.getCurrentSpringType() != type || spring.isPhaseAnim()) {
                    setSpringParams(spring, stiffness, ratio, type);
                }
            }
            // A new target discards any earlier offset(), matching the per-property branch.
            mTargetOffset = 0f;
            mTargetValue = val;
        }

        return this;
    }

    public DynamicAnimationWrapper animWithSpring(Property<T, Object> property, float val, float stiffnessStart, float ratioStart, float stiffnessEnd, float ratioEnd) {
        return this.animWithType(property, val, stiffnessStart, ratioStart, stiffnessEnd, ratioEnd, 0);
    }

    public DynamicAnimationWrapper animWithDuration(Property<T, Object> property, float val, float durationStart, float bouncePhase1, float durationEnd, float bouncePhase2) {
        return this.animWithType(property, val, durationStart, bouncePhase1, durationEnd, bouncePhase2, 1);
    }

    public DynamicAnimationWrapper animWithRebound(Property<T, Object> property, float val, float tensionStart, float frictionStart, float tensionEnd, float frictionEnd) {
        return this.animWithType(property, val, tensionStart, frictionStart, tensionEnd, frictionEnd, 2);
    }

    /**
     * Two-phase variant: the Start pair goes to the first phase and the End pair to the second,
     * the same pairing that setSpring(SpringForce) reads back through the phase1 and phase2
     * getters.
     */
    private DynamicAnimationWrapper animWithType(Property<T, Object> property, float val, float stiffnessStart, float ratioStart, float stiffnessEnd, float ratioEnd, int type) {
        LogKit.i(TAG, "animWithType() called with: property = [" + property + "], targetValue = [" + val + "], " +
                "param1 = [" + stiffnessStart + "], param2 = [" + ratioStart + "], param3 = [" + stiffnessEnd + "], param4 = [" + ratioEnd + "], type = [" + type + "]");

        checkValid(property);

        if (property != null) {
            SpringAnimation animation = mDynamicMap.get(property);
            mTargetValueMap.put(property, val);
            if (mTargetOffsetMap.get(property) != null) {
                mTargetOffsetMap.put(property, 0f);
            }
            if (animation == null) {
                animation = new SpringAnimation(mTarget, property);
                animation.setSpring(convertSpringForce(stiffnessStart, ratioStart, stiffnessEnd, ratioEnd, type));

                mDynamicMap.put(property, animation);
                animation.addEndListener(mDynamicAnimListener);
            } else {
                SpringForce spring = animation.getSpring();
                // This test is the reverse of the single-phase overload. Parameters are rewritten
                // when the type changes or the spring is not yet two-phase; a two-phase spring of
                // the same type keeps its current values.
                if (spring.getCurrentSpringType() != type || !spring.isPhaseAnim()) {
                    setSpringParams(spring, stiffnessStart, ratioStart, stiffnessEnd, ratioEnd, type);
                }
            }
        } else {
            if (mSpringAnimation == null) {
                mSpringAnimation = new SpringAnimation((FloatValueHolder) mTarget);
                mSpringAnimation.setSpring(convertSpringForce(stiffnessStart, ratioStart, stiffnessEnd, ratioEnd, type));
                mSpringAnimation.addEndListener(mDynamicAnimListener);
            } else {
                SpringForce spring = mSpringAnimation.getSpring();
                if (spring.getCurrentSpringType() != type || !spring.isPhaseAnim()) {
                    setSpringParams(spring, stiffnessStart, ratioStart, stiffnessEnd, ratioEnd, type);
                }
            }
            mTargetOffset = 0f;
            mTargetValue = val;
        }

        return this;
    }


    /**
     * Retunes an existing spring in place. Only types 0, 1 and 2 are handled and any other value
     * leaves the spring unchanged, whereas convertSpringForce falls back to spring parameters.
     */
    private void setSpringParams(SpringForce targetSpring, float stiffness, float ratio, int type) {
        switch (type) {
            case 0:
                targetSpring.setSpringParams(stiffness, ratio);
                break;
            case 1:
                targetSpring.setDurationParams(stiffness, ratio);
                break;
            case 2:
                targetSpring.setReboundParams(stiffness, ratio);
                break;
        }
    }


    /**
     * Same dispatch as above, for the two-phase parameter sets.
     */
    private void setSpringParams(SpringForce targetSpring, float stiffnessStart, float ratioStart, float stiffnessEnd, float ratioEnd, int type) {
        switch (type) {
            case 0:
                targetSpring.setSpringParams(stiffnessStart, ratioStart, stiffnessEnd, ratioEnd);
                break;
            case 1:
                targetSpring.setDurationParams(stiffnessStart, ratioStart, stiffnessEnd, ratioEnd);
                break;
            case 2:
                targetSpring.setReboundParams(stiffnessStart, ratioStart, stiffnessEnd, ratioEnd);
                break;
        }
    }

    /**
     * Builds the spring for a newly created animation. Types 1 and 2 select duration and rebound,
     * and every other value falls back to stiffness and damping ratio.
     */
    private SpringForce convertSpringForce(float targetStiffness, float targetDamp, int type) {
        SpringForce targetSpring = new SpringForce();
        if (type == 1) {
            targetSpring.setDurationParams(targetStiffness, targetDamp);
        } else if (type == 2) {
            targetSpring.setReboundParams(targetStiffness, targetDamp);
        } else {
            targetSpring.setSpringParams(targetStiffness, targetDamp);
        }

        return targetSpring;
    }

    /**
     * Two-phase counterpart of the method above: the first pair configures the first phase and the
     * second pair the second phase.
     */
    private SpringForce convertSpringForce(float targetStiffness, float targetDamp, float targetStiffness1, float targetDamp1, int type) {
        SpringForce targetSpring = new SpringForce();
        if (type == 1) {
            targetSpring.setDurationParams(targetStiffness, targetDamp, targetStiffness1, targetDamp1);
        } else if (type == 2) {
            targetSpring.setReboundParams(targetStiffness, targetDamp, targetStiffness1, targetDamp1);
        } else {
            targetSpring.setSpringParams(targetStiffness, targetDamp, targetStiffness1, targetDamp1);
        }

        return targetSpring;
    }

    /**
     * A null property selects mSpringAnimation here and in every per-property overload below. The
     * listener is attached only if the chosen animation exists and is idle; before anim() or while
     * it runs, the call does nothing.
     */
    public DynamicAnimationWrapper addUpdateListener(Property property, DynamicAnimation.OnAnimationUpdateListener listener) {
        checkValid(property);

        if (property != null) {
            SpringAnimation animation = mDynamicMap.get(property);
            if (animation != null && !animation.isRunning()) {
                animation.addUpdateListener(listener);
            }
        } else {
            if (mSpringAnimation != null && !mSpringAnimation.isRunning()) {
                mSpringAnimation.addUpdateListener(listener);
            }
        }
        return this;
    }

    /**
     * For a property the end listener is added whether or not the animation is running. For the
     * null-property animation it is added only while that animation is idle. Before anim() has
     * created the animation, nothing is added.
     */
    public DynamicAnimationWrapper addEndListener(Property property, DynamicAnimation.OnAnimationEndListener listener) {
        checkValid(property);

        if (property != null) {
            SpringAnimation animation = mDynamicMap.get(property);
            if (animation != null) {
                animation.addEndListener(listener);
            }
        } else {
            if (mSpringAnimation != null && !mSpringAnimation.isRunning()) {
                mSpringAnimation.addEndListener(listener);
            }
        }
        return this;
    }

    /*
     * Moves the start value by startVelocity from the current value and replaces the stored
     * target offset, which is added to the target value on start().
     * */
    public DynamicAnimationWrapper offset(Property<T, Float> property, float startVelocity, float offset) {
        // Example: property value 100, startVelocity 20, offset 50 and an earlier anim() target of
        // 300 give a restart from 120, and start() then aims at 350. startVelocity shifts the
        // start position only; no velocity is set. The offset is stored even before an animation
        // exists, but a later anim() zeroes it.
        checkValid(property);

        if (property != null) {
            mTargetOffsetMap.put(property, offset);
            float targetValue = property.get(mTarget) + startVelocity;
            SpringAnimation animation = mDynamicMap.get(property);
            if (animation != null) {
                animation.setStartValue(targetValue);
            }
        } else {
            if (mSpringAnimation != null) {
                // mValue is read straight from the animation because a FloatValueHolder target has
                // no Property to query. Nothing is stored until mSpringAnimation exists.
                float targetValue = mSpringAnimation.mValue + startVelocity;
                mSpringAnimation.setStartValue(targetValue);
                mTargetOffset = offset;
            }
        }

        return this;
    }

    /*
     * Moves the start value by offset from the current value and adds offset to the stored
     * target offset.
     * */
    public DynamicAnimationWrapper offset(Property<T, Float> property, float offset) {
        checkValid(property);

        if (property != null) {
            // Offsets accumulate. With a stored offset of 10, offset(p, 5) stores 15 and restarts
            // the animation from the current value plus 5, so start() aims at target plus 15. A
            // missing entry counts as 0.
            Float lastOffsetVal = mTargetOffsetMap.get(property);
            if (lastOffsetVal == null) {
                lastOffsetVal = 0f;
            }

            mTargetOffsetMap.put(property, lastOffsetVal + offset);
            float targetValue = property.get(mTarget) + offset;
            SpringAnimation animation = mDynamicMap.get(property);
            if (animation != null) {
                animation.setStartValue(targetValue);
            }
        } else {
            if (mSpringAnimation != null) {
                float targetValue = mSpringAnimation.mValue + offset;
                mSpringAnimation.setStartValue(targetValue);
                mTargetOffset = mTargetOffset + offset;
            }
        }

        return this;
    }

    /**
     * Gives direct access to the underlying animation. The result is null if anim() has not
     * created it, or if it ended and the end listener removed it from the map.
     */
    public SpringAnimation springAnimation(Property property) {
        if (property == null) {
            return mSpringAnimation;
        }

        return mDynamicMap.get(property);
    }

    public void start() {
        // Each animation is sent its recorded target plus offset; nothing is recomputed from the
        // current property value. Example: a target of 300 with a stored offset of 50 is sent as
        // 350, and with no offset entry it is sent as 300.
        Iterator<Map.Entry<Property, SpringAnimation>> iterator = mDynamicMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Property, SpringAnimation> next = iterator.next();
            Property prop = next.getKey();
            Float offsetVal = mTargetOffsetMap.get(prop);
            Float targetValue = mTargetValueMap.get(prop);
            SpringAnimation animation = next.getValue();
            if (offsetVal != null) {
                animation.animateToFinalPosition(targetValue + offsetVal);
            } else {
                animation.animateToFinalPosition(targetValue);
            }
        }

        // The null-property animation follows the same rule, using mTargetValue plus
        // mTargetOffset.
        if (mSpringAnimation != null) {
            mSpringAnimation.animateToFinalPosition(mTargetValue + mTargetOffset);
        }
    }

    /**
     * Cancels and drops every animation, so the next anim() creates fresh ones and offsets start
     * from zero. Recorded target values in mTargetValueMap and mTargetValue are not cleared.
     */
    public void clean() {
        if (mSpringAnimation != null) {
            mSpringAnimation.cancel();
            mSpringAnimation = null;
        }

        Iterator<Map.Entry<Property, SpringAnimation>> iterator = mDynamicMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Property, SpringAnimation> next = iterator.next();
            next.getValue().cancel();
        }
        mDynamicMap.clear();
        mTargetOffsetMap.clear();
        mTargetOffset = 0f;
    }

    /**
     * True if any per-property animation or the null-property animation is running. Animations
     * already removed from the map by the end listener are not counted.
     */
    public boolean isRunning() {
        boolean isRunning = false;
        Iterator<Map.Entry<Property, SpringAnimation>> iterator = mDynamicMap.entrySet().iterator();
        while (iterator.hasNext()) {
            isRunning |= iterator.next().getValue().isRunning();
        }

        if (mSpringAnimation != null) {
            isRunning |= mSpringAnimation.isRunning();
        }

        return isRunning;
    }

    /**
     * A null property with no null-property animation, or a property with no animation in the map,
     * yields false.
     */
    public boolean isRunning(Property property) {
        if (property == null && mSpringAnimation != null) {
            return mSpringAnimation.isRunning();
        }

        SpringAnimation animation = property != null ? mDynamicMap.get(property) : null;
        if (animation != null) {
            return animation.isRunning();
        }

        return false;
    }

    /**
     * A Property is needed to read and write an arbitrary target. Without one, the target must
     * itself be a FloatValueHolder that the animation can drive.
     */
    private void checkValid(Property property) {
        if (mTarget == null) {
            throw new IllegalArgumentException("DynamicAnimation must have a target");
        }
        if (property == null && !(mTarget instanceof FloatValueHolder)) {
            throw new IllegalArgumentException("Target here must be FloatValueHolder");
        }
    }

    /**
     * Reads the template spring's type and phase mode, then calls the matching wrapper-wide setter
     * to copy its values onto every per-property animation; the template itself is not attached.
     * Single-phase rebound and spring types are read through the phase-one getters.
     * mSpringAnimation is not changed, and with no per-property animation the chosen setter throws
     * AndroidRuntimeException.
     */
    public DynamicAnimationWrapper setSpring(SpringForce spring) {
        if (spring.isPhaseAnim()) {
            switch (spring.getCurrentSpringType()) {
                case 1:
                    setDuration(spring.getPhase1Duration(),
                            spring.getPhase1Bounce(),
                            spring.getPhase2Duration(), spring.getPhase2Bounce());
                    break;
                case 2:
                    setRebound(spring.getPhase1Tension(),
                            spring.getPhase1Friction(),
                            spring.getPhase2Tension(),
                            spring.getPhase2Friction());
                    break;
                default:
                    setSpring(spring.getPhase1Stiffness(),
                            spring.getPhase1DampingRatio(),
                            spring.getPhase2Stiffness(),
                            spring.getPhase2DampingRatio());
                    break;
            }
        } else {
            switch (spring.getCurrentSpringType()) {
                case 1:
                    setDuration(spring.getDuration(), spring.getBounce());
                    break;
                case 2:
                    setRebound(spring.getPhase1Tension(),
                            spring.getPhase1Friction());
                    break;
                default:
                    setSpring(spring.getPhase1Stiffness(), spring.getPhase1DampingRatio());
                    break;
            }
        }

        return this;
    }

    public DynamicAnimationWrapper setSpring(float stiffness, float ratio) {
        // The map is empty before the first anim(), after clean(), and after every per-property
        // animation has ended, because the end listener removes finished entries.
        boolean isEmpty = mDynamicMap.values().size() <= 0;
        if (isEmpty) {
            throw new AndroidRuntimeException("Unable setSpring before anim()");
        }
        for (SpringAnimation animation : mDynamicMap.values()) {
            setSpringAnimationSpringForce(animation, stiffness, ratio);
        }

        return this;
    }

    /**
     * Same pattern with type 1. Like every wrapper-wide setter here, it changes only the
     * per-property animations and leaves mSpringAnimation alone.
     */
    public DynamicAnimationWrapper setDuration(float duration, float bounce) {
        boolean isEmpty = mDynamicMap.values().size() <= 0;
        if (isEmpty) {
            throw new AndroidRuntimeException("Unable setDuration before anim()");
        }
        for (SpringAnimation animation : mDynamicMap.values()) {
            setSpringAnimationSpringForceWithType(animation, duration, bounce, 1);
        }
        return this;
    }

    public DynamicAnimationWrapper setRebound(float tension, float friction) {
        boolean isEmpty = mDynamicMap.values().size() <= 0;
        if (isEmpty) {
            throw new AndroidRuntimeException("Unable setRebound before anim()");
        }
        for (SpringAnimation animation : mDynamicMap.values()) {
            setSpringAnimationSpringForceWithType(animation, tension, friction, 2);
        }

        return this;
    }

    public DynamicAnimationWrapper setSpring(float stiffness, float ratio, float stiffness1, float ratio1) {
        boolean isEmpty = mDynamicMap.values().size() <= 0;
        if (isEmpty) {
            throw new AndroidRuntimeException("Unable setSpring before anim()");
        }
        for (SpringAnimation animation : mDynamicMap.values()) {
            setSpringAnimationSpringForceWithType(animation, stiffness, ratio, stiffness1, ratio1, 0);
        }

        return this;
    }

    public DynamicAnimationWrapper setDuration(float duration, float bounce, float duration1, float bounce1) {
        boolean isEmpty = mDynamicMap.values().size() <= 0;
        if (isEmpty) {
            throw new AndroidRuntimeException("Unable setDuration before anim()");
        }
        for (SpringAnimation animation : mDynamicMap.values()) {
            setSpringAnimationSpringForceWithType(animation, duration, bounce, duration1, bounce1, 1);
        }

        return this;
    }

    public DynamicAnimationWrapper setRebound(float tension, float friction, float tension1, float friction1) {
        boolean isEmpty = mDynamicMap.values().size() <= 0;
        if (isEmpty) {
            throw new AndroidRuntimeException("Unable setRebound before anim()");
        }
        for (SpringAnimation animation : mDynamicMap.values()) {
            setSpringAnimationSpringForceWithType(animation, tension, friction, tension1, friction1, 2);
        }

        return this;
    }

    /**
     * Per-property form of setSpring(SpringForce). It uses the same dispatch but targets one
     * animation, or mSpringAnimation when property is null.
     */
    public DynamicAnimationWrapper setSpring(Property property, SpringForce spring) {
        if (spring.isPhaseAnim()) {
            switch (spring.getCurrentSpringType()) {
                case 1:
                    setDuration(property, spring.getPhase1Duration(),
                            spring.getPhase1Bounce(),
                            spring.getPhase2Duration(), spring.getPhase2Bounce());
                    break;
                case 2:
                    setRebound(property, spring.getPhase1Tension(),
                            spring.getPhase1Friction(),
                            spring.getPhase2Tension(),
                            spring.getPhase2Friction());
                    break;
                default:
                    setSpring(property, spring.getPhase1Stiffness(),
                            spring.getPhase1DampingRatio(),
                            spring.getPhase2Stiffness(),
                            spring.getPhase2DampingRatio());
                    break;
            }
        } else {
            switch (spring.getCurrentSpringType()) {
                case 1:
                    setDuration(property, spring.getDuration(),
                            spring.getBounce());
                    break;
                case 2:
                    setRebound(property, spring.getPhase1Tension(),
                            spring.getPhase1Friction());
                    break;
                default:
                    setSpring(property, spring.getPhase1Stiffness(), spring.getPhase1DampingRatio());
                    break;
            }
        }

        return this;
    }

    /**
     * Throws AndroidRuntimeException when the selected animation does not exist, which includes
     * one that ended and was removed from mDynamicMap.
     */
    public DynamicAnimationWrapper setSpring(Property property, float stiffness, float ratio) {
        if (property != null) {
            SpringAnimation animation = mDynamicMap.get(property);
            if (animation == null) {
                throw new AndroidRuntimeException("Unable setSpring before anim()");
            }
            setSpringAnimationSpringForce(animation, stiffness, ratio);
        } else {
            if (mSpringAnimation == null) {
                throw new AndroidRuntimeException("Unable setSpring before anim()");
            }
            setSpringAnimationSpringForce(mSpringAnimation, stiffness, ratio);
        }
        return this;
    }

    /**
     * Applies type 1 to the selected animation, with the same lookup and exception rule as
     * setSpring(Property, float, float).
     */
    public DynamicAnimationWrapper setDuration(Property property, float duration, float bounce) {
        if (property != null) {
            SpringAnimation animation = mDynamicMap.get(property);
            if (animation == null) {
                throw new AndroidRuntimeException("Unable setSpring before anim()");
            }
            setSpringAnimationSpringForceWithType(animation, duration, bounce, 1);
        } else {
            if (mSpringAnimation == null) {
                throw new AndroidRuntimeException("Unable setSpring before anim()");
            }
            setSpringAnimationSpringForceWithType(mSpringAnimation, duration, bounce, 1);
        }
        return this;
    }

    /**
     * Applies type 2 to the selected animation, with the same lookup and exception rule.
     */
    public DynamicAnimationWrapper setRebound(Property property, float tension, float friction) {
        if (property != null) {
            SpringAnimation animation = mDynamicMap.get(property);
            if (animation == null) {
                throw new AndroidRuntimeException("Unable setSpring before anim()");
            }
            setSpringAnimationSpringForceWithType(animation, tension, friction, 2);
        } else {
            if (mSpringAnimation == null) {
                throw new AndroidRuntimeException("Unable setSpring before anim()");
            }
            setSpringAnimationSpringForceWithType(mSpringAnimation, tension, friction, 2);
        }
        return this;
    }

    /**
     * The two-phase variants here and below follow the same lookup and exception rule, using types
     * 0, 1 and 2 respectively.
     */
    public DynamicAnimationWrapper setSpring(Property property, float stiffnessStart, float ratioStart, float stiffnessEnd, float ratioEnd) {
        if (property != null) {
            SpringAnimation animation = mDynamicMap.get(property);
            if (animation == null) {
                throw new AndroidRuntimeException("Unable setSpring before anim()");
            }
            setSpringAnimationSpringForceWithType(animation, stiffnessStart, ratioStart, stiffnessEnd, ratioEnd, 0);
        } else {
            if (mSpringAnimation == null) {
                throw new AndroidRuntimeException("Unable setSpring before anim()");
            }
            setSpringAnimationSpringForceWithType(mSpringAnimation, stiffnessStart, ratioStart, stiffnessEnd, ratioEnd, 0);
        }
        return this;
    }

    public DynamicAnimationWrapper setDuration(Property property, float durationStart, float bouncePhase1, float durationEnd, float bouncePhase2) {
        if (property != null) {
            SpringAnimation animation = mDynamicMap.get(property);
            if (animation == null) {
                throw new AndroidRuntimeException("Unable setSpring before anim()");
            }
            setSpringAnimationSpringForceWithType(animation, durationStart, bouncePhase1, durationEnd, bouncePhase2, 1);
        } else {
            if (mSpringAnimation == null) {
                throw new AndroidRuntimeException("Unable setSpring before anim()");
            }
            setSpringAnimationSpringForceWithType(mSpringAnimation, durationStart, bouncePhase1, durationEnd, bouncePhase2, 1);
        }
        return this;
    }

    public DynamicAnimationWrapper setRebound(Property property, float tensionStart, float frictionStart, float tensionEnd, float frictionEnd) {
        if (property != null) {
            SpringAnimation animation = mDynamicMap.get(property);
            if (animation == null) {
                throw new AndroidRuntimeException("Unable setSpring before anim()");
            }
            setSpringAnimationSpringForceWithType(animation, tensionStart, frictionStart, tensionEnd, frictionEnd, 2);
        } else {
            if (mSpringAnimation == null) {
                throw new AndroidRuntimeException("Unable setSpring before anim()");
            }
            setSpringAnimationSpringForceWithType(mSpringAnimation, tensionStart, frictionStart, tensionEnd, frictionEnd, 2);
        }
        return this;
    }

    /**
     * Mutates the SpringForce returned by getSpring(). Animations built by animWithType always
     * have one, set when they were created.
     */
    private void setSpringAnimationSpringForce(SpringAnimation animation, float stiffness, float ratio) {
        SpringForce spring = animation.getSpring();
        if (spring == null) {
            spring = new SpringForce();
        }

        spring.setSpringParams(stiffness, ratio);
    }


    /**
     * Type 1 selects duration and 2 rebound; any other value, including 0, sets stiffness and
     * damping ratio.
     */
    private void setSpringAnimationSpringForceWithType(SpringAnimation animation, float stiffness, float ratio, int type) {
        SpringForce spring = animation.getSpring();
        if (spring == null) {
            spring = new SpringForce();
        }

        switch (type) {
            case 1:
                spring.setDurationParams(stiffness, ratio);
                break;
            case 2:
                spring.setReboundParams(stiffness, ratio);
                break;
            default:
                spring.setSpringParams(stiffness, ratio);
                break;
        }
    }

    /**
     * Two-phase counterpart with the same type dispatch.
     */
    private void setSpringAnimationSpringForceWithType(SpringAnimation animation, float stiffnessStart, float ratioStart, float stiffnessEnd, float ratioEnd, int type) {
        SpringForce spring = animation.getSpring();
        if (spring == null) {
            spring = new SpringForce();
        }

        switch (type) {
            case 1:
                spring.setDurationParams(stiffnessStart, ratioStart, stiffnessEnd, ratioEnd);
                break;
            case 2:
                spring.setReboundParams(stiffnessStart, ratioStart, stiffnessEnd, ratioEnd);
                break;
            default:
                spring.setSpringParams(stiffnessStart, ratioStart, stiffnessEnd, ratioEnd);
                break;
        }
    }

    /**
     * Retargets every animation to the same finalPosition right away and records it as the new
     * target. Any offset is dropped, so a later start() aims at exactly finalPosition rather than
     * finalPosition plus an old offset.
     */
    public DynamicAnimationWrapper animateToFinalPosition(float finalPosition) {
        Iterator<Map.Entry<Property, SpringAnimation>> iterator = mDynamicMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Property, SpringAnimation> next = iterator.next();
            Property property = next.getKey();
            SpringAnimation animation = next.getValue();

            animation.animateToFinalPosition(finalPosition);
            mTargetValueMap.put(property, finalPosition);
            mTargetOffsetMap.remove(property);
        }

        if (mSpringAnimation != null) {
            mSpringAnimation.animateToFinalPosition(finalPosition);
            mTargetOffset = 0f;
        }

        return this;
    }

    /**
     * Single-animation form; a property with no animation is ignored and its recorded target stays
     * unchanged.
     */
    public DynamicAnimationWrapper animateToFinalPosition(Property property, float finalPosition) {
        if (property != null) {
            SpringAnimation animation = mDynamicMap.get(property);
            if (animation != null) {
                animation.animateToFinalPosition(finalPosition);
                mTargetValueMap.put(property, finalPosition);
                mTargetOffsetMap.remove(property);
            }
        } else {
            if (mSpringAnimation != null) {
                mSpringAnimation.animateToFinalPosition(finalPosition);
                mTargetOffset = 0f;
            }
        }

        return this;
    }

    /**
     * Skips every animation of this wrapper to its end.
     */
    public DynamicAnimationWrapper skipToEnd() {
        // Per-property animations are skipped first, then the null-property one; absent animations
        // are passed over.
        Iterator<Map.Entry<Property, SpringAnimation>> iterator = mDynamicMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Property, SpringAnimation> next = iterator.next();
            SpringAnimation animation = next.getValue();

            if (animation != null) {
                animation.skipToEnd();
            }
        }

        if (mSpringAnimation != null) {
            mSpringAnimation.skipToEnd();
        }

        return this;
    }

    /**
     * Same selection rule as the other single-animation overloads; nothing happens if the selected
     * animation does not exist.
     */
    public DynamicAnimationWrapper skipToEnd(Property property) {
        if (property != null) {
            SpringAnimation animation = mDynamicMap.get(property);
            if (animation != null) {
                animation.skipToEnd();
            }
        } else {
            if (mSpringAnimation != null) {
                mSpringAnimation.skipToEnd();
            }
        }

        return this;
    }

    /**
     * Unlike clean(), this does not itself remove animations, recorded targets or offsets from the
     * wrapper.
     */
    public DynamicAnimationWrapper cancel() {
        Iterator<Map.Entry<Property, SpringAnimation>> iterator = mDynamicMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Property, SpringAnimation> next = iterator.next();
            SpringAnimation animation = next.getValue();
            if (animation != null) {
                animation.cancel();
            }
        }

        if (mSpringAnimation != null) {
            mSpringAnimation.cancel();
        }

        return this;
    }

    public DynamicAnimationWrapper cancel(Property property) {
        if (property != null) {
            SpringAnimation animation = mDynamicMap.get(property);
            if (animation != null) {
                animation.cancel();
            }
        } else {
            if (mSpringAnimation != null) {
                mSpringAnimation.cancel();
            }
        }

        return this;
    }

    /**
     * The same start value goes to every animation, regardless of each property's own current
     * value.
     */
    public DynamicAnimationWrapper setStartValue(float startValue) {
        Iterator<Map.Entry<Property, SpringAnimation>> iterator = mDynamicMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Property, SpringAnimation> next = iterator.next();
            SpringAnimation animation = next.getValue();
            if (animation != null) {
                animation.setStartValue(startValue);
            }
        }

        if (mSpringAnimation != null) {
            mSpringAnimation.setStartValue(startValue);
        }

        return this;
    }

    public DynamicAnimationWrapper setStartValue(Property property, float startValue) {
        if (property != null) {
            SpringAnimation animation = mDynamicMap.get(property);
            if (animation != null) {
                animation.setStartValue(startValue);
            }
        } else {
            if (mSpringAnimation != null) {
                mSpringAnimation.setStartValue(startValue);
            }
        }

        return this;
    }

    /**
     * reset defaults to true; its effect is defined by SpringAnimation.setStartVelocity.
     */
    public DynamicAnimationWrapper setStartVelocity(float startVelocity) {
        return setStartVelocity(startVelocity, true);
    }

    public DynamicAnimationWrapper setStartVelocity(Property property, float startVelocity) {
        return setStartVelocity(property, startVelocity, true);
    }

    public DynamicAnimationWrapper setStartVelocity(float startVelocity, boolean reset) {
        Iterator<Map.Entry<Property, SpringAnimation>> iterator = mDynamicMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Property, SpringAnimation> next = iterator.next();
            SpringAnimation animation = next.getValue();
            if (animation != null) {
                animation.setStartVelocity(startVelocity, reset);
            }
        }

        if (mSpringAnimation != null) {
            mSpringAnimation.setStartVelocity(startVelocity, reset);
        }

        return this;
    }

    public DynamicAnimationWrapper setStartVelocity(Property property, float startVelocity, boolean reset) {
        if (property != null) {
            SpringAnimation animation = mDynamicMap.get(property);
            if (animation != null) {
                animation.setStartVelocity(startVelocity, reset);
            }
        } else {
            if (mSpringAnimation != null) {
                mSpringAnimation.setStartVelocity(startVelocity, reset);
            }
        }

        return this;
    }

    /**
     * Each animation receives the same bound; min and max are not checked against each other here.
     */
    public DynamicAnimationWrapper setMaxValue(float max) {
        Iterator<Map.Entry<Property, SpringAnimation>> iterator = mDynamicMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Property, SpringAnimation> next = iterator.next();
            SpringAnimation animation = next.getValue();
            if (animation != null) {
                animation.setMaxValue(max);
            }
        }

        if (mSpringAnimation != null) {
            mSpringAnimation.setMaxValue(max);
        }

        return this;
    }

    public DynamicAnimationWrapper setMaxValue(Property property, float max) {
        if (property != null) {
            SpringAnimation animation = mDynamicMap.get(property);
            if (animation != null) {
                animation.setMaxValue(max);
            }
        } else {
            if (mSpringAnimation != null) {
                mSpringAnimation.setMaxValue(max);
            }
        }

        return this;
    }

    public DynamicAnimationWrapper setMinValue(float min) {
        Iterator<Map.Entry<Property, SpringAnimation>> iterator = mDynamicMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Property, SpringAnimation> next = iterator.next();
            SpringAnimation animation = next.getValue();
            if (animation != null) {
                animation.setMinValue(min);
            }
        }

        if (mSpringAnimation != null) {
            mSpringAnimation.setMinValue(min);
        }

        return this;
    }

    public DynamicAnimationWrapper setMinValue(Property property, float min) {
        if (property != null) {
            SpringAnimation animation = mDynamicMap.get(property);
            if (animation != null) {
                animation.setMinValue(min);
            }
        } else {
            if (mSpringAnimation != null) {
                mSpringAnimation.setMinValue(min);
            }
        }

        return this;
    }

    /**
     * The threshold is passed unchanged to every animation.
     */
    public DynamicAnimationWrapper setMinimumVisibleChange(float threshold) {
        Iterator<Map.Entry<Property, SpringAnimation>> iterator = mDynamicMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Property, SpringAnimation> next = iterator.next();
            SpringAnimation animation = next.getValue();
            if (animation != null) {
                animation.setMinimumVisibleChange(threshold);
            }
        }

        if (mSpringAnimation != null) {
            mSpringAnimation.setMinimumVisibleChange(threshold);
        }

        return this;
    }

    public DynamicAnimationWrapper setMinimumVisibleChange(Property property, float threshold) {
        if (property != null) {
            SpringAnimation animation = mDynamicMap.get(property);
            if (animation != null) {
                animation.setMinimumVisibleChange(threshold);
            }
        } else {
            if (mSpringAnimation != null) {
                mSpringAnimation.setMinimumVisibleChange(threshold);
            }
        }

        return this;
    }

    /**
     * Reports the threshold of the first per-property animation in map iteration order, or -100
     * when the map holds none.
     */
    public float getMinimumVisibleChange() {
        Iterator<Map.Entry<Property, SpringAnimation>> iterator = mDynamicMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Property, SpringAnimation> next = iterator.next();
            SpringAnimation animation = next.getValue();
            if (animation != null) {
                return animation.getMinimumVisibleChange();
            }
        }

        return -100;
    }

    /**
     * -100 means no animation exists for the selected property or for the null-property case.
     */
    public float getMinimumVisibleChange(Property property) {
        if (property != null) {
            SpringAnimation animation = mDynamicMap.get(property);
            if (animation != null) {
                return animation.getMinimumVisibleChange();
            }
        } else {
            if (mSpringAnimation != null) {
                return mSpringAnimation.getMinimumVisibleChange();
            }
        }

        return -100;
    }

    /**
     * The static class holds no implicit reference to the wrapper; it reaches the wrapper only
     * through the weak reference passed in.
     */
    private static class DynamicAnimListener implements DynamicAnimation.OnAnimationEndListener {
        private WeakReference<DynamicAnimationWrapper> mDynamicAnimationWrapperWeakRef = null;

        DynamicAnimListener(WeakReference<DynamicAnimationWrapper> dynamicAnimationWrapper) {
            mDynamicAnimationWrapperWeakRef = dynamicAnimationWrapper;
        }

        @Override
        public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
            // The wrapper has already been collected, so there is nothing left to update or
            // notify.
            DynamicAnimationWrapper dynamicAnimationWrapper = mDynamicAnimationWrapperWeakRef.get();
            if (dynamicAnimationWrapper == null) {
                return;
            }
            // ConcurrentHashMap.contains tests values, so this asks whether the finished animation
            // is one of the per-property ones; the null-property animation fails the test and
            // leaves the map untouched. The entry is removed by the animation's own property key,
            // so a later anim() for that property builds a new animation.
            if (dynamicAnimationWrapper.mDynamicMap != null && dynamicAnimationWrapper.mDynamicMap.contains(animation)) {
                dynamicAnimationWrapper.mDynamicMap.remove(animation.mProperty);
            }

            // The wrapper listener fires only once no per-property animation is left. It also
            // fires when the null-property animation ends while the map is empty, and canceled
            // describes only the animation that ended last.
            if (dynamicAnimationWrapper.mDynamicMap.isEmpty()) {

                if (dynamicAnimationWrapper.mDynamicAnimationListener != null) {
                    dynamicAnimationWrapper.mDynamicAnimationListener.onAnimationEnd(dynamicAnimationWrapper.mTarget, dynamicAnimationWrapper, canceled);
                }
            }
        }
    }
}
