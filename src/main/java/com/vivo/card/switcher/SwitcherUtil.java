/*
 * Routes a card scene string to the switcher that opens the matching pay, scan or ride function,
 * after first making sure the app tied to the scene's prefix is installed. A missing app sends the
 * user to its store page and ends the call, so no switcher runs and no usage is reported. Each
 * case builds a fresh switcher on CardPerfContext.getPerfContext(), while usage reports use the
 * caller's context and run only when isPayCard is true.
 */
package com.vivo.card.switcher;

import android.content.Context;

import com.vivo.card.CardPerfContext;
import com.vivo.card.switcher.AlipayBusSwitcher.AlipayBusSwitcher;
import com.vivo.card.switcher.AlipayPaySwitcher.AlipayPaySwitcher;
import com.vivo.card.switcher.AlipayScanSwitcher.AlipayScanSwitcher;
import com.vivo.card.switcher.SWechatPaySwitcher.SWechatPaySwitcher;
import com.vivo.card.switcher.SWechatScanSwitcher.SWechatScanSwitcher;
import com.vivo.card.switcher.ScannerSwitcher.ScannerSwitcher;
import com.vivo.card.switcher.VivoPaySwitcher.VivoPaySwitcher;
import com.vivo.card.switcher.WechatBusSwitcher.WechatBusSwitcher;
import com.vivo.card.switcher.WechatPaySwitcher.WechatPaySwitcher;
import com.vivo.card.switcher.WechatScanSwitcher.WechatScanSwitcher;
import com.vivo.card.utils.CardDataReportUtils;
import com.vivo.card.utils.CardUtil;
import com.vivo.card.utils.JumpToDownloadUtil;

public class SwitcherUtil {
    /**
     * scene must be non-null because startsWith is called on it first; style is passed unchanged
     * to the usage report.
     */
    public static void openPayCardScene(Context context, String scene, boolean isPayCard, int style) {
        // The "wx" prefix also covers the wx2 scenes, so for example "wx2_pay" checks
        // com.tencent.mm before reaching its case below.
        if (scene.startsWith("wx")) {
            if (!CardUtil.isAppInstalled(context, "com.tencent.mm")) {
                JumpToDownloadUtil.jumpToAppStoreDetail(context, "com.tencent.mm");
                return;
            }
        } else if (scene.startsWith("alipay")) {
            // If the app is missing, the store jump replaces any launch, so the alipay switchers
            // are reached only when this check passes.
            if (!CardUtil.isAppInstalled(context, "com.eg.android.AlipayGphone")) {
                JumpToDownloadUtil.jumpToAppStoreDetail(context, "com.eg.android.AlipayGphone");
                return;
            }
        } else if (scene.startsWith("vivo")) {
            if (!CardUtil.isAppInstalled(context, "com.vivo.wallet")) {
                JumpToDownloadUtil.jumpToAppStoreDetail(context, "com.vivo.wallet");
                return;
            }
        }
        // Scenes matching no case, including ones that passed the prefix checks, fall through
        // without doing anything.
        switch (scene) {
            case "vivo_scan":
                // Switchers get CardPerfContext.getPerfContext() rather than the context argument,
                // and a new instance per call starts with no dialog showing.
                new ScannerSwitcher(CardPerfContext.getPerfContext()).tryToLaunchScanner();
                if (isPayCard) {
                    // The last report argument follows the prefix: 0 for wx and wx2 scenes, 1 for
                    // alipay and 2 for vivo, as the cases below repeat.
                    CardDataReportUtils.reportCardUseScan(context, style, 2);
                }
                break;
            case "wx_scan":
                new WechatScanSwitcher(CardPerfContext.getPerfContext()).tryToLaunchWechatScan();
                if (isPayCard) {
                    CardDataReportUtils.reportCardUseScan(context, style, 0);
                }
                break;
            case "wx_pay":
                new WechatPaySwitcher(CardPerfContext.getPerfContext()).tryToLaunchWechatPay();
                if (isPayCard) {
                    CardDataReportUtils.reportCardUsePay(context, style, 0);
                }
                break;
            case "wx_ride":
                new WechatBusSwitcher(CardPerfContext.getPerfContext()).tryToLaunchWechatBus();
                if (isPayCard) {
                    CardDataReportUtils.reportCardUseRide(context, style, 0);
                }
                break;
            case "vivo_pay":
                new VivoPaySwitcher(CardPerfContext.getPerfContext()).tryToLaunchVivoPay();
                if (isPayCard) {
                    CardDataReportUtils.reportCardUsePay(context, style, 2);
                }
                break;
            case "alipay_pay":
                new AlipayPaySwitcher(CardPerfContext.getPerfContext()).tryToLaunchAlipayPay();
                if (isPayCard) {
                    CardDataReportUtils.reportCardUsePay(context, style, 1);
                }
                break;
            case "alipay_scan":
                new AlipayScanSwitcher(CardPerfContext.getPerfContext()).tryToLaunchAlipayScan();
                if (isPayCard) {
                    CardDataReportUtils.reportCardUseScan(context, style, 1);
                }
                break;
            case "alipay_ride":
                new AlipayBusSwitcher(CardPerfContext.getPerfContext()).tryToLaunchAlipayBus();
                if (isPayCard) {
                    CardDataReportUtils.reportCardUseRide(context, style, 1);
                }
                break;
            case "wx2_scan":
                // The wx2 scenes use the S-prefixed switchers but report with the same code, 0, as
                // the wx scenes.
                new SWechatScanSwitcher(CardPerfContext.getPerfContext()).tryToLaunchWechatScan();
                if (isPayCard) {
                    CardDataReportUtils.reportCardUseScan(context, style, 0);
                }
                break;
            // "wx2_ride" passes the com.tencent.mm check but then launches nothing and reports
            // nothing.
            case "wx2_ride":
                break;
            case "wx2_pay":
                // For example, "wx2_pay" with isPayCard true launches SWechatPaySwitcher and then
                // calls reportCardUsePay(context, style, 0).
                new SWechatPaySwitcher(CardPerfContext.getPerfContext()).tryToLaunchWechatPay();
                if (isPayCard) {
                    CardDataReportUtils.reportCardUsePay(context, style, 0);
                }
                break;
        }
    }
}
