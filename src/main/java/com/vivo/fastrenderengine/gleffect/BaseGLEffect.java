/*
 * Base for animated GL effects: it adds an animation manager to the renderer and forwards playback
 * control to it. The manager owns timing. Each added animation first has its progress callback
 * wrapped so that updates are posted through queueEvent onto the GL thread instead of running
 * where the manager ticks.
 */
package com.vivo.fastrenderengine.gleffect;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.animation.AnimationManager;
import com.vivo.fastrenderengine.glrender.GLRender;
import com.vivo.fastrenderengine.utils.PathWrap;

/**
 * 动画特效基类
 * 处理Animation逻辑
 */
public abstract class BaseGLEffect extends GLRender {

    /**
     * Owned by this effect; every playback call below delegates here, so animations added to this
     * effect are driven only by this effect's play and stop.
     */
    private final AnimationManager mAnimationManager = new AnimationManager();

    public BaseGLEffect(Object input, PathWrap path) {
        super(input, path);
    }

    public BaseGLEffect(Object input, String path) {
        super(input, path);
    }

    /**
     * Wrapping happens before registration, so the manager only ever holds the animation with its
     * queued callback in place.
     */
    public void addAnimation(Animation animation) {
        addGLCallback(animation);
        mAnimationManager.addAnimation(animation);
    }

    public void removeAnimation(Animation animation) {
        mAnimationManager.removeAnimation(animation);
    }

    public void addAnimation(int mainAnimTime, Animation animation) {
        addGLCallback(animation);
        mAnimationManager.addAnimation(mainAnimTime, animation);
    }

    /**
     * 在GL线程回调动画更新
     */
    private void addGLCallback(Animation animation) {
        // Captured once, at wrap time. A callback assigned to the animation later replaces the
        // wrapper and then runs off the GL thread. Adding the same animation twice wraps the
        // wrapper, so each update hops through queueEvent twice.
        final Animation.UpdateCallback mUpdateCallback = animation.mUpdateCallback;
        animation.mUpdateCallback = progress -> queueEvent(() -> {
            // Checked on the GL thread, so an animation without a callback still queues one empty
            // event per update.
            if (mUpdateCallback != null) {
                mUpdateCallback.onUpdate(progress);
            }
        });
    }

    public void addFrameUpdateListener(AnimationManager.FrameUpdateListener listener) {
        mAnimationManager.addFrameUpdateListener(listener);
    }

    public void setFPS(int fps) {
        mAnimationManager.setFPS(fps);
    }

    public void play() {
        mAnimationManager.play();
    }

    public void play(int mainAnimTime) {
        mAnimationManager.play(mainAnimTime);
    }

    public void playTogether(int mainAnimTime) {
        mAnimationManager.playTogether(mainAnimTime);
    }

    public void stop() {
        mAnimationManager.stop();
    }

    public void stop(Runnable callback) {
        mAnimationManager.stop(callback);
    }

}
