/*
 * Activity base on androidx FragmentActivity that enables a hover pointer effect only when
 * ReflectionUtils reports "tablet". onCreate fixes isPad and builds mHoverEffect. On tablets it is
 * bound to the decor view and given the helper from setHoverEventHelper; elsewhere it is built
 * with no arguments. The input dispatch methods copy pointer-source hover actions and down, move,
 * up and cancel actions to the effect, then always defer to super, so normal view dispatch is
 * unchanged. onResume, onDestroy and onWindowFocusChanged forward to the effect's update, destroy
 * and pointer-reset calls, guarded by the same flag.
 */
package com.vivo.widget.hover.app;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.vivo.widget.hover.HoverEffect;
import com.vivo.widget.hover.base.HoverEventHelper;
import com.vivo.widget.hover.core.MultiShadowHelper;
import com.vivo.widget.hover.utils.ReflectionUtils;

/**
 * 自动执行指示效果的activity，并且支持androidx，开发人员不需要具体去了解指示内部的操作。
 * 通过{@link HoverEffect 虚拟指示操作类}对指示相关的事件进行有效获取，具体看这个类的使用。
 * 如果使用了androidx和Fragment，activity想使用指示替换系统指示，请使用此类。
 */
@SuppressLint("Registered")
public abstract class HoverFragmentActivity extends FragmentActivity implements Window.Callback {
    /**
     * Holds the effect after onCreate; getHoverEffect returns null before that.
     */
    protected HoverEffect mHoverEffect;
    private boolean isPad;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String deviceType = ReflectionUtils.getDeviceType();
        // A null or non-"tablet" device type leaves isPad false, which turns every hook below into
        // plain super calls.
        isPad = "tablet".equals(deviceType);
        if (isPad) {
            mHoverEffect = new HoverEffect((ViewGroup) getWindow().getDecorView());
            // The helper is created by the overridable method during super.onCreate, so subclass
            // state that is set up afterwards is not yet available to it.
            mHoverEffect.setHoverEventHelper(setHoverEventHelper());
        } else {
            mHoverEffect = new HoverEffect();
        }
    }

    /**
     * 设置指示效果的实现类，默认为{@link MultiShadowHelper}
     *
     * @return 指示效果接口
     */
    public HoverEventHelper setHoverEventHelper() {
        return new MultiShadowHelper(this);
    }

    public HoverEffect getHoverEffect() {
        return mHoverEffect;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isPad) {
            return;
        }
        mHoverEffect.updateEffectState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isPad) {
            return;
        }
        mHoverEffect.destroyEffect();
    }

    @Override
    public boolean dispatchGenericMotionEvent(final MotionEvent ev) {
        // Only pointer-class sources qualify; finger touch events without that bit are never
        // forwarded.
        if (isPad && (ev.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_HOVER_ENTER
                    || action == MotionEvent.ACTION_HOVER_MOVE
                    || action == MotionEvent.ACTION_HOVER_EXIT) {
                // Forwarding happens before super so the effect sees the hover position first, and
                // the event still reaches the views.
                mHoverEffect.dispatchHoverEvent(ev);
            }
        }

        return super.dispatchGenericMotionEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        if (isPad && (ev.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_DOWN
                    || action == MotionEvent.ACTION_MOVE
                    || action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_CANCEL) {
                // After the effect is notified, dispatch continues to super and its return value
                // is what the activity reports.
                mHoverEffect.dispatchTouchEvent(ev);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!isPad) {
            return;
        }
        // Passes the new focus state so the pointer can be reset when the window gains or loses
        // focus.
        mHoverEffect.resetPointer(hasFocus);
    }
}
