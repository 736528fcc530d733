package com.torviria.animation.base;

import java.util.List;

/**
 * 动画组
 */
class AnimationGroup<T> {

    List<BaseVAnimation> mAnimations;
    int mStagger = 0;

    public AnimationGroup(List<BaseVAnimation> animations) {
        mAnimations = animations;
        init();
    }

    public AnimationGroup(List<BaseVAnimation> animations, int stagger) {
        mAnimations = animations;
        mStagger = stagger;
        init();
    }

    /**
     * When the stagger is positive, each animation's delay is pushed back by its index times the
     * stagger, so they start one after another. For example, a stagger of 100 adds 0, 100 and
     * 200 ms for indices 0, 1 and 2.
     */
    private void init() {
        if(mStagger > 0){
            for (int i = 0; i < mAnimations.size(); i++) {
                mAnimations.get(i).setAnimationDelay(mAnimations.get(i).mDelay + i*mStagger);
            }
        }
    }

    public int size() {
        if(mAnimations == null || mAnimations.isEmpty()) {
            return 0;
        }
        return mAnimations.size();
    }

    public void add(BaseVAnimation animation) {
        mAnimations.add(animation);
    }

    /**
     * Throws on an empty list, unlike getTarget, which returns null.
     */
    public BaseVAnimation lastAnimation() {
        return mAnimations.get(mAnimations.size() - 1);
    }

    public BaseVAnimation firstAnimation() {
        return mAnimations.get(0);
    }

    /**
     * Only stores the value; delays already set in init are not recomputed.
     */
    public void setStagger(int stagger) {
        mStagger = stagger;
    }

    public BaseVAnimation getTarget(int position) {
        if(mAnimations == null || mAnimations.isEmpty() || position < 0 || position >= mAnimations.size()){
            return null;
        }
        return mAnimations.get(position);
    }
}
