/*
 * Builds a settings screen for the side dock. A tip animation and a block of switch rows are
 * inflated, kept in insertion order in mData, and passed to a RecyclerView adapter as its items.
 * Each switch saves its state to QuickAppConfiguration as "open" or "close", and onInitComplete
 * repeats the same saves for rows registered with AccessibilityHelper. onResume reloads every
 * switch from the configuration, grays the dependent rows while the main switch is off, and may
 * highlight one row named by a search key in the launching intent. onPause releases the
 * configuration and pending handler work, and every later handler fetches the configuration again
 * on demand.
 */
package com.vivo.sidedockplugin.settings.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.model.LottieCompositionCache;
import com.torviria.core.blur.OnScrollCalculatedListener;
import com.torviria.core.blur.VRecycleViewScrollBlur;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.dialog.VDialog;
import com.torviria.widget.dialog.VDialogBuilder;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.recommend.RecommendItem;
import com.torviria.widget.recommend.VRecommendView;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.SettingsActivityHelper;
import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.utils.DeviceStateUtils;
import com.vivo.card.utils.NavigationHelper;
import com.vivo.card.utils.VersionUtils;
import com.vivo.inforeference.VCodeHelper;
import com.vivo.sidedockplugin.R;
import com.vivo.sidedockplugin.settings.AccessibilityHelper;
import com.vivo.sidedockplugin.settings.HighlightablePreferenceController;
import com.vivo.sidedockplugin.settings.QuickAppConfiguration;
import com.vivo.sidedockplugin.utils.AppInfoUtils;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;
import com.vivo.springkit.nestedScroll.NestedScrollListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import com.vivo.widget.hover.utils.ReflectionUtils;

public class QuickLaunchAppSettingActivity extends Activity implements AccessibilityHelper.OnAccessibilityInitListener {
    private static final String TAG = "CARD_SmartSidebarSettingsActivity";
    /**
     * Records which dialog button caused the small-window dialog to dismiss, so the dismiss
     * listener can tell a button press from a back press or an outside tap. It is reset to NONE
     * after every dismiss, so each dialog starts from NONE.
     */
    private static final int DIALOG_DISMISS_FROM_NONE = 0;
    private static final int DIALOG_DISMISS_FROM_POSITIVE_BTN = 1;
    private static final int DIALOG_DISMISS_FROM_NEGATIVE_BTN = 2;
    private int mDialogDismissFrom = DIALOG_DISMISS_FROM_NONE;
    /**
     * Milliseconds between a positive-button dismiss and the adjust broadcast sent by
     * startAdjustSideAppBar.
     */
    private static final int START_SIDE_APP_BAR_DELAY = 350;
    /**
     * Pause in milliseconds before each replay of the tip animation, so 2000 ms separate the end
     * of one play from the start of the next.
     */
    private static final int ANIM_DELAY = 2 * 1000;
    /**
     * Total number of tip animation plays per resume. With the check in onAnimationEnd, the
     * counter values 0 and 1 schedule a replay and 2 stops, which gives three plays.
     */
    private static final int ANIM_LOOP_TIMES = 3;
    /**
     * Id given to the only recommend item; the click callback compares against it before opening
     * the assistant settings.
     */
    private static final int SETTINGS_RECOMMEND_ID_COPILOT = 1;

    /**
     * Intent extra key and its two values. When the value equals the side-dock value, leaving the
     * screen by back press or by the navigation icon also applies the task-close transition.
     */
    public static final String EVENT_LABEL_FROM = "from";
    public static final int EVENT_VALUE_QUICK_LAUNCH_APP_ACTIVITY_FROM_NORMAL = 1000;
    public static final int EVENT_VALUE_QUICK_LAUNCH_APP_ACTIVITY_FROM_SIDEDOCK = 1001;
    /**
     * Launch source read from the intent; it falls back to the normal value when the extra is
     * absent.
     */
    private int mFrom;
    /**
     * Extra that names the row to highlight. Its value replaces mSearchKey in onCreate.
     */
    private static final String EXTRA_FRAGMENT_ARG_KEY = ":settings:fragment_args_key";
    private VToolbar mTitleView;
    private VListContent mOpenQuickAppSmallWindowSwitchContainer;
    private VLoadingMoveBoolButton mOpenQuickAppSmallWindowSwitch;
    private RecyclerView mRecyclerView;
    private QuickLaunchSettingAdapter mAdapter;
    /**
     * Insertion order decides the order of adapter items: the tip animation layout first, then the
     * switch block. The keys only label the entries.
     */
    private LinkedHashMap<String, View> mData;
    private Context mContext;
    private VListContent mStartAppWithSmallWindowContainer;
    private VLoadingMoveBoolButton mStartAppWithSmallWindowSwitch;
    private VListContent mSideDockLauncherSupportSwitchContainer;
    private VLoadingMoveBoolButton mSideDockLauncherSupportSwitch;
    private VDialog mStartAppWithSmallWindowDialog;
    private VListContent mSideDockRecentAppContainer;
    private VLoadingMoveBoolButton mSideDockRecentAppSwitch;
    private VListContent mSideDockAIRecommendContainer;
    private VLoadingMoveBoolButton mSideDockAIRecommendSwitch;
    private VListContent mSideDockAISceneAbilityContainer;
    /**
     * Fetched lazily by every handler through QuickAppConfiguration.get, and set back to null in
     * onPause after destroy(), so it must be null-checked before each use.
     */
    private QuickAppConfiguration mQuickAppConfiguration;
    private VRecommendView mSettingsRecommend;
    private Activity mActivity;
    private LottieAnimationView mQuickAddAppTipAnimationView;
    private TextView mQuickAddAppTipAnimationTip;
    /**
     * Created on the thread that constructs the activity. It runs the delayed animation replays
     * and the delayed adjust broadcast; onPause and onDestroy drop all pending work.
     */
    private Handler mHandler = new Handler();
    private LinearLayout mQuickLaunchTipAnimLayout;
    private FrameLayout mFlOpenSmallWindowContainer;
    private LinearLayout mLlContainers;
    private NestedScrollLayout mNestedScrollLayout;
    private static final String EVENT_VALUE_SIDE_DOCK_CONTAINERS = "side_dock_containers";
    /**
     * Counts finished tip animation plays since the last onPause and caps the replays at
     * ANIM_LOOP_TIMES.
     */
    private int mTipAnimCount = 0;
    /**
     * The initial value is overwritten in onCreate whenever an intent exists, and may become null
     * there; a null or empty key leaves mNeedHighLight false, so nothing is highlighted.
     */
    private String mSearchKey = "side_dock_launcher_support";
    private View mSearchKeyForView = null;
    /**
     * One-shot flag: it is set from the intent and cleared after the first highlight, so later
     * resumes do not highlight again.
     */
    private boolean mNeedHighLight = false;
    /**
     * Re-evaluated on each resume. It decides whether the recommend view is shown and which tip
     * animation asset is loaded.
     */
    private boolean mIsCopilotInstalled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status bar setup runs before super.onCreate, ahead of any view creation.
        SettingsActivityHelper.setStatusBar(this);
        super.onCreate(savedInstanceState);
        mActivity = this;
        LogUtils.i(TAG, "onCreate");
        setContentView(R.layout.activity_smart_sidebar_settings);
        mContext = getApplicationContext();
        VBlurUtils.setGlobalViewBlurEnabled(true);
        // Order matters here. initViewForSmartBar fills mData, the switch fields and
        // mNestedScrollLayout; the listener setup, the adapter and the scroll blur all read those
        // fields afterwards.
        initTitleView();
        initViewForSmartBar();
        initListenerForAppBar();
        initRecyclerView();
        // A failure while reading extras is logged only. Any value already assigned before the
        // failure is kept, and the rest stay at their defaults.
        if (getIntent() != null) {
            try {
                mFrom = getIntent().getIntExtra(EVENT_LABEL_FROM, EVENT_VALUE_QUICK_LAUNCH_APP_ACTIVITY_FROM_NORMAL);
                mSearchKey = getIntent().getStringExtra(EXTRA_FRAGMENT_ARG_KEY);
                mNeedHighLight = !TextUtils.isEmpty(mSearchKey);
            } catch (Exception e) {
                LogUtils.e(TAG, "onCreate,getExtra occur error,e = " + e);
            }
        }
        VCodeHelper.get().saveSettingsActivityExposeEvent();
        // Needs mNestedScrollLayout, which initViewForSmartBar assigns.
        initRecyclerViewScrollBlur();
        SettingsActivityHelper.setNavigationBarColor(this);
        if (DeviceStateUtils.isNavigationBar(this)) {
            SettingsActivityHelper.setupEdgeToEdge(this);
        }
        SettingsActivityHelper.setNavigationBar(this, 0);
        LogUtils.i(TAG, "support global theme="+ VGlobalThemeUtils.isApplyGlobalTheme(this));
        // Without a global theme, the scroll container and the toolbar get a fixed setting
        // background color instead of the themed background.
        if (!VGlobalThemeUtils.isApplyGlobalTheme(this)) {
            mNestedScrollLayout.setBackgroundColor(getColor(R.color.setting_background_color));
            mTitleView.setUseVToolbarOSBackground(false);
            mTitleView.setCustomVToolBarBackground(new ColorDrawable(mContext.getColor(R.color.setting_background_color)));
            mTitleView.setSuportCustomBackgroundBlur(true);
            SettingsActivityHelper.setNavigationBar(this);
        }
        // Only on foldable devices: each change reported by the taskbar observer re-applies
        // setTaskBar with false, while onResume applies it with true.
        if (DeviceStateUtils.isDeviceFold()) {
            QuickAppConfiguration.get(this).registerTaskbarObserver(new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    try {
                        SettingsActivityHelper.setTaskBar(mActivity, false);
                    } catch (Exception e) {
                        LogUtils.w(TAG, "taskbar show SettingNotFoundException", e);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        LogUtils.i(TAG, "onResume");
        super.onResume();
        SettingsActivityHelper.setTaskBar(this, true);
        // The assistant package is looked up by name on each resume, so installing or removing it
        // between visits shows or hides the recommend view.
        mIsCopilotInstalled = AppInfoUtils.isPackageExist(getApplicationContext(), "com.vivo.ai.copilot");
        if (mIsCopilotInstalled) {
            mSettingsRecommend.setVisibility(View.VISIBLE);
        } else {
            mSettingsRecommend.setVisibility(View.GONE);
        }
        // Switch states are loaded before the adapter refresh and the highlight, so any
        // highlighted row already shows its stored state.
        initSwitchStateForAppBar();
        initAppTipAnimationView();
        if (mAdapter != null) {
            // Gives the adapter a fresh list built from mData in insertion order; the adapter is
            // null only after onDestroy.
            mAdapter.refreshData(new ArrayList<>(mData.values()));
        }
        checkToHighLightView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window regains focus, for example after a dialog over it closes, the AI
        // recommend switch is re-read from the stored setting. This corrects the switch when a
        // privacy prompt did not enable the feature.
        if (hasFocus) {
            LogUtils.d(TAG, "QuickLaunchAppSettingActivity focused refreshAISwitchState");
            refreshAISwitchState();
        }
    }

    @Override
    protected void onPause() {
        LogUtils.i(TAG, "onPause");
        super.onPause();
        // Cancels queued tip replays and any pending adjust broadcast, so none of them runs while
        // the screen is paused.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Resetting the counter gives the next resume a full three plays again.
        mTipAnimCount = 0;
        if (mQuickAppConfiguration != null) {
            // The configuration object is destroyed and dropped; the next handler or onResume
            // obtains it again through QuickAppConfiguration.get.
            mQuickAppConfiguration.destroy();
        }
        mQuickAppConfiguration = null;
    }

    @Override
    protected void onDestroy() {
        LogUtils.i(TAG, "onDestroy");
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Clears the adapter reference and the shared Lottie composition cache, which holds the
        // animations loaded for the tip view.
        mAdapter = null;
        LottieCompositionCache.getInstance().clear();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The side-dock exit transition is applied after finish, the same as the toolbar
        // navigation click.
        if (mFrom == EVENT_VALUE_QUICK_LAUNCH_APP_ACTIVITY_FROM_SIDEDOCK) {
            prepareTaskExitAnimation();
        }
    }

    /**
     * Maps the search key to a row and highlights it once. Keys that match no row highlight
     * nothing but still clear the flag. Only the assistant recommend key goes through
     * HighlightablePreferenceController; the others call the row's own highlight.
     */
    private void checkToHighLightView() {
        if (mNeedHighLight) {
            LogUtils.i(TAG, "mSearchKey : " + mSearchKey);
            HighlightablePreferenceController controller = new HighlightablePreferenceController(mContext);
            if (TextUtils.equals(mSearchKey, "smart_sidebar")) {
                mOpenQuickAppSmallWindowSwitchContainer.highlightBackgroundInternal();
            } else if (TextUtils.equals(mSearchKey, "side_dock_small_window_support")) {
                mStartAppWithSmallWindowContainer.highlightBackgroundInternal();
            } else if (TextUtils.equals(mSearchKey, "side_dock_launcher_support")) {
                mSideDockLauncherSupportSwitchContainer.highlightBackgroundInternal();
            } else if (TextUtils.equals(mSearchKey, "side_dock_recent_two_apps")) {
                mSideDockRecentAppContainer.highlightBackgroundInternal();
            } else if (TextUtils.equals(mSearchKey, "side_dock_ai_recommend")) {
                mSideDockAIRecommendContainer.highlightBackgroundInternal();
            } else if (TextUtils.equals(mSearchKey, "side_dock_ai_secene_ability")) {
                mSideDockAISceneAbilityContainer.highlightBackgroundInternal();
            } else if (TextUtils.equals(mSearchKey, "jovi_copilot_recommend")) {
                controller.highlightPreference(mSettingsRecommend);
            }
            // Cleared whether or not a row matched, so the highlight happens at most once per
            // launch.
            mNeedHighLight = false;
        }
    }

    private void initTitleView() {
        mTitleView = findViewById(R.id.vivo_settings_smart_sidebar_title);
        mTitleView.bringToFront();
        mTitleView.setNavigationIcon(3859);
        mTitleView.setViewBlurEnabled(true);
        mTitleView.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Same exit path as onBackPressed: finish first, then the task-close transition
                // when the screen was opened from the side dock.
                if (EVENT_VALUE_QUICK_LAUNCH_APP_ACTIVITY_FROM_SIDEDOCK == mFrom) {
                    prepareTaskExitAnimation();
                }
            }
        });
        mTitleView.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title scrolls the list back to its first item.
                mRecyclerView.smoothScrollToPosition(0);
            }
        });
    }

    /**
     * Looks up the platform's task-close enter and exit animations by name in the android package.
     * Any exception is logged, and the default transition stays in effect.
     */
    private void prepareTaskExitAnimation() {
        LogUtils.d(TAG, "prepareTaskExitAnimation");
        try {
            int taskExitEnterResId = getResources().getIdentifier("task_close_enter", "anim", "android");
            int taskExitExitResId = getResources().getIdentifier("task_close_exit", "anim", "android");
            overridePendingTransition(taskExitEnterResId, taskExitExitResId);
        } catch (Exception e) {
            LogUtils.d(TAG, "prepareTaskExitAnimation,exception is" + e);
        }
    }

    private void initRecyclerView() {
        mRecyclerView = findViewById(R.id.settings_list);
        // mData must already be filled by initViewForSmartBar, otherwise this copy would be empty
        // or would fail on a null map.
        mAdapter = new QuickLaunchSettingAdapter(this, new ArrayList<>(mData.values()));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The toolbar divider shows only while the list can still scroll up, that is,
                // whenever it is not at the top.
                if (!recyclerView.canScrollVertically(-1)) {
                    mTitleView.setTitleDividerVisibility(false);
                } else {
                    mTitleView.setTitleDividerVisibility(true);
                }
            }
        });
        // Posted so that it runs after the decor view has been laid out and the toolbar height can
        // be measured. For example, a toolbar measuring 200 px gives 200 px of top padding and a
        // scrollBy of -200. clipToPadding is false so items can scroll under the toolbar. When the
        // recommend view is hidden, the bottom padding becomes 48 dp; otherwise the current bottom
        // padding is kept.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                int padding = mTitleView.getVToolbarMeasureHeight();
                mRecyclerView.setClipToPadding(false);
                mRecyclerView.setPadding(mRecyclerView.getPaddingStart(),
                        padding,
                        mRecyclerView.getPaddingEnd(),
                        mSettingsRecommend.getVisibility() == View.VISIBLE ? mRecyclerView.getPaddingBottom() : VResUtils.dp2Px(48));
                mRecyclerView.scrollBy(0, -padding);
            }
        });
    }

    /**
     * Two sources feed the toolbar blur alpha: translation from nested overscroll and ordinary
     * scroll changes. Both report through the same listener, which ignores the bottom percentage.
     */
    private void initRecyclerViewScrollBlur() {
        VRecycleViewScrollBlur vRecycleViewScrollBlur = new VRecycleViewScrollBlur();
        OnScrollCalculatedListener onScrollCalculatedListener = new OnScrollCalculatedListener() {
            @Override
            public void onScrollTopCalculated(float topPercent) {
                if (mTitleView != null) {
                    mTitleView.setVToolbarBlureAlpha(topPercent);
                    LogUtils.d(TAG, "topPercent = " + topPercent);
                }
            }

            @Override
            public void onScrollBottomCalculated(float bottomPercent) {

            }
        };
        mNestedScrollLayout.setNestedListener(new NestedScrollListener() {
            @Override
            public void OnFlingOverScrollStart() {
            }

            @Override
            public void OnFlingOverScrollEnd() {
            }

            @Override
            public void OnTransContent(float translationY) {
                // During overscroll, the content translation and the layout's child bottom padding
                // are turned into a top percentage for the toolbar blur.
                int bottomPadding = mNestedScrollLayout.getChildBottomPadding();
                vRecycleViewScrollBlur.calculateNestedScroll(translationY, bottomPadding, onScrollCalculatedListener);
            }

            @Override
            public void OnUserInterruptScroll() {
            }

            @Override
            public void OnScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // On a normal scroll, the blur percentage is computed from the RecyclerView's
                // position relative to the toolbar.
                vRecycleViewScrollBlur.calculateScroll(mRecyclerView, mTitleView, null, onScrollCalculatedListener);
            }
        });
    }

    /**
     * Inflates two detached layouts and stores them in mData as the adapter's items. It then sets
     * up every switch row, hides rows for features the device lacks, and adjusts the neighbouring
     * card styles to match.
     */
    private void initViewForSmartBar() {
        mData = new LinkedHashMap<>();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mNestedScrollLayout = findViewById(R.id.scroll_container);
        // Inflated with a null parent because the RecyclerView adapter attaches these views later.
        mQuickLaunchTipAnimLayout = (LinearLayout) inflater.inflate(R.layout.activity_smart_sidebar_launch_tip_anim, null);
        mQuickAddAppTipAnimationTip = mQuickLaunchTipAnimLayout.findViewById(R.id.quick_add_app_anim_tip);
        mQuickAddAppTipAnimationView = mQuickLaunchTipAnimLayout.findViewById(R.id.quick_add_app_tip_animation_view);
        mData.put("smart_sidebar_launch_anim", mQuickLaunchTipAnimLayout);
        LinearLayout llContainer = (LinearLayout) inflater.inflate(R.layout.activity_smart_sidebar_switchs, null);
        mFlOpenSmallWindowContainer = llContainer.findViewById(R.id.fl_open_smallWindow_container);
        mOpenQuickAppSmallWindowSwitchContainer = llContainer.findViewById(R.id.open_quick_app_smallWindow_switch_container);
        ReflectionUtils.setNightMode(mOpenQuickAppSmallWindowSwitchContainer, 0);
        mOpenQuickAppSmallWindowSwitchContainer.setWidgetType(3);
        mOpenQuickAppSmallWindowSwitchContainer.setTitle(getString(R.string.vivo_smart_sidebar_settings_label));
        mOpenQuickAppSmallWindowSwitchContainer.setCardStyle(1);
        // Each row's switch is taken from the row itself and hidden from accessibility services.
        // The row is registered with AccessibilityHelper using this activity as the listener, and
        // the helper reports back through onInitComplete.
        mOpenQuickAppSmallWindowSwitch = (VLoadingMoveBoolButton) mOpenQuickAppSmallWindowSwitchContainer.getSwitchView();
        mOpenQuickAppSmallWindowSwitch.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mOpenQuickAppSmallWindowSwitch.enableFollowSystemColor(true);
        AccessibilityHelper.initListItemAccessibility(mContext, mOpenQuickAppSmallWindowSwitchContainer, this);
        mLlContainers = llContainer.findViewById(R.id.ll_switchs);
        ReflectionUtils.setNightMode(mLlContainers, 0);
        mStartAppWithSmallWindowContainer = llContainer.findViewById(R.id.start_app_with_small_window_container);
        ReflectionUtils.setNightMode(mStartAppWithSmallWindowContainer, 0);
        mStartAppWithSmallWindowContainer.setWidgetType(3);
        mStartAppWithSmallWindowContainer.setTitle(getString(R.string.vivo_smart_sidebar_start_app_with_small_window));
        mStartAppWithSmallWindowSwitch = (VLoadingMoveBoolButton) mStartAppWithSmallWindowContainer.getSwitchView();
        mStartAppWithSmallWindowSwitch.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mStartAppWithSmallWindowSwitch.enableFollowSystemColor(true);
        AccessibilityHelper.initListItemAccessibility(mContext, mStartAppWithSmallWindowContainer, this);
        mSideDockLauncherSupportSwitchContainer = llContainer.findViewById(R.id.sidedock_launcher_support_switch_container);
        ReflectionUtils.setNightMode(mSideDockLauncherSupportSwitchContainer, 0);
        mSideDockLauncherSupportSwitchContainer.setWidgetType(3);
        mSideDockLauncherSupportSwitchContainer.setTitle(getString(R.string.vivo_smart_sidebar_launcher_support_title));
        mSideDockLauncherSupportSwitch = (VLoadingMoveBoolButton) mSideDockLauncherSupportSwitchContainer.getSwitchView();
        mSideDockLauncherSupportSwitch.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mSideDockLauncherSupportSwitch.enableFollowSystemColor(true);
        AccessibilityHelper.initListItemAccessibility(mContext, mSideDockLauncherSupportSwitchContainer, this);
        // Whether the small-window launch row is shown depends on device support. When it is
        // hidden, the launcher support row takes the card style the small-window row would
        // otherwise use.
        if (QuickAppConfiguration.get(mContext).isSupportQuickAppWithSmallWindowFeature()) {
            mStartAppWithSmallWindowContainer.setVisibility(View.VISIBLE);
            mStartAppWithSmallWindowContainer.setCardStyle(2);
            mSideDockLauncherSupportSwitchContainer.setCardStyle(4);
        } else {
            mStartAppWithSmallWindowContainer.setVisibility(View.GONE);
            mSideDockLauncherSupportSwitchContainer.setCardStyle(2);
        }
        mSideDockRecentAppContainer = llContainer.findViewById(R.id.sidedock_recent_app_container);
        ReflectionUtils.setNightMode(mSideDockRecentAppContainer, 0);
        mSideDockRecentAppContainer.setWidgetType(3);
        mSideDockRecentAppContainer.setTitle(getString(R.string.vivo_smart_sidebar_show_recent_app));
        mSideDockRecentAppContainer.setSubtitle(getString(R.string.vivo_smart_sidebar_show_recent_app_description));
        mSideDockRecentAppSwitch = (VLoadingMoveBoolButton) mSideDockRecentAppContainer.getSwitchView();
        mSideDockRecentAppSwitch.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mSideDockRecentAppSwitch.enableFollowSystemColor(true);
        AccessibilityHelper.initListItemAccessibility(mContext, mSideDockRecentAppContainer, this);
        mSideDockRecentAppContainer.setCardStyle(4);

        // This row has no switch: clicking it opens QuickLaunchAISceneActivity, and its summary
        // shows whether the scene ability is on.
        mSideDockAISceneAbilityContainer = llContainer.findViewById(R.id.sidedock_ai_scene_ability_container);
        ReflectionUtils.setNightMode(mSideDockAISceneAbilityContainer, 0);
        mSideDockAISceneAbilityContainer.setWidgetType(2);
        mSideDockAISceneAbilityContainer.setTitle(getString(R.string.vivo_smart_sidebar_ai_scene_ability));
        mSideDockAISceneAbilityContainer.setCardStyle(4);

        mSideDockAIRecommendContainer = llContainer.findViewById(R.id.side_dock_ai_recommend_container);
        ReflectionUtils.setNightMode(mSideDockAIRecommendContainer, 0);
        mSideDockAIRecommendContainer.setWidgetType(3);
        mSideDockAIRecommendContainer.setTitle(getString(R.string.vivo_smart_sidebar_app_recommend));
        mSideDockAIRecommendContainer.setSubtitle(getString(R.string.vivo_smart_sidebar_app_recommend_description));
        mSideDockAIRecommendSwitch = (VLoadingMoveBoolButton) mSideDockAIRecommendContainer.getSwitchView();
        mSideDockAIRecommendSwitch.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mSideDockAIRecommendSwitch.enableFollowSystemColor(true);
        AccessibilityHelper.initListItemAccessibility(mContext, mSideDockAIRecommendContainer, this);
        mSideDockAIRecommendContainer.setCardStyle(3);

        // Both AI rows depend on the same version check. When they are hidden, the recent-app row
        // takes the card style the AI recommend row would otherwise carry.
        if (QuickAppConfiguration.get(mContext).isAIEVersionSupportSideDock()) {
            mSideDockAISceneAbilityContainer.setVisibility(View.VISIBLE);
            mSideDockAIRecommendContainer.setVisibility(View.VISIBLE);
        } else {
            mSideDockAISceneAbilityContainer.setVisibility(View.GONE);
            mSideDockAIRecommendContainer.setVisibility(View.GONE);
            mSideDockRecentAppContainer.setCardStyle(3);
        }

        mSettingsRecommend = llContainer.findViewById(R.id.settings_recommend);
        mSettingsRecommend.setPaddingStartEnd(0,0);
        ReflectionUtils.setNightMode(mSettingsRecommend, 0);
        mSettingsRecommend.setRecommendTitle(getString(R.string.vivo_side_dock_remommend_title));
        // Only a click on the item with the assistant recommend id opens the assistant settings;
        // clicks on any other id are ignored.
        mSettingsRecommend.setRecommendItemClickCallback(new VRecommendView.RecommendItemClickCallback() {
            @Override
            public void recommendClickCallback(RecommendItem t) {
                if (SETTINGS_RECOMMEND_ID_COPILOT == t.getRecommendId()) {
                    startJoviCopilotSettings();
                }
            }
        });
        RecommendItem recommend = new RecommendItem();
        // The item text depends on whether the assistant version supports the launcher, as
        // reported by VersionUtils.
        recommend.setRecommendText(getString(VersionUtils.isCopilotSupportLauncher(this) ? R.string.vivo_copilot_recommend_title_new : R.string.vivo_copilot_recommend_title));
        recommend.setRecommendId(SETTINGS_RECOMMEND_ID_COPILOT);
        mSettingsRecommend.addAllRecommendItem(recommend);
        // Added last, so the switch block follows the tip animation in the adapter.
        mData.put(EVENT_VALUE_SIDE_DOCK_CONTAINERS, llContainer);
    }

    private void startJoviCopilotSettings() {
        // Opened by an implicit action string. If no activity handles it, startActivity throws,
        // and the exception is only logged.
        Intent intent = new Intent("com.vivo.ai.copilot.settings.SettingsActivity");
        try {
            startActivity(intent);
        } catch (Exception e) {
            LogUtils.i(TAG, "startJoviCopilotSettings occur error,e = " + e);
        }
    }

    /**
     * Every handler here fetches the configuration if onPause cleared it, then saves the switch
     * state as "open" or "close". Three switches have conditions that show a dialog instead of
     * saving.
     */
    private void initListenerForAppBar() {
        mOpenQuickAppSmallWindowSwitch.setOnBBKCheckedChangeListener(new VMoveBoolButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(VMoveBoolButton buttonView, boolean isChecked) {
                if (mQuickAppConfiguration == null) {
                    mQuickAppConfiguration = QuickAppConfiguration.get(mContext);
                }
                // The "changed" mark is written only the first time the main switch is toggled.
                if (!mQuickAppConfiguration.isQuickSmallWindowSwitcherChanged()) {
                    mQuickAppConfiguration.setQuickSmallWindowSwitcherChanged(1);
                }
                LogUtils.d(TAG, " saveQuickSmallWindow isChecked = " + isChecked);
                // Dependent rows are grayed or enabled before the value is saved, so they follow
                // the main switch right away.
                refreshSideDockSwitchersGray(isChecked);
                mQuickAppConfiguration.saveQuickSmallWindow(isChecked ? "open" : "close");
            }
        });
        if(mStartAppWithSmallWindowSwitch != null) {
            mStartAppWithSmallWindowSwitch.setOnBBKCheckedChangeListener(new VMoveBoolButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(VMoveBoolButton buttonView, boolean isChecked) {
                    if (mQuickAppConfiguration == null) {
                        mQuickAppConfiguration = QuickAppConfiguration.get(mContext);
                    }
                    VCodeHelper.get().saveStartAppWithSmallWindowClickValue(isChecked ? "1" : "0");
                    boolean isContainNotSupportSmallWindowApps = mQuickAppConfiguration.isContainNotSupportSmallWindowApps();
                    LogUtils.d(TAG, "isChecked = " + isChecked + ", isContainNotSupportSmallWindowApps = " + isContainNotSupportSmallWindowApps);
                    // Turning the switch on while the list contains apps without small-window
                    // support opens the dialog and saves nothing yet. Only the dialog's positive
                    // button saves "open"; turning the switch off saves "close" directly.
                    if (isChecked && isContainNotSupportSmallWindowApps) {
                        startAppWithSmallWindowDialog();
                    } else {
                        mQuickAppConfiguration.saveQuickAppWithSmallWindow(isChecked ? "open" : "close");
                    }
                }
            });
        }
        mSideDockLauncherSupportSwitch.setOnBBKCheckedChangeListener(new VMoveBoolButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(VMoveBoolButton buttonView, boolean isChecked) {
                if (mQuickAppConfiguration == null) {
                    mQuickAppConfiguration = QuickAppConfiguration.get(mContext);
                }
                LogUtils.i(TAG, "setOnBBKCheckedChangeListener isChecked = " + isChecked);
                mQuickAppConfiguration.saveSideDockLauncherSupport(isChecked ? "open" : "close");
            }
        });
        if (null != mSideDockAIRecommendSwitch) {
            mSideDockAIRecommendSwitch.setOnBBKCheckedChangeListener(new VMoveBoolButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(VMoveBoolButton buttonView, boolean isChecked) {
                    if (mQuickAppConfiguration == null) {
                        mQuickAppConfiguration = QuickAppConfiguration.get(mContext);
                    }
                    boolean isAIEPrivacySwitchOn = mQuickAppConfiguration.isAIEPrivacySwitchOn();
                    LogUtils.d(TAG, "ai recommend switch checked change isChecked = " + isChecked + "isAIEPrivacySwitchOn = " + isAIEPrivacySwitchOn);
                    // Turning AI recommend on while the privacy switch is off starts monitoring
                    // for the privacy change and shows the privacy dialog instead of saving. The
                    // switch is corrected later when onWindowFocusChanged re-reads the stored
                    // value.
                    if (isChecked && !isAIEPrivacySwitchOn) {
                        mQuickAppConfiguration.startMonitorAIEPrivacySwitchChange("settings_side_dock_ai_recommend");
                        mQuickAppConfiguration.showPrivacyDialog(mContext);
                    } else {
                        mQuickAppConfiguration.saveSideDockAISettings("settings_side_dock_ai_recommend", isChecked ? "open" : "close");
                    }

                }
            });
        }
        mSideDockRecentAppSwitch.setOnBBKCheckedChangeListener(new VMoveBoolButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(VMoveBoolButton buttonView, boolean isChecked) {
                if (mQuickAppConfiguration == null) {
                    mQuickAppConfiguration = QuickAppConfiguration.get(mContext);
                }
                mQuickAppConfiguration.saveRecentAppSwitchSettings(isChecked ? "open" : "close");
            }
        });
        if(mSideDockAISceneAbilityContainer != null){
            // The AI scene row has no switch; its click opens the dedicated scene settings screen.
            mSideDockAISceneAbilityContainer.setOnClickListener(view -> {
                LogUtils.i(TAG, "onClick");
                QuickLaunchAISceneActivity.Starter.start(this);
            });
        }

    }

    /**
     * Enables or disables each dependent row and its switch together, following the main switch.
     * The small-window row is touched only when the feature is supported, since otherwise it is
     * hidden.
     */
    private void refreshSideDockSwitchersGray(boolean isSmallWindowChecked) {
        if (QuickAppConfiguration.get(mContext).isSupportQuickAppWithSmallWindowFeature()) {
            mStartAppWithSmallWindowContainer.setEnabled(isSmallWindowChecked);
            mStartAppWithSmallWindowSwitch.setEnabled(isSmallWindowChecked);
        }
        mSideDockLauncherSupportSwitchContainer.setEnabled(isSmallWindowChecked);
        mSideDockLauncherSupportSwitch.setEnabled(isSmallWindowChecked);
        mSideDockRecentAppContainer.setEnabled(isSmallWindowChecked);
        mSideDockRecentAppSwitch.setEnabled(isSmallWindowChecked);
        if (null != mSideDockAISceneAbilityContainer) {
            mSideDockAISceneAbilityContainer.setEnabled(isSmallWindowChecked);
        }
        if (null != mSideDockAIRecommendContainer) {
            mSideDockAIRecommendContainer.setEnabled(isSmallWindowChecked);
        }
        if (null != mSideDockAIRecommendSwitch) {
            mSideDockAIRecommendSwitch.setEnabled(isSmallWindowChecked);
        }
    }

    /**
     * Returns early if the dialog is already on screen, so repeated toggles cannot stack dialogs.
     * The three ways the dialog closes are told apart through mDialogDismissFrom.
     */
    private void startAppWithSmallWindowDialog() {
        if (mStartAppWithSmallWindowDialog != null && mStartAppWithSmallWindowDialog.isShowing()) {
            LogUtils.i(TAG, "mStartAppWithSmallWindowDialog isShowing");
            return;
        }
        VCodeHelper.get().saveShowSmallWindowDialogValue();
        mStartAppWithSmallWindowDialog = new VDialogBuilder(this, -2)
                .setTitle(R.string.vivo_smart_sidebar_switcher_dialog_title_tips)
                .setMessage(R.string.vivo_smart_sidebar_apps_contain_not_support_small_window_tip)
                .setPositiveButton(R.string.vivo_smart_sidebar_remove_app, (dialog, whichButton) -> {
                    VCodeHelper.get().saveSmallWindowDialogClickValue("1");
                    mDialogDismissFrom = DIALOG_DISMISS_FROM_POSITIVE_BTN;
                    mQuickAppConfiguration.saveQuickAppWithSmallWindow("open");
                })
                .setNegativeButton(R.string.vivo_smart_sidebar_cancel, (dialog, whichButton) -> {
                    VCodeHelper.get().saveSmallWindowDialogClickValue("0");
                    mDialogDismissFrom = DIALOG_DISMISS_FROM_NEGATIVE_BTN;
                    mStartAppWithSmallWindowSwitch.setChecked(false);
                }).create();
        mStartAppWithSmallWindowDialog.show();
        // Tracing the dismiss paths: POSITIVE posts startAdjustSideAppBar after 350 ms; NONE (back
        // press or outside tap) turns the switch off; NEGATIVE already turned it off in its click
        // handler. Every path then resets the marker to NONE.
        mStartAppWithSmallWindowDialog.setOnDismissListener((dialog) -> {
            LogUtils.d(TAG, "setOnDismissListener mDialogDismissFrom = " + mDialogDismissFrom);
            if (mDialogDismissFrom == DIALOG_DISMISS_FROM_POSITIVE_BTN) {
                mHandler.postDelayed(() -> startAdjustSideAppBar(), START_SIDE_APP_BAR_DELAY);
            }
            if (mDialogDismissFrom == DIALOG_DISMISS_FROM_NONE) {
                mStartAppWithSmallWindowSwitch.setChecked(false);
            }
            mDialogDismissFrom = DIALOG_DISMISS_FROM_NONE;
        });
    }

    /**
     * Broadcasts a request to adjust the side dock bar, telling the receiver which edge it should
     * start from.
     */
    private void startAdjustSideAppBar() {
        boolean isFromLeftSide = !supportLaunchSideDockFromRightSide();
        LogUtils.d(TAG, "isFromLeftSide = " + isFromLeftSide);
        Intent intent = new Intent("vivo.intent.action.START_ADJUST_SIDE_DOCK_BAR");
        intent.putExtra("isFromLeftSide", isFromLeftSide);
        sendBroadcast(intent);
    }

    /**
     * Decides whether the right edge is available for the side dock from the two right-edge
     * gesture settings. In navigation-bar or three-slice gesture mode, either "side_none" or
     * "side_back" on either right slot returns true. In any other mode, only "side_back" counts.
     * For example, with three-slice mode and the right bottom slot set to "side_none", the result
     * is true, so the broadcast reports isFromLeftSide as false.
     */
    private boolean supportLaunchSideDockFromRightSide() {
        String gestureRightBottomContent = NavigationHelper.getGestureRightBottom(mContext);
        String gestureRightTopContent = NavigationHelper.getGestureRightTop(mContext);
        LogUtils.d(TAG, "launchSideDockFromLeftSide gestureRightBottomContent = " + gestureRightBottomContent + ", gestureRightTopContent = " + gestureRightTopContent);
        boolean usingNavigationBarOrThreeSlicesGestureNav = QuickAppConfiguration.get(mContext).isUsingNavigationBarOrThreeSlicesGestureNav();
        if (usingNavigationBarOrThreeSlicesGestureNav) {
            boolean isRightNavigationGestureSetting = TextUtils.equals("side_none", gestureRightBottomContent)
                    || TextUtils.equals("side_none", gestureRightTopContent)
                    || TextUtils.equals("side_back", gestureRightBottomContent)
                    || TextUtils.equals("side_back", gestureRightTopContent);
            return isRightNavigationGestureSetting;
        } else {
            boolean isRightNavigationBarSettingBack = TextUtils.equals("side_back", gestureRightBottomContent)
                    || TextUtils.equals("side_back", gestureRightTopContent);
            return isRightNavigationBarSettingBack;
        }
    }

    /**
     * Loads every switch from the stored configuration on each resume. Dependent rows are grayed
     * according to the main switch before the remaining switches are set.
     */
    private void initSwitchStateForAppBar() {
        if (mQuickAppConfiguration == null) {
            mQuickAppConfiguration = QuickAppConfiguration.get(mContext);
        }
        boolean isQuickSmallWindow = mQuickAppConfiguration.isQuickSmallWindow();
        mOpenQuickAppSmallWindowSwitch.setChecked(isQuickSmallWindow);
        mSideDockLauncherSupportSwitch.setChecked(mQuickAppConfiguration.isSideDockLauncherSupport());
        refreshSideDockSwitchersGray(isQuickSmallWindow);
        // The small-window switch is loaded only when the feature is supported; otherwise its row
        // is hidden.
        if (QuickAppConfiguration.get(mContext).isSupportQuickAppWithSmallWindowFeature()) {
            mStartAppWithSmallWindowSwitch.setChecked(mQuickAppConfiguration.isQuickAppWithSmallWindow());
        }
        if (null != mSideDockAIRecommendSwitch) {
            mSideDockAIRecommendSwitch.setChecked(mQuickAppConfiguration.isAIRecommendOpen());
        }

        if (null != mSideDockAISceneAbilityContainer) {
            mSideDockAISceneAbilityContainer.setSummary(mQuickAppConfiguration.isAISceneAbilityOpen() ? getResources().getString(R.string.vivo_smart_sidebar_switch_opened) : getResources().getString(R.string.vivo_smart_sidebar_switch_closed));
        }

        // Registers a callback on each call, so later changes to the AI settings update the
        // recommend switch and the scene summary while this screen is active.
        mQuickAppConfiguration.addAISettingsCallback(new QuickAppConfiguration.AISettingsCallback() {
            @Override
            public void onAIRecommendStateChanged(boolean isOpen) {
                if (null != mSideDockAIRecommendSwitch) {
                    mSideDockAIRecommendSwitch.setChecked(isOpen);
                }
            }

            @Override
            public void onAISceneAbilityStateChanged(boolean isOpen) {
                if (null != mSideDockAISceneAbilityContainer) {
                    mSideDockAISceneAbilityContainer.setSummary(isOpen ? getResources().getString(R.string.vivo_smart_sidebar_switch_opened) : getResources().getString(R.string.vivo_smart_sidebar_switch_closed));
                }
            }
        });
        // The recent-app switch is set after the callback is registered.
        mSideDockRecentAppSwitch.setChecked(mQuickAppConfiguration.isShowRecentAppOpen());

    }

    /**
     * Chooses one of four animation assets: tablet or phone, each with or without the assistant
     * installed. The animation plays once with looping off, and onAnimationEnd schedules the
     * replays through mHandler.
     */
    private void initAppTipAnimationView() {
        if (DeviceStateUtils.isDevicePad()) {
            if (mIsCopilotInstalled) {
                mQuickAddAppTipAnimationView.setAnimation("anim_quick_add_app_tip_view_pad_with_copilot.json");
            } else {
                mQuickAddAppTipAnimationView.setAnimation("anim_quick_add_app_tip_view_pad.json");
            }

        } else {
            if (mIsCopilotInstalled) {
                mQuickAddAppTipAnimationView.setAnimation("anim_copilot_tip.json");
            } else {
                mQuickAddAppTipAnimationView.setAnimation("anim_quick_add_app_tip_view.json");
            }

        }
        mQuickAddAppTipAnimationView.loop(false);
        mQuickAddAppTipAnimationView.setImageAssetsFolder("images/");
        ReflectionUtils.setNightMode(mQuickAddAppTipAnimationView, 0);
        mQuickAddAppTipAnimationView.playAnimation();
        // Existing listeners are removed first, so each resume leaves exactly one end listener
        // instead of adding another.
        mQuickAddAppTipAnimationView.removeAllAnimatorListeners();
        mQuickAddAppTipAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                LogUtils.i(TAG, "onAnimationEnd mTipAnimCount = " + mTipAnimCount);
                // Counter trace: the first end sees 0 and schedules a replay, the second sees 1
                // and schedules another, and the third sees 2 and stops. That gives three plays in
                // total.
                if (mTipAnimCount < ANIM_LOOP_TIMES - 1) {
                    mHandler.postDelayed(() -> mQuickAddAppTipAnimationView.playAnimation(), ANIM_DELAY);
                }
                mTipAnimCount++;
            }
        });
    }

    /**
     * Re-reads only the AI recommend state. onWindowFocusChanged uses it to match the switch to
     * whatever a privacy prompt left stored.
     */
    private void refreshAISwitchState() {
        if (mQuickAppConfiguration == null) {
            mQuickAppConfiguration = QuickAppConfiguration.get(mContext);
        }

        if (null != mSideDockAIRecommendSwitch) {
            mSideDockAIRecommendSwitch.setChecked(mQuickAppConfiguration.isAIRecommendOpen());
        }
    }

    /**
     * Callback from AccessibilityHelper for the rows registered in initViewForSmartBar. It repeats
     * each switch's save logic but reads the switch's current isChecked value instead of a value
     * passed in. Ids that match no branch, including the AI scene row, are ignored.
     */
    @Override
    public void onInitComplete(VListContent container) {
        if (container.getId() == R.id.open_quick_app_smallWindow_switch_container) {
            if (mQuickAppConfiguration == null) {
                mQuickAppConfiguration = QuickAppConfiguration.get(mContext);
            }
            if (!mQuickAppConfiguration.isQuickSmallWindowSwitcherChanged()) {
                mQuickAppConfiguration.setQuickSmallWindowSwitcherChanged(1);
            }
            LogUtils.d(TAG, " saveQuickSmallWindow isChecked = " + mOpenQuickAppSmallWindowSwitch.isChecked());
            refreshSideDockSwitchersGray(mOpenQuickAppSmallWindowSwitch.isChecked());
            mQuickAppConfiguration.saveQuickSmallWindow(mOpenQuickAppSmallWindowSwitch.isChecked() ? "open" : "close");
        } else if (container.getId() == R.id.sidedock_launcher_support_switch_container) {
            if (mQuickAppConfiguration == null) {
                mQuickAppConfiguration = QuickAppConfiguration.get(mContext);
            }
            LogUtils.i(TAG, "setOnBBKCheckedChangeListener isChecked = " + mSideDockLauncherSupportSwitch.isChecked());
            mQuickAppConfiguration.saveSideDockLauncherSupport(mSideDockLauncherSupportSwitch.isChecked() ? "open" : "close");
        } else if (container.getId() == R.id.start_app_with_small_window_container) {
            if (mQuickAppConfiguration == null) {
                mQuickAppConfiguration = QuickAppConfiguration.get(mContext);
            }
            VCodeHelper.get().saveStartAppWithSmallWindowClickValue(mStartAppWithSmallWindowSwitch.isChecked() ? "1" : "0");
            boolean isContainNotSupportSmallWindowApps = mQuickAppConfiguration.isContainNotSupportSmallWindowApps();
            LogUtils.d(TAG, "isChecked = " + mStartAppWithSmallWindowSwitch.isChecked() + ", isContainNotSupportSmallWindowApps = " + isContainNotSupportSmallWindowApps);
            // Same rule as the switch listener: enabling while unsupported apps are present shows
            // the dialog instead of saving.
            if (mStartAppWithSmallWindowSwitch.isChecked() && isContainNotSupportSmallWindowApps) {
                startAppWithSmallWindowDialog();
            } else {
                mQuickAppConfiguration.saveQuickAppWithSmallWindow(mStartAppWithSmallWindowSwitch.isChecked() ? "open" : "close");
            }
        } else if (container.getId() == R.id.sidedock_recent_app_container) {
            if (mQuickAppConfiguration == null) {
                mQuickAppConfiguration = QuickAppConfiguration.get(mContext);
            }
            mQuickAppConfiguration.saveRecentAppSwitchSettings(mSideDockRecentAppSwitch.isChecked() ? "open" : "close");
        } else if (container.getId() == R.id.side_dock_ai_recommend_container) {
            if (mQuickAppConfiguration == null) {
                mQuickAppConfiguration = QuickAppConfiguration.get(mContext);
            }
            boolean isAIEPrivacySwitchOn = mQuickAppConfiguration.isAIEPrivacySwitchOn();
            LogUtils.d(TAG, "ai recommend switch checked change isChecked = " + mSideDockAIRecommendSwitch.isChecked() + "isAIEPrivacySwitchOn = " + isAIEPrivacySwitchOn);
            // Same privacy rule as the switch listener: with the privacy switch off, enabling
            // starts monitoring and shows the privacy dialog instead of saving.
            if (mSideDockAIRecommendSwitch.isChecked() && !isAIEPrivacySwitchOn) {
                mQuickAppConfiguration.startMonitorAIEPrivacySwitchChange("settings_side_dock_ai_recommend");
                mQuickAppConfiguration.showPrivacyDialog(mContext);
            } else {
                mQuickAppConfiguration.saveSideDockAISettings("settings_side_dock_ai_recommend", mSideDockAIRecommendSwitch.isChecked() ? "open" : "close");
            }
        }
    }
}
