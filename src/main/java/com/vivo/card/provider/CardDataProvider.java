/*
 * Content provider that backs card data with the cardValues shared preferences and publishes its
 * context through CardPerfContext for static helpers. It recognises four paths. Settings, theme
 * and b_lock inserts store values and notify observers, while notify_kill schedules this process
 * to be killed. Queries build a one-row MatrixCursor straight from the preferences, and update and
 * delete change nothing. A theme insert rewrites every card's skin fields in the stored settings
 * JSON before saving it.
 */
package com.vivo.card.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.vivo.card.CardPerfContext;
import com.vivo.card.SkinUtil;
import com.vivo.card.common.utils.GsonUtil;
import com.vivo.card.model.CardSetBean;
import com.vivo.card.skin.SkinConstantKt;
import com.vivo.card.utils.CardUtil;
import com.vivo.card.utils.LogUtil;

public class CardDataProvider extends ContentProvider {

    public static final String AUTOHORITY = "cn.vivo.card.provider.CardDataProvider";
    public static final String CONTENT_URL = "content://" + AUTOHORITY;

    public static final String CONTENT_URL_CARD_SETTING = CONTENT_URL + "/settings";
    public static final String CONTENT_URL_CARD_THEME = CONTENT_URL + "/theme";
    public static final String CONTENT_URL_CARD_B_LOCK = CONTENT_URL + "/b_lock";

    public static final String CONTENT_URL_CARD_NOTIFY_KILL = CONTENT_URL + "/notify_kill";


    public static final String TAG = "CardDataProvider";

    private static final int SETTINGS_CODE = 16;
    private static final int THEME_CODE = 17;
    private static final int B_LOCK_CODE = 18;

    private static final int NOTIFY_KILL_CODE = 20;

    private SharedPreferences mPrefs;
    /**
     * Filled once in the static block. A URI outside the four paths matches NO_MATCH, so query
     * returns null and insert only logs and returns the URI.
     */
    private static final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private Handler mHandler;

    private static final long DELAY_TO_KILL_PROCESS = 3000;

    /**
     * Kills the process hosting this provider, including anything else running in that process.
     */
    private Runnable mKillRunnable = () -> {
        LogUtil.i(TAG, "killProcess");
        Process.killProcess(Process.myPid());
    };

    static {
        mUriMatcher.addURI(AUTOHORITY, "settings", SETTINGS_CODE);
        mUriMatcher.addURI(AUTOHORITY, "theme", THEME_CODE);
        mUriMatcher.addURI(AUTOHORITY, "b_lock", B_LOCK_CODE);
        mUriMatcher.addURI(AUTOHORITY, "notify_kill", NOTIFY_KILL_CODE);
    }

    /**
     * Runs before onCreate. The main Looper is used so the delayed kill runs there, whatever
     * thread called insert.
     */
    public CardDataProvider() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public boolean onCreate() {
        CardPerfContext.setPerfContext(getContext());
        mPrefs = getContext().getSharedPreferences("cardValues", Context.MODE_PRIVATE);
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        LogUtil.i(TAG, "query " + TAG + ", uri=" + uri);
        // Each match returns a single row. Settings default to null for the JSON and "true" for
        // the camera flag, while theme and b_lock default to empty strings.
        if (mUriMatcher.match(uri) == SETTINGS_CODE) {
            MatrixCursor matrixCursor = new MatrixCursor(new String[]{"key_card_setting", "key_need_format_camera_function"});
            matrixCursor.addRow(new String[]{mPrefs.getString("key_card_setting", null),
                    mPrefs.getString("key_need_format_camera_function", "true")});
            return matrixCursor;
        } else if (mUriMatcher.match(uri) == THEME_CODE) {
            MatrixCursor matrixCursor = new MatrixCursor(new String[]{"res_id"});
            matrixCursor.addRow(new String[]{mPrefs.getString("res_id", "")});
            return matrixCursor;
        } else if (mUriMatcher.match(uri) == B_LOCK_CODE) {
            MatrixCursor matrixCursor = new MatrixCursor(new String[]{"pay_card_functions"});
            matrixCursor.addRow(new String[]{mPrefs.getString("pay_card_functions", "")});
            return matrixCursor;
        }
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        LogUtil.i(TAG, "insert " + TAG + ", uri=" + uri);
        if (mUriMatcher.match(uri) == SETTINGS_CODE) {
            String cardSettings = contentValues.getAsString("key_card_setting");
            String needFormatCameraFunction = contentValues.getAsString("key_need_format_camera_function");
            // Saving settings also clears the first-boot flag. apply writes to disk asynchronously
            // but updates the in-memory values at once, so a query right after notifyChange
            // already sees them.
            mPrefs.edit().putString("key_card_setting", cardSettings)
                    .putString("key_need_format_camera_function", needFormatCameraFunction)
                    .putBoolean("key_super_card_OS2.0_first_boot", false).apply();
            notifyChange(uri);
        } else if (mUriMatcher.match(uri) == THEME_CODE) {
            onApplyCardTheme(uri, contentValues);
        } else if (mUriMatcher.match(uri) == B_LOCK_CODE) {
            String payCardFunctions = contentValues.getAsString("pay_card_functions");
            mPrefs.edit().putString("pay_card_functions", payCardFunctions).apply();
            LogUtil.i("CardEditAdapter insert", payCardFunctions);
            notifyChange(uri);
        } else if (mUriMatcher.match(uri) == NOTIFY_KILL_CODE) {
            // Removing the pending kill first makes repeated requests restart the 3000 ms timer,
            // so the process ends 3 seconds after the last notify_kill insert rather than the
            // first.
            mHandler.removeCallbacks(mKillRunnable);
            mHandler.postDelayed(mKillRunnable, DELAY_TO_KILL_PROCESS);
        }

        // The given URI is returned for every path, unmatched ones included.
        return uri;
    }

    /**
     * Returns early without notifying when no values are given. Otherwise it loads the stored
     * settings, falling back to CardUtil.getDefaultData and reading the key again when they are
     * empty. It then applies skin_path and res_id to every card, saves the result and notifies the
     * theme URI, which CardDataHelper also observes.
     */
    private void onApplyCardTheme(Uri uri, ContentValues contentValues) {
        if (null == contentValues) {
            LogUtil.i(TAG, "applyCardTheme, contentValues is null");
            return;
        }
        String sCardSetting = mPrefs.getString("key_card_setting", "");
        if (TextUtils.isEmpty(sCardSetting)) {
            LogUtil.i(TAG, "applyCardTheme, use default data");
            CardUtil.getDefaultData(getContext(), false);
            sCardSetting = mPrefs.getString("key_card_setting", "");
        }

        CardSetBean cardSetBean = GsonUtil.json2Bean(sCardSetting, CardSetBean.class);
        if (null != cardSetBean && null != cardSetBean.getCards()) {
            String skinPath = contentValues.getAsString("skin_path");
            String resId = contentValues.getAsString("res_id");
            for (CardSetBean.CardBean cardBean : cardSetBean.getCards()) {
                applyCard(cardBean, skinPath, resId);
            }
        } else {
            LogUtil.i(TAG, "onApplyCardTheme cardSetBean is null");
        }

        // Written only when parsing succeeded, so stored settings are never replaced by "null".
        // The applied res_id is kept for the theme query.
        SharedPreferences.Editor editor = mPrefs.edit();
        if (null != cardSetBean) {
            editor.putString("key_card_setting", new Gson().toJson(cardSetBean));
        }
        editor.putString(CardUtil.KEY_RES_ID, contentValues.getAsString("res_id")).apply();
        notifyChange(uri);
    }

    /**
     * Picks an online or a built-in skin for one card. Example: skinPath "skins" becomes "skins/".
     * If the file for this card type exists there, the card takes that path as its skin name and
     * strategy 2. Otherwise pay cards look up a pay skin name and every other type a camera skin
     * name, with strategy 1.
     */
    private void applyCard(CardSetBean.CardBean item, String skinPath, String resId) {
        if (item != null) {
            String skinName;
            if (!TextUtils.isEmpty(skinPath) && !skinPath.endsWith("/")) {
                skinPath += "/";
            }
            if (SkinConstantKt.isSkinFileExist(skinPath, item.getType())) {
                item.setSkinName(skinPath);
                item.setResId(resId);
                // 2: 在线皮肤加载策略
                item.setSkinLoaderStrategy(2);
                skinName = skinPath;
                LogUtil.d(TAG, "applyCard, use online skin, skinName = " + skinName);
            } else {
                if (TextUtils.isEmpty(resId)) {
                    // Reassigns only the parameter, so the default applies to this card while the
                    // stored res_id key still gets the raw value from contentValues.
                    resId = SkinUtil.getDefaultSkinResId();
                }
                if ("pay".equals(item.getType())) {
                    skinName = SkinUtil.getPaySkinNameByResId(resId);
                } else {
                    skinName = SkinUtil.getCameraSkinNameByResId(resId);
                }
                item.setSkinName(skinName);
                item.setResId(resId);
                // 1: 内置皮肤加载策略
                item.setSkinLoaderStrategy(1);
                LogUtil.d(TAG, "applyCard, use inner skin, skinName = " + skinName);
            }
        }
    }

    /**
     * Skips silently when the context or resolver is missing, so the data is still stored but no
     * observer is told.
     */
    private void notifyChange(@NonNull Uri uri) {
        Context context = getContext();
        if (null == context) {
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();
        if (null == contentResolver) {
            return;
        }
        contentResolver.notifyChange(uri, null);
    }

    /**
     * Always 0; writes are only possible through insert.
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    /**
     * Always 0; nothing is changed, and settings are replaced by inserting instead.
     */
    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
