/*
 * Starts a window-manager-side drag of a side-dock app icon and reacts to the drag-status events
 * the system sends back. onLongPress collects the icon bitmap, the dock's on-screen rectangle, the
 * icon rectangle, the launcher component and the user handle into one reused Bundle. It then calls
 * the window manager service's startDockDragging by reflection and passes in the binder listener.
 * That listener moves each event onto the main thread, switches the shared SideDockState between
 * normal and temporarily closed hotseat or all-box states, fades the dragged icon and may notify
 * the caller. Call createSideDockBound and setSideDockFromSide before onLongPress, because it
 * reads the host view and the side flag they store.
 */
package com.vivo.sidedockplugin.smallwindowinteraction;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.graphics.Rect;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.UserHandle;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.Toast;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.common.utils.ReflectUtils;
import com.vivo.card.utils.CardThreadUtils;
import com.vivo.card.utils.DisplayUtils;
import com.vivo.sidedockplugin.R;
import com.vivo.sidedockplugin.SideDockAppBean;
import com.vivo.sidedockplugin.model.applist.AppChangeMonitor;
import com.vivo.sidedockplugin.statemachine.IState;
import com.vivo.sidedockplugin.statemachine.SideDockState;
import com.vivo.sidedockplugin.statemachine.StateAllBox;
import com.vivo.sidedockplugin.statemachine.StateAllBoxTmpClose;
import com.vivo.sidedockplugin.statemachine.StateHotseat;
import com.vivo.sidedockplugin.statemachine.StateHotseatTmpClose;
import com.vivo.sidedockplugin.utils.AppInfoUtils;
import com.vivo.sidedockplugin.utils.SystemServiceUtils;
import com.vivo.sidedockplugin.utils.UserHandlerReflection;
import com.vivo.smartmultiwindow.IVivoDockBarListener;

import java.lang.reflect.Method;
import java.util.HashMap;

public class SmallWindowInteractionProxy {
    private static final String TAG = "SmallWindowInteractionProxy";
    /**
     * 开始拖动图标时长按回调
     */
    private static final int EVENT_LONG_PRESS = 1;
    /**
     * 当前拖拽图标移出dock回调的事件
     */
    private static final int EVENT_OUT_SIDEDOCK = 2;
    /**
     * 当前拖拽图标回到dock回调的事件
     */
    private static final int EVENT_IN_SIDEDOCK = 3;
    /**
     * 长按结束，执行应用的事件
     */
    private static final int EVENT_CANCEL_LONG_PRESS_FOR_APP_EXECUTE = 4;
    /**
     * 长按结束，收起应用的事件
     */
    private static final int EVENT_CANCEL_LONG_PRESS_FOR_RETURN_SIDEDOCK = 5;
    /**
     * 图标回到dock，图标拖拽结束的事件
     */
    private static final int EVENT_ANIMATION_END = 6;
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile SmallWindowInteractionProxy sProxy;
    /**
     * Cache of reflected methods keyed by name only; once a name is stored, later calls with that
     * name reuse the same Method whatever their argument count.
     */
    private final HashMap<String, Method> mAllReflectMethods = new HashMap<>();
    private Context mContext;
    /**
     * One Bundle is reused for every drag; onLongPress clears it first so keys from the previous
     * drag do not carry over.
     */
    private Bundle mBundle = new Bundle();
    private SideDockAppBean.AppKey mCurrentDragAppKey;
    /**
     * Display width in pixels, used as the right edge of the dock rectangle when the dock opens
     * from the right side.
     */
    private int mScreenWidth;
    private boolean mLaunchedFromLeftScreenSide;
    /**
     * Replaced on each accepted long press and invoked only for event 4.
     */
    private LongPressCallback mLongPressCallback;
    /**
     * Its screen position and size define the dock rectangle, so createSideDockBound must have set
     * it before onLongPress runs.
     */
    private ViewGroup mHostView;

    /**
     * Passed to startDockDragging; the window manager reports the drag progress through
     * onDraggingStatusChanged with the event codes declared above.
     */
    private IVivoDockBarListener.Stub mIVivoDockBarListener = new IVivoDockBarListener.Stub() {

        @Override
        public void onDraggingStatusChanged(int event) throws RemoteException {
            // 该回调默认不在主线程，这里切换到主线程处理
            CardThreadUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    // The state is read once before the switch, so each branch below tests the
                    // state as it was when the event arrived, not one set by an earlier
                    // updateState in the same case.
                    IState currentState = SideDockState.getInstance().getCurrentState();
                    switch (event) {
                        case EVENT_LONG_PRESS:
                            SystemServiceUtils.checkToDisableControlCenter(mContext);
                            LogUtils.i(TAG, "current state is LONG_PRESS ");
                            // Dimmed to 0.3 while dragging; event 4 or event 6 restores full
                            // opacity.
                            mAppIcon.setAlpha(0.3f);
                            break;
                        case EVENT_OUT_SIDEDOCK:
                            LogUtils.i(TAG, "current state is OUT_SIDEDOCK ");
                            // Leaving the dock maps either hotseat state to
                            // STATE_HOTSEAT_TMP_CLOSE and either all-box state to
                            // STATE_ALLBOX_TMP_CLOSE; a state already temporarily closed is set to
                            // the same value again, and any other state is left unchanged.
                            if (currentState instanceof StateHotseat) {
                                SideDockState.getInstance().updateState(SideDockState.STATE_HOTSEAT_TMP_CLOSE);
                            }
                            if (currentState instanceof StateAllBox) {
                                SideDockState.getInstance().updateState(SideDockState.STATE_ALLBOX_TMP_CLOSE);
                            }
                            if (currentState instanceof StateHotseatTmpClose) {
                                SideDockState.getInstance().updateState(SideDockState.STATE_HOTSEAT_TMP_CLOSE);
                            }
                            if (currentState instanceof StateAllBoxTmpClose) {
                                SideDockState.getInstance().updateState(SideDockState.STATE_ALLBOX_TMP_CLOSE);
                            }
                            break;
                        case EVENT_IN_SIDEDOCK:
                            LogUtils.i(TAG, "current state is IN_SIDEDOCK ");
                            // Reverse of the out-of-dock mapping: a temporarily closed hotseat or
                            // all-box state goes back to its open form.
                            if (currentState instanceof StateHotseatTmpClose) {
                                SideDockState.getInstance().updateState(SideDockState.STATE_HOTSEAT);
                            }
                            if (currentState instanceof StateAllBoxTmpClose) {
                                SideDockState.getInstance().updateState(SideDockState.STATE_ALLBOX);
                            }
                            if (currentState instanceof StateHotseat) {
                                SideDockState.getInstance().updateState(SideDockState.STATE_HOTSEAT);
                            }
                            if (currentState instanceof StateAllBox) {
                                SideDockState.getInstance().updateState(SideDockState.STATE_ALLBOX);
                            }
                            break;
                        case EVENT_CANCEL_LONG_PRESS_FOR_APP_EXECUTE:
                            LogUtils.i(TAG, "current state is CANCEL_LONG_PRESS_FOR_APP_EXECUTE ");
                            // The drag ended by launching the app, so the dock goes idle whatever
                            // its previous state, the icon is restored, and only then is the
                            // caller notified.
                            SideDockState.getInstance().updateState(SideDockState.STATE_IDLE);
                            mAppIcon.setAlpha(1.0f);
                            if (mLongPressCallback != null) {
                                mLongPressCallback.onLongPressForAppExecute();
                            }
                            break;
                        case EVENT_CANCEL_LONG_PRESS_FOR_RETURN_SIDEDOCK:
                            LogUtils.i(TAG, "current state is CANCEL_LONG_PRESS_FOR_RETURN_SIDEDOCK ");
                            // The drag was abandoned back into the dock, so the matching open
                            // state is restored; the icon stays dimmed until event 6 arrives.
                            if (currentState instanceof StateHotseatTmpClose || currentState instanceof StateHotseat) {
                                SideDockState.getInstance().updateState(SideDockState.STATE_HOTSEAT);
                            }
                            if (currentState instanceof StateAllBoxTmpClose || currentState instanceof StateAllBox) {
                                SideDockState.getInstance().updateState(SideDockState.STATE_ALLBOX);
                            }
                            break;
                        case EVENT_ANIMATION_END:
                            LogUtils.i(TAG, "current state is ANIMATION_END ");
                            mAppIcon.setAlpha(1.0f);
                            break;
                        // Unknown event codes are ignored.
                        default:
                            break;
                    }
                }
            });
        }
    };
    private ImageView mAppIcon;

    /**
     * Private so that instances come only from getInstance.
     */
    private SmallWindowInteractionProxy(Context context) {
        mContext = context;
    }

    public void createSideDockBound(ViewGroup viewGroup) {
        mHostView = viewGroup;
    }

    /**
     * Chooses which screen edge the dock rectangle in onLongPress extends to.
     */
    public void setSideDockFromSide(boolean launchedFromLeftScreenSide) {
        mLaunchedFromLeftScreenSide = launchedFromLeftScreenSide;
    }

    /**
     * The outer check avoids locking once the instance exists, and the inner check stops two
     * threads from both creating one; a context passed after the first creation is ignored.
     */
    public static SmallWindowInteractionProxy getInstance(Context context) {
        if (sProxy == null) {
            synchronized (SmallWindowInteractionProxy.class) {
                if (sProxy == null) {
                    sProxy = new SmallWindowInteractionProxy(context);
                }
            }
        }
        return sProxy;
    }

    /**
     * The next getInstance builds a new instance with a fresh context and an empty method cache;
     * references already held keep working on the old instance.
     */
    public static void dropInstance() {
        synchronized (SmallWindowInteractionProxy.class) {
            sProxy = null;
        }
    }

    /**
     * Starts the drag for pressedAppBean; a null bean, high-temperature protection or a missing
     * launcher activity each end the call before any window manager call is made.
     */
    public void onLongPress(ImageView appIcon, SideDockAppBean pressedAppBean,
                            Rect currentDragAppBound, LongPressCallback longPressCallback) {
        if (pressedAppBean == null) {
            LogUtils.i(TAG, "onLongPress,pressedAppBean is null");
            return;
        }
        // Under high-temperature protection, shows a toast and resets the dock to idle before any
        // drag field is changed.
        if (AppInfoUtils.getInstance(mContext).isInHighTempProtection()) {
            LogUtils.i(TAG, "launchSmallWindow,current in high temperature protection");
            Toast.makeText(mContext, R.string.high_temp_tip_with_split_screen, Toast.LENGTH_SHORT).show();
            SideDockState.getInstance().updateState(SideDockState.STATE_IDLE);
            return;
        }
        // Stored ahead of the drag because the listener callbacks read the callback and icon
        // later.
        mLongPressCallback = longPressCallback;
        mAppIcon = appIcon;
        mCurrentDragAppKey = pressedAppBean.getAppKey();
        mScreenWidth = DisplayUtils.getOriginContext().getResources().getDisplayMetrics().widthPixels;

        // A missing bitmap is only logged; a null icon is still put into the bundle.
        Icon IconToSend = null;
        if (pressedAppBean.getIcon() != null) {
            IconToSend = Icon.createWithBitmap(pressedAppBean.getIcon());
        } else {
            LogUtils.i(TAG, "onLongPress,pressedAppBean's appIcon is null");
        }

        int[] location = new int[2];
        mHostView.getLocationOnScreen(location);
        Rect mSideDockBound;
        // From the left: host at (20, 400), 150x800 gives Rect(0, 400, 170, 1200). From the right
        // on a 1080-wide screen: host at (910, 400) gives Rect(910, 400, 1080, 1200).
        if (mLaunchedFromLeftScreenSide) {
            mSideDockBound = new Rect(0, location[1],
                    location[0] + mHostView.getWidth(),
                    location[1] + mHostView.getHeight());
        } else {
            mSideDockBound = new Rect(location[0], location[1],
                    mScreenWidth, location[1] + mHostView.getHeight());
        }
        LogUtils.i(TAG, "mSideDockBound: " + mSideDockBound);

        // The icon's window token tells the window manager which window the drag starts from.
        IBinder iBinder = appIcon.getWindowToken();
        LogUtils.i(TAG, "currentDragAppBound: " + currentDragAppBound);
        // Clone apps are looked up under user 999 and all others under the current user.
        LauncherActivityInfo launchActivityInfo = AppInfoUtils.getInstance(mContext).getLauncherActivityInfo(
                mCurrentDragAppKey.getPackageName(), mCurrentDragAppKey.isCloneApp()
                        ? 999 : UserHandlerReflection.getCurrentUser());
        if (launchActivityInfo == null) {
            LogUtils.d(TAG, "currentDragApp activity info is null , stop drag");
            return;
        }
        ComponentName componentName = launchActivityInfo.getComponentName();
        LogUtils.i(TAG, "Current press app package name: " + mCurrentDragAppKey);

        UserHandle userHandle = null;
        if (mCurrentDragAppKey.isCloneApp()) {
            try {
                // If the reflective construction throws, userHandle stays null and the drag goes
                // on with it.
                userHandle = (UserHandle) ReflectUtils.UserHandleHelper.newInstace(999);
            }
            catch (Exception e) {
                LogUtils.e(TAG, "onLongPress instance userHandle exception: " + e);
            }
        } else {
            userHandle = UserHandlerReflection.getUserCurrentUserHandle();
        }

        LogUtils.d(TAG, "userHandle: " + userHandle);

        // The start and end icon rectangles are the same, the scale is fixed at 1.0, and
        // open_freeform follows the AppChangeMonitor small-window setting.
        mBundle.clear();
        mBundle.putParcelable("icon", IconToSend);
        mBundle.putParcelable("dock-rect", mSideDockBound);
        mBundle.putParcelable("icon-rect-start", currentDragAppBound);
        mBundle.putParcelable("icon-rect-end", currentDragAppBound);
        mBundle.putParcelable("componentName", componentName);
        mBundle.putParcelable("userHandle", userHandle);
        mBundle.putFloat("scale", 1.0f);
        mBundle.putInt("drag-type", 1);
        mBundle.putBoolean("open_freeform", AppChangeMonitor.getInstance(mContext).isLaunchWithSmallWindow());
        // The return value is ignored; a failed lookup or invocation is only logged inside
        // executeReflectMethod.
        executeReflectMethod(WindowManagerGlobal.getWindowManagerService(), "startDockDragging",
                iBinder, mBundle, mIVivoDockBarListener);
    }

    /**
     * Returns the invoked method's result, or null when instance is null or the lookup or call
     * fails; errors are logged, never thrown. It scans only getDeclaredMethods of the runtime
     * class, so methods declared only in a superclass are not found. It takes the first method
     * matching name and parameter count, without checking parameter types.
     */
    private Object executeReflectMethod(Object instance, String name,
                                        Object... args) {
        LogUtils.i(TAG, "executeReflectMethod,methodName =" + name);
        if (instance == null) {
            return null;
        }
        Method reflectMethod = mAllReflectMethods.get(name);
        // Cached path: no scan, and a failed invocation simply returns null.
        if (reflectMethod != null) {
            try {
                return reflectMethod.invoke(instance, args);
            } catch (Exception e) {
                LogUtils.e(TAG, "Invoke method:" + name + " fail." + e);
            }
            return null;
        }

        Method method = null;
        try {
            Method[] allMethods = instance.getClass().getDeclaredMethods();
            for (Method m : allMethods) {
                if (m == null || !m.getName().equals(name)
                        || m.getParameterCount() != args.length) {
                    continue;
                }
                LogUtils.i(TAG, "find method,name=" + m.getName());
                method = m;
                break;
            }
            if (method == null) {
                throw new NoSuchMethodException();
            }

            // Cached before invoking, so the method stays cached even if this call throws.
            mAllReflectMethods.put(name, method);
            return method.invoke(instance, args);
        } catch (final Exception e) {
            LogUtils.e(TAG, "Reflect method:" + name + " fail." + e);
        }

        return null;
    }

    /**
     * Defaults are scale 0.98, duration 300, alpha 0.0 and no hiding.
     */
    public void performTaskFeedbackAnimForMultiWindow(int taskId) {
        LogUtils.i(TAG, "performTaskFeedbackAnimForMultiWindow,taskid =" + taskId);
        performTaskFeedbackAnimForMultiWindow(taskId, 0.98f, 300, 0.0f, false);
    }

    public void performTaskFeedbackAnimForMultiWindow(int taskId, float scale,
                                                      int duration, float alpha, boolean needHide) {
        // Goes through the same reflective cache as startDockDragging; the result is discarded.
        executeReflectMethod(WindowManagerGlobal.getWindowManagerService(),
                "performTaskFeedbackAnimForMultiWindow", taskId, scale, duration, alpha, needHide);
    }

    /**
     * Supplied to onLongPress and called on the main thread when a drag ends by launching the app.
     */
    public interface LongPressCallback {
        void onLongPressForAppExecute();
    }
}
