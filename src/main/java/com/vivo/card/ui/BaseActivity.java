/*
 * Base for the card settings screens that fixes the orientation by fold state, wires shared
 * listeners and resolves transition animations. onCreate picks sensor orientation for an unfolded
 * fold device and portrait otherwise. It then registers a configuration-change receiver, an
 * EventBus subscription, a taskbar-setting observer on fold devices and a system fillet listener,
 * and onDestroy removes each of them. When the fold state flips or the fillet changes, subclasses
 * are told through refreshAdapterData, so their views must exist before those callbacks arrive.
 */
package com.vivo.card.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.SettingsActivityHelper;
import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.preference.BasePreferenceActivity;
import com.vivo.card.utils.CardUtil;
import com.vivo.card.utils.LogUtil;
import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.supercard.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vivo.app.themeicon.SystemFilletListener;

public abstract class BaseActivity extends BasePreferenceActivity {

    private static final String TAG = "BaseActivity";
    /**
     * True while the screen is unfolded on a fold device. The receiver compares against it so it
     * only acts when that state changes.
     */
    public boolean mIsFoldScreen;
    /**
     * System animation ids resolved in onCreate. getIdentifier yields 0 when the platform lacks
     * the named resource.
     */
    public int activity_open_enter_resId;
    public int activity_open_exit_resId;
    public int activity_close_enter_resId;
    public int activity_close_exit_resId;
    private ContentObserver mTaskbarObserver;
    /**
     * Kept so the anonymous taskbar observer can pass the activity to the helper.
     */
    private Activity mActivity;
    /**
     * Handles configuration broadcasts. On a fold device it reapplies the orientation rule and
     * refreshes data only when the unfolded state differs from mIsFoldScreen, so repeated
     * broadcasts in the same state do nothing.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            LogUtil.i(TAG, "onReceive action==" + intent.getAction());
            String action = intent.getAction();
            // Skips intents that carry no action before any matching.
            if (TextUtils.isEmpty(action)) return;
            if (Intent.ACTION_CONFIGURATION_CHANGED.equals(action)) {
                LogUtils.d(TAG, "onReceive isNexFoldDevice:" + CardUtil.isNexFoldDevice() + "isUnFoldScreen:" + CardUtil.isUnFoldScreen(context) + " width " + CardUtil.getScreenWidth(context) + " height " + CardUtil.getScreenHeight(context));
                if (CardUtil.isNexFoldDevice()) {  //折叠屏
                    boolean isUnFoldScreen = CardUtil.isUnFoldScreen(context);
                    if (isUnFoldScreen != mIsFoldScreen) {
                        if (isUnFoldScreen) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        } else {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        LogUtil.i(TAG, "refrshAdapterData");
                        // Records the new state before refreshing, so the next broadcast is
                        // measured against it.
                        mIsFoldScreen = isUnFoldScreen;
                        refreshAdapterData();
                    }
                }
            }
        }
    };

    private ThemeIconManager mInstance;
    private SystemFilletListener mSystemFilletListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        LogUtils.d(TAG, "onCreate isNexFoldDevice:" + CardUtil.isNexFoldDevice() + "isUnFoldScreen:" + CardUtil.isUnFoldScreen(this));
        // Same rule as the receiver: only an unfolded fold device may rotate freely, and every
        // other case locks to portrait.
        if (CardUtil.isNexFoldDevice()) {
            if (CardUtil.isUnFoldScreen(this)) { //折叠屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                mIsFoldScreen = true;
            } else {
                mIsFoldScreen = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            mIsFoldScreen = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
        // Subclasses call setContentView again after this with their own layout, which replaces
        // this one.
        setContentView(R.layout.activity_base);
        try {
            // 注册指定事件
            if (!EventBus.getDefault().isRegistered(this)) {
                // The isRegistered check avoids the exception EventBus throws on a second
                // registration of the same subscriber.
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity_open_enter_resId = getResources().getIdentifier("activity_open_enter","anim","android");
        activity_open_exit_resId = getResources().getIdentifier("activity_open_exit","anim","android");
        activity_close_enter_resId = getResources().getIdentifier("activity_close_enter","anim","android");
        activity_close_exit_resId = getResources().getIdentifier("activity_close_exit","anim","android");

        // Only fold devices watch the taskbar setting. Each change to it calls setTaskBar again
        // with false for this activity.
        if (CardUtil.isNexFoldDevice()) {
            mTaskbarObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    try {
                        SettingsActivityHelper.setTaskBar(mActivity, false);
                    } catch (Exception e) {
                        LogUtils.w(TAG, "taskbar show SettingNotFoundException", e);
                    }
                }
            };
            getContentResolver().registerContentObserver(Settings.System.getUriFor("pref_task_bar_show_for_others"), false, mTaskbarObserver);
        }
        // The fillet listener is kept in a field so onDestroy can unregister the same instance.
        mInstance = ThemeIconManager.getInstance();
        mSystemFilletListener = new SystemFilletListener() {
            @Override
            public void onSystemFilletChanged(int level, int fillet) {
                refreshAdapterData();
            }
        };
        mInstance.registerSystemFilletChangeListener(mSystemFilletListener);
    }

    /**
     * Called on fold-state changes and fillet changes, and implementations reload their displayed
     * data.
     */
    public abstract void refreshAdapterData();

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Plays the platform close animations resolved in onCreate.
        overridePendingTransition(activity_close_enter_resId, activity_close_exit_resId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        // The observer and the listener are nulled after removal, so a repeated call skips them.
        if (mTaskbarObserver != null) {
            getContentResolver().unregisterContentObserver(mTaskbarObserver);
            mTaskbarObserver = null;
        }
        if (mInstance != null && mSystemFilletListener != null) {
            mInstance.unregisterSystemFilletChangeListener(mSystemFilletListener);
            mSystemFilletListener = null;
        }

        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(String event) {
    }
}
