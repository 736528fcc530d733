/*
 * Abstract base that builds and runs property animations on one target object. The animation
 * overloads resolve a start value, evaluator, duration and interpolator, then register a
 * PropertyAnimation in the inherited mAnimationMap of per-property CalculateAnimation entries. A
 * VAnimationDriver is created idle in the constructor and moved to prepare as animations are
 * added. start() starts the driver and every entry, and each update(deltaTime) call advances,
 * applies, notifies listeners and then runs clean(). clean() ends the driver and calls the
 * BaseAnimListener once every entry clears. Subclasses supply newInstance for clone and the
 * before/after hooks that chain groups.
 */
package com.torviria.animation.base;

import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;
import android.os.SystemClock;
import android.util.Property;

import com.torviria.animation.animation.AnimationState;
import com.torviria.animation.animation.CalculateAnimation;
import com.torviria.animation.animation.PropertyAnimation;
import com.torviria.animation.animation.PropertyListener;
import com.torviria.animation.utils.AnimatorUtils;
import com.torviria.animation.utils.LogKit;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 基础动画类，所有自定义动画都需要继承此类
 * 内部持有Property、CalculateAnimation、AnimationState映射关系
 */
public abstract class BaseVAnimation<T extends Object> extends ObjectAnimation<T> {

    /**
     * Sentinel duration. Passing it to the six-argument animation method replaces it with the
     * remaining dynamic time from getDynaDuration.
     */
    public static final int DYNA_DURATION_TIME = Integer.MAX_VALUE;
    private static final String TAG = "BaseVAnimation";

    protected VAnimationDriver mVAnimationDriver;
    /**
     * Uptime of the last getDynaDuration call, used to subtract only the time that has passed
     * since then.
     */
    protected long mLastDynaTime = 0;
    /**
     * Stays -1 until start() records SystemClock uptime; getStartTime relies on this to detect an
     * unstarted animation.
     */
    protected long mStartTime = -1;
    /**
     * -1 means unset; getDynaDuration then seeds it from mDuration the first time it is called.
     */
    private long mDynaDuration = -1;
    /**
     * 设置 临界动画 目标值
     */
    private String mAnimationThreshold = null;
    /**
     * 动画监听器
     */
    protected BaseAnimListener mBaseAnimListener = null;


    public BaseVAnimation(T target) {
        super(target);
        // The driver receives both the target and this animation, and starts idle so the first
        // addAnimation can move it to prepare.
        mVAnimationDriver = new VAnimationDriver(mTarget, this);
        mVAnimationDriver.setIdle();
    }

    public BaseVAnimation(T target, BaseAnimListener baseAnimListener) {
        super(target);
        mVAnimationDriver = new VAnimationDriver(mTarget, this);
        mVAnimationDriver.setIdle();
        mBaseAnimListener = baseAnimListener;
    }

    /**
     * 以属性当前值为起点添加动画
     */
    public final BaseVAnimation<T> animation(Property property, Object target){
        // A duration of 0 means no custom duration, so the full method falls back to the
        // property's custom duration and then to the shared mDuration.
        long duration = 0L;
        // The evaluator is picked from the class of the target value.
        TypeEvaluator evaluator = AnimatorUtils.getEvaluatorByClass(target);
        animation(property, target, duration, evaluator);
        return this;
    }

    public final BaseVAnimation<T> animation(Property property, Object target, long duration) {
        TypeEvaluator evaluator = AnimatorUtils.getEvaluatorByClass(target);
        animation(property, target, duration, evaluator);
        return this;
    }

    public final BaseVAnimation<T> animation(Property property, Object target, TimeInterpolator interpolator){
        long duration = 0L;
        animation(property, target, duration, interpolator);
        return this;
    }

    public final BaseVAnimation<T> animation(Property property, Object target, long duration, TimeInterpolator interpolator){
        // The start value is the property's current value on the target at call time, so the
        // animation begins from wherever the property stands now.
        Object start = property.get(mTarget);
        TypeEvaluator evaluator = AnimatorUtils.getEvaluatorByClass(target);
        animation(property, start, target, duration, evaluator, interpolator);
        return this;
    }

    public final BaseVAnimation<T> animation(Property property, Object target, TypeEvaluator evaluator){
        long duration = 0L;
        animation(property, target, duration, evaluator);
        return this;
    }

    public final BaseVAnimation<T> animation(Property property, Object start, Object target, TypeEvaluator evaluator){
        long duration = 0L;
        // A null interpolator makes the full method fall back to the property's custom
        // interpolator and then to the shared one.
        animation(property, start, target, duration, evaluator, null);
        return this;
    }

    public final BaseVAnimation<T> animation(Property property, Object target, long duration, TypeEvaluator evaluator){
        Object start = property.get(mTarget);
        LogKit.d(TAG, "start=" + start);
        animation(property, start, target, duration, evaluator, null);

        return this;
    }

    /**
     * param property 属性
     * param start 起始值
     * param target 目标值
     * param duration 持续时间
     * param evaluator 计算器
     * param interpolator 插值器
     */
    public final BaseVAnimation<T> animation(Property property, Object start, Object target,
                                             long duration, TypeEvaluator evaluator, TimeInterpolator interpolator) {

        /** 时长模式：0 默认，1 自定义时长，2 动态时长 */
        int mode = 0;
        // In dynamic mode the sentinel becomes the remaining dynamic time. A result of 0, which
        // getDynaDuration returns once the time left falls below AnimatorUtils.sMaxDeltaTimeSec,
        // adds nothing and still returns this for chaining.
        if (duration == DYNA_DURATION_TIME) {
            duration = getDynaDuration();

            if (0 == duration) {
                // 这时候就不要添加动画了
                LogKit.i(TAG, "Dynamic duration is 0! Failed to add vspringanimation.");
                return this;
            }

            // Mode 2 is kept below, even though the positive-duration branch would otherwise set
            // mode 1.
            if (duration > 0) {
                mode = 2;
            }
        }

        TimeInterpolator defaultInterpolator = interpolator;
        boolean isCustom = true;
        // A positive duration is also pushed to the property's existing CalculateAnimation by
        // setDuration, which does nothing if the property has no animation yet. For example, 300
        // gives mode 1, or stays mode 2 when it came from the dynamic path.
        if (duration > 0) {
            // 时长自定义
            LogKit.d(TAG, "Set custom duration:" + duration);
            setDuration(property, duration);
            if (mode != 2) {
                mode = 1;
            }
        } else {
            // 检查时长设置形式，时长设置优先级顺序：property-model
            duration = getDuration(property);
            if (duration <= 0) {
                // 两种设置都没有的情况，使用公共
                duration = mDuration;
            }
        }

        // With no interpolator given, a custom one set earlier on this property wins over the
        // shared mInterpolator. isCustom becomes false, so this fallback is never treated as
        // custom by later calls.
        if (interpolator == null) {
            // 未指定插值器，检查插值器设置形式和顺序：property-model
            defaultInterpolator = getInterpolator(property);
            if (defaultInterpolator == null) {
                // 没有设置过自定义插值器，使用公共
                defaultInterpolator = mInterpolator;
            }
            isCustom = false;
        } else {
            // 插值器使用自定义样式
            LogKit.d(TAG, "Set custom interpolator:" + interpolator);
            // A given interpolator is also applied to the property's existing CalculateAnimation,
            // unless the first animation already holds that same instance.
            setInterpolator(property, interpolator);
        }

        PropertyAnimation animation = new PropertyAnimation(mTarget, property, start, target,
                duration, evaluator, defaultInterpolator);

        // The mode and the custom flag are what getDuration and getInterpolator read to decide
        // whether later animations on this property inherit them.
        animation.setDurationMode(mode);
        animation.setIsCusInterpolator(isCustom);
        addAnimation(property, animation);

        LogKit.d(TAG, property.getName() + " : startValue=" + start + " , targetValue=" + target);
        return this;
    }

    @Override
    public PropertyAnimation addAnimation(Property property, PropertyAnimation animation) {
        // The driver goes to prepare only when disableRunning() is true; otherwise the animation
        // is added alongside the work already running.
        if (mVAnimationDriver.disableRunning()) {
            // 未在运行时，设置prepare状态
            mVAnimationDriver.setPrepare();
        }
        return super.addAnimation(property, animation);
    }

    @Override
    public ObjectAnimation setAnimationDelay(long time) {
        // These overrides only narrow the return type so chained calls keep BaseVAnimation
        // methods.
        return (BaseVAnimation) super.setAnimationDelay(time);
    }

    @Override
    public BaseVAnimation setAnimationDuration(long time) {
        return (BaseVAnimation) super.setAnimationDuration(time);
    }

    @Override
    public BaseVAnimation setAnimationInterpolator(TimeInterpolator interpolator) {
        return (BaseVAnimation) super.setAnimationInterpolator(interpolator);
    }

    /**
     * 设置最新属性的动画参数
     */
    public BaseVAnimation<T> setDelay(long delay) {
        // Delay, repeat count and repeat mode apply to the property in mNearbyProperty; with none
        // set, the call only logs.
        if (mNearbyProperty == null) {
            LogKit.e(TAG, "setDelay Null for nearby property");
            return this;
        }

        // The stored delay is clamped at zero (for example -50 stores 0), while the value passed
        // to setDelayNearby is the one given.
        mDelay = Math.max(0, delay);
        CalculateAnimation animation = mAnimationMap.get(mNearbyProperty);
        animation.setDelayNearby(delay);

        return this;
    }

    public long getDuration(Property property){
        // Returns the first animation's duration only if it was custom, otherwise 0, which
        // animation() reads as no duration set for this property.
        PropertyAnimation animation = getFirstAnimation(property);
        long duration = 0L;
        if (animation != null) {
            if (animation.isCustomDuration()) {
                duration = animation.getDuration();
            }
        }
        return duration;
    }

    public TimeInterpolator getInterpolator(Property property){
        TimeInterpolator interpolator = null;
        // Returns null unless the property's first animation uses a custom interpolator, so
        // callers fall back to the shared one.
        PropertyAnimation animation = getFirstAnimation(property);
        if (animation != null) {
            if (animation.isCusInterpolator()) {
                interpolator = animation.getInterpolator();
            }
        }
        return interpolator;
    }

    /**
     * 设置指定属性的动画时长
     */
    public BaseVAnimation<T> setDuration(Property property, long duration) {
        // Non-positive durations are ignored, and the duration is applied only when the property
        // already has an animation.
        if (duration <= 0) {
            return this;
        }

        PropertyAnimation animation = getFirstAnimation(property);
        if (animation == null) {
            LogKit.e(TAG, "setDuration No vspringanimation right now!");
            return this;
        }

        CalculateAnimation calculateAnimation = mAnimationMap.get(property);
        calculateAnimation.setDuration(duration);
        return this;
    }

    /**
     * 设置指定属性的时间插值器
     */
    public BaseVAnimation<T> setInterpolator(Property property, TimeInterpolator interpolator) {
        if (interpolator == null) {
            return this;
        }

        PropertyAnimation animation = getFirstAnimation(property);
        if (animation == null) {
            LogKit.e(TAG, "setInterpolator No vspringanimation right now!");
            return this;
        }

        // The comparison is by identity, so an equal but distinct interpolator is still applied.
        if (animation.getInterpolator() == interpolator) {
            // 相等就不处理
            return this;
        }

        CalculateAnimation calculateAnimation = mAnimationMap.get(property);
        calculateAnimation.setInterpolator(interpolator);

        return this;
    }

    @Override
    public BaseVAnimation<T> setRepeatCount(int repeatCount) {
        if (mNearbyProperty == null) {
            LogKit.e(TAG, "setRepeatCount Null for nearby property");
            return this;
        }

        // Negative repeat counts are stored as 0 in mRepeatCount.
        mRepeatCount = Math.max(0, repeatCount);
        CalculateAnimation animation = mAnimationMap.get(mNearbyProperty);
        animation.setRepeatCount(repeatCount);
        return this;
    }

    @Override
    public BaseVAnimation<T> setRepeatMode(int repeatMode) {
        if (mNearbyProperty == null) {
            LogKit.e(TAG, "setRepeatMode Null for nearby property");
            return this;
        }

        mRepeatMode = repeatMode;
        CalculateAnimation animation = mAnimationMap.get(mNearbyProperty);
        animation.setRepeatMode(repeatMode);
        return this;
    }


    public PropertyAnimation getFirstAnimation(Property property) {
        CalculateAnimation calculateAnimation = mAnimationMap.get(property);
        // The first animation in the property's list, or null when the property has none or its
        // list is empty.
        if (calculateAnimation != null && calculateAnimation.size() >= 1) {
            return calculateAnimation.get(0);
        }
        return null;
    }

    public void addListener(Property property, PropertyListener listener) {
        // After the inherited registration, the property's AnimationState from mListenerMap is
        // handed to the driver.
        super.addListener(property, listener);
        addState(mListenerMap.get(property));

    }

    @Override
    public BaseVAnimation<T> addListener(Property property, PropertyListener.VAnimationStateStart start) {
        // The listener overloads below only narrow the return type so registrations can be
        // chained.
        return (BaseVAnimation<T>) super.addListener(property, start);
    }

    @Override
    public BaseVAnimation<T> addListener(Property property, PropertyListener.VAnimationStateUpdate update) {
        return (BaseVAnimation<T>) super.addListener(property, update);
    }

    @Override
    public BaseVAnimation<T> addListener(Property property, PropertyListener.VAnimationStateStop stop) {
        return (BaseVAnimation<T>) super.addListener(property, stop);
    }

    @Override
    public BaseVAnimation<T> addListener(Property property, PropertyListener.VAnimationStateEnd end) {
        return (BaseVAnimation<T>) super.addListener(property, end);
    }

    @Override
    public BaseVAnimation<T> addListener(Property property, PropertyListener.VAnimationStatePause pause) {
        return (BaseVAnimation<T>) super.addListener(property, pause);
    }

    @Override
    public BaseVAnimation<T> addListener(Property property, PropertyListener.VAnimationStateInterrupt interrupt) {
        return (BaseVAnimation<T>) super.addListener(property, interrupt);
    }

    /**
     * 移除状态监听
     */
    public void removeListener(Property property) {
        super.removeListener(property);
        // The property's state is looked up after the inherited removal and passed to the driver
        // for removal.
        removeState(mListenerMap.get(property));
    }

    /**
     * 启动动画驱动，并启动所有属性动画，启动失败的属性被中断
     */
    public void start() {
        LogKit.i(TAG, "BaseAnimation start");
        // The driver is started before the properties, and mStartTime is taken between the two
        // steps.
        mVAnimationDriver.start();
        mStartTime = SystemClock.uptimeMillis();
        Iterator<Map.Entry<Property, CalculateAnimation>> entries = mAnimationMap.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<Property, CalculateAnimation> entry = entries.next();
            CalculateAnimation animation = entry.getValue();
            // A property whose CalculateAnimation refuses to start is interrupted, while the other
            // properties keep running.
            if (!animation.start()) {
                super.interrupt(entry.getKey());
            }
        }
    }

    /**
     * 设置动态时长
     *
     * @param dynaDuration 毫秒
     */
    public BaseVAnimation<T> setDynaDuration(long dynaDuration) {
        mDynaDuration = dynaDuration;
        // The new remaining time is pushed to every existing CalculateAnimation.
        for (CalculateAnimation calculateAnimation : mAnimationMap.values()) {
            calculateAnimation.setDynaDuration(mDynaDuration);
        }

        return this;
    }

    /**
     * 获得动态时长（扣除距上一次计算以来经过的时间）
     */
    public long getDynaDuration() {
        // Lazy seed: the first call uses the shared duration as the dynamic budget.
        if (mDynaDuration == -1) {
            mDynaDuration = mDuration;
        }

        //当前时间
        long current = SystemClock.uptimeMillis();
        // When the driver is not running, the reference time is now, so nothing is deducted. While
        // it runs, the last time is raised to the driver's start, so time before the run began is
        // never counted.
        if (!mVAnimationDriver.isRunning()) {
            // 如果未开始
            mLastDynaTime = current;
        } else {
            long start = mVAnimationDriver.getStartTime();
            //之前时间小于开始时间 上一次时间设置为开始时间
            if (mLastDynaTime < start) {
                // 上一次时间小于运行状态中的开始时间
                mLastDynaTime = start;
            }
        }

        LogKit.d(TAG, "start(" + mLastDynaTime + ") - current(" + current + ") = "
                + (current - mLastDynaTime));
        // For example, a budget of 1000 with the last call at 5000 and the current uptime at 5300
        // leaves 700, and the reference moves to 5300.
        mDynaDuration = mDynaDuration - (current - mLastDynaTime);
        mLastDynaTime = current;

        // Below the threshold, 0 is returned but the reduced budget stays stored; animation() then
        // skips adding.
        if (mDynaDuration >= AnimatorUtils.sMaxDeltaTimeSec) {
            return mDynaDuration;
        }
        return 0;
    }

    /**
     * 清除本次的动态持续时间
     */
    public void cleanDynaDuration() {
        // Resetting to -1 makes the next getDynaDuration reseed from mDuration.
        mDynaDuration = -1;
    }

    public void resume() {
        LogKit.i(TAG, "BaseAnimation resume");
    }

    /**
     * 逐帧推进所有属性动画的数值
     */
    public void update(long deltaTime) {
        // The order matters: every value is advanced first and written to the target, so update
        // callbacks see the applied frame before finished animations are cleared.
        Collection<CalculateAnimation> calculateAnimations = mAnimationMap.values();
        Iterator<CalculateAnimation> calculateAnimationIterator = calculateAnimations.iterator();
        while (calculateAnimationIterator.hasNext()) {
            CalculateAnimation animation = calculateAnimationIterator.next();
            animation.advance(deltaTime);
        }

        apply(); // 设置属性值

        Iterator<CalculateAnimation> iterator = calculateAnimations.iterator();
        while (iterator.hasNext()) {
            CalculateAnimation an = iterator.next();
            updateCall(an.getProperty());
        }

        clean(); // 清除结束动画
    }

    protected void clean() {
        // 清除动画
        Collection<CalculateAnimation> calculateAnimationCollection = mAnimationMap.values();
        Iterator<CalculateAnimation> calculateAnimationIterator = calculateAnimationCollection.iterator();
        // The driver ends, and the listener is called, only when every entry's clear() returns
        // true; an empty map counts as cleared. callAfter runs on every call either way.
        boolean isclear = true;
        while (calculateAnimationIterator.hasNext()) {
            CalculateAnimation animation = calculateAnimationIterator.next();
            if (!animation.clear()) {
                isclear = false;
            }
        }
        if (isclear) {
            // 没有临时动画了，改变状态
            mVAnimationDriver.setEnd();
            if (null != mBaseAnimListener) {
                mBaseAnimListener.onAnimationEnd(mTarget);
            }
        }

        callAfter();
    }

    /**
     * 设置值给目标属性
     */
    public void apply() {
        // Each property's computed value is written through its CalculateAnimation's
        // setValueToTarget.
        Set<Property> set = mAnimationMap.keySet();
        Iterator<Property> iterator = set.iterator();
        while (iterator.hasNext()) {
            Property property = iterator.next();
            CalculateAnimation animation = mAnimationMap.get(property);
            animation.setValueToTarget();
        }
    }

    /**
     * 本次临时动画停止
     */
    public void pause() {
        LogKit.i(TAG, "BaseAnimation pause");
    }

    /**
     * 一套动画结束
     */
    public void end() {
        LogKit.i(TAG, "BaseAnimation end");
    }

    public void stopSelf() {
        // The driver is stopped, then each state with a listener gets onStop and loses its update
        // action, and each entry is stopped. Both maps are cleared last, so the instance holds no
        // animations or listeners afterwards.
        mVAnimationDriver.stop();
        Iterator<AnimationState> iterator = mListenerMap.values().iterator();
        while (iterator.hasNext()) {
            AnimationState state = iterator.next();
            if (state != null && state.hasListener()) {
                state.onStop();
                state.getPropertyListener().setUpdateAction(null);
            }
        }

        Iterator<CalculateAnimation> iterator2 = mAnimationMap.values().iterator();
        while (iterator2.hasNext()) {
            CalculateAnimation animation = iterator2.next();
            animation.stop();
        }

        this.mAnimationMap.clear();
        this.mListenerMap.clear();
        LogKit.d(TAG, "BaseAnimation stopSelf:Map:" + mAnimationMap.size()
                + "|" + mListenerMap.size());
    }

    /**
     * 动画驱动器是否已释放
     */
    public boolean isRelease() {
        return mVAnimationDriver.isRelease();
    }

    private void addState(AnimationState state) {
        mVAnimationDriver.setListenerState(state);
    }

    private void removeState(AnimationState state) {
        mVAnimationDriver.removeListenerState(state);
    }

    public VAnimationDriver getDriver() {
        return mVAnimationDriver;
    }

    public boolean isFinish() {
        return mVAnimationDriver.isFinish();
    }

    /**
     * Factories that subclasses implement; clone uses the no-argument one.
     */
    protected abstract BaseVAnimation<T> newInstance();

    protected abstract BaseVAnimation<T> newInstance(T target);

    @Override
    protected BaseVAnimation<T> clone() {
        // Only the target, delay, duration, interpolator and end listener are copied; registered
        // animations, listeners and repeat settings are not.
        BaseVAnimation<T> copy = newInstance();

        copy.mTarget = mTarget;

        copy.mDelay = mDelay;
        copy.mDuration = mDuration;

        copy.mInterpolator = mInterpolator;
        copy.mBaseAnimListener = mBaseAnimListener;
        return copy;
    }

    /**
     * 动画触发
     *
     * @param property 属性
     * @param trigger  触发值
     */
    public BaseVAnimation<T> addListener(Property property, float trigger, UpdateTrigger updateTrigger) {
        addUpdateListener(property, trigger, updateTrigger);
        return this;
    }

    public BaseVAnimation<T> addListener(Property property, int trigger, UpdateTrigger updateTrigger) {
        addUpdateListener(property, trigger, updateTrigger);
        return this;
    }

    private void addUpdateListener(Property property, Object trigger, UpdateTrigger updateTrigger){
        // Crossing trigger: each update takes the sign of trigger minus the current value. The
        // first nonzero sign is stored in tempTrigger, and it fires when the sign flips or reaches
        // 0. For example, with trigger 50, a value of 20 stores 1; a later value of 60 gives -1,
        // so it fires and resets tempTrigger to 0. Values other than Float or Integer never fire.
        addListener(property, ((target, animation1) -> {
            CalculateAnimation calculateAnimation = mAnimationMap.get(property);
            Object mCurrent = calculateAnimation.getValue();
            if (mCurrent != null) {
                LogKit.d(TAG, "fraction=" + calculateAnimation.getFraction());
                LogKit.d(TAG, "trigger value=" + mCurrent + " ,actionValue=" + trigger);
                float sign;
                if (mCurrent instanceof Float) {
                    sign = Math.signum(((Number) trigger).floatValue() - (float)mCurrent);
                } else if (mCurrent instanceof Integer) {
                    sign = (float) Math.signum(((Number) trigger).doubleValue() - (int)mCurrent);
                } else {
                    return;
                }

                LogKit.d(TAG, "trigger sign=" + (int) sign + " , tempTrigger=" + calculateAnimation.tempTrigger);

                // A first sign of 0 leaves tempTrigger at 0, so the next update records a
                // direction instead of firing.
                if (calculateAnimation.tempTrigger == 0) {
                    calculateAnimation.tempTrigger = (int) sign;
                } else {
                    // 方向未变且未到达触发值时不触发
                    if (sign != 0 && calculateAnimation.tempTrigger == (int) sign) {
                        return;
                    }

                    calculateAnimation.tempTrigger = 0;
                    // With mAutoCancelTrigger the update listener is removed, so the trigger fires
                    // at most once.
                    if (mAutoCancelTrigger) {
                        removeUpdateListener(property);
                    }
                    if (updateTrigger != null) {
                        LogKit.d(TAG, "goto trigger");
                        updateTrigger.triggering();
                    }
                }
            }
        }));
    }

    /**
     * 动画完成的百分比触发
     * @param property 属性
     * @param index 动画序号
     * @param percent 百分比触发
     * @param updateTrigger 触发执行
     */
    public BaseVAnimation<T> addListener(Property property, int index, float percent, UpdateTrigger updateTrigger) {
        // Fires on every update where the fraction of the animation at index is at or above
        // percent, for example from 0.5 onward, unless mAutoCancelTrigger removes the listener
        // after the first hit.
        addListener(property, (target, animation1) -> {
            if (animation1.getFraction(index) >= percent) {
                if (updateTrigger != null) {
                    updateTrigger.triggering();
                }
                if (mAutoCancelTrigger) {
                    removeUpdateListener(property);
                }
            }
        });

        return this;
    }

    /**
     * 获得动画开始时间
     * 请在start后调用
     */
    public long getStartTime() {
        // Before start() this only logs and still returns -1.
        if (mStartTime < 0) {
            LogKit.e(TAG, "Have to start first!");
        }

        return mStartTime;
    }

    /**
     * 在当前初始的基础更加修正
     * @param offset 偏移
     */
    public BaseVAnimation<T> offset(Property property, Object offset) {
        CalculateAnimation animation = mAnimationMap.get(property);
        // Properties with no animation are skipped silently.
        if (animation != null) {
            animation.setOffset(offset);
        }
        return this;
    }

    /**
     * 是否设置值到目标
     */
    public BaseVAnimation<T> enableSetTarget(boolean enable) {
        if (mNearbyProperty == null) {
            LogKit.e(TAG, "enableSetTarget Null for nearby property");
            return this;
        }

        // Applies only to the property in mNearbyProperty, and only if it already has an
        // animation.
        CalculateAnimation animation = mAnimationMap.get(mNearbyProperty);
        if (animation != null) {
            animation.enableSetTarget(enable);
        }

        return this;
    }

    /**
     * 设置 临界动画 目标值（仅基础类型有效）
     *
     * @param thresholdValue 临界值
     */
    public BaseVAnimation<T> setThresholdValue(Object thresholdValue) {
        // Only basic-type values are stored, as their string form; other values leave the previous
        // threshold unchanged.
        if (AnimatorUtils.isBasicType(thresholdValue)) {
            mAnimationThreshold = thresholdValue.toString();
        }
        return this;
    }

    /**
     * 整个动画是否在临界值内
     */
    protected boolean isThreshold() {
        // True only when a threshold is set and every unfinished entry is a basic type inside it.
        // Finished entries are skipped, so a map whose entries have all finished returns true.
        if (mAnimationThreshold == null) {
            return false;
        }
        Collection<CalculateAnimation> collection = mAnimationMap.values();
        Iterator<CalculateAnimation> iterator = collection.iterator();
        while (iterator.hasNext()) {
            CalculateAnimation animation = iterator.next();
            if (animation.isFinish()) {
                continue;
            }
            if (!animation.isBasicType()) {
                return false;
            }

            if (!animation.inThreshold(mAnimationThreshold)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 一个动画组 开始
     */
    public abstract void startForAfter();

    /**
     * 一个动画组 停止
     */
    public abstract void stopForAfter();

    public abstract BaseVAnimation<T> before();

    /**
     * 一个动画组 整体结束
     */
    protected abstract void callAfter();

    public abstract BaseVAnimation<T> after();

    /**
     * 所有动画是否都已结束
     */
    public abstract boolean isAllFinish();
}
