/*
 * Runs the side dock plugin's lifecycle for the host. onCreate sets up the display contexts and
 * installs a crash handler. Unless that handler reports a looping crash, onCreate then builds a
 * SideDockViewController that later calls forward to. A created flag and the handler's
 * looping-crash state gate most entry points through notCreatedOrLoopingCrash. Each call into the
 * controller is wrapped so its exceptions are logged instead of reaching the host. A preference
 * flag makes looping-crash info get saved once per run of looping starts and cleared after a
 * normal start, and onDestroy resets the created flag so onCreate can run again.
 */
package com.vivo.sidedockplugin;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.vivo.card.CardPerfContext;
import com.vivo.card.common.AppGlobals;
import com.vivo.card.common.global.GlobalStateMonitor;
import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.plugin_sdk.sidedock.SideDockCallback;
import com.vivo.card.plugin_sdk.sidedock.SideDockPlugin;
import com.vivo.card.utils.CardPrefManager;
import com.vivo.card.utils.CardThreadUtils;
import com.vivo.card.utils.CommonCardUtil;
import com.vivo.card.utils.DeviceStateUtils;
import com.vivo.card.utils.DisplayUtils;
import com.vivo.card.utils.FfpmReportHelper;
import com.vivo.card.utils.VersionUtils;
import com.vivo.crash.PluginCrashHandlerComponent;
import com.vivo.crash.SideDockCrashHandler;
import com.vivo.crash.TestLoopingCrash;
import com.vivo.inforeference.VCodeHelper;

public class SideDock implements SideDockPlugin {

    private static final String TAG = "SideDockPluginImpl";
    /**
     * Built only on onCreate's non-looping path and null until then, which is why the forwarders
     * check notCreatedOrLoopingCrash before using it.
     */
    private SideDockViewController mSideDockViewController;
    /**
     * Host-side context that initCrashHandler makes the perf context; taken as is when
     * VersionUtils.isVosVersion() is true, otherwise rebuilt through
     * DisplayUtils.getNewConfigurationContext.
     */
    private Context mUpSlideContext;
    /**
     * Set before the controller is constructed, so it can be non-null even when controller
     * construction or its onCreate throws.
     */
    private Context mSideDockContext;
    /**
     * True only after a complete onCreate; onDestroy clears it so a later onCreate rebuilds
     * everything instead of returning early.
     */
    private boolean mHasCreated;

    /**
     * Registered with PluginCrashHandlerComponent under the side-dock key; its looping-crash state
     * and preference name drive onCreate's branch and the guard method.
     */
    private SideDockCrashHandler mSideDockCrashHandler;

    @Override
    public void onCreate(Context hostContext, Context pluginContext, ViewGroup sideDockHostView) {
        LogUtils.e(TAG, String.format("onCreate: upslideContext=%s, pluginContext=%s, sideDockHostView=%s",
                hostContext, pluginContext, sideDockHostView));
        // A repeated onCreate without onDestroy in between returns here and also skips the switch
        // init and the thread-pool task at the end.
        if (mHasCreated) {
            LogUtils.i(TAG, "SideDock has created!!!");
            return;
        }
        try {
            DisplayUtils.setOriginContext(hostContext);
            if (VersionUtils.isVosVersion()) mUpSlideContext = hostContext;
            else mUpSlideContext = DisplayUtils.getNewConfigurationContext(hostContext);
            // Must run before the preference read below, because it sets the perf context and
            // creates the handler whose preference name that read uses.
            initCrashHandler();

            boolean hasUploadedEventInfo = CardPrefManager.getBoolean(CardPerfContext.getPerfContext(),
                    "flag_uploaded_event_info", false, mSideDockCrashHandler.getMPerfName());
            // In a looping crash the handler is unregistered and the controller is never built, so
            // mHasCreated stays false and every guarded call returns early. Example: the first
            // looping start finds the flag false, sets it true and saves the info; the next
            // looping start finds it true and only returns.
            if (mSideDockCrashHandler.getMIsLoopingCrash()) {
                PluginCrashHandlerComponent.INSTANCE.remove("side_dock_component_name");
                LogUtils.i(TAG, "onCreate, Side dock return because looping crash!  uploadedEventInfo = " + hasUploadedEventInfo);
                if (!hasUploadedEventInfo) {
                    CardPrefManager.putBoolean(CardPerfContext.getPerfContext(), "flag_uploaded_event_info", true,
                            mSideDockCrashHandler.getMPerfName());
                    saveLoopingCrashInfo();
                }
                return;
            }

            LogUtils.i(TAG, "onCreate, no loop crash, uploadedEventInfo = " + hasUploadedEventInfo);
            // A normal start resets the flag so that the next run of looping crashes is saved
            // again.
            if (hasUploadedEventInfo) {
                LogUtils.i(TAG, "clear uploadedEventInfo SP!");
                CardPrefManager.putBoolean(CardPerfContext.getPerfContext(), "flag_uploaded_event_info", false,
                        mSideDockCrashHandler.getMPerfName());
            }

            // Unlike the host context, the plugin context is always rebuilt from the new
            // configuration, whatever the version.
            mSideDockContext = DisplayUtils.getNewConfigurationContext(pluginContext);
            mSideDockViewController = new SideDockViewController(mSideDockContext, mUpSlideContext, sideDockHostView);
            // mHasCreated is set only after the controller's onCreate returns; if that throws, the
            // catch leaves the flag false and guarded calls become no-ops.
            mSideDockViewController.onCreate();

            mHasCreated = true;
        } catch (Exception e) {
            LogUtils.e(TAG, "onCreate error.", e);
        }
        // Runs even when the try block threw, with the switch value set only once the plugin
        // context exists. The already-created and looping-crash returns skip it.
        if (mSideDockContext != null) initSideDockSwitchValue();
        // Scheduled on the load thread pool on every path that reaches this point, including one
        // whose try block threw.
        CardThreadUtils.getLoadThreadPool().execute(() -> TestLoopingCrash.testSideDockCrash());
    }

    /**
     * Order matters: the perf context is set first so onCreate's preference calls use the
     * host-side context. Then the default uncaught exception handler for all threads becomes
     * PluginCrashHandlerComponent, and this plugin's handler is added to it under a fixed key.
     */
    private void initCrashHandler() {
        CardPerfContext.setPerfContext(mUpSlideContext);
        Thread.setDefaultUncaughtExceptionHandler(PluginCrashHandlerComponent.INSTANCE);
        mSideDockCrashHandler = new SideDockCrashHandler();
        PluginCrashHandlerComponent.INSTANCE.add("side_dock_component_name", mSideDockCrashHandler);
    }

    /**
     * Removes only this plugin's entry; the default uncaught exception handler set in
     * initCrashHandler stays in place.
     */
    private void destroyCrashHandler() {
        PluginCrashHandlerComponent.INSTANCE.remove("side_dock_component_name");
    }

    @Override
    public void setSideDockCallback(SideDockCallback sideDockCallback) {
        LogUtils.e(TAG, String.format("setSideDockCallback: sideDockCallback=%s", sideDockCallback));
        if (notCreatedOrLoopingCrash()) {
            LogUtils.i(TAG, "SideDock has NOT created, or loop crashing !!! mHasCreated=" + mHasCreated);
            return;
        }
        try {
            mSideDockViewController.setSideDockCallback(sideDockCallback);
            // Each DeviceStateUtils size query is delegated to the host callback at call time;
            // nothing is cached here.
            DeviceStateUtils.setDeviceStateCallback(new DeviceStateUtils.DeviceStateCallback() {
                @Override
                public int getScreenWidth() {
                    return sideDockCallback.getScreenWidth();
                }

                @Override
                public int getScreenHeight() {
                    return sideDockCallback.getScreenHeight();
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, "setSideDockCallback error.", e);
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.i(TAG, "onDestroy");
        if (notCreatedOrLoopingCrash()) {
            LogUtils.i(TAG, "SideDock has NOT created, or loop crashing !!! mHasCreated=" + mHasCreated);
            return;
        }
        try {
            // The crash handler entry is removed before controller teardown, and mHasCreated is
            // cleared only if that teardown completes without throwing.
            destroyCrashHandler();
            mSideDockViewController.onDestroy();
            mHasCreated = false;
        } catch (Exception e) {
            LogUtils.e(TAG, "onDestroy error.", e);
        }
    }

    @Override
    public void launch(boolean fromLeftScreenSide) {
        LogUtils.i(TAG, "launch: fromLeftScreenSide=" + fromLeftScreenSide +
                " isCardExpand " + CommonCardUtil.isCardExpand());
        // 卡片展开或锁屏时不唤起sidedock
        if (CommonCardUtil.isCardExpand() || AppGlobals.isKeyguardLocked()) return;
        if (notCreatedOrLoopingCrash()) {
            LogUtils.i(TAG, "SideDock has NOT created, or loop crashing !!! mHasCreated=" + mHasCreated);
            return;
        }
        try {
            mSideDockViewController.launch(fromLeftScreenSide);
        } catch (Exception e) {
            LogUtils.e(TAG, "launch error.", e);
            // Launch is the only controller call whose failure is also reported through
            // FfpmReportHelper, besides being logged.
            FfpmReportHelper.getInstance().reportSideDockLaunchFailure();
        }
    }

    @Override
    public void collapse() {
        LogUtils.i(TAG, "collapse");
        if (notCreatedOrLoopingCrash()) {
            LogUtils.i(TAG, "SideDock has NOT created, or loop crashing !!! mHasCreated=" + mHasCreated);
            return;
        }
        try {
            mSideDockViewController.collapse();
        } catch (Exception e) {
            LogUtils.e(TAG, "collapse error.", e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtils.i(TAG, "onConfigurationChanged");
        if (notCreatedOrLoopingCrash()) {
            LogUtils.i(TAG, "SideDock has NOT created, or loop crashing !!! mHasCreated=" + mHasCreated);
            return;
        }
        try {
            mSideDockViewController.onConfigurationChanged(newConfig);
        } catch (Exception e) {
            LogUtils.e(TAG, "onConfigurationChanged error.", e);
        }
    }

    @Override
    public void onBackKey() {
        LogUtils.i(TAG, "onBackKey");
        if (notCreatedOrLoopingCrash()) {
            LogUtils.i(TAG, "SideDock has NOT created, or loop crashing !!! mHasCreated=" + mHasCreated);
            return;
        }
        try {
            mSideDockViewController.onBackKey();
        } catch (Exception e) {
            LogUtils.e(TAG, "onBackKey error.", e);
        }
    }

    @Override
    public void onForgroundAppChanged(String packageName, boolean isGameApp) {
        try {
            mSideDockViewController.onForgroundAppChanged(packageName, isGameApp);
        } catch (Exception e) {
            LogUtils.e(TAG, "onForgroundAppChanged error.", e);
        }
    }

    /**
     * True before a complete onCreate, after onDestroy, or while the crash handler reports a
     * looping crash; the null check covers calls made before initCrashHandler has run.
     */
    private boolean notCreatedOrLoopingCrash() {
        return !mHasCreated || (mSideDockCrashHandler != null && mSideDockCrashHandler.getMIsLoopingCrash());
    }

    /**
     * Does nothing until initCrashHandler has created the handler; when no crash message was
     * stored, the text "default" is passed on instead.
     */
    public void saveLoopingCrashInfo() {
        if (mSideDockCrashHandler != null) {
            LogUtils.i(TAG, "saveLoopingCrashInfo");
            String crashMsg = CardPrefManager.getString(CardPerfContext.getPerfContext(), "flag_crash_msg", "default",
                    mSideDockCrashHandler.getMPerfName());
            VCodeHelper.get().saveLoopingCrashInfo("2", crashMsg);
        }
    }

    @Override
    public void onRemoveByAdjustAppList(boolean isFromLeftSide) {
        LogUtils.d(TAG, "onRemoveByAdjust,isFromLeftSide");
        try {
            mSideDockViewController.onRemoveByAdjustAppList(isFromLeftSide);
        } catch (Exception e) {
            LogUtils.e(TAG, "onRemoveByAdjustAppList error." + e);
        }
    }

    @Override
    public boolean isContainNotSupportSmallWindowApps() {
        try {
            // Returns false whenever the controller call throws, including before onCreate has
            // built the controller.
            return mSideDockViewController.isContainNotSupportSmallWindowApps();
        } catch (Exception e) {
            LogUtils.e(TAG, "isContainNotSupportSmallWindowApps error.", e);
            return false;
        }
    }

    @Override
    public void onKeyguardStateChanged(boolean showing, boolean locked) {
        LogUtils.d(TAG, "onKeyguardStateChanged, showing = " + showing + ", locked = " + locked);
        // No created or looping-crash guard here, so the state reaches GlobalStateMonitor with
        // whatever mSideDockContext holds at that moment.
        GlobalStateMonitor.getInstance(mSideDockContext).onKeyguardStateChanged(showing, locked);
    }

    @Override
    public void onSystemBarStateChanged(int statusBarState, int navBarState) {
        LogUtils.d(TAG, "onSystemBarStateChanged, statusBarState = " + statusBarState +
                ", navBarState = " + navBarState);
        GlobalStateMonitor.getInstance(mSideDockContext).onSystemBarStateChanged(statusBarState, navBarState);
    }

    /**
     * Reads and writes the setting on the load thread pool rather than the caller's thread. It
     * writes "open" only when the key is absent or empty, so an existing value is never
     * overwritten.
     */
    private void initSideDockSwitchValue() {
        CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String isQuickSmallWindow = Settings.System.getString(mSideDockContext.getContentResolver(), "upslide_open_quick_app_small_window");
                LogUtils.i(TAG, " >>>>>>>>> initSideDockSwitchValue  isQuickSmallWindow = " + isQuickSmallWindow);
                if (TextUtils.isEmpty(isQuickSmallWindow)) {
                    Settings.System.putString(mSideDockContext.getContentResolver(), "upslide_open_quick_app_small_window", "open");
                }
            }
        });
    }
}
