/*
 * Decides whether a copilot entrance shows in the side dock hotseat, and manages that entrance
 * view, its press feedback and a one-time tip popup. The entrance is enabled only when two system
 * settings read as "open" and COPILOT_PACKAGE is installed. Settings observers and app
 * install/uninstall callbacks recompute this and add or remove the view on the main thread, but
 * the view can only be placed once setContainerView has supplied the container. State-machine
 * callbacks show the first-use tip on an idle-to-hotseat transition. Taps hand off to
 * JoviCopilotLaunchHelper and then return the dock to idle.
 */
package com.vivo.sidedockplugin.copilot;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.widget.tipspopupwindow.VTipsPopupWindow;
import com.vivo.card.CardPerfContext;
import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.utils.CardThreadUtils;
import com.vivo.card.utils.DeviceStateUtils;
import com.vivo.card.utils.VersionUtils;
import com.vivo.sidedockplugin.R;
import com.vivo.sidedockplugin.SideDockAppBean;
import com.vivo.sidedockplugin.model.applist.AppChangeMonitor;
import com.vivo.sidedockplugin.statemachine.IState;
import com.vivo.sidedockplugin.statemachine.SideDockState;
import com.vivo.sidedockplugin.statemachine.StateHotseat;
import com.vivo.sidedockplugin.statemachine.StateIdle;
import com.vivo.sidedockplugin.utils.AppInfoUtils;
import com.vivo.sidedockplugin.utils.SystemServiceUtils;
import com.vivo.sidedockplugin.view.SideDockHotseatAppContainer;

import java.util.List;
import java.util.Locale;

public class JoviCopilotController implements SideDockState.StateChangeCallback, AppChangeMonitor.Callback {
    private static final String TAG = "JoviCopilotController";
    public static final String COPILOT_NAME = "jovi_copilot";
    public static final String COPILOT_PACKAGE = "com.vivo.ai.copilot";
    public static final String COPILOT_BIND_SERVCE_ACTION = "com.vivo.ai.copilot.floating.manager_copilot_bind_service";
    public static final String COPILOT_SERVICE_NAME = "com.vivo.ai.copilot.floating.service.FloatService";
    /**
     * Only the exact value "open" turns a switch on; a missing or empty setting is read as "open",
     * and anything else, "close" included, counts as off.
     */
    private static final String SWITCH_DEFAULT_OPEN = "open";
    private static final String SWITCH_DEFAULT_CLOSE = "close";
    private static final String JOVI_COPILOT_SMART_SIDE_DOCK_SWITCH = "copilot_upslide_entrance_setting";
    private static final String JOVI_COPILOT_TOTAL_SWITCH = "copilot_float_service_setting";
    private static final String JOVI_COPILOT_BIND_FLAG = "copilot_upslide_bind_flag";
    private static final String FLAG_UNBIND = "unbind";
    private static final String FLAG_BIND = "bind";
    /**
     * SharedPreferences key recording that the first-use tip was handled; once written as true it
     * is never reset by this class.
     */
    private static final String KEY_HAS_SHOE_COPILOT_TIP = "key_has_show_copilot_tip";

    private Context mContext;
    private JoviCopilotLaunchHelper mLaunchHelper;
    private VTipsPopupWindow mVTipsPopupWindow;
    private ImageView mCopilotIcon;
    /**
     * Root of the inflated entrance layout; null until first added and set back to null on
     * removal, so the next add inflates a fresh view with the current label text and colour.
     */
    private LinearLayout mCapliotView;
    private TextView mCopilotLabel;
    private int mCopilotAreaMargin;
    /**
     * Cached result of total switch AND side-dock switch AND package present; init overwrites this
     * initial true, and dealRelativeSwitchChanged recomputes it on every change.
     */
    private boolean mIsSupportJoviCopilotEntrance = true;
    private boolean mIsCopilotExist;
    private boolean mJoviCopilotTotalSwitchOn = false;
    private boolean mJoviCopilotSmartSideDockSwitchOn = false;
    /**
     * Set by setLaunchFromLeftSide; it picks the tip's arrow side and the sign of its horizontal
     * offset.
     */
    private boolean mIsFromLeftSide = false;
    private final PathInterpolator mIconClickAlphaInterpolator = new PathInterpolator(.25F, .45F, .30F, 1F);
    private static final long ALPHA_ANIMATION_DOWN_DURATION = 200L;
    private static final long ALPHA_ANIMATION_UP_DURATION = 250L;
    /**
     * Alpha the icon fades to while pressed; both duration formulas divide by 1 - ALPHA_MIN, so a
     * full fade between 1.0 and 0.3 takes the whole base duration.
     */
    private static final float ALPHA_MIN = 0.3F;
    private ObjectAnimator mAlphaDownAnimator;
    private ObjectAnimator mAlphaUpAnimator;
    private int mCopilotLabelDayColor;
    private int mCopilotLabelNightColor;

    /**
     * Last state seen in onStateChangeSuccess, kept so an idle-to-hotseat transition can be
     * detected.
     */
    private IState mCurrentState = SideDockState.STATE_IDLE;   // 初始状态待idle

    private SideDockHotseatAppContainer mSideDockHotseatAppContainer;
    private SharedPreferences mCopilotTipSp;
    /**
     * Loaded from preferences in init and set true after the first idle-to-hotseat check, whether
     * or not a tip was actually shown.
     */
    private boolean mHasShowCopilotTip = false;
    private static final String FIRST_LOAD_SA_DATA_PREFS_NAME = "first_load_scene_ability_data";

    /**
     * Reads settings and preferences, then registers observers; the entrance view itself is not
     * added until setContainerView.
     */
    public JoviCopilotController(Context context) {
        mContext = context;
        init();
        registerObservers();
    }

    /**
     * Seeds mIsSupportJoviCopilotEntrance from package presence and both switches, loads the tip
     * flag from a preference file obtained through CardPerfContext, and caches both label colours
     * so night-mode changes need no resource lookup.
     */
    private void init() {
        mLaunchHelper = JoviCopilotLaunchHelper.getInstance(mContext);
        mIsCopilotExist = AppInfoUtils.isPackageExist(mContext, COPILOT_PACKAGE);
        mJoviCopilotTotalSwitchOn = TextUtils.equals(getJoviCopilotTotalSwitch(), SWITCH_DEFAULT_OPEN);
        mJoviCopilotSmartSideDockSwitchOn = TextUtils.equals(getJoviCopilotSideDockSwitch(), SWITCH_DEFAULT_OPEN);
        mIsSupportJoviCopilotEntrance = mJoviCopilotTotalSwitchOn && mJoviCopilotSmartSideDockSwitchOn && mIsCopilotExist;
        mCopilotTipSp = CardPerfContext.getPerfContext().getSharedPreferences(FIRST_LOAD_SA_DATA_PREFS_NAME, Context.MODE_PRIVATE);
        mHasShowCopilotTip = mCopilotTipSp.getBoolean(KEY_HAS_SHOE_COPILOT_TIP, false);
        mCopilotLabelDayColor = mContext.getColor(R.color.app_name_color);
        mCopilotLabelNightColor = mContext.getColor(R.color.app_name_color_night);
    }

    /**
     * Both observers are registered with notifyForDescendants true and were built with a null
     * Handler, so onChange arrives off the main thread; dealRelativeSwitchChanged posts its view
     * work to the main thread for that reason.
     */
    private void registerObservers() {
        mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor(JOVI_COPILOT_TOTAL_SWITCH), true, mJoviCopilotTosalSwitchObserver);
        mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor(JOVI_COPILOT_SMART_SIDE_DOCK_SWITCH), true, mJoviCopilotSmartSideDockSwitchObserver);
        SideDockState.getInstance().registerStateChangeListener(this);
        AppChangeMonitor.getInstance(mContext).registerCallBack(this);
    }

    /**
     * Precondition for any later add or remove of the entrance, since those paths use this
     * container. The view is added right away if the entrance is currently supported.
     */
    public void setContainerView(SideDockHotseatAppContainer sideDockHotseatAppContainer) {
        mSideDockHotseatAppContainer = sideDockHotseatAppContainer;
        if (mIsSupportJoviCopilotEntrance) {
            addCopilotToContainer();
        }
    }

    /**
     * Returns the raw setting, with null or empty defaulted to "open", so a device where the
     * setting was never written shows the entrance.
     */
    private String getJoviCopilotTotalSwitch() {
        String status = Settings.System.getString(mContext.getContentResolver(), JOVI_COPILOT_TOTAL_SWITCH);
        // 默认开启
        if (TextUtils.isEmpty(status)) {
            status = SWITCH_DEFAULT_OPEN;
        }
        LogUtils.i(TAG, "getJoviCopilotTotalSwitch, status = " + status);
        return status;
    }

    /**
     * Same defaulting rule as getJoviCopilotTotalSwitch, applied to the side-dock entrance
     * setting.
     */
    private String getJoviCopilotSideDockSwitch() {
        String status = Settings.System.getString(mContext.getContentResolver(), JOVI_COPILOT_SMART_SIDE_DOCK_SWITCH);
        // 默认开启
        if (TextUtils.isEmpty(status)) {
            status = SWITCH_DEFAULT_OPEN;
        }
        LogUtils.i(TAG, "getJoviCopilotSideDockSwitch, status = " + status);
        return status;
    }

    /**
     * Each observer only recomputes its own flag, then both share dealRelativeSwitchChanged.
     */
    ContentObserver mJoviCopilotTosalSwitchObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            onJoviCopilotTotalSwitchChanged();
        }
    };

    ContentObserver mJoviCopilotSmartSideDockSwitchObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            onJoviCopilotSmartSideSwitchChanged();
        }
    };

    private void onJoviCopilotTotalSwitchChanged() {
        mJoviCopilotTotalSwitchOn = TextUtils.equals(SWITCH_DEFAULT_OPEN, getJoviCopilotTotalSwitch());
        dealRelativeSwitchChanged();
    }

    private void onJoviCopilotSmartSideSwitchChanged() {
        mJoviCopilotSmartSideDockSwitchOn = TextUtils.equals(SWITCH_DEFAULT_OPEN, getJoviCopilotSideDockSwitch());
        dealRelativeSwitchChanged();
    }

    /**
     * Recomputes support from all three conditions, then adds or removes the entrance on the main
     * thread. Example: total switch "open", side-dock switch "close" and package present give
     * false, so removeCopilotFromContainer runs. The flag is read inside the Runnable, so if
     * another change lands before it runs, the later value wins.
     */
    private void dealRelativeSwitchChanged() {
        mIsSupportJoviCopilotEntrance = mJoviCopilotTotalSwitchOn && mJoviCopilotSmartSideDockSwitchOn && mIsCopilotExist;

        CardThreadUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                if (mIsSupportJoviCopilotEntrance) {
                    addCopilotToContainer();
                } else {
                    removeCopilotFromContainer();
                }

            }
        });
    }

    /**
     * Writes the preference only on the first call, but always sets the in-memory flag so later
     * transitions skip the tip.
     */
    private void updateHasShowCopilotTip() {
        LogUtils.i(TAG, "updateHasShowCopilotTip");
        if (!mHasShowCopilotTip) {
            mCopilotTipSp.edit().putBoolean(KEY_HAS_SHOE_COPILOT_TIP, true).apply();
        }
        mHasShowCopilotTip = true;
    }

    /**
     * Fades from the current alpha, so an interrupted release animation continues from where it
     * stopped, and scales the duration by the distance left. Example: alpha 1.0 gives
     * (1.0-0.3)*200/0.7 = 200 ms, while alpha 0.65 gives 0.35*200/0.7 = 100 ms.
     */
    private void doDownAnim() {
        // Cancelling the running fade-in first keeps two animators from writing alpha at the same
        // time.
        if (mAlphaUpAnimator != null && mAlphaUpAnimator.isRunning()) {
            mAlphaUpAnimator.cancel();
        }
        float alpha = mCopilotIcon.getAlpha();
        mAlphaDownAnimator = ObjectAnimator.ofFloat(mCopilotIcon, "alpha", alpha, ALPHA_MIN);
        final long time = (long) ((alpha - ALPHA_MIN) * (float) ALPHA_ANIMATION_DOWN_DURATION / (1.0f - ALPHA_MIN));
        mAlphaDownAnimator.setDuration(time);
        mAlphaDownAnimator.setInterpolator(mIconClickAlphaInterpolator);
        mAlphaDownAnimator.start();
    }

    /**
     * Mirror of doDownAnim back to full opacity over a 250 ms base. Alpha 0.3 gives 0.7*250/0.7 =
     * 250 ms, and alpha 0.65 gives 0.35*250/0.7 = 125 ms.
     */
    private void doUpAnim() {
        if (mAlphaDownAnimator != null && mAlphaDownAnimator.isRunning()) {
            mAlphaDownAnimator.cancel();
        }
        float alpha = mCopilotIcon.getAlpha();
        mAlphaUpAnimator = ObjectAnimator.ofFloat(mCopilotIcon, "alpha", alpha, 1.0f);
        final long time = (long) ((1.0f - alpha) * (float) ALPHA_ANIMATION_UP_DURATION / (1.0f - ALPHA_MIN));
        mAlphaUpAnimator.setDuration(time);
        mAlphaUpAnimator.setInterpolator(mIconClickAlphaInterpolator);
        mAlphaUpAnimator.start();
    }

    /**
     * Inflates and wires the entrance on first use, or detaches an existing one from its parent,
     * then hands it to the container. Detaching matters because an Android View can have only one
     * parent, and adding it while still attached throws.
     */
    private void addCopilotToContainer() {
        if (mCapliotView == null) {
            mCapliotView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_jovi_copilot_area, null);
            mCopilotIcon = mCapliotView.findViewById(R.id.jovi_copilot_icon);
            mCopilotLabel = mCapliotView.findViewById(R.id.jovi_copilot_label);
            // Label text and colour are set only at inflation; onLocaleChanged and
            // onUiNightModeChanged update them afterwards.
            mCopilotLabel.setText(mContext.getString(VersionUtils.isCopilotSupportLauncher(mContext) ? R.string.vivo_copilot_label_new : R.string.vivo_copilot_label));
            mCopilotLabel.setTextColor(SystemServiceUtils.isNightMode(mContext) ? mCopilotLabelNightColor : mCopilotLabelDayColor);
            mCopilotIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.i(TAG, ">>>>mCapliotView,onClick");
                    AppInfoUtils.getInstance(mContext).checkToHideSomeWindow();
                    mLaunchHelper.startJoviCapilot();
                    // 点击完成即主动跳转回idle
                    SideDockState.getInstance().updateState(SideDockState.STATE_IDLE);
                }
            });
            // Touch handling only drives the alpha feedback. ACTION_CANCEL restores opacity too,
            // so an aborted press does not leave the icon dimmed.
            mCopilotIcon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int action = event.getActionMasked();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            doDownAnim();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            doUpAnim();
                            break;
                    }
                    // 这里一直返回false，不能咶事件给onClick处理
                    return false;
                }
            });
        } else {
            ViewGroup parent = (ViewGroup) mCapliotView.getParent();
            if (parent != null) {
                parent.removeView(mCapliotView);
            }
        }

        mSideDockHotseatAppContainer.addCopilotView(mCapliotView);
    }

    /**
     * Clearing the reference makes the next add inflate anew instead of reusing the detached view.
     */
    private void removeCopilotFromContainer() {
        mSideDockHotseatAppContainer.removeCopilotView();
        mCapliotView = null;
    }

    /**
     * True only in landscape on devices with immersive V2 support; in that case the tip is shifted
     * up by 18 dp.
     */
    private boolean shouldUpdateYOff() {
        int rotation = DeviceStateUtils.getRotation(0, mContext);
        boolean isPortrait = DeviceStateUtils.isPortrait(rotation);
        LogUtils.i(TAG, "shouldUpdateYOff, rotation = " + rotation + ",isPortrait = " + isPortrait);
        return !isPortrait && VersionUtils.isImmersiveV2Support();
    }

    /**
     * Shows the first-use tip at most once, anchored to the entrance view. It marks the tip
     * handled even when the entrance is unsupported, so a device that first reaches hotseat with
     * the entrance off never sees the tip later.
     */
    private void checkToShowFirstTip() {
        LogUtils.i(TAG, "checkToShowFirstTip,mHasShowCopilotTip = " + mHasShowCopilotTip
                + "mIsSupportJoviCopilotEntrance = " + mIsSupportJoviCopilotEntrance);
        if (!mHasShowCopilotTip && mIsSupportJoviCopilotEntrance) {
            // A builder is made on each call but is only used when no popup exists yet; an
            // existing popup is reused.
            VTipsPopupWindow.Builder builder = new VTipsPopupWindow.Builder(mContext, mContext.getString(VersionUtils.isCopilotSupportLauncher(mContext) ?
                    R.string.vivo_copilot_first_tip_new : R.string.vivo_copilot_first_tip));
            // The tip's button launches the copilot just as tapping the icon does, after
            // dismissing the popup.
            builder.setMainButton(mContext.getString(R.string.vivo_copilot_start_talk), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mVTipsPopupWindow != null) {
                        mVTipsPopupWindow.dismiss();
                    }
                    mLaunchHelper.startJoviCapilot();
                    // 点击完成即主动跳转回idle
                    SideDockState.getInstance().updateState(SideDockState.STATE_IDLE);
                }
            });
            if (mVTipsPopupWindow == null) {
                mVTipsPopupWindow = builder.build();
            }

            // The arrow side follows the dock side. From the left the tip is nudged 5 dp right and
            // from the right 5 dp left, and in both cases 18 dp up when shouldUpdateYOff holds.
            if (mIsFromLeftSide) {
                mVTipsPopupWindow.setArrowGravity(Gravity.LEFT);
                mVTipsPopupWindow.showPointTo(mCapliotView, DeviceStateUtils.dp2px(mContext, 5.0F), shouldUpdateYOff() ? -DeviceStateUtils.dp2px(mContext, 18.0F) : 0);
            } else {
                mVTipsPopupWindow.setArrowGravity(Gravity.RIGHT);
                mVTipsPopupWindow.showPointTo(mCapliotView, -DeviceStateUtils.dp2px(mContext, 5.0F), shouldUpdateYOff() ? -DeviceStateUtils.dp2px(mContext, 18.0F) : 0);
            }
        }
        updateHasShowCopilotTip();
    }

    public boolean isSupportJoviCopilotEntrance() {
        return mIsSupportJoviCopilotEntrance;
    }

    public void setLaunchFromLeftSide(boolean isLeftSide) {
        mIsFromLeftSide = isLeftSide;
    }

    /**
     * Closes any held copilot binding and clears the helper singleton, then unregisters the two
     * settings observers.
     */
    public void onDestroy() {
        mLaunchHelper.onDestroy();
        mContext.getContentResolver().unregisterContentObserver(mJoviCopilotTosalSwitchObserver);
        mContext.getContentResolver().unregisterContentObserver(mJoviCopilotSmartSideDockSwitchObserver);
    }

    /**
     * The locale argument is not read; the text comes from the context's current resources.
     */
    public void onLocaleChanged(Locale locale) {
        if (mCopilotLabel != null) {
            mCopilotLabel.setText(mContext.getString(VersionUtils.isCopilotSupportLauncher(mContext) ?
                    R.string.vivo_copilot_label_new : R.string.vivo_copilot_label));
        }
    }

    public void onUiNightModeChanged(boolean isNightMode) {
        if (mCopilotLabel != null) {
            mCopilotLabel.setTextColor(isNightMode ? mCopilotLabelNightColor : mCopilotLabelDayColor);
        }
    }

    @Override
    public void onStateChangeStart(IState from, IState to) {

    }

    /**
     * Once the tip flag is set, any successful state change dismisses a showing tip at once and
     * drops the popup, so it lasts only until the next transition. The tip check runs only on an
     * idle-to-hotseat move.
     */
    @Override
    public void onStateChangeSuccess(IState currentState) {
        LogUtils.i(TAG, "onStateChangeSuccess,mIsCopilotExist = " + mIsCopilotExist
                + ",mJoviCopilotTotalSwitchOn = " + mJoviCopilotTotalSwitchOn
                + ",mJoviCopilotSmartSideDockSwitchOn" + mJoviCopilotSmartSideDockSwitchOn);
        if (mVTipsPopupWindow != null && mHasShowCopilotTip) {
            LogUtils.i(TAG, "checkToDismiss");
            mVTipsPopupWindow.dismissImmediately();
            mVTipsPopupWindow = null;
        }
        if (mCurrentState instanceof StateIdle && currentState instanceof StateHotseat) {
            checkToShowFirstTip();
        }
        // Updated last so that the transition check above compares against the previous state.
        mCurrentState = currentState;
    }

    /**
     * Only the copilot package matters here: an uninstall clears mIsCopilotExist and reruns the
     * same add/remove path as a switch change.
     */
    @Override
    public void onAppUninstalled(SideDockAppBean.AppKey appKey) {
        if (appKey == null) {
            LogUtils.i(TAG, "onAppUninstalled,appKey is null");
            return;
        }
        if (TextUtils.equals(COPILOT_PACKAGE, appKey.getPackageName())) {
            mIsCopilotExist = false;
            LogUtils.i(TAG, "occur uninstall copilot");
            dealRelativeSwitchChanged();
        }
    }

    /**
     * Installing the copilot package sets the flag back, which re-adds the entrance only if both
     * switches are also on.
     */
    @Override
    public void onAppInstalled(SideDockAppBean.AppKey appKey) {
        if (appKey == null) {
            LogUtils.i(TAG, "onAppInstalled,appKey is null");
            return;
        }
        if (TextUtils.equals(COPILOT_PACKAGE, appKey.getPackageName())) {
            mIsCopilotExist = true;
            LogUtils.i(TAG, "occur install copilot");
            dealRelativeSwitchChanged();
        }
    }

    @Override
    public void onAppHidden(SideDockAppBean.AppKey appKey) {

    }

    @Override
    public void onAppMovedToXSpace(SideDockAppBean.AppKey appKey) {

    }

    @Override
    public void onLabelSoltChanged() {

    }

    @Override
    public void onQuickAppWithSmallWindowChanged(List<SideDockAppBean.AppKey> quickAppList) {

    }
}
