package com.torviria.animation.base;

import android.util.Property;

import com.torviria.animation.animation.CalculateAnimation;
import com.torviria.animation.animation.PropertyAnimation;
import com.torviria.animation.utils.LogKit;

/**Sequential animation: animation groups linked through before/after.
 * When a group finishes, the last values of its animations are passed to
 * the next group, which is then started.
 *
 note:
 calling before() more often than after() throws an exception*/
public abstract class SequenceAnimation<T> extends BaseVAnimation<T> {
    private static final String TAG = "SequenceAnimation";
    /**
     * The groups form a doubly linked chain. after() creates the next node and setBefore links it
     * back.
     */
    private SequenceAnimation<T> mBeforeSystem;
    private SequenceAnimation<T> mAfterSystem;

    /**Injecting an animated object*/
    public SequenceAnimation(T target) {
        super(target);
    }

    /**Injecting an animated object*/
    public SequenceAnimation(T target, BaseAnimListener baseAnimListener) {
        super(target, baseAnimListener);
    }

    /**Get the next animation set, and pass the animation parameters of the previous object to the next object*/
    @Override
    public SequenceAnimation<T> after() {
        if (mAfterSystem == null) {
            // The next group is created once from clone(), so repeated after() calls return the
            // same group.
            mAfterSystem = clone();
            mAfterSystem.setBefore(this);
        }
        return mAfterSystem;
    }

    /**Get the previous animation set*/
    @Override
    public SequenceAnimation before() {
        if (mBeforeSystem == null) {
            LogKit.d(TAG, "The number of 'before' is greater than 'after'!");
            // Calling before() on the first group of a chain always throws.
            throw new IllegalArgumentException("The number of 'before' is greater than 'after'!");
        }
        return mBeforeSystem;
    }

    private void setBefore(SequenceAnimation system) {
        mBeforeSystem = system;
    }

    @Override
    protected SequenceAnimation<T> clone() {
        return (SequenceAnimation<T>) super.clone();
    }

    @Override
    protected void callAfter() {
        // Handover happens only when this group's driver reports finished and a next group exists.
        if (!mVAnimationDriver.isFinish() || mAfterSystem == null) {
            return ;
        }
        LogKit.d(TAG, "Finish = true");
        // Values are copied before the next group starts, so it begins from where this group
        // stopped.
        passParameters();
        mAfterSystem.start();
    }

    private void passParameters() {
        if (mAfterSystem == null) {
            return;
        }
        for (Property property : mAnimationMap.keySet()) {
            CalculateAnimation calculateAnimation = mAnimationMap.get(property);
            CalculateAnimation afterAnimation = mAfterSystem.mAnimationMap.get(property);

            // Properties the next group does not animate are skipped. Only the value of each
            // property's last animation is passed on.
            if (afterAnimation != null) {
                PropertyAnimation propertyAnimation = calculateAnimation.getLastAnimation();
                if (propertyAnimation != null) {
                    LogKit.d(TAG, "setValue =" + propertyAnimation.getValue());
                    afterAnimation.setValue(propertyAnimation.getValue());
                }
            }
        }

    }

    /**Call the start of animation group*/
    @Override
    public void startForAfter() {
        SequenceAnimation system = this;
        // The chain always starts from its first group, whichever group this is called on.
        while (system.mBeforeSystem != null) {
            system = system.mBeforeSystem;
        }
        system.start();
    }

    /**Call the stop method of animation group*/
    @Override
    public void stopForAfter() {
        SequenceAnimation system = this;
        // The whole chain is stopped from its first group, whichever group this is called on.
        while (system.mBeforeSystem != null) {
            system = system.mBeforeSystem;
        }
        system.stopSelf();
        while ((system = system.mAfterSystem) != null) {
            system.stopSelf();
        }
    }

    /**Detect if the animation in the animation group has ended*/
    @Override
    public boolean isAllFinish() {
        SequenceAnimation<T> system = this;
        // Only this group and the groups after it are checked; earlier groups do not affect the
        // result.
        boolean isFinish = system.isFinish();
        while ((system = system.mAfterSystem) != null) {
            isFinish &= system.isFinish();
        }
        return isFinish;
    }

}
