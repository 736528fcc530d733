package com.torviria.animation.choreographer;

// Stand-in for the animation library's ChoreographerManager: one shared frame loop on the
// main thread's Choreographer that calls every registered callback once per frame.

import android.view.Choreographer;

import java.util.ArrayList;
import java.util.List;

public class ChoreographerManager {

    public interface AnimationFrameCallback {
        void doAnimationFrame(long frameTimeNanos);
    }

    private static ChoreographerManager sInstance;

    private final List<AnimationFrameCallback> mCallbacks = new ArrayList<>();
    private boolean mPosted;

    private final Choreographer.FrameCallback mFrameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            mPosted = false;
            for (AnimationFrameCallback callback : new ArrayList<>(mCallbacks)) {
                if (mCallbacks.contains(callback)) {
                    callback.doAnimationFrame(frameTimeNanos);
                }
            }
            postIfNeeded();
        }
    };

    public static synchronized ChoreographerManager getInstance() {
        if (sInstance == null) {
            sInstance = new ChoreographerManager();
        }
        return sInstance;
    }

    public void addFrameCallback(AnimationFrameCallback callback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
        postIfNeeded();
    }

    public void removeFrameCallback(AnimationFrameCallback callback) {
        mCallbacks.remove(callback);
    }

    private void postIfNeeded() {
        if (!mPosted && !mCallbacks.isEmpty()) {
            mPosted = true;
            Choreographer.getInstance().postFrameCallback(mFrameCallback);
        }
    }
}
