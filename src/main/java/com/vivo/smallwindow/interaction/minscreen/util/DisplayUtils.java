/*
 * Tracks the device's displays for the min-screen feature through a lazily created singleton. It
 * snapshots the DisplayManager displays and records each one's short side, long side and rotation.
 * It then answers width and height queries for the focused display or a given one. When at least
 * two displays exist at start-up, it also registers a main-looper display listener, reads the
 * focused id from MultiDisplayManager, and registers a keyguard broadcast receiver. Focus moves
 * between id 0 and id 4096 close and reopen the min-screen service through MinScreenUtil.
 */
package com.vivo.smallwindow.interaction.minscreen.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.multidisplay.MultiDisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

import vivo.util.VLog;

public class DisplayUtils {
    public static final int DISPLAY_ID_PRIMARY = 0;
    /**
     * isMultiDisplay and the listener callbacks treat only this id as the second display.
     */
    public static final int DISPLAY_ID_SECONDARY = 4096;
    private static final String SERVICE_MULTI_DISPLAY = "multidisplay";
    public static final String TAG = "MinScreen/MinDisplayUtils";
    private static Context mAppContext;
    private SparseArray<Display> mDisplays = new SparseArray<>(2);
    private DisplayManager mDisplayManager;
    /**
     * Static and shared by all callers. It stays 0 (primary) until initScreens or onDisplayChanged
     * sets it.
     */
    private static int mFocusedDisplayId;
    private static boolean sMultiDisplayFeatureEnabled = true;
    /**
     * Fallback used by screenWidth and screenHeight for any display id missing from mScreens.
     */
    private final Screen defaultScreen = new Screen(1080, 1920);
    /**
     * Filled once in initScreens; updateDisplays does not rebuild it.
     */
    private SparseArray<Screen> mScreens = new SparseArray<>(2);
    private SparseIntArray mScreenRotations = new SparseIntArray(2);
    private static volatile DisplayUtils sInstance;

    /**
     * Set to true in this file only when focus moves to the secondary display while the service
     * runs.
     */
    public static boolean isHasCloseForDisplay = false;
    /**
     * Held as Object so that invokeMethodForResult can call it reflectively. It stays null when
     * there were fewer than two displays at start-up.
     */
    private Object mMultiDisplayManager;

    /**
     * initDisplays must run before initScreens, because initScreens iterates over mDisplays.
     */
    private DisplayUtils(Context context) {
        mAppContext = context.getApplicationContext();
        mDisplayManager = context.getSystemService(DisplayManager.class);
        initDisplays();
        initScreens();
    }

    /**
     * Double-checked locking on the volatile sInstance. Only the first caller's context is used;
     * later contexts are ignored.
     */
    public static DisplayUtils getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DisplayUtils.class) {
                if (sInstance == null) {
                    VLog.d(TAG, "DisplayUtils, getInstance: ");
                    sInstance = new DisplayUtils(context);
                }
            }
        }
        return sInstance;
    }

    public static void setMultiDisplayFeatureEnabled(boolean enabled) {
        if (sMultiDisplayFeatureEnabled == enabled) return;
        sMultiDisplayFeatureEnabled = enabled;
    }

    public void updateFocusedDisplayId(int displayId) {
        VLog.d(TAG, "updateFocusedDisplayId(), displayId: " + displayId);
        mFocusedDisplayId = displayId;
    }

    /**
     * Returns true only when there are exactly two displays and one has id 4096. For example,
     * {0,4096} gives true, while {0,2,4096} gives false.
     */
    public boolean isMultiDisplay() {
        if (!sMultiDisplayFeatureEnabled) {
            return false;
        }

        int size = mDisplays.size();
        if (size != 2) return false;
        for (int i = 0; i < size; i++) {
            if (mDisplays.keyAt(i) == DISPLAY_ID_SECONDARY) return true;
        }
        return false;
    }

    /**
     * Only mDisplays is refreshed. A newly added display keeps falling back to defaultScreen and
     * rotation 0.
     */
    private void updateDisplays(String reason) {
        VLog.d(TAG, "updateDisplays(), reason: " + reason);

        mDisplays.clear();
        initDisplays();
    }


    /**
     * Returns the other of the two known ids. Any other focused id throws IllegalStateException.
     */
    public int toggleDisplayId() {
        if (mFocusedDisplayId == DISPLAY_ID_PRIMARY) {
            return DISPLAY_ID_SECONDARY;
        } else if (mFocusedDisplayId == DISPLAY_ID_SECONDARY) {
            return DISPLAY_ID_PRIMARY;
        }
        throw new IllegalStateException("unknown displayId: " + mFocusedDisplayId);
    }


    /**
     * Invokes a no-argument method by name; returns 0 if the lookup or the call fails.
     */
    public static Object invokeMethodForResult(Object obj, String methodName) {
        // obj must be non-null, because getClass is called on it directly. Failures yield Integer
        // 0, which callers cast to Integer.
        Class<?> clazz = obj.getClass();
        Method method = null;
        try {
            // getMethod finds only public methods, inherited ones included.
            method = clazz.getMethod(methodName);
        } catch (NoSuchMethodException noSuchMethodException) {
            VLog.d(TAG, "invokeMethodForResult() error");
            return 0;
        }
        try {
            return method.invoke(obj);
        } catch (Exception e) {
            VLog.d(TAG, "invokeMethodForResult() error" + e);
        }
        return 0;
    }

    private void initDisplays() {
        // Adds to mDisplays without clearing it; updateDisplays clears the array first.
        Display[] displays = mDisplayManager.getDisplays();
        for (Display d : displays) {
            mDisplays.put(d.getDisplayId(), d);
        }
    }

    private void initScreens() {
        // get real screen size for the screen
        Point size = new Point();

        int numDisplays = mDisplays.size();
        VLog.d(TAG, "Display num : " + numDisplays);
        for (int i = 0; i < numDisplays; i++) {
            Display d = mDisplays.valueAt(i);
            d.getRealSize(size);
            // Stores min and max so that Screen does not depend on orientation. For example, a
            // real size of 2400x1080 becomes Screen(1080, 2400).
            mScreens.put(d.getDisplayId(), new Screen(
                    Math.min(size.x, size.y), Math.max(size.x, size.y)));
            // Each rotation is read once here; afterwards only updateScreenRotation changes it.
            mScreenRotations.put(d.getDisplayId(), d.getRotation());
        }

        // With a single display there is no listener, no focus lookup and no receiver, so the
        // focused id stays 0.
        if (numDisplays < 2) return;

        mDisplayManager.registerDisplayListener(
                new DisplayListenerImpl(), new Handler(Looper.getMainLooper()));
        // On R and above the typed getFocusedDisplayId is called directly. Otherwise a reflective
        // call is used, and its failure yields 0, the primary id.
        if (MinScreenUtil.isAboveAndroidR()) {
            mMultiDisplayManager = mAppContext.getSystemService(MultiDisplayManager.class);
            mFocusedDisplayId = mAppContext.getSystemService(MultiDisplayManager.class).getFocusedDisplayId();
        } else {
            mMultiDisplayManager = mAppContext.getSystemService(MultiDisplayManager.class);
            if (mMultiDisplayManager != null) {
                mFocusedDisplayId = (Integer) invokeMethodForResult(mMultiDisplayManager, "getFocusedDisplayId");
            }
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.vivo.action.KEYGUARD_STATE_CHANGED");
        mAppContext.registerReceiver(mDisplayChangeReceiver, intentFilter,2);
    }

    /**
     * Returns the internal array itself, so callers see later updateDisplays changes.
     */
    public SparseArray<Display> getDisplays() {
        return mDisplays;
    }

    /**
     * Returns null when the focused id is not in mDisplays.
     */
    public Display getFocusedDisplay() {
        return mDisplays.get(mFocusedDisplayId);
    }

    public static int getFocusedDisplayId() {
        VLog.d(TAG, "getFocusedDisplayId), mFocusedDisplayId: " + mFocusedDisplayId);
        return mFocusedDisplayId;
    }

    public void updateScreenRotation(int displayId, int newRotation) {
        VLog.d(TAG, "updateScreenRotation(), displayId: " + displayId + ", rotation: " + newRotation);
        mScreenRotations.put(displayId, newRotation);
    }

    public int screenWidth() {
        return screenWidth(mFocusedDisplayId);
    }

    /**
     * An unknown id gets defaultScreen and rotation 0, which gives 1080. For Screen(1080,2400),
     * rotation 1 gives width 2400 and height 1080.
     */
    public int screenWidth(int displayId) {
        Screen screen = mScreens.get(displayId, defaultScreen);
        int rotation = mScreenRotations.get(displayId);

        VLog.d(TAG, "screenWidth(), displayId: " + displayId
                + ", rotation: " + rotation
                + ", width: " + screen.width(rotation));

        return screen.width(rotation);
    }

    public int screenHeight() {
        return screenHeight(mFocusedDisplayId);
    }

    public int screenHeight(int displayId) {
        Screen screen = mScreens.get(displayId, defaultScreen);
        int rotation = mScreenRotations.get(displayId);

        VLog.d(TAG, "screenHeight(), displayId: " + displayId
                + ", rotation: " + rotation
                + ", height: " + screen.height(rotation));

        return screen.height(rotation);
    }

    public int screenRotation() {
        return mScreenRotations.get(mFocusedDisplayId);
    }

    public int screenRotation(int displayId) {
        return mScreenRotations.get(displayId);
    }

    /**
     * Puts the larger side in x regardless of orientation, read from the default display only. For
     * example, 1080x2400 metrics return (2400,1080).
     */
    public static Point getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
            return new Point(displayMetrics.widthPixels, displayMetrics.heightPixels);
        } else {
            return new Point(displayMetrics.heightPixels, displayMetrics.widthPixels);
        }
    }

    public static boolean isDoubleScreen() {
        return false;
    }

    /**
     * Index 0 holds the short side and index 1 the long side. Even rotations give width from index
     * 0 and odd rotations give width from index 1; height takes the other index.
     */
    private class Screen {
        int[] data = new int[2];

        public Screen(int wideSize, int highSize) {
            data[0] = wideSize;
            data[1] = highSize;
        }

        public int width(int rotation) {
            return data[rotation % 2];
        }

        public int height(int rotation) {
            return data[(rotation + 1) % 2];
        }
    }

    /**
     * Callbacks run on the main-looper Handler passed at registration.
     */
    private class DisplayListenerImpl implements DisplayManager.DisplayListener {

        @Override
        public void onDisplayAdded(int displayId) {
            VLog.d(TAG, "onDisplayAdded, displayId: " + displayId);
            // Only adding or removing the secondary display triggers a refresh.
            if (displayId == DISPLAY_ID_SECONDARY) {
                updateDisplays("onDisplayAdded");
            }
        }

        @Override
        public void onDisplayRemoved(int displayId) {
            VLog.d(TAG, "onDisplayRemoved, displayId: " + displayId);
            if (displayId == DISPLAY_ID_SECONDARY) {
                updateDisplays("onDisplayRemoved");
            }
        }

        @Override
        public void onDisplayChanged(int displayId) {
            // The focused id is re-read on every display change, whichever display changed.
            int newDisplayId = (Integer) invokeMethodForResult(mMultiDisplayManager, "getFocusedDisplayId");
            VLog.d(TAG, "onDisplayChanged, displayId = " + displayId
                    + ",newFocusedDisplayId = " + newDisplayId
                    + ",mFocusedDisplayId = " + mFocusedDisplayId
                    + "   ,MinScreenUtil.isMSServiceRunning()=" + MinScreenUtil.isMSServiceRunning()
                    + "  ,isHasCloseForDisplay = " + isHasCloseForDisplay);
            if (mFocusedDisplayId != newDisplayId) {
                mFocusedDisplayId = newDisplayId;
                // Moving focus to the secondary display while the service runs closes the
                // min-screen and records the close.
                if (mFocusedDisplayId == DisplayUtils.DISPLAY_ID_SECONDARY
                        && MinScreenUtil.isMSServiceRunning()) {
                    isHasCloseForDisplay = true;
                    MinScreenUtil.closeMinScreenForDisplay();
                    VLog.d(TAG, "onDisplayChanged, closeMinScreen");
                }

                // Returning to the primary display reopens the service if a close was recorded.
                // The flag stays true afterwards.
                if (mFocusedDisplayId == DisplayUtils.DISPLAY_ID_PRIMARY && isHasCloseForDisplay) {
                    VLog.d(TAG, "onDisplayChanged, openMinScreen");
                    MinScreenUtil.openMinScreenServiceForDisplay(mAppContext);
                }
            }
        }
    }

    /**
     * Registered only in the multi-display case in initScreens.
     */
    private BroadcastReceiver mDisplayChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            VLog.d(TAG, "mDisplayChangeReceiver action = " + action);

            if (action.equals("com.vivo.action.KEYGUARD_STATE_CHANGED")) {
                // The service opens only when the "showing" extra is false. A missing extra
                // defaults to true and does nothing.
                boolean isUnlocked = intent.getBooleanExtra("showing", true);
                VLog.d(TAG, "receiver MinScreenConstant.ACTION_KEYGUARD_STATE_CHANGED,isUnlocked=" + isUnlocked);
                if (!isUnlocked) {
                    MinScreenUtil.openMinScreenServiceForDisplay(context);
                }
            }
        }
    };
}
