/*
 * Records the bounds and center point a caller passes in, sends a usage report chosen by the
 * function type, and then opens the matching pay card scene through SwitcherUtil. The public entry
 * always forwards with exitMultiwindow false and position update true, so the static fields are
 * refreshed before the inner method runs. The inner method returns early in three cases: a null
 * context, the card settings type (which starts the settings activity instead), and any unknown
 * type. Every other type reaches openPayCardScene with the same type string.
 */
package com.vivo.card.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.vivo.card.switcher.SwitcherUtil;
import com.vivo.card.ui.CardSettingActivity;

public class MultiWindowHelper {
    private static final String TAG = "MultiWindowHelper";

    /**
     * Bounds and center from the latest public call, kept in static fields so other code can read
     * them after the launch; each public call overwrites them. Nothing shown here writes
     * sTopAfterMultiLaunch.
     */
    public static int sLeft;
    public static int sRight;
    public static int sTop;
    public static int sBottom;
    public static int sCenterX;
    public static int sCenterY;
    public static int sTopAfterMultiLaunch;

    /**
     * Entry point for callers: it fixes exitMultiwindow to false and updateMultiwindowPosition to
     * true.
     */
    public static void startFunctionByMultiWindow(Context context, String functionType,
            int paySelection, boolean isBehindLockScreen, int left, int top, int right, int bottom, int x, int y) {
        startFunctionByMultiWindow(context, functionType, paySelection, isBehindLockScreen, false, left, top,
                right, bottom, x, y, true);
    }

    /**
     * The static fields are written before the inner call. A reader therefore sees the new bounds
     * even when the inner method returns early on a null context or an unknown type.
     */
    private static void startFunctionByMultiWindow(Context context, String functionType,
            int paySelection, boolean isBehindLockScreen, boolean exitMultiwindow, int left, int top, int right,
            int bottom, int x, int y, boolean updateMultiwindowPosition) {
        if (updateMultiwindowPosition) {
            MultiWindowHelper.sLeft = left;
            MultiWindowHelper.sRight = right;
            MultiWindowHelper.sTop = top;
            MultiWindowHelper.sBottom = bottom;
            MultiWindowHelper.sCenterX = x;
            MultiWindowHelper.sCenterY = y;
        }
        startFunctionByMultiWindowInner(context, functionType, paySelection, isBehindLockScreen,
                exitMultiwindow, left, top, right, bottom,
                x, y);
    }

    private static void startFunctionByMultiWindowInner(Context context, String functionType,
            int paySelection, boolean isBehindLockScreen, boolean exitMultiwindow, int left, int top, int right,
            int bottom, int x, int y) {
        LogUtil.w(TAG, "startFunctionByMultiWindowInner, context = " + context + ", functionType = " +
                functionType + ", startWechat = " + isBehindLockScreen + ", exitMultiwindow = " +
                exitMultiwindow + ", left = " +
                left + ", top = " + top + ", right = " + right + ", bottom = " + bottom + ", centerX = " + x
                + ", centerY = " + y);
        if (context == null) {
            LogUtil.w(TAG, "context is null when startFunctionByMultiWindow! functionType = " + functionType);
            return;
        }

        // A null functionType makes this string switch throw NullPointerException, because only
        // the context is checked above.
        switch (functionType) {
            // The last argument of each report call picks the channel: wx and wx2 types pass 0,
            // alipay types pass 1, vivo types pass 2. The report method (pay, ride or scan)
            // follows the suffix of the type.
            case "wx_pay":
                CardDataReportUtils.reportCardUsePay(context, paySelection, 0);
                break;
            case "alipay_pay":
                CardDataReportUtils.reportCardUsePay(context, paySelection, 1);
                break;
            case "vivo_pay":
                CardDataReportUtils
                        .reportCardUsePay(context, paySelection, 2);
                break;
            case "alipay_ride":
                CardDataReportUtils.reportCardUseRide(context, paySelection, 1);
                break;
            case "wx_ride":
                CardDataReportUtils.reportCardUseRide(context, paySelection, 0);
                break;
            case "wx2_ride":
                CardDataReportUtils.reportCardUseRide(context, paySelection, 0);
                break;
            case "alipay_scan":
                CardDataReportUtils.reportCardUseScan(context, paySelection, 1);
                break;
            case "wx_scan":
                CardDataReportUtils.reportCardUseScan(context, paySelection, 0);
                break;
            case "vivo_scan":
                Uri vtouchUri = Uri.parse("vtouch://vivo.vtouch.com/launcher");
                vtouchUri.buildUpon()
                        .appendQueryParameter("id", "super_card")
                        .appendQueryParameter("default_mode", "scan_code");
                CardDataReportUtils.reportCardUseScan(context, paySelection, 2);
                break;
            // FLAG_ACTIVITY_NEW_TASK is needed because the context here may be an application or
            // service context rather than an activity. The return skips both the usage report and
            // openPayCardScene.
            case "card_setting":
                context.startActivity(
                        new Intent(context, CardSettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            case "wx2_pay":
                CardDataReportUtils.reportCardUsePay(context, paySelection, 0);
                break;
            case "wx2_scan":
                CardDataReportUtils.reportCardUseScan(context, paySelection, 0);
                break;
            // An unknown type is only logged and returns before openPayCardScene, so no scene is
            // opened for it.
            default:
                LogUtil.w(TAG, "functionType illegal when startFunctionByMultiWindow! functionType = " + functionType);
                return;
        }

        // Reached only by the types that were reported above. The type string is passed through
        // unchanged, together with the fixed arguments true and 1.
        SwitcherUtil.openPayCardScene(context, functionType, true, 1);
    }
}
