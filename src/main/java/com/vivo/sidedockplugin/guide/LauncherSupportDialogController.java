/*
 * Decides whether the launcher support tip should be shown and shows it, recording in shared
 * preferences that it was shown so it appears at most once. Showing needs four things: the system
 * setting saying the launcher support default was written, VersionUtils.isFirstRom14Version()
 * being false, the tip not yet shown, and a launcher in the foreground. The caller must keep the
 * foreground app current through setCurrentForegroundApp. showTipDialog creates one dialog builder
 * lazily and runs the caller's task only when the dialog closes through its negative button.
 */
package com.vivo.sidedockplugin.guide;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.vivo.card.CardPerfContext;
import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.utils.VersionUtils;
import com.vivo.sidedockplugin.SideDockAppBean;
import com.vivo.sidedockplugin.utils.AppInfoUtils;
import com.vivo.sidedockplugin.utils.SharedPreferencesUtils;

public class LauncherSupportDialogController {

    private Context mContext;

    private SharedPreferences mInitialOperationRecordSp;

    private static final String SIDE_DOCK_INITIAL_OPERATOR_RECORD_PREFS_NAME = "side_dock_initial_operation_record";
    private static final String HAS_SHOW_SUPPORT_LAUNCHER_SUPPORT_DIALOG = "side_dock_has_show_launcher_support_dialog";
    private static final String TAG = "LauncherSupportDialogController";

    /**
     * Read once in the constructor; true only when the setting is 1, and a missing setting reads
     * as -1, so false.
     */
    private boolean mHasOccurWriteDefaultLauncherSupport = false;
    /**
     * Overwritten in the constructor by the stored flag, which defaults to false.
     */
    private boolean mHasShowLauncherSupportTip = true;
    private LauncherSupportDialogBuilder mLauncherSupportDialogBuilder;

    /**
     * Empty key until the caller sets one; only the launcher check reads it.
     */
    private SideDockAppBean.AppKey mCurrentForegroundApp = new SideDockAppBean.AppKey("", false);

    public LauncherSupportDialogController(Context context) {
        this.mContext = context;
        mInitialOperationRecordSp = SharedPreferencesUtils.getSharedPrefrecens(CardPerfContext.getPerfContext(), SIDE_DOCK_INITIAL_OPERATOR_RECORD_PREFS_NAME);
        mHasShowLauncherSupportTip = SharedPreferencesUtils.getBooleanValue(mInitialOperationRecordSp, HAS_SHOW_SUPPORT_LAUNCHER_SUPPORT_DIALOG, false);
        mHasOccurWriteDefaultLauncherSupport = (1 == Settings.System.getInt(mContext.getContentResolver(), "settings_side_dock_has_write_launcher_support_default_value", -1));
    }

    public void setCurrentForegroundApp(SideDockAppBean.AppKey appKey) {
        this.mCurrentForegroundApp = appKey;
    }

    public boolean shouldShowLauncherSupportDialog() {
        LogUtils.i(TAG, "mHasOccurWriteDefaultLauncherSupport =" + mHasOccurWriteDefaultLauncherSupport + ",mHasShowLauncherSupportTip = " + mHasShowLauncherSupportTip
                + ",mCurrentForegroundApp = " + mCurrentForegroundApp + ",isFirstRom14Version = " + VersionUtils.isFirstRom14Version());
        // All four must hold, so one shown tip or a non-launcher foreground app is enough to say
        // no.
        return mHasOccurWriteDefaultLauncherSupport && !VersionUtils.isFirstRom14Version() && !mHasShowLauncherSupportTip && AppInfoUtils.isLauncherApp(mCurrentForegroundApp);
    }

    private void updateHasShowLauncherSupportSpValue() {
        // In-memory flag set first, so shouldShowLauncherSupportDialog says no at once, even
        // before the preference is written.
        mHasShowLauncherSupportTip = true;
        // Loads the preferences again if they were not available at construction.
        if (null == mInitialOperationRecordSp) {
            mInitialOperationRecordSp = SharedPreferencesUtils.getSharedPrefrecens(CardPerfContext.getPerfContext(), SIDE_DOCK_INITIAL_OPERATOR_RECORD_PREFS_NAME);
        }
        SharedPreferencesUtils.setBooleanValue(mInitialOperationRecordSp, HAS_SHOW_SUPPORT_LAUNCHER_SUPPORT_DIALOG, true);
    }

    public void showTipDialog(Runnable task) {
        // Builder and listener are made once and reused by later calls.
        if (null == mLauncherSupportDialogBuilder) {
            mLauncherSupportDialogBuilder = new LauncherSupportDialogBuilder(mContext);
            mLauncherSupportDialogBuilder.registerIDialogStateChangeListener(new IDialogStateChangeListener() {
                @Override
                public void onPositiveButtonClick() {
                    LogUtils.i(TAG, "onPositiveButtonClick");
                    updateHasShowLauncherSupportSpValue();
                }

                @Override
                public void onNegativeButtonClick() {
                    LogUtils.i(TAG, "onNegativeButtonClick");
                    updateHasShowLauncherSupportSpValue();
                }

                @Override
                public void onDialogDismiss() {

                }

                @Override
                public void onDialogDismiss(int baseDialogDismissFrom) {
                    LogUtils.i(TAG, "onDialogDismiss,type = " + baseDialogDismissFrom);
                    // Example: the negative button stores 2, so the dismiss runs the task; the
                    // positive button stores 1, so the task is skipped.
                    if (IGuideDialogBuilder.DIALOG_DISMISS_FROM_NEGATIVE_BTN == baseDialogDismissFrom) {
                        task.run();
                    }
                    // Any dismissal marks the tip as shown, whichever way the dialog closed.
                    updateHasShowLauncherSupportSpValue();
                }
            });
        }
        // Builds before showing; the builder's cache makes repeated calls cheap.
        mLauncherSupportDialogBuilder.build();
        mLauncherSupportDialogBuilder.show();
    }
}
