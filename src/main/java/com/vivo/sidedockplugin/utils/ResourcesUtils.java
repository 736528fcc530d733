/*
 * Reads a text asset into one string and looks up string and drawable resources by name in one
 * fixed package. getAssetsJson returns null when the asset cannot be read. The name lookups return
 * "" or 0 when the name is not found.
 */
package com.vivo.sidedockplugin.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.vivo.card.common.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ResourcesUtils {
    private static final String TAG = "ResourcesUtils";

    public static String getAssetsJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bf = null;
        try {
            AssetManager assetManager = context.getAssets();
            // The asset bytes are decoded as UTF-8.
            bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName), "UTF-8"));
            String line;
            while ((line = bf.readLine()) != null) {
                // readLine strips line terminators, so lines are joined with no separator.
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "getAssetsJson exception, " + e);
            return null;
        } finally {
            // The reader is closed after both success and failure, and close errors are only
            // logged.
            if (bf != null) {
                try {
                    bf.close();
                } catch (Exception e1) {
                    LogUtils.e(TAG, "getAssetsJson exception, " + e1);
                }
            }
        }
        return stringBuilder.toString();
    }

    public static String getStringByResName(Context context, String resNameStr) {
        String recommendID = "";
        try {
            String packageName = "com.vivo.card";
            Resources resources = context.getResources();
            // getIdentifier returns 0 for an unknown name; getString(0) then throws, the catch
            // logs it and "" is returned.
            int resourceId = resources.getIdentifier(resNameStr, "string", packageName);
            recommendID = context.getString(resourceId);
        } catch (Exception e) {
            LogUtils.e(TAG, "getStringByResName,e = " + e);
        }
        return recommendID;
    }

    public static int getResIdByName(Context context , String name) {
        int resId = 0;
        try {
            // Stays 0 when no drawable with this name exists in that package.
            resId = context.getResources().getIdentifier(name, "drawable", "com.vivo.card");
        } catch(Exception e) {
            LogUtils.e(TAG, "getResIdByName error " + e);
        }
        return resId;
    }
}
