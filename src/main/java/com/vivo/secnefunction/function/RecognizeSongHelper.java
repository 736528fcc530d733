/*
 * Starts song recognition by sending a foreground-service start intent to the music service in
 * BBK_MUSIC_PKG_NAME. Support depends only on whether that package is installed. The instance
 * methods delegate to the static recognizeSongFunction with the stored context, so callers can
 * also use it without an instance.
 */
package com.vivo.secnefunction.function;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.sidedockplugin.capability.IFunction;
import com.vivo.sidedockplugin.utils.AppInfoUtils;

public class RecognizeSongHelper implements IFunction {
    private static final String TAG = "RecognizeSongHelper";
    /**
     * Value sent as the recognition-type extra; it is the only type this class sends.
     */
    public static final int LISTEN_RECOGNIZE = 0;
    public static final String BBK_MUSIC_PKG_NAME = "com.android.bbkmusic";
    public static final String START_RECOGNIZE_SONG_CMD =
            "com.android.music.START_RECOGNIZE_SONG";
    public static final String START_RECOGNIZE_SONG_FROM =
            "start_recognize_song_from";
    public static final String START_RECOGNIZE_SONG_TYPE =
            "start_recognize_song_type";
    private final Context mContext;

    public RecognizeSongHelper(Context context) {
        mContext = context;
    }

    @Override
    public boolean isSupport() {
        return AppInfoUtils.isAppInstalled(mContext, BBK_MUSIC_PKG_NAME);
    }

    @Override
    public void startFunction() {
        recognizeSongFunction(mContext);
    }

    public static void recognizeSongFunction(Context context) {
        LogUtils.d(TAG, "recognizeSongFunction start");
        // The intent carries both the action and an explicit component naming the service class,
        // plus a fixed source tag and type 0.
        Intent serviceIntent = new Intent(START_RECOGNIZE_SONG_CMD);
        serviceIntent.setComponent(new ComponentName(BBK_MUSIC_PKG_NAME,
                "com.android.bbkmusic.service.MusicService"));
        serviceIntent.putExtra(START_RECOGNIZE_SONG_FROM,
                "START_RECOGNIZE_SONG_FROM_UPSLIDE");
        serviceIntent.putExtra(START_RECOGNIZE_SONG_TYPE, LISTEN_RECOGNIZE);
        // A null context is only logged and nothing is started. Any exception from
        // startForegroundService is caught and logged at debug level, so the caller never sees a
        // failure.
        if (context != null) {
            ContextWrapper contextWrapper = new ContextWrapper(context);
            try {
                LogUtils.d(TAG, "startForegroundService, service: " + serviceIntent);
                contextWrapper.startForegroundService(serviceIntent);
            } catch (Exception e) {
                LogUtils.d(TAG, "startService Exception:" + e);
            }
        } else {
            LogUtils.d(TAG, "startService, invalid para");
        }
    }

}
