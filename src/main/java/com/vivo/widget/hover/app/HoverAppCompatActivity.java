/*
 * Activity base built on AppCompatActivity that adds a hover pointer effect on devices whose
 * reported type is "tablet". onCreate sets isPad and builds mHoverEffect either on the decor view,
 * with a helper from setHoverEventHelper, or with no arguments. Afterwards,
 * dispatchGenericMotionEvent and dispatchTouchEvent pass pointer-class hover and touch events to
 * the effect, and onResume, onDestroy and onWindowFocusChanged call its update, destroy and
 * pointer-reset methods. All of these are skipped when isPad is false. Every event still goes on
 * to super, so the effect never consumes input.
 */
package com.vivo.widget.hover.app;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.vivo.widget.hover.HoverEffect;
import com.vivo.widget.hover.base.HoverEventHelper;
import com.vivo.widget.hover.core.MultiShadowHelper;
import com.vivo.widget.hover.utils.ReflectionUtils;

/**
 * 自动执行指示效果的activity，开发人员不需要具体去了解指示内部的操作。
 * 通过{@link HoverEffect 虚拟指示操作类}对指示相关的事件进行有效获取，具体看这个类的使用。
 * 只有平板设备上才会启用指示效果。
 */
@SuppressLint("Registered")
public abstract class HoverAppCompatActivity extends AppCompatActivity implements Window.Callback {
    /**
     * Null before onCreate runs; getHoverEffect exposes it to subclasses and callers.
     */
    protected HoverEffect mHoverEffect;
    private boolean isPad;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String deviceType = ReflectionUtils.getDeviceType();
        // Computed once per activity instance; the other hooks read it and never change it.
        isPad = "tablet".equals(deviceType);
        if (isPad) {
            // The decor view is cast to ViewGroup so the effect can work over the whole window
            // content.
            mHoverEffect = new HoverEffect((ViewGroup) getWindow().getDecorView());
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
        // An override can return another HoverEventHelper; it runs during super.onCreate, before
        // fields that a subclass sets later in its own onCreate exist.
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
        // Events qualify when their source has the pointer class bit and the action is a hover
        // enter, move or exit.
        if (isPad && (ev.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_HOVER_ENTER
                    || action == MotionEvent.ACTION_HOVER_MOVE
                    || action == MotionEvent.ACTION_HOVER_EXIT) {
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
                // Down, move, up and cancel from pointer sources are copied to the effect before
                // normal dispatch continues.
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
        // Gaining or losing window focus resets the pointer with that flag.
        mHoverEffect.resetPointer(hasFocus);
    }
}
