/*
 * Keeps one View's callback registered with the SensorAngleManager singleton only while that view
 * is attached, shown and not scrolled fully above the screen. enableSensor stores a weak reference
 * to the view and the callback and installs an attach listener. It then registers at once if the
 * view is already attached, or sets mAttachRegister so onViewAttachedToWindow registers later.
 * Global-layout and window-visibility listeners recheck visibility on each event and switch
 * between register and unregister; mRegisterState makes both calls do nothing when already in that
 * state. With suppression enabled, registering also suppresses GPU frequency and the "blurView"
 * child's material updates, and unregistering lifts both.
 */
package com.vivo.systemlighteffect.gyroscope;

import android.view.View;
import android.view.ViewTreeObserver;

import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ReflectUtils;

import java.lang.ref.WeakReference;

/**
 * 具体View和SensorAngleManager的辅助类
 */
public final class SensorAngleHelper {
    private static final String TAG = "SensorAngleHelper";

    /**
     * Every listener path checks this flag, so a listener that fires after disabling can only
     * unregister.
     */
    private boolean mEnableSensor = false;

    /**
     * Whether suppression is wanted at all; setMaterialUpdateSuppressed returns false while it is
     * off.
     */
    private boolean mSuppressedBlurFlag = false;
    /**
     * Last value applied to the blurView; it changes only when the reflective call path reports
     * success.
     */
    private boolean mSuppressedBlurState = false;
    /**
     * True while the callback is registered with the manager.
     */
    private boolean mRegisterState = false;
    /**
     * True when enableSensor had to defer registration until the view is attached.
     */
    private boolean mAttachRegister = false;

    private WeakReference<View> mViewRef;
    private SensorAngleManager.SensorCallback mCallback;

    /**
     * Reused buffer for getLocationOnScreen, so layout passes do not allocate.
     */
    private final int[] mLoc = new int[2];

    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = null;
    private ViewTreeObserver.OnWindowVisibilityChangeListener mOnWindowVisibilityChangeListener = null;

    public SensorAngleHelper() {
    }

    /**
     * @param view           View; all callbacks are cleared when the view is detached from the window
     * @param callback       Here will be callbacks
     * @param enable         Enable angle calculation
     * @param suppressedFlag Enable/disable suppression of the blur update
     */
    public void enableSensor(View view, SensorAngleManager.SensorCallback callback, boolean enable,
                             boolean suppressedFlag) {
        mEnableSensor = enable;

        // Must run before mSuppressedBlurFlag is overwritten: setMaterialUpdateSuppressed returns
        // early when the flag is false, so clearing it first would leave the blurView suppressed.
        if ((mSuppressedBlurFlag && !suppressedFlag) || !enable) {
            SensorAngleManager.getInstance().setMaterialSuppressedGpuFreq(view, false);
            setMaterialUpdateSuppressed(view, false);
            mSuppressedBlurState = false;
        }
        mSuppressedBlurFlag = suppressedFlag;

        if (enable) {
            if (view == null || view.getContext() == null) {
                LogUtils.e(TAG, "enableSensor(): view or context is null, view=" + view);
                return;
            }

            mViewRef = new WeakReference<>(view);
            mCallback = callback;

            // Removing first keeps repeated enableSensor calls from stacking duplicate attach
            // listeners on the same view.
            removeAttachListener(view);
            addAttachListener(view);

            if (view.isAttachedToWindow()) {
                mAttachRegister = false;
                removeViewListeners(view);
                addViewListeners(view);
                // Forces a fresh registration even if an earlier enable left the state true;
                // visibility is not checked here, and the next layout pass unregisters if the view
                // is off screen.
                mRegisterState = false;
                registerSensorAngleManager(view, mCallback);
            } else {
                mAttachRegister = true;
            }
        } else {
            // 将其设置为 true 是为了方便 unregisterSensorAngleManager() 起作用
            mRegisterState = true;
            // With mRegisterState forced true, unregisterCallback always runs, using the passed
            // view and callback rather than the stored ones.
            unregisterSensorAngleManager(view, callback);
            removeAttachListener(view);
            removeViewListeners(view);
            mViewRef = null;
            mCallback = null;
        }
    }

    /**
     * 如果启用了 {@link #mSuppressedBlurFlag} ，则内部将隐式调用 {@link #setMaterialUpdateSuppressed(View, boolean)}
     */
    public void updateMaterialUpdateSuppressed(boolean suppresed) {
        // The view is null once the reference is cleared; setMaterialUpdateSuppressed then returns
        // false, mSuppressedBlurState stays unchanged, and a later call retries.
        final View view = getRefValue(mViewRef);
        if (mSuppressedBlurFlag) {
            // Unlike the blurView call below, this is sent on every call while the flag is set,
            // not only on change.
            SensorAngleManager.getInstance().setMaterialSuppressedGpuFreq(view, suppresed);
        }
        if (mSuppressedBlurState != suppresed) {
            if (setMaterialUpdateSuppressed(view, suppresed)) {
                mSuppressedBlurState = suppresed;
            }
        }
    }

    /**
     * 注册
     */
    private void registerSensorAngleManager(final View view, final SensorAngleManager.SensorCallback callback) {
        if (!mRegisterState) {
            SensorAngleManager.getInstance().registerCallback(view.getContext(), callback);
            // Registering turns suppression on; for example, scrolling the view back into sight
            // triggers layout, then registration, then suppression true.
            updateMaterialUpdateSuppressed(true);
        }
        mRegisterState = true;
    }

    /**
     * 反注册
     */
    private void unregisterSensorAngleManager(final View view, final SensorAngleManager.SensorCallback callback) {
        if (mRegisterState) {
            // The view may already be null here, so a null context can reach the manager.
            SensorAngleManager.getInstance().unregisterCallback((view != null) ? view.getContext() : null, callback);
            updateMaterialUpdateSuppressed(false);
        }
        mRegisterState = false;
    }

    /**
     * 壁纸模糊的抑制更新，通过反射调用 tag 为 "blurView" 的子 View 的 setMaterialUpdateSuppressed
     *
     * @return true : 已设置成功；false : 设置失败
     */
    private boolean setMaterialUpdateSuppressed(View view, final boolean suppresed) {
        if (!mSuppressedBlurFlag) {
            return false;
        }
        if (view == null) {
            return false;
        }
        // findViewWithTag also matches the view itself before searching its descendants.
        view = view.findViewWithTag("blurView");
        if (view != null) {
            LogUtils.d(TAG, "setMaterialUpdateSuppressed(): " + suppresed + ", blurView=" + view);
            // True is returned once the tagged view is found; the result of the reflective call is
            // not checked. invalidate makes the blur view redraw with the new state.
            ReflectUtils.invokeMethod(view, "setMaterialUpdateSuppressed", new Class[]{boolean.class},
                    new Object[]{suppresed});
            view.invalidate();
            return true;
        }
        return false;
    }

    private <T> T getRefValue(final WeakReference<T> weakReference) {
        return weakReference != null ? weakReference.get() : null;
    }

    private boolean isViewVisible(final View view) {
        if (view == null) {
            return false;
        }
        if (!view.isShown()) {
            return false;
        }

        view.getLocationOnScreen(mLoc);
        // Visible unless the view lies wholly above the screen top. With height 200, a top at -150
        // gives -150 >= -200, so visible; a top at -250 is hidden. Views below the bottom edge
        // still count as visible.
        return mLoc[1] >= -view.getHeight();
    }

    private void removeViewListeners(final View view) {
        // A dead ViewTreeObserver throws on add or remove. Removed listeners are nulled, so the
        // next addViewListeners builds new ones.
        if (view != null && view.getViewTreeObserver().isAlive()) {
            if (mOnGlobalLayoutListener != null) {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
                mOnGlobalLayoutListener = null;
            }
            if (mOnWindowVisibilityChangeListener != null) {
                view.getViewTreeObserver().removeOnWindowVisibilityChangeListener(mOnWindowVisibilityChangeListener);
                mOnWindowVisibilityChangeListener = null;
            }
        }
    }

    private void addViewListeners(final View view) {
        if (view != null && view.getViewTreeObserver().isAlive()) {
            // The stored instance is reused so removeViewListeners later removes the same object
            // that was added.
            ViewTreeObserver.OnGlobalLayoutListener layoutListener = mOnGlobalLayoutListener;
            if (layoutListener == null) {
                layoutListener = createOnGlobalLayoutListener();
                mOnGlobalLayoutListener = layoutListener;
            }
            view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

            ViewTreeObserver.OnWindowVisibilityChangeListener changeListener = mOnWindowVisibilityChangeListener;
            if (changeListener == null) {
                changeListener = createOnWindowVisibilityChangeListener();
                mOnWindowVisibilityChangeListener = changeListener;
            }
            view.getViewTreeObserver().addOnWindowVisibilityChangeListener(changeListener);
        }
    }

    private void addAttachListener(final View view) {
        if (view == null) {
            return;
        }
        // mAttachListener is one final instance, so removeAttachListener removes exactly this
        // registration.
        view.addOnAttachStateChangeListener(mAttachListener);
    }

    private void removeAttachListener(final View view) {
        if (view == null) {
            return;
        }
        view.removeOnAttachStateChangeListener(mAttachListener);
    }

    /**
     * 布局变化时，根据视图的可见性注册或反注册.
     */
    private ViewTreeObserver.OnGlobalLayoutListener createOnGlobalLayoutListener() {
        return () -> {
            final View view = getRefValue(mViewRef);
            final boolean viewVisible = isViewVisible(view);

            if (SensorAngleUtils.logDebug) {
                LogUtils.d(TAG, "OnGlobalLayoutChange: enableSensor=" + mEnableSensor
                        + ", viewVisible=" + viewVisible + ", " + view);
            }

            // Layout passes are frequent; the mRegisterState checks make repeated register or
            // unregister calls cheap.
            if (mEnableSensor && viewVisible) {
                registerSensorAngleManager(view, mCallback);
            } else {
                unregisterSensorAngleManager(view, mCallback);
            }
        };
    }

    /**
     * 在窗口可见性改变时提供通知的观察者
     */
    private ViewTreeObserver.OnWindowVisibilityChangeListener createOnWindowVisibilityChangeListener() {
        return visibility -> {
            final View view = getRefValue(mViewRef);
            boolean windowVisible = visibility == View.VISIBLE;
            final boolean viewVisible = isViewVisible(view);

            if (SensorAngleUtils.logDebug) {
                LogUtils.d(TAG, "OnWindowVisibilityChange: enableSensor=" + mEnableSensor
                        + ", windowVisible=" + windowVisible + ", viewVisible=" + viewVisible + ", " + view);
            }

            // Only VISIBLE counts; INVISIBLE or GONE unregisters even if the view itself is on
            // screen.
            if (mEnableSensor && windowVisible && viewVisible) {
                registerSensorAngleManager(view, mCallback);
            } else {
                unregisterSensorAngleManager(view, mCallback);
            }
        };
    }

    /**
     * 当此视图连接/拆离到/从窗口时的回调函数.
     */
    private final View.OnAttachStateChangeListener mAttachListener =
            new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(final View view) {
                    LogUtils.d(TAG, "onViewAttachedToWindow(): enableSensor=" + mEnableSensor
                            + ", attachRegister=" + mAttachRegister + ", " + view);

                    // Acts only on a registration deferred by enableSensor. The flag is cleared
                    // first so a later attach does not register twice.
                    if (mEnableSensor && mAttachRegister) {
                        mAttachRegister = false;
                        removeViewListeners(view);
                        addViewListeners(view);
                        // Reset so registerSensorAngleManager actually registers, as in the
                        // attached branch of enableSensor.
                        mRegisterState = false;
                        registerSensorAngleManager(view, mCallback);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(final View view) {
                    if (mEnableSensor) {
                        LogUtils.d(TAG, "onViewDetachedFromWindow(): unregisterCallback, " + view);
                        unregisterSensorAngleManager(view, mCallback);
                    }

                    // Clearing the reference makes any later listener callback see a null view and
                    // unregister. After a detach, registration resumes only through another
                    // enableSensor call, since the attach listener is removed below.
                    mViewRef = null;
                    removeAttachListener(view);
                    removeViewListeners(view);
                }
            };

}
