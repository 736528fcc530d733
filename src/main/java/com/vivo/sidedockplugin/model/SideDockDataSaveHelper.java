/*
 * Keeps a short, timestamped history of resident-app saves in the "sidedock_data"
 * SharedPreferences, with one string set per reason key such as init, user edit or uninstall. A
 * lazily created singleton loads each stored set into an in-memory list once at construction and
 * maps each reason key to its list. saveSidedockResidentAppData appends "value|Time:timestamp",
 * evicts the oldest entry once three exist, and writes the list back as a set. printSidedockData
 * logs every list, but only when debug logging is on.
 */
package com.vivo.sidedockplugin.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.card.common.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Description: data save for sidedock
 *
 */
public class SideDockDataSaveHelper {
    /**
     * Marker between a saved value and its timestamp; getSavedTime splits on its last occurrence.
     */
    public static final String SAVE_SIDEDOCK_RESIDENT_SPEC_TIME = "|Time:";
    public static final String SAVE_SIDEDOCK_RESIDENT_APP_FROM_INIT = "resident_init";
    public static final String SAVE_SIDEDOCK_RESIDENT_APP_FROM_USER_EDIT = "resident_useredit";
    public static final String SAVE_SIDEDOCK_RESIDENT_APP_FROM_SMALL_WINDOW_APPS_CHANGED = "resident_smallwindowapp";
    public static final String SAVE_SIDEDOCK_RESIDENT_APP_FROM_APP_UNINSTALLED = "resident_uninstalled";
    public static final String SAVE_SIDEDOCK_RESIDENT_APP_FROM_LAUNCH_MODE = "resident_launchmode";
    public static final String SAVE_SIDEDOCK_RESIDENT_APP_FROM_DEFAULT_INSTALLED = "resident_defaultinstall";
    public static final String SAVE_SIDEDOCK_RESIDENT_APP_FROM_BACK_UP = "resident_backup";
    /**
     * This key is not put into mResidentDataMap, so saveSidedockResidentAppData returns without
     * saving anything under it.
     */
    public static final String SAVE_SIDEDOCK_RESIDENT_APP_FROM_CONVENIENT_TOOLS_CHANGED = "resident_convenient_tools_changed";
    public static final String SMALLWINDOW_APP_INIT = "smallwindow_apps_init";
    public static final String SMALLWINDOW_APP_UPDATE = "smallwindow_apps_update";
    private static final String SIDEDOCK_DATA_PREFS_NAME = "sidedock_data";
    private static final String TAG = "SideDockDataSaveHelper";
    /**
     * Number of entries kept per reason key.
     */
    private static final int SIDEDOCK_DATA_SAVE_MAX_COUNT = 3;
    private static final Object LOCK = new Object();
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile SideDockDataSaveHelper sHelper;
    private SharedPreferences mSidedockDataSp;
    /**
     * The values are the same list objects as the fields below, so saves made through the map also
     * show up in printResidentData.
     */
    private Map<String, List<String>> mResidentDataMap = new HashMap<>();
    /**
     * Empty default passed to getStringSet when a key has never been written.
     */
    private Set<String> mDefaultSet = new HashSet<>();
    private List<String> mResidentDataInit = new ArrayList<>();
    private List<String> mResidentDataUseredit = new ArrayList<>();
    private List<String> mResidentDataSmallwindowapp = new ArrayList<>();
    private List<String> mResidentDataUninstalled = new ArrayList<>();
    private List<String> mResidentDataLaunchmode = new ArrayList<>();
    private List<String> mResidentDataDefaultinstall = new ArrayList<>();
    private List<String> mResidentDataBackUp = new ArrayList<>();

    private SideDockDataSaveHelper(Context context) {
        mSidedockDataSp = context.getSharedPreferences(SIDEDOCK_DATA_PREFS_NAME, Context.MODE_PRIVATE);
        initSidedockData();
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static SideDockDataSaveHelper getInstance(Context context) {
        if (null == sHelper) {
            synchronized (LOCK) {
                if (null == sHelper) {
                    sHelper = new SideDockDataSaveHelper(context);
                }
            }
        }
        return sHelper;
    }

    private void initSidedockData() {
        if (null != mSidedockDataSp) {
            // The stored set has no order, so list order after loading is arbitrary. Copying into
            // an ArrayList lets saves modify the list without touching the set that
            // SharedPreferences returned.
            mResidentDataInit = new ArrayList<>(mSidedockDataSp.getStringSet(SAVE_SIDEDOCK_RESIDENT_APP_FROM_INIT, mDefaultSet));
            mResidentDataUseredit = new ArrayList<>(mSidedockDataSp.getStringSet(SAVE_SIDEDOCK_RESIDENT_APP_FROM_USER_EDIT, mDefaultSet));
            mResidentDataSmallwindowapp = new ArrayList<>(mSidedockDataSp.getStringSet(SAVE_SIDEDOCK_RESIDENT_APP_FROM_SMALL_WINDOW_APPS_CHANGED, mDefaultSet));
            mResidentDataUninstalled = new ArrayList<>(mSidedockDataSp.getStringSet(SAVE_SIDEDOCK_RESIDENT_APP_FROM_APP_UNINSTALLED, mDefaultSet));
            mResidentDataLaunchmode = new ArrayList<>(mSidedockDataSp.getStringSet(SAVE_SIDEDOCK_RESIDENT_APP_FROM_LAUNCH_MODE, mDefaultSet));
            mResidentDataDefaultinstall = new ArrayList<>(mSidedockDataSp.getStringSet(SAVE_SIDEDOCK_RESIDENT_APP_FROM_DEFAULT_INSTALLED, mDefaultSet));
            mResidentDataBackUp = new ArrayList<>(mSidedockDataSp.getStringSet(SAVE_SIDEDOCK_RESIDENT_APP_FROM_BACK_UP, mDefaultSet));
        }
        // Built after loading so each key points at the freshly loaded list; if preferences are
        // null, the empty field initialisers are mapped instead.
        mResidentDataMap = new HashMap<>();
        mResidentDataMap.put(SAVE_SIDEDOCK_RESIDENT_APP_FROM_INIT, mResidentDataInit);
        mResidentDataMap.put(SAVE_SIDEDOCK_RESIDENT_APP_FROM_USER_EDIT, mResidentDataUseredit);
        mResidentDataMap.put(SAVE_SIDEDOCK_RESIDENT_APP_FROM_SMALL_WINDOW_APPS_CHANGED, mResidentDataSmallwindowapp);
        mResidentDataMap.put(SAVE_SIDEDOCK_RESIDENT_APP_FROM_APP_UNINSTALLED, mResidentDataUninstalled);
        mResidentDataMap.put(SAVE_SIDEDOCK_RESIDENT_APP_FROM_LAUNCH_MODE, mResidentDataLaunchmode);
        mResidentDataMap.put(SAVE_SIDEDOCK_RESIDENT_APP_FROM_DEFAULT_INSTALLED, mResidentDataDefaultinstall);
        mResidentDataMap.put(SAVE_SIDEDOCK_RESIDENT_APP_FROM_BACK_UP, mResidentDataBackUp);
    }

    public void saveSidedockResidentAppData(String key, String value) {
        if (null == mSidedockDataSp) {
            return;
        }
        // Any key missing from the map makes this a no-op.
        List<String> listValue = mResidentDataMap.get(key);
        if (null == listValue) {
            return;
        }
        //保存最近3次数据
        value = value + SAVE_SIDEDOCK_RESIDENT_SPEC_TIME + getStringDate();
        if (listValue.size() < SIDEDOCK_DATA_SAVE_MAX_COUNT) {
            listValue.add(value);
        } else {
            // Sorting by timestamp puts the oldest entry at index 0. For example, with entries
            // timed 10:00:00, 11:00:00 and 12:00:00, the 10:00:00 entry is removed and the new one
            // added, leaving three.
            Collections.sort(listValue, new Comparator<String>() {
                @Override
                public int compare(String first, String second) {
                    return getSavedTime(first).compareTo(getSavedTime(second));
                }
            });
            listValue.remove(0);
            listValue.add(value);
        }
        SharedPreferences.Editor edit = mSidedockDataSp.edit();
        // Written as a set, so two identical entries saved within the same second collapse into
        // one.
        edit.putStringSet(key, new HashSet<>(listValue));
        edit.apply();
    }

    /**
     * Returns the text after the last marker, or "" when there is none. Entries without a
     * timestamp therefore sort first and are evicted first.
     */
    private static String getSavedTime(String entry) {
        int index = entry.lastIndexOf(SAVE_SIDEDOCK_RESIDENT_SPEC_TIME);
        return index < 0 ? "" : entry.substring(index + SAVE_SIDEDOCK_RESIDENT_SPEC_TIME.length());
    }


    public void printSidedockData() {
        if (LogUtils.sDebug) {
            LogUtils.i(TAG, "printSidedockData");
            // Guarded by the caller so the seven log calls run only in debug builds.
            printResidentData();
        }
    }

    private void printResidentData() {
        LogUtils.i(TAG, "printResidentData" + " ,mResidentDataInit = " + mResidentDataInit.toString());
        LogUtils.i(TAG, "printResidentData" + " ,mResidentDataUseredit = " + mResidentDataUseredit.toString());
        LogUtils.i(TAG, "printResidentData" + " ,mResidentDataSmallwindowapp = " + mResidentDataSmallwindowapp.toString());
        LogUtils.i(TAG, "printResidentData" + " ,mResidentDataUninstalled = " + mResidentDataUninstalled.toString());
        LogUtils.i(TAG, "printResidentData" + " ,mResidentDataLaunchmode = " + mResidentDataLaunchmode.toString());
        LogUtils.i(TAG, "printResidentData" + " ,mResidentDataDefaultinstall = " + mResidentDataDefaultinstall.toString());
        LogUtils.i(TAG, "printResidentData" + " ,mResidentDataBackUp = " + mResidentDataBackUp.toString());
    }

    public String getStringDate() {
        Date currentTime = new Date();
        // A new formatter is created on every call, so no SimpleDateFormat instance is shared
        // between threads. It uses the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(currentTime);
    }
}
