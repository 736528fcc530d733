/*
 * Runs a settings screen with one switch for the side dock AI scene ability, plus a looping tip
 * animation and a toolbar that blurs as the content scrolls. onCreate finds the views, wires the
 * switch listener and the scroll blur, and styles the status, navigation and task bars. onResume
 * and focus changes read the switch state from QuickAppConfiguration, and onResume also restarts
 * the tip animation. The configuration is fetched lazily and discarded in onPause, so each user of
 * mQuickAppConfiguration re-fetches it when it is null. Both the switch listener and
 * onInitComplete save "open" or "close" under "settings_side_dock_ai_scene", unless the switch is
 * on while the AIE privacy switch is off; in that case they show the privacy dialog instead.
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
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.torviria.core.blur.OnScrollCalculatedListener;
import com.torviria.core.blur.VScrollViewScrollBlur;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.SettingsActivityHelper;
import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.utils.DeviceStateUtils;
import com.vivo.sidedockplugin.R;
import com.vivo.sidedockplugin.settings.AccessibilityHelper;
import com.vivo.sidedockplugin.settings.QuickAppConfiguration;
import com.vivo.sidedockplugin.utils.AppInfoUtils;
import com.vivo.widget.hover.utils.ReflectionUtils;

/**
 * 边栏智能体场景配置页面
 */
public class QuickLaunchAISceneActivity extends android.app.Activity implements AccessibilityHelper.OnAccessibilityInitListener {
    private static final String TAG = "CARD_SmartSidebarAiSceneSettingsActivity";
    private Activity mActivity;
    private Context mContext;
    VToolbar mTitleView;
    ScrollView mScrollView;
    private LottieAnimationView mAISceneTipAnimationView;
    private VLoadingMoveBoolButton mSideDockAISceneAbilitySwitch;
    private LinearLayout mScrollContentView;
    private FrameLayout mSwitchesContainer;
    private VListContent mSideDockAISceneAbilitySwitchContainer;
    private QuickAppConfiguration mQuickAppConfiguration;

    /**
     * Total number of tip animation plays per resume: the first play plus two delayed replays.
     */
    private static final int ANIM_LOOP_TIMES = 3;
    private static final int ANIM_DELAY = 2000; // 播放动画间隔
    /**
     * Counts finished plays since the last pause; onPause resets it so every resume gets the full
     * count again.
     */
    private int mTipAnimCount = 0; // 播放动画计数

    /**
     * Runs the delayed animation replays; onPause clears its queue so no replay fires while the
     * screen is paused.
     */
    private Handler mHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SettingsActivityHelper.setStatusBar(this);
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_smart_sidebar_ai_scene_settings);
        // The application context is what the configuration lookups and the privacy dialog
        // receive, rather than the activity.
        mContext = getApplicationContext();
        // Order matters: initView reads mTitleView in its posted runnable, and initListener and
        // initScrollViewBlur dereference the switch and the scroll view that initView assigns.
        initTitleView();
        initView();
        initListener();
        initScrollViewBlur();
        // 设置虚拟键背景色
        SettingsActivityHelper.setNavigationBarColor(this);
        if (DeviceStateUtils.isNavigationBar(this)) {
            // 根布局顶部和底部避让虚拟键及导航栏
            SettingsActivityHelper.setupEdgeToEdge(this);
        }
        SettingsActivityHelper.setNavigationBar(this, 0);
        // Without a global theme, the scroll view and the toolbar get the same solid settings
        // background. On systems that support blur, the toolbar background alpha is 0 so the
        // scroll-driven blur alpha controls its look.
        if (!VGlobalThemeUtils.isApplyGlobalTheme(this)) {
            mScrollView.setBackgroundColor(getColor(R.color.setting_background_color));
            mTitleView.setUseVToolbarOSBackground(false);
            mTitleView.setCustomVToolBarBackground(new ColorDrawable(mContext.getColor(R.color.setting_background_color)));
            // 支持自定义设置标题沉浸式标题栏背景
            mTitleView.setSuportCustomBackgroundBlur(true);
            if (VBlurUtils.isSystemSupportBlur()) {
                // 设置标题栏背景透明
                LogUtils.i(TAG, "initTitleView,support blur");
                mTitleView.setVToolBarBackgroundAlpha(0.0F);
            }
            SettingsActivityHelper.setNavigationBar(this);
        }

        // On foldable devices, each change reported by the taskbar observer calls
        // setTaskBar(mActivity, false), and any exception from it is only logged.
        if (DeviceStateUtils.isDeviceFold()){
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
        super.onResume();
        // The taskbar is set again on every resume, not just at creation.
        SettingsActivityHelper.setTaskBar(this, true);
        // onPause nulls mQuickAppConfiguration, so this re-fetches it and registers the state
        // callback again on each resume.
        initSwitchSate();
        initTipAnimationView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-reads the stored state whenever the window regains focus, for example after a dialog
        // closes, so the switch matches the saved setting.
        if (hasFocus) {
            LogUtils.d(TAG, "QuickLaunchAISceneActivity focused refreshAISwitchState");
            refreshAISwitchState();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mTipAnimCount = 0;
        if (mHandler != null) {
            // A null token removes every pending replay posted by the animation listener.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mQuickAppConfiguration != null) {
            mQuickAppConfiguration.destroy();
        }
        mQuickAppConfiguration = null;
    }

    private void initTitleView() {
        mTitleView = (VToolbar) findViewById(R.id.vivo_settings_smart_sidebar_ai_scene_title);
        mTitleView.setNavigationIcon(3859);
        mTitleView.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The scroll content is padded by the toolbar height and scrolls beneath it, so the
        // toolbar must draw on top.
        mTitleView.bringToFront();
        mTitleView.setViewBlurEnabled(true);
    }

    private void initView() {
        mAISceneTipAnimationView = (LottieAnimationView) findViewById(R.id.ai_scene_tip_animation_view);
        TextView tipView = findViewById(R.id.ai_scene_anim_tip);
        String sceneDescription;
        if (AppInfoUtils.isSupportSmallV(getApplicationContext())){
            sceneDescription = getString(R.string.vivo_ai_scene_ability_description_add_meet_new);
        } else {
            sceneDescription = getString(R.string.vivo_smart_sidebar_ai_scene_ability_description_add_meeting_scene);
        }
        // When the AI reader is supported, every match of the screen-read label is replaced with
        // the AI reader label. Because replaceAll treats the label as a regular expression, any
        // regex characters in it are not matched literally.
        tipView.setText(AppInfoUtils.isSupportAiReader(mContext) ? sceneDescription.replaceAll(getString(R.string.vivo_side_dock_screen_read_ability_label), getString(R.string.vivo_ai_reader)) : sceneDescription);

        mSideDockAISceneAbilitySwitchContainer = (VListContent) findViewById(R.id.side_dock_ai_scene_ability_container);
        mSwitchesContainer = (FrameLayout) findViewById(R.id.fl_ability_container);
        mSideDockAISceneAbilitySwitch = (VLoadingMoveBoolButton) mSideDockAISceneAbilitySwitchContainer.getSwitchView();
        // The switch is hidden from accessibility so that AccessibilityHelper can present the
        // whole list item. It reports back through onInitComplete.
        mSideDockAISceneAbilitySwitch.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        // 开关跟随系统颜色
        mSideDockAISceneAbilitySwitch.enableFollowSystemColor(true);
        AccessibilityHelper.initListItemAccessibility(mContext, mSideDockAISceneAbilitySwitchContainer, this);
        mScrollView = (ScrollView) findViewById(R.id.scroll_view);
        mScrollContentView = (LinearLayout) findViewById(R.id.scroll_content);
        // Posting to the decor view defers the work until after layout, when the toolbar's
        // measured height is known. Setting that height as top padding keeps the first item from
        // starting under the toolbar.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                mScrollContentView.setPadding(mScrollContentView.getPaddingStart(),
                        mTitleView.getVToolbarMeasureHeight(),
                        mScrollContentView.getPaddingEnd(),
                        mScrollContentView.getPaddingBottom());
            }
        });
    }

    private void initScrollViewBlur(){
        // Each scroll change recomputes how far the content is from the top. The top percentage
        // becomes the toolbar blur alpha, and the bottom percentage is ignored.
        VScrollViewScrollBlur vScrollViewScrollBlur = new VScrollViewScrollBlur();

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
        mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                vScrollViewScrollBlur.calculateScroll(mScrollView, mTitleView, null,
                        onScrollCalculatedListener);
            }
        });
    }

    private void initListener() {
        mSideDockAISceneAbilitySwitch.setOnBBKCheckedChangeListener(new VMoveBoolButton.OnCheckedChangeListener()  {
            @Override
            public void onCheckedChanged(VMoveBoolButton vMoveBoolButton, boolean isChecked) {
                if (mQuickAppConfiguration == null) {
                    mQuickAppConfiguration = QuickAppConfiguration.get(mContext);
                }
                boolean isAIEPrivacySwitchOn = mQuickAppConfiguration.isAIEPrivacySwitchOn();
                LogUtils.d(TAG, "ai scene switch checked change isChecked = " + isChecked + "isAIEPrivacySwitchOn = " + isAIEPrivacySwitchOn);
                // If the switch is turned on while privacy consent is off, nothing is saved;
                // monitoring starts and the dialog is shown. Turning it on with consent saves
                // "open", and turning it off always saves "close".
                if(isChecked && !isAIEPrivacySwitchOn) {
                    mQuickAppConfiguration.startMonitorAIEPrivacySwitchChange("settings_side_dock_ai_scene");
                    mQuickAppConfiguration.showPrivacyDialog(mContext);
                } else {
                    mQuickAppConfiguration.saveSideDockAISettings("settings_side_dock_ai_scene", isChecked ? "open" : "close");
                }
            }
        });
    }

    private void initSwitchSate() {
        if (mQuickAppConfiguration == null) {
            mQuickAppConfiguration = QuickAppConfiguration.get(mContext);
        }

        // Sets the initial state from storage. The callback below then keeps the switch in step
        // with later changes reported by the configuration.
        mSideDockAISceneAbilitySwitch.setChecked(mQuickAppConfiguration.isAISceneAbilityOpen());
        mQuickAppConfiguration.addAISettingsCallback(new QuickAppConfiguration.AISettingsCallback() {
            @Override
            public void onAISceneAbilityStateChanged(boolean isSwitchOpen) {
                mSideDockAISceneAbilitySwitch.setChecked(isSwitchOpen);
            }

            @Override
            public void onAIRecommendStateChanged(boolean isRecommendSwitchOpen) {
            }
        });
    }

    private void initTipAnimationView() {
        // Pads load a separate animation asset. Looping is off because replays are driven by the
        // end listener.
        if (DeviceStateUtils.isDevicePad()) {
            mAISceneTipAnimationView.setAnimation("anim_ai_scene_tip_pad.json");
        } else {
            mAISceneTipAnimationView.setAnimation("anim_ai_scene_tip.json");
        }
        mAISceneTipAnimationView.loop(false);
        mAISceneTipAnimationView.setImageAssetsFolder("images/");
        ReflectionUtils.setNightMode(mAISceneTipAnimationView, 0);
        mAISceneTipAnimationView.playAnimation();
        // Clearing listeners before adding one keeps repeated resumes from stacking listeners that
        // would each post their own replays.
        mAISceneTipAnimationView.removeAllAnimatorListeners();
        mAISceneTipAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                LogUtils.i(TAG, "onAnimationEnd mTipAnimCount = " + mTipAnimCount);
                // Trace: end with count 0 posts a replay and makes count 1. End with count 1 posts
                // a replay and makes count 2. End with count 2 posts nothing, giving three plays
                // 2000 ms apart.
                if (mTipAnimCount < ANIM_LOOP_TIMES - 1) {
                    mHandler.postDelayed(() -> mAISceneTipAnimationView.playAnimation(), ANIM_DELAY);
                }
                mTipAnimCount++;
            }
        });
    }

    /**
     * Launches this screen by explicit component and action, kept out of recents. Any exception,
     * such as the activity not being found, is logged instead of thrown.
     */
    static class Starter {
        public static void start(Context context) {
            Intent intent = new Intent();
            intent.setClassName("com.vivo.card", "com.vivo.sidedockplugin.settings.ui.QuickLaunchAISceneActivity");
            intent.setAction("com.vivo.card.intent.action.START_QUICKLAUNCHAISCENEACTIVITY");
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            LogUtils.i(TAG, "start");
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                LogUtils.i(TAG, "QuickLaunchAISceneActivity Not Found, e:" + e);
            }
        }
    }

    private void refreshAISwitchState() {
        if (mQuickAppConfiguration == null) {
            mQuickAppConfiguration = QuickAppConfiguration.get(mContext);
        }
        mSideDockAISceneAbilitySwitch.setChecked(mQuickAppConfiguration.isAISceneAbilityOpen());
    }

    @Override
    public void onInitComplete(VListContent vListContent) {
        // Only the AI scene container is handled here. The save-or-dialog rule is the same as in
        // the switch listener, but it uses the switch's current checked state.
        if (vListContent.getId() == R.id.side_dock_ai_scene_ability_container) {
            if (mQuickAppConfiguration == null) {
                mQuickAppConfiguration = QuickAppConfiguration.get(mContext);
            }
            boolean isAIEPrivacySwitchOn = mQuickAppConfiguration.isAIEPrivacySwitchOn();
            LogUtils.d(TAG, "ai scene switch checked change isChecked = " + mSideDockAISceneAbilitySwitch.isChecked() + "isAIEPrivacySwitchOn = " + isAIEPrivacySwitchOn);
            if(mSideDockAISceneAbilitySwitch.isChecked() && !isAIEPrivacySwitchOn) {
                mQuickAppConfiguration.startMonitorAIEPrivacySwitchChange("settings_side_dock_ai_scene");
                mQuickAppConfiguration.showPrivacyDialog(mContext);
            } else {
                mQuickAppConfiguration.saveSideDockAISettings("settings_side_dock_ai_scene", mSideDockAISceneAbilitySwitch.isChecked() ? "open" : "close");
            }
        }
    }
}
