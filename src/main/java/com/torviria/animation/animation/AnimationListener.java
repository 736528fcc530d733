/*
 * Subclasses PropertyListener and overrides four state-callback getters (start, stop, interrupt,
 * pause), each just returning the superclass value, so it behaves exactly like PropertyListener;
 * the update and end getters are inherited unchanged.
 */
package com.torviria.animation.animation;

/**
 * @Description: 对组件内部自定义的具有属性动画的事件监听封装
 */
public class AnimationListener extends PropertyListener {

    @Override
    public VAnimationStateStart getVAnimationStateStart(){
        return super.getVAnimationStateStart();
    }

    @Override
    public VAnimationStateStop getVAnimationStateStop(){
        return super.getVAnimationStateStop();
    }

    @Override
    public VAnimationStateInterrupt getVAnimationStateInterrupt(){
        return super.getVAnimationStateInterrupt();
    }

    @Override
    public VAnimationStatePause getVAnimationStatePause(){
        return super.getVAnimationStatePause();
    }
}
