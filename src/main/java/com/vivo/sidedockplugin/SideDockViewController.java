package com.vivo.sidedockplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ThreadedRenderer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vivo.card.common.global.GlobalStateMonitor;
import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.plugin_sdk.sidedock.SideDockCallback;
import com.vivo.card.utils.CardThreadUtils;
import com.vivo.card.utils.DeviceStateUtils;
import com.vivo.card.utils.DisplayUtils;
import com.vivo.card.utils.FfpmReportHelper;
import com.vivo.card.utils.VersionUtils;
import com.vivo.content.IconRedrawManger;
import com.vivo.inforeference.VCodeHelper;
import com.vivo.secnefunction.helper.ProvideCapabilityHelper;
import com.vivo.sidedockplugin.anim.SideDockAnimationHelper;
import com.vivo.sidedockplugin.capability.beans.SceneFunctionBean;
import com.vivo.sidedockplugin.copilot.JoviCopilotController;
import com.vivo.sidedockplugin.gesture.SideDockGestureBarController;
import com.vivo.sidedockplugin.guide.LauncherSupportDialogController;
import com.vivo.sidedockplugin.model.ISideDockModel;
import com.vivo.sidedockplugin.model.SideDockModelImpl;
import com.vivo.sidedockplugin.model.cache.helper.AppIconLruCache;
import com.vivo.sidedockplugin.search.SearchController;
import com.vivo.sidedockplugin.smallwindowinteraction.SmallWindowInteractionProxy;
import com.vivo.sidedockplugin.statemachine.IState;
import com.vivo.sidedockplugin.statemachine.SideDockState;
import com.vivo.sidedockplugin.statemachine.StateAllBox;
import com.vivo.sidedockplugin.statemachine.StateEditing;
import com.vivo.sidedockplugin.statemachine.StateHotseat;
import com.vivo.sidedockplugin.statemachine.StateIdle;
import com.vivo.sidedockplugin.utils.AppInfoUtils;
import com.vivo.sidedockplugin.utils.CompatibleUtils;
import com.vivo.sidedockplugin.utils.FeatureUtils;
import com.vivo.sidedockplugin.utils.FingerprintUtils;
import com.vivo.sidedockplugin.utils.ListUtils;
import com.vivo.sidedockplugin.utils.SystemServiceUtils;
import com.vivo.sidedockplugin.view.IAppDataRequest;
import com.vivo.sidedockplugin.view.SceneAbilityTipsHelper;
import com.vivo.sidedockplugin.view.SideDockAllBoxAppContainer;
import com.vivo.sidedockplugin.view.SideDockAllBoxShowAppBean;
import com.vivo.sidedockplugin.view.SideDockHotseatAppContainer;
import com.vivo.sidedockplugin.view.SideDockLayoutHelper;
import com.vivo.sidedockplugin.view.SmartSceneItemView;
import com.vivo.vboost.VivoBoostUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

/**
 * Acts as the hub of the side dock: it receives system broadcasts, and it implements the callbacks
 * of the hotseat and all-box containers, the model, the search controller and the state machine.
 * launch() queries scene abilities and then moves the state machine to hotseat. The idle callbacks
 * show or hide the views. Model list updates that arrive while the dock is shown are held until
 * afterIdle.
 */
public class SideDockViewController extends BroadcastReceiver implements SideDockHotseatAppContainer.HotseatCallback,
        SideDockAllBoxAppContainer.AllBoxCallback, ISideDockModel.ModelCallback, SideDockState.IdleStateCallback,
        IAppDataRequest, AppInfoUtils.Callback, SearchController.SearchStateChangedCallBack,
        SideDockState.StateChangeCallback {

    private static final String TAG = "SideDockViewController";
    /**
     * Upper limit passed to loadAllBoxAppData on both paths that open the all-box panel: the more
     * button and the adjust-list entry into editing.
     */
    public static final int ALL_BOX_MAX_APP_INFO_LOAD_COUNT = 30;
    /**
     * Milliseconds launch waits for the scene-function query before H shows the hotseat without
     * its results.
     */
    private static final long AI_FUNCTION_LOAD_TIME = 80;
    private static final int AI_FEUCTION_LOAD_DELAY_MESSAGE = 1;
    /**
     * If the hotseat state is not reached within this many milliseconds of
     * querySmartSceneAbilities, H reports a launch failure. onStateChangeSuccess cancels the
     * message on the idle to hotseat transition.
     */
    private static final long LAUNCH_DELAY_LIMIT_TIME = 1000;
    private static final int LAUNCH_DELAY_MESSAGE = 2;
    private RelativeLayout mMainView;
    private ViewGroup mHostView;
    private SideDockAllBoxAppContainer mAllBoxContainer;
    private SideDockHotseatAppContainer mHoteatContainer;
    private SearchController mSearchController;
    private ISideDockModel mModel;
    private Context mContext;
    /**
     * Second context, used by the model, the night-mode read in onCreate, icon redraw and the
     * capability helper.
     */
    private Context mUpSlideContext;
    /**
     * The orientation, width, density and locale fields snapshot the configuration, so
     * onConfigurationChanged reacts only to values that actually differ.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private int mScreenWidthDp;
    private int mDensityDpi;
    private Locale mLocale;
    private H mHandler = new H();
    /**
     * Set to true only by H when the 80 ms timer fires before the query returns. The query
     * callback reads it to decide whether it or H drives the hotseat transition.
     */
    private boolean mIsDelay = false;
    private SideDockCallback mSideDockCallback;
    /**
     * A single slot: a recent-apps or resident-apps update arriving while not idle replaces any
     * earlier pending one. afterIdle runs it and then clears it.
     */
    private Runnable mAfterIdlePendingTask;
    private SideDockAnimationHelper mAnimationHelper;
    /**
     * The state last reported by onStateChangeSuccess, used there to recognise which transition
     * just finished. It starts as idle.
     */
    private IState mPreState = SideDockState.STATE_IDLE;
    private SideDockLayoutHelper mLayoutHelper;
    /**
     * Set by launch and by onRemoveByAdjustAppList. When the gesture bar is supported, beforeIdle
     * overwrites it with the bar's own edge.
     */
    private boolean mLaunchedFromLeftScreenSide;
    /**
     * Makes mModel.onFirstLaunch run only on the first launch of this controller.
     */
    private boolean mOccurLaunchOperator = false;
    /**
     * Assigned once in onCreate. After that, changes are written into the same object with copy()
     * instead of replacing it.
     */
    private SideDockAppBean.AppKey mCurrectForgroundApp;
    private LauncherSupportDialogController mLauncherSupportDialogController;
    private SideDockGestureBarController mSideDockGestureBarController;
    private SideDockUpdateMonitor mSideDockUpdateMonitor;
    private JoviCopilotController mJoviCopilotController;
    private boolean mPreUiNightMode;

    /**
     * Only stores the contexts and host and snapshots the first locale, orientation, width and
     * density. Views, model and state machine are not built until onCreate.
     */
    public SideDockViewController(Context context, Context upSlideContext, ViewGroup hostView) {
        this.mContext = context;
        this.mUpSlideContext = upSlideContext;
        this.mHostView = hostView;
        mLocale = context.getResources().getConfiguration().getLocales().get(0);
        mOrientation = mContext.getResources().getConfiguration().orientation;
        mScreenWidthDp = mContext.getResources().getConfiguration().screenWidthDp;
        mDensityDpi = mContext.getResources().getConfiguration().densityDpi;
    }

    /**
     * Order matters: the main view must be inflated and added before findViews, and both
     * containers must exist before the layout helper, the animation helper and the state machine
     * are built, since each of them takes the containers. The state machine gets this controller
     * as its idle callback, so every show and hide goes through beforeIdle and afterIdle.
     */
    public void onCreate() {
        LogUtils.i(TAG, "onCreate");
        DeviceStateUtils.getDeviceType();
        SystemServiceUtils.init(mContext);
        GlobalStateMonitor.getInstance(mContext).init();
        mModel = new SideDockModelImpl(mContext, mUpSlideContext);
        mModel.registerCallback(this);
        AppInfoUtils.getInstance(mContext).registerCallBack(this);
        addMainView();
        findViews();
        mHoteatContainer.registerCallback(this, this);
        mAllBoxContainer.registerCallback(this, this);
        mSideDockUpdateMonitor = new SideDockUpdateMonitor(mContext, mUpSlideContext);
        mSideDockUpdateMonitor.checkToWriteLauncherSupportValue();
        mLauncherSupportDialogController = new LauncherSupportDialogController(mContext);
        // The gesture-bar controller must be created first, because the layout helper takes it as
        // an extra argument only in this branch.
        if (FeatureUtils.isSupportGestureBar()) {
            addGestureBarView();
            mLayoutHelper = new SideDockLayoutHelper(mContext, mHoteatContainer, mAllBoxContainer, mSideDockGestureBarController);
        } else {
            mLayoutHelper = new SideDockLayoutHelper(mContext, mHoteatContainer, mAllBoxContainer);
        }
        mAnimationHelper = new SideDockAnimationHelper(mContext, mHoteatContainer, mAllBoxContainer, mLayoutHelper);
        HotseatAppList.getInstance().setModel(mModel);
        SideDockState.getInstance().create(mAnimationHelper, this);
        SideDockState.getInstance().registerStateChangeListener(this);
        mSearchController = new SearchController(mContext);
        mSearchController.registerCallBack(this);
        mAllBoxContainer.setSearchController(mSearchController);
        initReceiver();
        // A non-null starting key, so onForgroundAppChanged always takes its compare-and-copy path
        // instead of the null branch.
        mCurrectForgroundApp = new SideDockAppBean.AppKey("", false);
        // Pushes the current night mode to both containers so they start in the right theme, and
        // stores it for change detection in onConfigurationChanged.
        mPreUiNightMode = SystemServiceUtils.isNightMode(mUpSlideContext);
        mHoteatContainer.onUiNightModeChanged(mPreUiNightMode);
        mAllBoxContainer.onUiNightModeChanged(mPreUiNightMode);
        SceneAbilityTipsHelper.getInstance(mContext);
        mJoviCopilotController = new JoviCopilotController(mContext);
        mJoviCopilotController.setContainerView(mHoteatContainer);
    }

    /**
     * Registers this receiver, exported, for the icon, theme, screen-off, two log-state,
     * user-unlocked and date-changed actions that onReceive dispatches on. onDestroy unregisters
     * it.
     */
    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("vivo.intent.action.ICON_RADUIS_CHANGE");
        filter.addAction("intent.action.theme.changed");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction("android.vivo.bbklog.action.CHANGED");
        filter.addAction("com.mediatek.mtklogger.intent.action.LOG_STATE_CHANGED");
        filter.addAction(Intent.ACTION_USER_UNLOCKED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        mContext.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
    }

    /**
     * Attaching a host callback also forces the state machine to idle, closing any open panel.
     */
    public void setSideDockCallback(SideDockCallback callback) {
        mSideDockCallback = callback;
        SideDockState.getInstance().forceIdle();
    }

    /**
     * Undoes onCreate: it removes the gesture bar under the same feature check used to add it,
     * detaches the main view, drops callbacks and singletons, and unregisters the receiver. The
     * fields it uses are set only in onCreate, so it assumes onCreate ran first.
     */
    public void onDestroy() {
        LogUtils.i(TAG, "onDestroy");
        if (FeatureUtils.isSupportGestureBar()) {
            mSideDockGestureBarController.remove();
        }
        mHostView.removeView(mMainView);
        mHoteatContainer.unregisterCallback();
        mAllBoxContainer.unregisterCallback();
        mModel.unregisterCallback();
        HotseatAppList.getInstance().setModel(null);
        SideDockState.getInstance().unregisterStateChangeListener(this);
        SideDockState.getInstance().destroy();
        SmallWindowInteractionProxy.dropInstance();
        FingerprintUtils.getInstance(mContext).dropInstance();
        HotseatAppList.dropInstance();
        mContext.unregisterReceiver(this);
        mSearchController.unRegisterCallBack(this);
        SceneAbilityTipsHelper.getInstance(mContext).dropTipsHelper();
        GlobalStateMonitor.getInstance(mContext).release();
        SystemServiceUtils.dropInstance();
        mSideDockUpdateMonitor.onDestroy();
        AtomicPlatformMonitor.getInstance(mContext).onDestroy();
        mJoviCopilotController.onDestroy();
    }

    /**
     * Brings the state machine back to idle if needed, so the later move to hotseat is an idle to
     * hotseat transition, which onStateChangeSuccess relies on to cancel the failure timer. The
     * scene query runs at once, or only from the dialog's runnable when the launcher-support
     * dialog has to be shown first.
     */
    public void launch(boolean launchedFromLeftScreenSide) {
        mHoteatContainer.setTipAreaContainer();
        if (!mOccurLaunchOperator) {
            mModel.onFirstLaunch();
        }
        mOccurLaunchOperator = true;
        if (SideDockState.getInstance().getCurrentState() != SideDockState.STATE_IDLE) {
            SideDockState.getInstance().forceIdle();
        }
        mLaunchedFromLeftScreenSide = launchedFromLeftScreenSide;
        if (mLauncherSupportDialogController.shouldShowLauncherSupportDialog()) {
            mLauncherSupportDialogController.showTipDialog(new Runnable() {
                @Override
                public void run() {
                    querySmartSceneAbilities();
                }
            });
        } else {
            querySmartSceneAbilities();
        }
        // Resident apps are reported for the fix-area show on each launch until the helper says a
        // report has succeeded. A null resident list skips the report.
        ProvideCapabilityHelper instance = ProvideCapabilityHelper.getInstance(mUpSlideContext);
        if (!instance.getIsReportedSuccess()) {
            List<SideDockAppBean.AppKey> residentApps = mModel.getResidentApps();
            if (residentApps != null) {
                instance.reportToAIEngineFixAreaShow(residentApps);
            }
        }
        mJoviCopilotController.setLaunchFromLeftSide(mLaunchedFromLeftScreenSide);
    }

    // 机能收起
    public void collapse() {
        // Any state except an ongoing hotseat swipe is sent to idle; during a swipe the collapse
        // request is ignored.
        IState currentState = SideDockState.getInstance().getCurrentState();
        LogUtils.d(TAG, "receiver upslide collapse, currentState:" + currentState);
        if (!currentState.equalsTo(SideDockState.STATE_HOTSEAT_SWIPE)) {
            SideDockState.getInstance().updateState(SideDockState.STATE_IDLE);
        }
    }

    /**
     * Each cached value is compared and handled separately. A locale change is applied after 500
     * ms on the hotseat container's queue. Orientation or width changes force idle. A night-mode
     * change goes to the containers and the copilot controller. A density change reaches only an
     * existing gesture bar. The last two calls run on every change.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        LocaleList locales = newConfig.getLocales();
        final Locale locale = locales.get(0);
        // mLocale is updated at once, so a second configuration change with the same locale inside
        // the 500 ms window does not schedule a second update.
        if (!locale.equals(mLocale)) {
            mLocale = locale;
            LogUtils.i(TAG, "localeChanged");
            mHoteatContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateLocale(locale);
                    mHoteatContainer.onLocaleChanged(locale);
                    mAllBoxContainer.onLocaleChanged(locale);
                    mJoviCopilotController.onLocaleChanged(locale);
                    // The hotseat list reloads only from the cache-clear callback, so it never
                    // reads app names cached under the old locale.
                    mModel.clearAppNameCache(new Runnable() {
                        @Override
                        public void run() {
                            HotseatAppList.getInstance().reloadFromModel();
                        }
                    });
                }
            }, 500);
        }
        int orientation = newConfig.orientation;
        if (orientation != mOrientation) {
            mOrientation = orientation;
            LogUtils.i(TAG, "orientation changed");
            SideDockState.getInstance().forceIdle();
            mAllBoxContainer.onOrientationChanged(orientation);
            GlobalStateMonitor.getInstance(mContext).onOrientationChanged(orientation);
        }
        int screenWidthDp = newConfig.screenWidthDp;
        if (screenWidthDp != mScreenWidthDp) {
            mScreenWidthDp = screenWidthDp;
            LogUtils.i(TAG, "screen width dp changed");
            SideDockState.getInstance().forceIdle();
        }
        // Night mode is read from mContext on every change rather than taken from newConfig.
        boolean nightMode = SystemServiceUtils.isNightMode(mContext);
        LogUtils.d(TAG, "current NightMode:" + nightMode + " preNightMode: " + mPreUiNightMode);
        if (mPreUiNightMode != nightMode) {
            mHoteatContainer.onUiNightModeChanged(nightMode);
            mAllBoxContainer.onUiNightModeChanged(nightMode);
            mPreUiNightMode = nightMode;
            mJoviCopilotController.onUiNightModeChanged(nightMode);
        }
        int densityDpi = newConfig.densityDpi;
        if (densityDpi != mDensityDpi) {
            mDensityDpi = densityDpi;
            LogUtils.i(TAG, "densityDpi changed");
            if (mSideDockGestureBarController != null) {
                mSideDockGestureBarController.onDisplaySizeChanged();
            }
        }
        DisplayUtils.createDisabledDisplayDpiChangeCfg(mContext);
        mHoteatContainer.onConfigurationChanged(newConfig);
    }

    /**
     * Writes the locale into mContext's own Configuration and applies it with the current display
     * metrics, so later resource lookups through mContext use the new language.
     */
    private void updateLocale(Locale locale) {
        Configuration configuration = mContext.getResources().getConfiguration();
        configuration.setLocale(locale);
        mContext.getResources().updateConfiguration(configuration, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Back steps out one level: hotseat goes to idle, and all-box or editing goes back to hotseat.
     * Other states ignore the key.
     */
    public void onBackKey() {
        IState currentState = SideDockState.getInstance().getCurrentState();
        if (currentState instanceof StateHotseat) {
            SideDockState.getInstance().updateState(SideDockState.STATE_IDLE);
        } else if (currentState instanceof StateAllBox || currentState instanceof StateEditing) {
            SideDockState.getInstance().updateState(SideDockState.STATE_HOTSEAT);
        }
    }

    /**
     * pkg is either a plain key or a '#'-separated package and page. For example, "a#p" gives
     * package a and page p, while "a#p#b#q" gives package b and page q. A page-form key is always
     * built as non-freeform. The model hears about it only when the key differs from the stored
     * one.
     */
    public void onForgroundAppChanged(String pkg, boolean isVivoFreeForm) {
        LogUtils.i(TAG, "onForgroundAppChanged,  pkgAndPage = " + pkg
                + " dual = " + isVivoFreeForm);
        SideDockAppBean.AppKey forgroundApp = new SideDockAppBean.AppKey(pkg, isVivoFreeForm);
        if (pkg.contains("#")) {
            String packageName;
            String page;
            final String[] items = TextUtils.split(pkg, "#");
            if (items != null && items.length > 1) {
                packageName = items[0];
                page = items[1];
                // With four or more fields, the third and fourth override the first two. With
                // exactly three, the first two are used.
                if (items.length > 3) {
                    packageName = items[2];
                    page = items[3];
                }
                HotseatAppList.getInstance().updateForgroundPage(packageName, page);
                forgroundApp = new SideDockAppBean.AppKey(packageName, false);
            }
        }
        if (mCurrectForgroundApp == null) {
            mCurrectForgroundApp = forgroundApp;
            if (mModel != null) {
                mModel.onForgroundAppChanged(forgroundApp);
            }
        } else if (!mCurrectForgroundApp.equals(forgroundApp)) {
            mCurrectForgroundApp.copy(forgroundApp);
            if (mModel != null) {
                mModel.onForgroundAppChanged(mCurrectForgroundApp);
            }
        }
        // The dialog controller gets the current key on every call, even when it did not change.
        if (mLauncherSupportDialogController != null) {
            mLauncherSupportDialogController.setCurrentForegroundApp(mCurrectForgroundApp);
        }
    }

    /**
     * Creates the gesture bar and adds it immediately, tied to the hotseat container. It must run
     * before the layout helper is built in onCreate.
     */
    private void addGestureBarView() {
        mSideDockGestureBarController = new SideDockGestureBarController();
        mSideDockGestureBarController.init(mContext, mUpSlideContext, mHoteatContainer);
        mSideDockGestureBarController.add();
    }

    /**
     * Inflated without a parent and added with the host's default params. It starts GONE until
     * beforeIdle shows it, and it does not clip its children to its bounds.
     */
    private void addMainView() {
        mMainView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.side_dock_main_view, null);
        mMainView.setClipChildren(false);
        mMainView.setVisibility(View.GONE);
        mHostView.addView(mMainView);
    }

    /**
     * Both containers come from the inflated main view, so this must run after addMainView.
     */
    private void findViews() {
        mHoteatContainer = (SideDockHotseatAppContainer)mMainView.findViewById(R.id.hotseat_container);
        mAllBoxContainer = (SideDockAllBoxAppContainer)mMainView.findViewById(R.id.allbox_container);
    }

    @Override
    public void onLaunchAllBoxButtonClicked() {
        IState currentState = SideDockState.getInstance().getCurrentState();
        if (currentState instanceof StateHotseat) {
            SideDockState.getInstance().updateState(SideDockState.STATE_ALLBOX);
            mModel.loadAllBoxAppData(new Consumer<List<SideDockAppBean>>() {
                @Override
                public void accept(List<SideDockAppBean> list) {
                    mAllBoxContainer.accept(list);
                }
            }, ALL_BOX_MAX_APP_INFO_LOAD_COUNT);
            mModel.saveEventInfo(VCodeHelper.EVENT_ID_SIDE_DOCK_MORE_CLICK, "1");
        } else if (currentState instanceof StateAllBox) {
            SideDockState.getInstance().updateState(SideDockState.STATE_HOTSEAT);
            mModel.saveEventInfo(VCodeHelper.EVENT_ID_SIDE_DOCK_MORE_CLICK, "0");
        } else if (currentState instanceof StateEditing) {
            SideDockState.getInstance().updateState(SideDockState.STATE_HOTSEAT);
            mModel.saveEventInfo(VCodeHelper.EVENT_ID_SIDE_DOCK_MORE_CLICK, "0");
        }
    }

    @Override
    public void onResidentAppOrderChanged(List<SideDockAppBean.AppKey> appList) {
        mModel.saveResidentAppOrder(appList);
    }

    @Override
    public void onAllBoxAppClicked(SideDockAppBean appBean , int position) {
        if (appBean == null || appBean.getAppKey() == null) {
            LogUtils.i(TAG, "onAllBoxAppClicked appBean is null !!!");
            return;
        }
        mModel.recordRecentApp(appBean.getAppKey());
        boolean  clickedRecommendApp = ((appBean != null) && (appBean.getAllBoxAppType() == SideDockAppBean.TYPE_RECOMMEND));
        LogUtils.d(TAG, "onAllBoxAppClicked, clickedRecommendApp = " + clickedRecommendApp);
        if (clickedRecommendApp) {
            mModel.reportToAIEngineFixAreaClick(appBean);
        }
        String appType = null;
        if (appBean.getAllBoxAppType() == SideDockAppBean.TYPE_RECOMMEND) {
            appType = "0";
        } else if (appBean.getAllBoxAppType() == SideDockAppBean.TYPE_SEARCH) {
            appType = "2";
        } else {
            appType = "1";
        }
        VCodeHelper.get().saveAllBoxAppItemClick(appType, String.valueOf(position)
                ,appBean.getAppKey().getPackageName(), ListUtils.getRecWays(appBean.getRecWays()),
                null, HotseatAppList.getInstance().getCurrectApps(), "1");
    }

    @Override
    public void onAllBoxAppsExpose(List<SideDockAllBoxShowAppBean> exposeApps) {
        if (exposeApps == null || exposeApps.isEmpty()) {
            LogUtils.i(TAG, "onAllBoxAppsExpose params exposeApps is null or empty !!!");
            return;
        }
        List<SideDockAppBean> recommendAppList = new ArrayList<>();
        List<SideDockAppBean> AppList = new ArrayList<>();
        List<SideDockAppBean> fuctionAppList = new ArrayList<>();
        for (SideDockAllBoxShowAppBean allBoxShowAppBean : exposeApps) {
            if (SideDockAllBoxShowAppBean.TYPE_RECOMMEND_APP == allBoxShowAppBean.getType() && allBoxShowAppBean.getAppBean() != null) {
                recommendAppList.add(allBoxShowAppBean.getAppBean());
            } else if (SideDockAllBoxShowAppBean.TYPE_ALL_APP == allBoxShowAppBean.getType() && allBoxShowAppBean.getAppBean() != null) {
                AppList.add(allBoxShowAppBean.getAppBean());
            } else if (SideDockAllBoxShowAppBean.TYPE_TOOL_APP == allBoxShowAppBean.getType() && allBoxShowAppBean.getAppBean() != null) {
                fuctionAppList.add(allBoxShowAppBean.getAppBean());
            }
        }
        mModel.reportToAIEngineFixAreaExposure(recommendAppList);
        VCodeHelper.get().saveAllBoxAppInfoList(ListUtils.getAppBeansPkgNames(recommendAppList),
                ListUtils.getAppBeansPkgNames(AppList), ListUtils.getFuncsPkgAndNames(fuctionAppList),
                HotseatAppList.getInstance().getCurrectApps());
    }

    @Override
    public void loadAppInfo(SideDockAppBean appBean, Consumer<Boolean> consumer) {
        mModel.loadAppInfo(appBean, consumer);
    }

    @Override
    public void loadAppInfoRecycled(SideDockAppBean appBean, Consumer<Boolean> consumer) {
        mModel.loadAppInfoRecycled(appBean, consumer);
    }

    @Override
    public void removeLoadAppInfoTask(SideDockAppBean.AppKey appKey) {
        mModel.removeLoadAppInfoTask(appKey);
    }

    @Override
    public void clearTaskRecord() {
        mModel.clearTaskRecord();
    }

    @Override
    public void addIconToCache(SideDockAppBean.AppKey appKey, Bitmap bitmap) {
        mModel.addIconToCache(appKey, bitmap);
    }

    @Override
    public void onRecentAppsChanged(final List<SideDockAppBean> recentApps) {
        LogUtils.i(TAG, "onRecentAppsChanged: state=" + SideDockState.getInstance().getCurrentState());
        Runnable task = new Runnable() {
            @Override
            public void run() {
                HotseatAppList.getInstance().onRecentAppsChangedFromModel(recentApps);
            }
        };
        if (SideDockState.getInstance().getCurrentState() instanceof StateIdle) {
            task.run();
        } else {
            mAfterIdlePendingTask = task;
        }
    }

    @Override
    public void onResidentAppsChanged(final List<SideDockAppBean> residentApps) {
        LogUtils.i(TAG, "onResidentAppsChanged: state=" + SideDockState.getInstance().getCurrentState());
        Runnable task = new Runnable() {
            @Override
            public void run() {
                HotseatAppList.getInstance().onResidentAppsChangedFromModel(residentApps);
            }
        };
        if (SideDockState.getInstance().getCurrentState() instanceof StateIdle) {
            task.run();
        } else {
            mAfterIdlePendingTask = task;
        }
    }

    @Override
    public void onSearchAllAppsChanged(List<SideDockAppBean> allApps) {
        LogUtils.d(TAG, "onSearchAllAppsChanged, allApps size:" + allApps.size());
        if (mSearchController != null) {
            mSearchController.onAllAppsChanged(allApps);
        }
    }

    @Override
    public void onConvenientToolsChanged(List<SideDockAppBean> toolList) {
        LogUtils.d(TAG, "onConvenientToolsChanged, tools size:" + toolList.size());
        if (mSearchController != null) {
            mSearchController.onConvenientToolsChanged(toolList);
        }
    }

    @Override
    public void beforeIdle() {
        if (mSideDockCallback != null) {
            mSideDockCallback.onSideDockVisibilityChanged(View.VISIBLE);
        }
        mMainView.setVisibility(View.VISIBLE);
        mHoteatContainer.setVisibility(View.VISIBLE);
        mAllBoxContainer.setVisibility(View.GONE);
        resetViewProperties(mHoteatContainer);
        resetViewProperties(mAllBoxContainer);
        if (FeatureUtils.isSupportGestureBar()) {
            // With the gesture bar, its recorded edge replaces the side passed to launch, and the
            // panel-launch event is logged with the bar's location.
            mLaunchedFromLeftScreenSide = mSideDockGestureBarController.isLaunchFromLeftScreenEdge();
            mModel.saveEventInfo(VCodeHelper.EVENT_ID_QUICK_LAUNCH_APP_PANEL, "", mSideDockGestureBarController.getReportLocation());
        }
        mLayoutHelper.applyLayoutFactorIfNeeded(mLaunchedFromLeftScreenSide);
        SmallWindowInteractionProxy.getInstance(mContext).setSideDockFromSide(mLaunchedFromLeftScreenSide);
        CardThreadUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                SmallWindowInteractionProxy.getInstance(mContext).createSideDockBound(mHoteatContainer);
            }
        });
    }

    @Override
    public void afterIdle() {
        if (com.vivo.card.common.utils.FeatureUtils.isSidedockSupportBoostFrequency()) {
            LogUtils.i(TAG, "SupportBoostperfLockRelease");
            VivoBoostUtils.getInstance().perfLockRelease();
        }
        ThreadedRenderer.trimMemory(120);
        if (mSideDockCallback != null) {
            mSideDockCallback.onSideDockVisibilityChanged(View.GONE);
        }
        mMainView.setVisibility(View.GONE);
        mHoteatContainer.setVisibility(View.VISIBLE);
        mAllBoxContainer.setVisibility(View.GONE);
        resetViewProperties(mHoteatContainer);
        resetViewProperties(mAllBoxContainer);
        // Runs the single deferred hotseat update, then clears it so it is not applied again on
        // the next idle.
        if (mAfterIdlePendingTask != null) {
            mAfterIdlePendingTask.run();
            mAfterIdlePendingTask = null;
        }
        mHoteatContainer.clearSmartScens();
    }

    @Override
    public void beforeSettingIdle() {
        if (mSideDockCallback != null) {
            mSideDockCallback.onSideDockVisibilityChanged(View.VISIBLE);
        }
        mMainView.setVisibility(View.VISIBLE);
        mHoteatContainer.setVisibility(View.VISIBLE);
        mAllBoxContainer.setVisibility(View.VISIBLE);
        resetViewProperties(mHoteatContainer);
        resetViewProperties(mAllBoxContainer);
        mLayoutHelper.applyLayoutFactorIfNeeded(mLaunchedFromLeftScreenSide);
        // The hotseat is a child of the RelativeLayout main view, so its params can be changed as
        // RelativeLayout params.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mHoteatContainer.getLayoutParams();
        lp.height = mLayoutHelper.getHotseatMaxHeight();
        mHoteatContainer.setLayoutParams(lp);
        SmallWindowInteractionProxy.getInstance(mContext).setSideDockFromSide(mLaunchedFromLeftScreenSide);
        CardThreadUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                SmallWindowInteractionProxy.getInstance(mContext).createSideDockBound(mHoteatContainer);
            }
        });
        mLayoutHelper.updateTranslationXForSettingIdleToEdit(mLaunchedFromLeftScreenSide);
    }

    /**
     * Restores full opacity, zero translation and unit scale, and puts the pivot at the view's
     * current centre using integer halves. For example, a 201x600 view gets pivot (100, 300).
     */
    private void resetViewProperties(View v) {
        v.setAlpha(1.0f);
        v.setTranslationX(0);
        v.setTranslationY(0);
        v.setTranslationY(0);
        v.setScaleX(1);
        v.setScaleY(1);
        v.setPivotX(v.getWidth() / 2);
        v.setPivotY(v.getHeight() / 2);
    }

    /**
     * Only on ROM 13 and higher: re-initialises the icon redraw manager for the up-slide context.
     * Otherwise it does nothing.
     */
    private void refreshForIconChange() {
        if (VersionUtils.isRom13AndHigher()) {
            IconRedrawManger helper = IconRedrawManger.getInstance(mUpSlideContext);
            CompatibleUtils.reInitExternalCall(helper, mUpSlideContext);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("vivo.intent.action.ICON_RADUIS_CHANGE")) {
            LogUtils.i(TAG, "ACTION_ICON_RADUIS");
            // View.getHandler() is null while the container is not attached to a window, so
            // nothing is refreshed or scheduled then.
            if (mHoteatContainer.getHandler() == null) {
                LogUtils.d(TAG, "onReceive,container.handler is null");
                return;
            }
            refreshForIconChange();
            // The cache clear and reload run 2000 ms later on the container's handler, after
            // refreshForIconChange has run.
            mHoteatContainer.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mModel.clearAppIconCache();
                    HotseatAppList.getInstance().reloadFromModel();
                }
            }, 2000);
        } else if (intent.getAction().equals("intent.action.theme.changed")) {
            LogUtils.i(TAG, "ACTION_THEME_CHANGED");
            if (mHoteatContainer.getHandler() == null) {
                LogUtils.d(TAG, "onReceive,container.handler is null");
                return;
            }
            refreshForIconChange();
            // Same delayed cache clear and reload as for the icon change.
            mHoteatContainer.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mModel.clearAppIconCache();
                    HotseatAppList.getInstance().reloadFromModel();
                }
            }, 2000);
        } else if (intent.getAction().equals("android.vivo.bbklog.action.CHANGED")) {
            LogUtils.i(TAG, "ACTION_BBKLOG_CHANGED");
            mModel.printSideDockSaveData();
        } else if (intent.getAction().equals("com.mediatek.mtklogger.intent.action.LOG_STATE_CHANGED")) {
            LogUtils.i(TAG, "ACTION_MTKLOG_CHANGED");
            mModel.printSideDockSaveData();
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            LogUtils.i(TAG, "ACTION_SCREEN_OFF");
            mModel.printSideDockSaveData();
        } else if (Intent.ACTION_USER_UNLOCKED.equals(intent.getAction())) {
            LogUtils.i(TAG, ">>>>>>>> ACTION_USER_UNLOCKED");
            mModel.onUserUnLocked();
        } else if (intent.getAction().equals(Intent.ACTION_DATE_CHANGED)) {
            // The hotseat is flagged to redraw its calendar icon, and the cached calendar bitmap
            // is dropped so it is rebuilt.
            LogUtils.i(TAG, "ACTION_DATE_CHANGED");
            if (mHoteatContainer != null) {
                mHoteatContainer.setIsNeedRefreshCalender(true);
            }
            // 清理缓存
            AppIconLruCache.getInstance(mContext).removeCalender();
        }
    }

    @Override
    public void onCurrectAppsChanged(int type, SideDockAppBean.AppKey app, boolean isAdded) {
        LogUtils.i(TAG, "onCurrectAppsChanged,  app = " + app + " type = " + type + " clear = " + isAdded);
        HotseatAppList.getInstance().replaceCurrectApp(app, type, isAdded);
    }

    @Override
    public void onVivoFreeFormAppsChanged(List<SideDockAppBean.AppKey> freeFormApps) {
        LogUtils.i(TAG, "onVivoFreeFormAppsChanged, freeformApp = " + freeFormApps);
        HotseatAppList.getInstance().updateFreeFormApps(freeFormApps);
    }

    /**
     * Stores the side and flags the model to recheck small-window support. Only from idle does it
     * enter editing and load up to 30 all-box apps. Any exception on that path forces idle, so the
     * dock is not left half-open.
     */
    public void onRemoveByAdjustAppList(boolean isLeft) {
        LogUtils.d(TAG, "onRemoveByAdjust,isFromLeftSide:" + isLeft);
        mLaunchedFromLeftScreenSide = isLeft;
        mModel.setNeedCheckSupportSmallWindowApps(true);
        IState currentState = SideDockState.getInstance().getCurrentState();
        try {
            if (currentState instanceof StateIdle) {
                SideDockState.getInstance().updateState(SideDockState.STATE_EDITING);
                mModel.loadAllBoxAppData(new Consumer<List<SideDockAppBean>>() {
                    @Override
                    public void accept(List<SideDockAppBean> list) {
                        mAllBoxContainer.accept(list);
                    }
                }, ALL_BOX_MAX_APP_INFO_LOAD_COUNT);
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "onRemoveByAdjustAppList,exception:" + e);
            SideDockState.getInstance().forceIdle();
        }
    }

    @Override
    public void onAppRemoved(SideDockAppBean.AppKey appKey) { }

    /**
     * Returns false when the model does not exist yet, before onCreate.
     */
    public boolean isContainNotSupportSmallWindowApps() {
        LogUtils.i(TAG, "isContainNotSupportSmallWindowApps");
        return mModel != null ? mModel.isContainNotSupportSmallWindowApps() : false;
    }

    @Override
    public void onStartShortcut(String pkg) {
        LogUtils.d(TAG, "onStartShortcut, pkg=" + pkg);
        if (mSideDockCallback == null) {
            LogUtils.e(TAG, "onStartShortcut, mSideDockCallback is null!");
            return;
        }
        mSideDockCallback.startShortCut(pkg);
    }

    @Override
    public void enterSearchState(List<SideDockAppBean> allApps) {
        mAllBoxContainer.enterSearchState(allApps);
    }

    @Override
    public void exitSearchState() {
        mAllBoxContainer.exitSearchState();
    }

    @Override
    public void onStateChangeStart(IState mPreState, IState mCurrentState) { }

    @Override
    public void onStateChangeSuccess(IState newState) {
        LogUtils.i(TAG, "onStateChangeSuccess ,mPreState = " + mPreState + "newState = " + newState);
        if (mPreState instanceof StateIdle && newState instanceof StateHotseat) {
            mHandler.removeMessages(LAUNCH_DELAY_MESSAGE);
            boolean isHasPinnedTask = HotseatAppList.getInstance().isHasPinnedTask();
            if (isHasPinnedTask) {
                LogUtils.i(TAG, "The current foreground application contains pinned and needs further verification");
                mModel.onForgroundAppChanged(mCurrectForgroundApp);
            }
        }
        // Search is closed on any transition out of idle and when all-box returns to hotseat.
        if (mPreState instanceof StateIdle || (mPreState instanceof StateAllBox && newState instanceof StateHotseat)) {
            mAllBoxContainer.exitSearchState();
        }
        mPreState = newState;
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the controller. Message 1 means the scene query was too slow; message 2 means
     * launch did not reach hotseat in time.
     */
    public class H extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == AI_FEUCTION_LOAD_DELAY_MESSAGE) {
                // Marks the query as late before showing the hotseat, so the query callback will
                // not change the state again.
                mIsDelay = true;
                SideDockState.getInstance().updateState(SideDockState.STATE_HOTSEAT);
            } else if (msg.what == LAUNCH_DELAY_MESSAGE) {
                FfpmReportHelper.getInstance().reportSideDockLaunchFailure();
            }
        }
    }

    /**
     * Races the scene query against the 80 ms timer. For example, results at 50 ms cancel the
     * timer, and the callback fills the scenes and moves to hotseat itself. Results at 120 ms find
     * that H already showed the hotseat at 80 ms, so they only fill the scenes late. A 1000 ms
     * failure timer runs alongside.
     */
    private void querySmartSceneAbilities() {
        mHandler.sendEmptyMessageDelayed(LAUNCH_DELAY_MESSAGE, LAUNCH_DELAY_LIMIT_TIME);
        // Drops any pending 80 ms message from an earlier launch, so only this launch's timer can
        // fire.
        mHandler.removeMessages(AI_FEUCTION_LOAD_DELAY_MESSAGE);
        mHandler.sendEmptyMessageDelayed(AI_FEUCTION_LOAD_DELAY_MESSAGE, AI_FUNCTION_LOAD_TIME);
        // Cleared after scheduling; only H sets it back to true, if its timer fires first.
        mIsDelay = false;
        mModel.queryFunctionBeans(new Consumer<List<SceneFunctionBean.ParamsBean.ServicesBean>>() {
            @Override
            public void accept(List<SceneFunctionBean.ParamsBean.ServicesBean> list) {
                // Removing the timer first stops H from also moving to hotseat once results are
                // in.
                mHandler.removeMessages(AI_FEUCTION_LOAD_DELAY_MESSAGE);
                List<SmartSceneItemView> sceneItems = new ArrayList<>();
                if (list != null && !list.isEmpty()) {
                    LogUtils.d(TAG, "querySmartSceneAbilities,size:" + list.size());
                    // Items are numbered from 0 in list order.
                    int i = 0;
                    for (SceneFunctionBean.ParamsBean.ServicesBean servicesBean : list) {
                        SmartSceneItemView itemView = new SmartSceneItemView(mContext);
                        itemView.setData(servicesBean);
                        itemView.setPosition(i);
                        i++;
                        sceneItems.add(itemView);
                    }
                    // The target page comes from the first service only, and is null when there
                    // are no results.
                    VCodeHelper.get().setTargetPage(list.get(0).getTargetPage());
                } else {
                    VCodeHelper.get().setTargetPage(null);
                }
                if (!mIsDelay) {
                    LogUtils.d(TAG, "querySmartSceneAbilities,accept results no delay,begin state changed");
                    mHoteatContainer.onSmartSceneChanged(sceneItems, mIsDelay);
                    SideDockState.getInstance().updateState(SideDockState.STATE_HOTSEAT);
                } else {
                    LogUtils.d(TAG, "querySmartSceneAbilities,accept results  delay");
                    mHoteatContainer.onSmartSceneChanged(sceneItems, mIsDelay);
                    // A timeout is reported only if the dock is still shown when the late results
                    // arrive; if it was already closed, nothing is reported.
                    if (!(SideDockState.getInstance().getCurrentState() instanceof StateIdle)) {
                        FfpmReportHelper.getInstance().reportRequestSceneAbilityOutTime();
                        LogUtils.d(TAG, "handleMessage,queryFunctionBeans delayed!!!");
                    }
                }
                // Logged on every result, including empty ones, with the serialised service list
                // and whether the copilot entrance is supported.
                mModel.saveEventInfo(VCodeHelper.EVENT_ID_QUICK_LAUNCH_APP_PANEL, ListUtils.parseFunctionsToString(list),  mJoviCopilotController.isSupportJoviCopilotEntrance());
                // Scene tips are placed relative to the host view and hotseat, on the side the
                // dock was launched from.
                if (SceneAbilityTipsHelper.getInstance(mContext).isNeedShowSceneTips()) {
                    SceneAbilityTipsHelper.getInstance(mContext).setTipSceneAbilityData(sceneItems, mLaunchedFromLeftScreenSide, mHostView, mHoteatContainer);
                }
            }
        });
    }

    @Override
    public void onAllBoxAppDragRecordRecent(SideDockAppBean appBean) {
        if (mModel != null) {
            mModel.recordRecentApp(appBean.getAppKey());
        }
    }
}
