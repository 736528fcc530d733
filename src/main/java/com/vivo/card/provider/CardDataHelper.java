/*
 * Keeps card settings in step with CardDataProvider over content URIs. One background
 * HandlerThread runs the queries and inserts, and query results are posted back to the thread that
 * built the helper. An observer on the settings and theme URIs re-reads settings whenever the
 * provider notifies, copies them into the cardValues preferences and posts a refresh event.
 * updateCardSettingsAsync pushes preference values the other way, with retries. The static
 * setLockFunctionData builds a LockFunctionBean from pay cards and writes it as JSON to the b_lock
 * URI.
 */
package com.vivo.card.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.card.CardPerfContext;
import com.vivo.card.event.RefreshCardEvent;
import com.vivo.card.model.CardSetBean;
import com.vivo.card.model.LockFunctionBean;
import com.vivo.card.utils.CardPrefManager;
import com.vivo.card.utils.CardThreadUtils;
import com.vivo.card.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CardDataHelper {
    private static final String TAG = "CardDataHelper";

    private HandlerThread mWorkThread;
    /**
     * Static, so all instances share it: only the first helper constructed starts a HandlerThread,
     * and later helpers post to that same thread while their own mWorkThread stays null.
     */
    private static WorkHandler mWorkHandler;
    /**
     * Bound to the Looper of the thread that ran the constructor, so the helper has to be built on
     * a thread that has one; getCardSettingsAsync delivers results through it.
     */
    private Handler mMainHandler;

    private static final int MAX_TRY_ASYNC_TIMES = 3; // 超级卡包在OS 2.0设置卡包数据信息最大尝试次数

    /**
     * Counted per instance and not reset after a successful insert, so later retrying calls share
     * whatever budget earlier failures used.
     */
    private int mTryAsyncTimes = 0; // 已重试写入卡包设置数据的次数
    private ContentResolver mContentResolver;


    /**
     * Runs on the main Looper and fires for both the settings and theme URIs; each change triggers
     * a full settings re-read rather than looking at which URI changed.
     */
    private ContentObserver mSettingDataObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            getCardSettingsAsync((Result<Bundle>) bundle -> {
                if (null != bundle) {
                    CardPrefManager.putString(CardPerfContext.getPerfContext(), "key_card_setting",
                            bundle.getString("key_card_setting"), "cardValues");
                    CardPrefManager.putString(CardPerfContext.getPerfContext(), "key_need_format_camera_function",
                            bundle.getString("key_need_format_camera_function"), "cardValues");
                    //通知刷新数据,只刷新不触发其他操作
                    EventBus.getDefault().post(new RefreshCardEvent(true));
                }
            });
        }
    };

    /**
     * Order matters: both handlers must exist before the observer is registered, because a change
     * notification calls getCardSettingsAsync, which posts to mWorkHandler and then to
     * mMainHandler.
     */
    public CardDataHelper(Context context) {
        mContentResolver = context.getContentResolver();
        initMainHandler();
        initWorkHandler();
        initSettingObserver();
    }

    private void initMainHandler() {
        if (null == mMainHandler) {
            mMainHandler = new Handler(Looper.myLooper());
        }
    }

    /**
     * HandlerThread.getLooper blocks until the thread's Looper is ready, so mWorkHandler is usable
     * as soon as the constructor returns.
     */
    private void initWorkHandler() {
        if (null == mWorkHandler) {
            mWorkThread = new HandlerThread("card_thread_CardDataHelper");
            mWorkThread.start();
            mWorkHandler = new WorkHandler(mWorkThread.getLooper());
        }
    }

    /**
     * Only used to post Runnables; handleMessage defers to the default Handler behaviour, so no
     * message codes are handled. Being a static nested class, it holds no reference to a helper
     * instance.
     */
    private static class WorkHandler extends Handler {
        public WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Callback for asynchronous reads; getCardSettingsAsync invokes it on mMainHandler's thread,
     * and only when the query returned a cursor without throwing.
     */
    public interface Result<T> {
        void onResult(T result);
    }

    /**
     * Descendants are included for both paths. Sharing one observer means a theme insert, which
     * makes the provider rewrite the stored card settings JSON, also refreshes the local settings
     * prefs.
     */
    private void initSettingObserver() {
        Uri settingUri = Uri.parse(CardDataProvider.CONTENT_URL_CARD_SETTING);
        mContentResolver.registerContentObserver(settingUri, true, mSettingDataObserver);
        Uri themeUri = Uri.parse(CardDataProvider.CONTENT_URL_CARD_THEME);
        mContentResolver.registerContentObserver(themeUri, true, mSettingDataObserver);
    }

    /**
     * Queries the settings URI on the work thread and copies two columns into a Bundle. Each row
     * overwrites the same keys, so the last row wins; the provider returns exactly one. With zero
     * rows the Bundle is empty and its getString calls give null. If the query returns null or
     * throws, the error is logged and result is never called.
     */
    public void getCardSettingsAsync(Result result) {
        mWorkHandler.post(() -> {
            Uri uri = Uri.parse(CardDataProvider.CONTENT_URL_CARD_SETTING);
            Cursor cursor = null;
            try {
                cursor = mContentResolver.query(uri, null, null, null);
                if (cursor != null) {
                    Bundle bundle = new Bundle();
                    while (cursor.moveToNext()) {
                        //cursor是个游标的概念，可以把光标锁定在一个位置。
                        bundle.putString("key_card_setting",
                                cursor.getString(cursor.getColumnIndex("key_card_setting")));
                        bundle.putString("key_need_format_camera_function",
                                cursor.getString(cursor.getColumnIndex("key_need_format_camera_function")));
                    }
                    if (null != result) {
                        // The Bundle is filled before finally closes the cursor, so the callback
                        // on the constructing thread only reads copied strings.
                        mMainHandler.post(() -> {
                            result.onResult(bundle);
                        });
                    }
                }
            } catch (Exception e) {
                LogUtil.i(TAG, "getCardSettingsAsync error: " + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        });
    }

    /**
     * Sends the locally stored settings to the provider, defaulting to an empty settings string
     * and "true" for the camera flag. The provider then notifies the settings URI, so this
     * helper's own observer reads the values back and posts a refresh event.
     */
    public void updateCardSettingsAsync(boolean needRetry) {
        // An anonymous class rather than a lambda, because the retry re-posts this same Runnable
        // through this.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String cardSetting = CardPrefManager.getString(CardPerfContext.getPerfContext(), "key_card_setting", "", "cardValues");
                String key_need_format_camera_function = CardPrefManager.getString(CardPerfContext.getPerfContext(), "key_need_format_camera_function",
                        "true", "cardValues");

                ContentValues contentValues = new ContentValues();
                contentValues.put("key_card_setting", cardSetting);
                contentValues.put("key_need_format_camera_function", key_need_format_camera_function);
                try {
                    Uri uri = Uri.parse(CardDataProvider.CONTENT_URL_CARD_SETTING);
                    mContentResolver.insert(uri, contentValues);
                    LogUtil.d(TAG, "updateCardSettingsAsync success, mTryAsyncTimes " + mTryAsyncTimes);
                } catch (Exception e) {
                    LogUtil.i(TAG, "updateCardSettingsAsync error: " + e);
                    // Worked example: MAX_TRY_ASYNC_TIMES is 3 and the test is <=, so from a fresh
                    // counter the failures at counts 0, 1, 2 and 3 each re-post, giving up to four
                    // retries 5000 ms apart and five attempts in all. A fifth failure is only
                    // logged. Each retry re-reads the preferences, so it sends the latest values.
                    if (needRetry && mTryAsyncTimes <= MAX_TRY_ASYNC_TIMES) {
                        mWorkHandler.postDelayed(this, 5000);
                        mTryAsyncTimes++;
                        LogUtil.i(TAG, "try to updateCardSettingsAsync again, mTryAsyncTimes " + mTryAsyncTimes);
                    }
                }
            }
        };
        mWorkHandler.post(runnable);
    }

    /**
     * Asks the provider to end its process. The insert carries no values, and the provider
     * schedules the kill 3 seconds later, restarting that delay on each call.
     */
    public void notifyKillCardProcess() {
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                ContentValues contentValues = new ContentValues();
                Uri uri = Uri.parse(CardDataProvider.CONTENT_URL_CARD_NOTIFY_KILL);
                mContentResolver.insert(uri, contentValues);
            }
        });
    }

    /**
     * Runs on the shared load thread pool rather than the work thread and uses no instance state,
     * reaching the provider through CardPerfContext, which the provider sets in its onCreate. Each
     * card of type pay produces one insert to b_lock, and the provider overwrites the same key
     * each time, so with several pay cards the last one wins.
     */
    public static void setLockFunctionData(CardSetBean cardSetBean) {
        CardThreadUtils.getLoadThreadPool().execute(() -> {
            for (int i = 0; i < cardSetBean.getCards().size(); i++) {
                if (TextUtils.equals(cardSetBean.getCards().get(i).getType(), "pay")) {
                    CardSetBean.CardBean cardBean = cardSetBean.getCards().get(i);
                    LockFunctionBean lockFunctionBean = new LockFunctionBean();
                    List<LockFunctionBean.UsingDatas> usingDataList = new ArrayList<>();
                    //构造编辑界面数据
                    if (cardBean.getFunctions().size() >= 2) { //2次循环获得当前开启的功能列表
                        for (int f = 0; f < 2; f++) { //2次循环获得当前开启的功能列表
                            if (cardBean.getFunctions().get(f).isEnable()) {
                                String functionType = cardBean.getFunctions().get(f).getType();
                                LockFunctionBean.UsingDatas usingData = new LockFunctionBean.UsingDatas();
                                usingData.setType(functionType);
                                usingData.setType_name(cardBean.getFunctions().get(f).getType_name());
                                // Every enabled function gets this selected text colour. The
                                // branches below add the other colours by function type, and an
                                // unmatched type keeps only its type, name and this value.
                                usingData.setSelectTextColor(Color.parseColor("#FFFFFF"));
                                // Each function family shares its text, selected and dark-mode
                                // colours, and its pay, scan and ride types differ at most in the
                                // light background.
                                if (TextUtils.equals("wx_pay", functionType) || TextUtils.equals("wx2_pay", functionType)) {
                                    usingData.setTextColor(Color.parseColor("#18CA47"));
                                    usingData.setBackground(Color.parseColor("#F7FFF9"));
                                    usingData.setSelectBackground(Color.parseColor("#58D67A"));
                                    usingData.setBackgroundDarkMode(Color.parseColor("#263329"));
                                    usingData.setTextColorDarkMode(Color.parseColor("#5CE680"));
                                    usingData.setSelectTextColorDarkMode(Color.parseColor("#FFFFFF"));
                                    usingData.setSelectBackgroundDarkMode(Color.parseColor("#53A66A"));
                                } else if (TextUtils.equals("wx_scan", functionType) || TextUtils.equals("wx2_scan", functionType)) {
                                    usingData.setTextColor(Color.parseColor("#18CA47"));
                                    usingData.setBackground(Color.parseColor("#E8FFEE"));
                                    usingData.setSelectBackground(Color.parseColor("#58D67A"));
                                    usingData.setBackgroundDarkMode(Color.parseColor("#263329"));
                                    usingData.setTextColorDarkMode(Color.parseColor("#5CE680"));
                                    usingData.setSelectTextColorDarkMode(Color.parseColor("#FFFFFF"));
                                    usingData.setSelectBackgroundDarkMode(Color.parseColor("#53A66A"));
                                } else if (TextUtils.equals("alipay_pay", functionType)) {
                                    usingData.setTextColor(Color.parseColor("#2F62CF"));
                                    usingData.setBackground(Color.parseColor("#F7FAFF"));
                                    usingData.setSelectBackground(Color.parseColor("#6A91E6"));
                                    usingData.setBackgroundDarkMode(Color.parseColor("#262B33"));
                                    usingData.setTextColorDarkMode(Color.parseColor("#80A8FF"));
                                    usingData.setSelectTextColorDarkMode(Color.parseColor("#FFFFFF"));
                                    usingData.setSelectBackgroundDarkMode(Color.parseColor("#5975B3"));
                                } else if (TextUtils.equals("alipay_scan", functionType)) {
                                    usingData.setTextColor(Color.parseColor("#2F62CF"));
                                    usingData.setBackground(Color.parseColor("#E8EFFF"));
                                    usingData.setSelectBackground(Color.parseColor("#6A91E6"));
                                    usingData.setBackgroundDarkMode(Color.parseColor("#262B33"));
                                    usingData.setTextColorDarkMode(Color.parseColor("#80A8FF"));
                                    usingData.setSelectTextColorDarkMode(Color.parseColor("#FFFFFF"));
                                    usingData.setSelectBackgroundDarkMode(Color.parseColor("#5975B3"));
                                } else if (TextUtils.equals("vivo_pay", functionType) || TextUtils.equals("vivo_scan", functionType)) {
                                    usingData.setTextColor(Color.parseColor("#265592"));
                                    usingData.setBackground(Color.parseColor("#DEECFF"));
                                    usingData.setSelectBackground(Color.parseColor("#5E99E6"));
                                    usingData.setBackgroundDarkMode(Color.parseColor("#262B33"));
                                    usingData.setTextColorDarkMode(Color.parseColor("#80A8FF"));
                                    usingData.setSelectTextColorDarkMode(Color.parseColor("#FFFFFF"));
                                    usingData.setSelectBackgroundDarkMode(Color.parseColor("#5975B3"));
                                } else if (TextUtils.equals("alipay_ride", functionType)) {
                                    usingData.setTextColor(Color.parseColor("#2F62CF"));
                                    usingData.setBackground(Color.parseColor("#FFFFFF"));
                                    usingData.setSelectBackground(Color.parseColor("#6A91E6"));
                                    usingData.setBackgroundDarkMode(Color.parseColor("#262B33"));
                                    usingData.setTextColorDarkMode(Color.parseColor("#80A8FF"));
                                    usingData.setSelectTextColorDarkMode(Color.parseColor("#FFFFFF"));
                                    usingData.setSelectBackgroundDarkMode(Color.parseColor("#5975B3"));
                                } else if (TextUtils.equals("wx_ride", functionType) || TextUtils.equals("wx2_ride", functionType)) {
                                    usingData.setTextColor(Color.parseColor("#18CA47"));
                                    usingData.setBackground(Color.parseColor("#FFFFFF"));
                                    usingData.setSelectBackground(Color.parseColor("#58D67A"));
                                    usingData.setBackgroundDarkMode(Color.parseColor("#263329"));
                                    usingData.setTextColorDarkMode(Color.parseColor("#5CE680"));
                                    usingData.setSelectTextColorDarkMode(Color.parseColor("#FFFFFF"));
                                    usingData.setSelectBackgroundDarkMode(Color.parseColor("#53A66A"));
                                }
                                usingDataList.add(usingData);
                            }
                        }
                    }
                    lockFunctionBean.setUsingDatas(usingDataList);
                    LogUtil.i(TAG, "b lock usingData " + new Gson().toJson(lockFunctionBean));

                    ContentValues contentValues = new ContentValues();
                    // Stored under pay_card_functions, the same key the provider's b_lock query
                    // returns.
                    contentValues.put("pay_card_functions", new Gson().toJson(lockFunctionBean));
                    try {
                        Uri uri = Uri.parse(CardDataProvider.CONTENT_URL_CARD_B_LOCK);
                        // Uses the process-wide context's resolver because this static method has
                        // no mContentResolver. A failed insert is logged and the loop moves on to
                        // the next card.
                        CardPerfContext.getPerfContext().getContentResolver().insert(uri, contentValues);
                    } catch (Exception e) {
                        LogUtil.i(TAG, "update b lock data error: " + e);
                    }
                }
            }
        });
    }
}
