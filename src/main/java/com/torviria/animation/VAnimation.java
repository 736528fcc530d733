package com.torviria.animation;

import android.util.Property;
import android.view.View;

import com.torviria.animation.base.BaseAnimListener;
import com.torviria.animation.base.BaseVAnimation;
import com.torviria.animation.base.ViewAnimation;
import com.torviria.animation.google.DynamicAnimationListener;
import com.torviria.animation.google.DynamicAnimationWrapper;
import com.torviria.animation.utils.AnimatorUtils;
import com.torviria.animation.utils.LogKit;

import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description: VAnimation是一个动画属性标记类和全局管理类
 */
public class VAnimation {
    private static final String TAG = "VAnimation";

    // 利用ViewAnimation来管理自定义的动画
    private static final ConcurrentHashMap<Object, BaseVAnimation> sVAnimationMap = new ConcurrentHashMap<>();

    // 利用DynamicAnimationWrapper来管理调用google原生的弹簧动画
    private static final ConcurrentHashMap<Object, DynamicAnimationWrapper> sDynamicAnimMap = new ConcurrentHashMap<>();

    /**
     * 获取动画封装类(自定义动画：包括弹簧动画、时长动画、贝塞尔动画；它们是基于Property来实现的)
     * Obtain an animation wrapper class (custom animations: including spring animations, time duration animations, and Bezier animations;They are implemented based on Property)
     *
     * @param target 动画执行对象 The object to be animated
     * @param <T>    动画执行对象泛型 The type of the object to be animated
     * @return 返回自定义动画封装类 Return a custom animation wrapper class
     * @see ViewAnimation
     */
    public static <T> ViewAnimation animationAt(T target) {
        // ConcurrentHashMap rejects null keys, so a null target throws NullPointerException here.
        // One wrapper is kept per target key and reused by later calls until clean, wholeClean or
        // the end listener removes it.
        ViewAnimation<T> vAnimation = (ViewAnimation<T>) sVAnimationMap.get(target);
        if (vAnimation == null) {
            vAnimation = new ViewAnimation<>(target, sBaseAnimListener);
            sVAnimationMap.put(target, vAnimation);
        }
        AnimatorUtils.getContext(target);
        return vAnimation;
    }

    /**
     * 获取动画封装类(属性动画：该方法直接调用google原生的弹簧动画)
     * Obtain an animation wrapper class (property animation: this method directly calls Google's original spring animation)
     * see <a href=
     * "https://developer.android.com/guide/topics/graphics/
     * spring-animation">https://developer.android.com/guide/topics/graphics/ spring-animation</a>
     *
     * @param target 动画执行对象 The object to be animated
     * @param <T>   动画执行对象泛型 The type of the object to be animated
     * @return 返回属性动画封装类 Return attribute animation wrapper class
     * @see DynamicAnimationWrapper
     */
    public static <T> DynamicAnimationWrapper springAt(T target) {
        // Same registry rules as animationAt but on a separate map: one target may hold both a
        // custom wrapper and a spring wrapper, each looked up independently.
        DynamicAnimationWrapper dynamicAnimationWrapper = sDynamicAnimMap.get(target);
        if (dynamicAnimationWrapper == null) {
            dynamicAnimationWrapper = new DynamicAnimationWrapper<>(target, sDynamicAnimationListener);
            sDynamicAnimMap.put(target, dynamicAnimationWrapper);
        }
        AnimatorUtils.getContext(target);
        return dynamicAnimationWrapper;
    }

    /**
     * 获取动画状态
     * Get animation status
     *
     * @param object 动画执行对象 The object to be animated
     * @return 返回动画执行对象关联的弹簧动画是否在执行（控制类 {@link VAnimation#springAt(Object)} 获得的动画是否正在运行中）
     *         Return whether the spring animation associated with the animation execution object is executing
     *         (Is the animation obtained by the control class {@link VAnimation#springAt(Object)} running)
     * @see DynamicAnimationWrapper
     */
    public static boolean isSpringRunning(Object object) {
        DynamicAnimationWrapper dynamicAnimationWrapper;
        // A target never passed to springAt, or already cleaned, reports not running; a null
        // object throws NullPointerException from the map lookup.
        if ((dynamicAnimationWrapper = sDynamicAnimMap.get(object)) == null) {
            return false;
        }
        return dynamicAnimationWrapper.isRunning();
    }

    /**
     * 获取动画状态,只是判断这个特定属性property是否是运行中
     * Get animation status, just determine if this specific attribute property is running
     *
     * @param object 动画执行对象 The object to be animated
     * @param property 动画对象属性 Animation object properties
     * @return 返回动画执行对象关联的弹簧动画是否在执行（控制类 {@link VAnimation#springAt(Object)} 获得的动画是否正在运行中）
     *         Return whether the spring animation associated with the animation execution object is executing
     *         (Is the animation obtained by the control class {@link VAnimation#springAt(Object)} running)
     * @see DynamicAnimationWrapper
     */
    public static boolean isSpringRunning(Object object, Property property) {
        DynamicAnimationWrapper dynamicAnimationWrapper;
        if ((dynamicAnimationWrapper = sDynamicAnimMap.get(object)) == null) {
            return false;
        }
        return dynamicAnimationWrapper.isRunning(property);
    }

    /**
     * 获取动画状态
     * Get animation status
     *
     * @param object 动画执行对象 Object to be animated
     * @return 返回动画执行对象关联的自定义动画是否在执行（控制类 {@link VAnimation#animationAt(Object)} 获得的动画是否正在运行中）
     *         返回值为true:说明有正在运行中的动画
     *         Return whether the custom animation associated with the animation execution object is executing
     *         (Is the animation obtained by the control class {@link VAnimation#animationAt(Object)} running)
     *         A return value of true indicates that there is a running animation
     * @see ViewAnimation
     */
    public static boolean isAnimationRunning(Object object) {
        ViewAnimation<Object> vAnimationWrapper;
        if ((vAnimationWrapper = (ViewAnimation<Object>) sVAnimationMap.get(object)) == null) {
            return false;
        }
        // Running means at least one animation of the wrapper has not finished.
        return !vAnimationWrapper.isAllFinish();
    }

    /**
     * 获取动画封装类(属性动画)
     * Obtain an animation wrapper class (property animation)
     *
     * @param object 动画执行对象 The object to be animated
     * @return 动画执行对象所关联的属性动画封装类 （控制类 {@link VAnimation#springAt(Object)} 获得的动画）
     *         Property animation wrapper class associated with animated execution objects (controls the animation obtained from class {@link VAnimation#springAt(Object)})
     * @see DynamicAnimationWrapper
     */
    public static DynamicAnimationWrapper getSpringWrapper(Object object) {
        // Returns null when springAt was never called for the object or its entry was removed; no
        // wrapper is created.
        return sDynamicAnimMap.get(object);
    }

    /**
     * 获取动画封装类
     * Obtain an animation wrapper class
     *
     * @param object 动画执行对象 The object to be animated
     * @return 动画执行对象所关联的自定义动画封装类（控制类 {@link VAnimation#animationAt(Object)} 获得的动画）
     *        Custom animation wrapper class associated with animated execution objects (controls the animation obtained from class {@link VAnimation#animationAt(Object)})
     * @see ViewAnimation
     */
    public static ViewAnimation getAnimationWrapper(Object object) {
        return (ViewAnimation<Object>) sVAnimationMap.get(object);
    }

    /**
     * Unlike the Object overload, this one has no null check, so a null View throws from the map
     * lookup. Calls with a View-typed argument bind here.
     */
    public static void clean(View view) {
        ViewAnimation<View> vAnimation = (ViewAnimation<View>) sVAnimationMap.get(view);
        if (vAnimation != null) {
            // Each wrapper is stopped or cleaned before its entry is dropped; removing a key the
            // end listener already removed is a no-op.
            vAnimation.stopForAfter();
            sVAnimationMap.remove(view);
        }
        DynamicAnimationWrapper dynamicAnimationWrapper = sDynamicAnimMap.get(view);
        if (dynamicAnimationWrapper != null) {
            dynamicAnimationWrapper.clean();
            sDynamicAnimMap.remove(view);
        }
    }

    /**
     * Null is ignored. Map entries keep strong references to their targets until removed, and this
     * checks both registries, releasing the custom and the spring wrapper of one target.
     */
    public static void clean(Object view) {
        if (view == null){
            return;
        }
        ViewAnimation<Object> vAnimation = (ViewAnimation<Object>) sVAnimationMap.get(view);
        if (vAnimation != null) {
            vAnimation.stopForAfter();
            sVAnimationMap.remove(view);
        }
        DynamicAnimationWrapper dynamicAnimationWrapper = sDynamicAnimMap.get(view);
        if (dynamicAnimationWrapper != null) {
            dynamicAnimationWrapper.clean();
            sDynamicAnimMap.remove(view);
        }
    }

    /**
     * 清理所有的动画资源
     */
    public static void wholeClean(){
        // ConcurrentHashMap iterators are weakly consistent, so removing entries during the loop
        // throws no ConcurrentModificationException; entries added concurrently may be missed,
        // leaving the sizes logged below above zero.
        for (ConcurrentHashMap.Entry<Object, BaseVAnimation> entry : sVAnimationMap.entrySet()) {
            BaseVAnimation anim = entry.getValue();
            if (anim != null) {
                anim.stopForAfter();
            }
            Object object = entry.getKey();
            sVAnimationMap.remove(object);
        }
        for (ConcurrentHashMap.Entry<Object, DynamicAnimationWrapper> entry : sDynamicAnimMap.entrySet()) {
            DynamicAnimationWrapper anim = entry.getValue();
            if (anim != null) {
                anim.clean();
            }
            Object object = entry.getKey();
            sDynamicAnimMap.remove(object);
        }
        LogKit.d("CLEAN", "sVAnimationMap:"+sVAnimationMap.size());
        LogKit.d("CLEAN", "sDynamicAnimMap:"+sDynamicAnimMap.size());
    }

    // 自定义动画结束时，将其从管理表中移除
    private static final BaseAnimListener sBaseAnimListener = new BaseAnimListener() {
        @Override
        public void onAnimationEnd(Object anim) {
            if (VAnimation.sVAnimationMap == null) {
                return;
            }
            // Removes the entry keyed by the object this callback receives; the next animationAt
            // for that key builds a fresh wrapper.
            if (!VAnimation.sVAnimationMap.containsKey(anim)) {
                return;
            }
            VAnimation.sVAnimationMap.remove(anim);
        }
    };

    // 弹簧动画结束时，若其封装类仍在管理表中，则将其移除
    private static final DynamicAnimationListener sDynamicAnimationListener = new DynamicAnimationListener() {
        @Override
        public void onAnimationEnd(Object target, DynamicAnimationWrapper wrapper, boolean canceled) {
            if (VAnimation.sDynamicAnimMap == null) {
                return;
            }
            // ConcurrentHashMap.contains tests values, not keys, so this checks that the wrapper
            // itself is still registered before removing the entry keyed by the target.
            if (!VAnimation.sDynamicAnimMap.contains(wrapper)) {
                return;
            }
            VAnimation.sDynamicAnimMap.remove(target);
        }
    };
}
