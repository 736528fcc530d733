/*
 * Reports a snapshot of side dock settings about once every seven days. Creating the singleton
 * registers a non-exported receiver for a package-restricted action and arms an exact RTC_WAKEUP
 * alarm for that action. When the alarm broadcast arrives, the receiver uploads current setting
 * values through VCodeHelper on a background pool. It then arms the next alarm and stores the
 * collection time in shared preferences. setSchedule reads that stored time so a restarted process
 * keeps the seven-day rhythm instead of starting over. dropInstance cancels the alarm, unregisters
 * the receiver and clears the singleton.
 */
package com.vivo.sidedockplugin.settings;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.utils.CardThreadUtils;
import com.vivo.card.utils.NavigationHelper;
import com.vivo.inforeference.VCodeHelper;
import com.vivo.sidedockplugin.utils.ListUtils;

public class SaveInfoScheduleHelper {
    public static final String ACTION_ALARM_ALERT_INFO_SAVE_SCHEDULE = "vivo.intent.action.ALARM_ALERT_INFO_SAVE_card";
    public static final String TAG = "SaveInfoScheduleHelper";
    private static final String LAST_COLLECT_DATA_KEY = "last_collect_data_key";
    private static final String LAST_COLLECT_DATA_TIME = "last_collect_data_time";
    /**
     * volatile lets the double-checked lock in getInstance see a fully constructed instance.
     */
    private static volatile SaveInfoScheduleHelper sInstance;
    private Context mContext;
    private AlarmManager mAlarmManager;
    private PendingIntent mPendingIntent;
    private SaveInfoScheduleReceiver mSaveInfoReceiver;
    private SharedPreferences mCollectTimeSp;
    /**
     * The first call registers the receiver and arms the alarm as side effects; the given context
     * is kept for the life of the instance.
     */
    public static SaveInfoScheduleHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SaveInfoScheduleHelper.class) {
                if (sInstance == null) {
                    sInstance = new SaveInfoScheduleHelper(context);
                }
            }
        }
        return sInstance;
    }

    public void dropInstance() {
        synchronized (SaveInfoScheduleHelper.class) {
            if (mAlarmManager != null) {
                // Cancels the PendingIntent built by the most recent setSchedule call.
                mAlarmManager.cancel(mPendingIntent);
            }
            if (mSaveInfoReceiver != null) {
                mContext.unregisterReceiver(mSaveInfoReceiver);
            }
            // After this, the next getInstance call creates a new helper that registers and
            // schedules again.
            sInstance = null;
            mAlarmManager = null;
            mPendingIntent = null;
        }
    }

    private SaveInfoScheduleHelper(Context context) {
        mContext = context;
        registerSaveInfoReceiver();
    }

    private void registerSaveInfoReceiver() {
        mSaveInfoReceiver = new SaveInfoScheduleReceiver();
        IntentFilter filter = new IntentFilter(ACTION_ALARM_ALERT_INFO_SAVE_SCHEDULE);
        // The alarm fires a broadcast with this action, restricted to this package, so the
        // receiver is not exported.
        mContext.registerReceiver(mSaveInfoReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        // The alarm is armed only after the receiver exists, so its broadcast has a listener.
        setSchedule();
    }

    private class SaveInfoScheduleReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_ALARM_ALERT_INFO_SAVE_SCHEDULE.equals(intent.getAction())) {
                LogUtils.i(TAG, "SaveInfoReceiver >> Receive " + ACTION_ALARM_ALERT_INFO_SAVE_SCHEDULE);
                saveInfo();
                // setSchedule runs before the new time is stored, so it reads the previous
                // collection time. The alarm fires at or after seven days past that time, so the
                // next trigger falls back to now plus seven days.
                setSchedule();
                SharedPreferences.Editor editor = mCollectTimeSp.edit();
                // clear wipes the whole preferences file before the time is written;
                // LAST_COLLECT_DATA_TIME is the only key this class stores there.
                editor.clear();
                editor.putLong(LAST_COLLECT_DATA_TIME, System.currentTimeMillis());
                editor.apply();
            }
        }
    }

    private void saveInfo() {
        CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                // Values are read on the load pool rather than the broadcast thread, and each flag
                // is sent as the string "1" or "0".
                boolean isQuickSmallWindowNotSupport = QuickAppConfiguration.get(mContext).isQuickSmallWindow();
                String quickLaunchApps = ListUtils.convertQuickLaunchAppsToPkgs(ListUtils.specStrToSpecList(
                        Settings.System.getString(mContext.getContentResolver(), "upslide_quick_launch_apps"), ";"));

                VCodeHelper.get().saveQuickLaunchAppInfoSchedule(quickLaunchApps,
                        isQuickSmallWindowNotSupport ? "1" : "0",
                        String.valueOf(NavigationHelper.getInstance(mContext).getNavigationType()), "2");

                // The small-window launch state is reported only on devices that support that
                // feature.
                if (QuickAppConfiguration.get(mContext).isSupportQuickAppWithSmallWindowFeature()) {
                    VCodeHelper.get().saveStartAppWithSmallWindowStateValue(QuickAppConfiguration.get(mContext).isQuickAppWithSmallWindow() ? "1" : "0");
                }

                boolean launcherSupportState = QuickAppConfiguration.get(mContext).isSideDockLauncherSupport();
                VCodeHelper.get().saveDockLauncherSupportInfoSchedule(launcherSupportState ? "1" : "0");

                VCodeHelper.get().saveSideDockAIRecommendStateSchedule(QuickAppConfiguration.get(mContext).isAIRecommendOpen() ? "1" : "0");
                VCodeHelper.get().saveSideDockAISceneStateSchedule(
                        QuickAppConfiguration.get(mContext).isAISceneAbilityOpen() ? "1" : "0");
            }
        });
    }

    private void setSchedule() {
        if (mAlarmManager == null) {
            mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        }
        if (mCollectTimeSp == null) {
            // The preferences are created here; onReceive relies on this because the constructor's
            // setSchedule call runs before any broadcast.
            mCollectTimeSp = mContext.getSharedPreferences(LAST_COLLECT_DATA_KEY, Context.MODE_PRIVATE);
        }

        Intent intent = new Intent(ACTION_ALARM_ALERT_INFO_SAVE_SCHEDULE);
        // Limiting the intent to this package matches the not-exported receiver.
        intent.setPackage(mContext.getPackageName());
        // The same request code and intent are used each time, so AlarmManager treats each call as
        // the same alarm and setExact replaces any pending one.
        mPendingIntent = PendingIntent.getBroadcast(mContext, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        // The default is now plus 7 × 86,400,000 = 604,800,000 ms.
        long triggerAtMillis = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY * 7L;
        long lastCollectTime = mCollectTimeSp.getLong(LAST_COLLECT_DATA_TIME, 0L);
        // Example: a collection two days ago gives a trigger five days from now. A missing time
        // (0) or one older than seven days keeps the default.
        if (lastCollectTime != 0 && System.currentTimeMillis() - lastCollectTime <
                AlarmManager.INTERVAL_DAY * 7L) {
            triggerAtMillis = lastCollectTime + AlarmManager.INTERVAL_DAY * 7L;
        }
        LogUtils.i(TAG, "lastTime =" + lastCollectTime + ",triggerAtMillis=" + triggerAtMillis);
        // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
        mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, mPendingIntent);
    }
}
