/*
 * Answers settings-entry queries only through call(); the data methods do nothing and return null
 * or -1. call picks its answer by method name. "isSupport" puts the support flag under
 * "vivo.settings.support", and that flag is always true. "getDynamicSummary" puts the summary text
 * under "com.android.settings.summary". Any other method name gets an empty Bundle.
 */
package com.vivo.sidedockplugin.settings;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.vivo.card.utils.VersionUtils;
import com.vivo.quickpaysdk.LogUtils;
import com.vivo.sidedockplugin.R;

public class SettingsTileProvider extends ContentProvider {
    private static final String TAG = "SettingsTileProvider";
    private static final String METHOD_SUMMARY = "getDynamicSummary";
    private static final String META_DATA_PREFERENCE_SUMMARY = "com.android.settings.summary";
    private static final String METHOD_SUPPORT = "isSupport";
    private static final String META_DATA_PREFERENCE_SUPPORT = "vivo.settings.support";

    @Override
    public boolean onCreate() {
        // There is no state to set up, so loading always reports success.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // No rows are exposed; callers get data only through call.
        return null;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        LogUtils.i(TAG, "call: " + method);
        // A fresh Bundle is returned even for unknown method names, so callers never receive null.
        Bundle result = new Bundle();
        if (METHOD_SUPPORT.equals(method)) {
            result.putBoolean(META_DATA_PREFERENCE_SUPPORT, isSupport(getContext()));
        } else if (METHOD_SUMMARY.equals(method)) {
            result.putString(META_DATA_PREFERENCE_SUMMARY, getSummary(getContext()));
        }
        return result;
    }

    private String getSummary(Context context) {
        // On other versions the summary is null, and that null is stored under the summary key.
        if (VersionUtils.isVosVersion()) {
            return context.getString(R.string.vivo_smart_sidebar_settings_summary_vos);
        }
        return null;
    }

    private boolean isSupport(Context context) {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection,
                      String[] selectionArgs) {
        // Returns -1 instead of a row count, because this provider has no rows.
        return -1;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return -1;
    }
}
