/*
 * Keeps one shared record of the gesture bar's current state and drives every transition through
 * it. updateState asks the current state object to animate to the requested state, using the
 * animation helper, and a callback reports the state actually reached. Listeners hear only about
 * transitions that reach the requested state. A GestureBarState reached this way may carry a
 * queued follow-up state and delay, which is posted as a handler message and later fed back into
 * updateState. init must be given a non-null helper first, or every update is ignored.
 */
package com.vivo.sidedockplugin.gesture.state;

import android.os.Handler;
import android.os.Message;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.sidedockplugin.gesture.GestureBarAnimationHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

public class GestureBarStateMachine {
    private static final String TAG = "GestureBarStateMachine";
    
    /**
     * Created lazily; volatile so the double-checked lock in get() never hands out a half-built
     * instance.
     */
    private static volatile GestureBarStateMachine sInstance = null;

    /**
     * Starts at STATE_IDLE and changes only inside the updateTo callback, to the state the
     * transition really reached.
     */
    private IGestureBarState mCurrentState = STATE_IDLE;

    /**
     * Target of the latest request; it equals mCurrentState once that request succeeds, so a
     * difference means a transition is pending or ended in another state.
     */
    private IGestureBarState mPreState;

    private GestureBarAnimationHelper mGestureBarAnimationHelper;

    // 定义状态
    public static final GestureBarState STATE_IDLE = new GestureBarStateIdle();
    /**
     * Each constant is one shared instance, so a follow-up state stored on it is seen by every
     * transition that uses the same constant.
     */
    public static final GestureBarState STATE_DEFAULT = new GestureBarStateDefault();
    public static final GestureBarState STATE_COLLAPSE = new GestureBarStateCollapse();
    public static final GestureBarState STATE_LONG_PRESS = new GestureBarStateLongPress();
    public static final GestureBarState STATE_DRAG = new GestureBarStateDrag();
    public static final GestureBarState STATE_HIDE_ON_FULLSCREEN = new GestureBarStateHideOnFullScreen();

    public static GestureBarStateMachine get() {
        if (null == sInstance) {
            synchronized (GestureBarStateMachine.class) {
                if (null == sInstance) {
                    sInstance = new GestureBarStateMachine();
                }
            }
        }
        return sInstance;
    }

    /**
     * Only message type; callers remove earlier ones before posting, so at most one delayed
     * transition waits at a time.
     */
    private static final int MSG_UPDATE_TO_NEXT_STATE = 1;

    /**
     * Synchronized so listeners can be added or removed from other threads.
     */
    private List<StateChangeCallback> mStateChangeListeners = Collections.synchronizedList(new ArrayList<>());

    /**
     * Created with the singleton, so it uses the looper of the thread that first calls get(); it
     * holds the machine only weakly.
     */
    private WeakStateHandler mH = new WeakStateHandler(this);

    private GestureBarStateMachine() {
    }

    /**
     * 初始化，传入对象
     *
     * @param gestureBarAnimationHelper
     */
    public void init(GestureBarAnimationHelper gestureBarAnimationHelper) {
        // Until this is called with a helper, updateState returns at once.
        this.mGestureBarAnimationHelper = gestureBarAnimationHelper;
    }

    /**
     * 注册状态变化监听
     *
     * @param callback
     */
    public void registerStateChangeListener(StateChangeCallback callback) {
        this.mStateChangeListeners.add(callback);
    }

    /**
     * 解除状态变化监听
     *
     * @param callback
     */
    public void unregisterStateChangeListener(StateChangeCallback callback) {
        this.mStateChangeListeners.remove(callback);
    }

    /**
     * 更新到{@code newState}
     *
     * @param newState
     */
    public void updateState(IGestureBarState newState) {
        if (null == mGestureBarAnimationHelper) {
            return;
        }

        LogUtils.i(TAG, String.format("updateState: START from [%s] to [%s]", mCurrentState.name(), newState.name()));
        // Cancels any delayed transition so an older queued state cannot overwrite this explicit
        // request.
        mH.removeMessages(MSG_UPDATE_TO_NEXT_STATE);
        // Marks the request as pending, so updateStateAfterPreStateSuccess queues behind it
        // instead of running at once.
        mPreState = newState;
        mCurrentState.updateTo(mGestureBarAnimationHelper, newState, new Consumer<IGestureBarState>() {
            @Override
            public void accept(IGestureBarState newCurrentState) {
                // States compare by name, so a different instance with the requested name still
                // counts as success.
                if (newState.equalsTo(newCurrentState)) {
                    LogUtils.d(TAG, String.format("updateState: SUCCESS from [%s] to [%s] not legal", mCurrentState.name(), newState.name()));
                    for (StateChangeCallback callback : mStateChangeListeners) {
                        // Listeners get the old state because mCurrentState is not replaced until
                        // after the loop.
                        callback.onStateChangeSuccess(mCurrentState, newState);
                    }
                    mCurrentState = newState;
                    // Equal values mean no transition is pending.
                    mPreState = mCurrentState;
                    if (newState instanceof GestureBarState) {     //根据状态机状态参数,更新状态
                        // 更新状态简单通过postDelay实现
                        IGestureBarState nextState = ((GestureBarState) newState).getNextState();
                        if (nextState != null) {
                            LogUtils.d(TAG, String.format("updateNextState: from [%s] to [%s]",
                                    newState.name(), nextState.name()) + ", delay:" + ((GestureBarState) newState).getNextSateDelay());
                            //删除以前的状态切换的延时
                            mH.removeMessages(MSG_UPDATE_TO_NEXT_STATE);
                            // Example: if the state carries a follow-up with delay 300, that state
                            // goes through updateState 300 ms later unless another update cancels
                            // it first.
                            mH.sendMessageDelayed(mH.obtainMessage(MSG_UPDATE_TO_NEXT_STATE, nextState)
                                    , ((GestureBarState) newState).getNextSateDelay());
                            //移除状态实体带来的next状态的设置
                            ((GestureBarState) newState).removeNextState();
                        }
                    }
                    return;
                }
                // Another state was reached: it is adopted without telling listeners, and
                // mPreState keeps the requested target.
                LogUtils.i(TAG, String.format("updateState: NEW STATE from [%s] to [%s]", mCurrentState.name(), newCurrentState.name()));
                mCurrentState = newCurrentState;
            }
        });
    }

    /**
     * 更新状态，带延时功能
     * 只有上一状态切换完成了，才会切换到下一状态
     *
     * @param newState
     * @param nextSateDelay
     */
    public void updateStateAfterPreStateSuccess(IGestureBarState newState, long nextSateDelay) {
        LogUtils.d(TAG, "updateStateAfterPreStateSuccess, mPreState:" + mPreState + ", mCurrentState:" + mCurrentState + ", newState:" + newState);
        // With nothing pending the state is applied now; otherwise it is stored on the pending
        // target. Example: while moving to STATE_DRAG, a call with STATE_IDLE and 500 stores IDLE
        // on STATE_DRAG, and IDLE is posted 500 ms after DRAG is reached.
        if (mPreState == null || mPreState == mCurrentState) {
            updateState(newState);
        } else {
            ((GestureBarState) mPreState).setNextSateDelay(newState, nextSateDelay);
        }
    }

    /**
     * 延时更新状态
     *
     * @param newState
     * @param delayTime
     */
    public void updateStateDelay(IGestureBarState newState, long delayTime) {
        // Replaces any earlier delayed request, so only the latest one runs.
        mH.removeMessages(MSG_UPDATE_TO_NEXT_STATE);
        mH.sendMessageDelayed(mH.obtainMessage(MSG_UPDATE_TO_NEXT_STATE, newState), delayTime);
    }

    /**
     * 移除所有要延时更新状态的message
     */
    public void removeNextStateMessages() {
        LogUtils.d(TAG, "removeNextStateMessages mCurrent:" + mCurrentState);
        mH.removeMessages(MSG_UPDATE_TO_NEXT_STATE);
    }

    private void handleUpdateToNextState(IGestureBarState nextState) {
        updateState(nextState);
    }

    /**
     * 获取当前状态
     */
    public IGestureBarState getCurrentState() {
        return mCurrentState;
    }

    /**
     * 获取上一个状态
     */
    public IGestureBarState getPreState() {
        return mPreState;
    }

    private static class WeakStateHandler extends Handler {
        private WeakReference<GestureBarStateMachine> mRef;

        public WeakStateHandler(GestureBarStateMachine ref) {
            mRef = new WeakReference<>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            // The machine may have been collected; the message is then dropped.
            GestureBarStateMachine ref = mRef.get();
            if (null == ref) {
                return;
            }

            switch (msg.what) {
                case MSG_UPDATE_TO_NEXT_STATE:
                    // Goes through updateState, so its guard and message cancelling apply.
                    ref.handleUpdateToNextState((IGestureBarState) msg.obj);
                    break;
            }
        }
    }

    /**
     * 状态变化回调
     */
    public interface StateChangeCallback {
        /**
         * 状态变化成功
         *
         * @param oldState
         * @param newState
         */
        void onStateChangeSuccess(IGestureBarState oldState, IGestureBarState newState);
    }
}
