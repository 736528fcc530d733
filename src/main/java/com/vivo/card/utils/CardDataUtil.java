/*
 * Keeps the card-settings JSON in the shared preferences file and copies it to a content provider.
 * updateCardSettingDataAsync reads that string and a camera-format flag on the load pool and
 * inserts both as one ContentValues row at the settings URI. saveSkinNameData edits skin fields
 * inside the JSON and writes it back with a blocking commit, without touching the provider.
 */
package com.vivo.card.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.card.CardPerfContext;
import com.vivo.card.model.CardSetBean;

public class CardDataUtil {
    private static final String TAG = "CardDataUtil";

    public static void updateCardSettingDataAsync(Context context) {
        CardThreadUtils.getLoadThreadPool().execute(() -> {
            // Gives an empty string when no settings were saved; the flag defaults to the string
            // "true", and both values travel as strings.
            String cardSetting = CardPrefManager.getString(CardPerfContext.getPerfContext(),
                    CardPrefManager.KEY_CARD_SETTING, "", CardPrefManager.PREFERENCE_NAME);
            String need_format = CardPrefManager.getString(CardPerfContext.getPerfContext(),
                    "key_need_format_camera_function", "true", CardPrefManager.PREFERENCE_NAME);
            ContentValues cv = new ContentValues();
            cv.put(CardPrefManager.KEY_CARD_SETTING, cardSetting);
            cv.put("key_need_format_camera_function", need_format);
            try {
                Uri uri = Uri.parse("content://cn.vivo.card.provider.CardDataProvider/settings");
                // Any exception from the insert is logged and dropped, so the caller never learns
                // whether the provider received the row.
                context.getContentResolver().insert(uri, cv);
            } catch (Exception exception) {
                LogUtil.i(TAG, "updateCardSettingsAsync error: " + exception);
            }
        });
    }

    public static void saveSkinNameData(String skinName, String resId, String type) {
        String cardSettings = CardPrefManager.getString(CardPerfContext.getPerfContext(),
                CardPrefManager.KEY_CARD_SETTING, "", CardPrefManager.PREFERENCE_NAME);
        if (TextUtils.isEmpty(cardSettings)) {
            LogUtil.i(TAG, "saveSkinNameData cardSettings is null !!!");
            return;
        }
        CardSetBean cardSetBean = new Gson().fromJson(cardSettings, CardSetBean.class);
        // Every card whose type equals the argument is updated, not just the first; with no match,
        // the JSON is written back with unchanged values.
        if (cardSetBean != null && cardSetBean.getCards() != null && !cardSetBean.getCards().isEmpty()) {
            for (CardSetBean.CardBean cardBean : cardSetBean.getCards()) {
                if (cardBean != null && TextUtils.equals(cardBean.getType(), type)) {
                    cardBean.setResId(resId);
                    cardBean.setSkinName(skinName);
                }
            }
        }
        CardPrefManager.putString(CardPerfContext.getPerfContext(), CardPrefManager.KEY_CARD_SETTING,
                new Gson().toJson(cardSetBean), CardPrefManager.PREFERENCE_NAME);
    }
}
