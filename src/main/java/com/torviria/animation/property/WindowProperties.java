package com.torviria.animation.property;

import android.util.Property;
import android.view.View;
import android.view.WindowManager;

import com.torviria.animation.utils.LogKit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Window properties animated through {@link WindowManager.LayoutParams};<br>
 * 通过LayoutParams修改窗口的属性
 */
public class WindowProperties {
    private static final String TAG = "WindowProperties";
    /**
     * Window manager and view whose layout is updated when a LayoutParams property changes;<br>
     * 提供给WindowProperties做的窗口数据源
     */
    public static WeakReference<WindowManager> tempWindowManager;
    /**
     * Held weakly. Once the view or window manager is collected, changes still edit the
     * LayoutParams but no layout update follows.
     */
    public static WeakReference<View> tempView;
    /**
     * Callbacks notified whenever a LayoutParams property has been changed
     */
    private static ArrayList<WindowUpdateCallback> mCallbacks = new ArrayList<>();

    public static void addWindowUpdateCallback(WindowUpdateCallback callback) {
        if (callback == null) {
            return;
        }
        // Duplicates are not checked, so a callback added twice runs twice per change.
        mCallbacks.add(callback);
    }

    public static void removeWindowUpdateCallback(WindowUpdateCallback callback) {
        if (callback == null) {
            // A null argument removes every callback.
            mCallbacks.clear();
        } else {
            mCallbacks.remove(callback);
        }
    }

    private static void onUpdateCall() {
        if (mCallbacks.size() > 0) {
            for (WindowUpdateCallback next : mCallbacks) {
                next.onUpdate();
            }
        }
    }

    /**
     * Applies the changed LayoutParams to the tracked view through the tracked WindowManager;<br>
     * 窗口大小、位置参数更新后同步布局
     */
    private static void onUpdateViewLayout(WindowManager.LayoutParams wmp) {
        WindowManager wm = null;
        if (tempWindowManager != null) {
            wm = tempWindowManager.get();
        }
        View view = null;
        if (tempView != null) {
            view = tempView.get();
        }
        if (view != null) {
            if (wm != null) {
                LogKit.d(TAG, "wmp.y  set=" + wmp.y);
                // Runs only while both weak references still resolve.
                wm.updateViewLayout(view, wmp);
            }
        }
    }

    public static Property<WindowManager.LayoutParams, Float> TRANSLATION_X = new FloatProperty<WindowManager.LayoutParams>("TRANSLATION_X") {
        /**
         * Because multiple callbacks are triggered during the animation process, the change in window position
         * is superimposed on the initial model;<br>
         * 因为动画过程多次触发回调,这样窗口位置变化是叠加在初始的模型上;
         */
        private int zeroX = Integer.MIN_VALUE;
        // A single static instance holds this state, so every LayoutParams animated through
        // TRANSLATION_X shares it. get returns this offset, not object.x.
        private float accumulate = 0;
        private boolean isZero = true;

        @Override
        public Float get(WindowManager.LayoutParams object) {
            LogKit.d(TAG, "TRANSLATION_X get=" + accumulate);
            return accumulate;
        }

        @Override
        public void set(WindowManager.LayoutParams object, Float value) {
            // Repeating the last value does nothing. Because the offset starts at 0, an initial
            // set of 0 is also a no-op.
            if (!value.equals(get(object))) {
                accumulate = value;
                LogKit.d(TAG, "TRANSLATION_X set=" + accumulate);
                // A value of 0 ends a run and rebases on the current x, leaving the window in
                // place. For example, x=100, set 30 gives 130, set 0 stays at 130, then set 20
                // gives 150.
                if (0 == value) {
                    isZero = true;
                    zeroX = object.x;
                } else if (isZero) {
                    isZero = false;
                    zeroX = object.x;
                }
                object.x = (int) (zeroX + accumulate);
                // Callbacks run before the window manager sees the new params, as
                // WindowUpdateCallback states.
                onUpdateCall();
                onUpdateViewLayout(object);
            }
        }
    };

    public static Property<WindowManager.LayoutParams, Float> TRANSLATION_Y = new FloatProperty<WindowManager.LayoutParams>("TRANSLATION_Y") {
        /**
         * Because multiple callbacks are triggered during the animation process, the change in window position
         * is superimposed on the initial model;<br>
         * 因为动画过程多次触发回调,这样窗口位置变化是叠加在初始的模型上;
         */
        private int zeroY = Integer.MIN_VALUE;
        private float accumulate = 0;
        private boolean isZero = true;

        @Override
        public Float get(WindowManager.LayoutParams object) {
            LogKit.d(TAG, "TRANSLATION_Y get=" + accumulate);
            return accumulate;
        }

        @Override
        public void set(WindowManager.LayoutParams object, Float value) {
            if (!value.equals(get(object))) {
                accumulate = value;
                LogKit.d(TAG, "TRANSLATION_Y set=" + accumulate);
                // Only a value of exactly 0 rebases, as in TRANSLATION_X.
                if (0 == value) {
                    isZero = true;
                    zeroY = object.y;
                } else if (isZero) {
                    isZero = false;
                    zeroY = object.y;
                    LogKit.d(TAG, "zeroY=" + zeroY);
                }
                object.y = (int) (zeroY + accumulate);
                onUpdateCall();
                onUpdateViewLayout(object);
            }
        }
    };

    public interface WindowUpdateCallback {
        /**
         * LayoutParams has been changed in WindowProperties processing, but WindowManager has not been updated
         */
        void onUpdate();
    }
}
