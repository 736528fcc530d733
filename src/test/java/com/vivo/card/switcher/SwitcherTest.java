/*
 * Checks where each pay-card scene sends the user, depending on which packages the shadow package
 * manager reports as installed. Tests install packages first, then open a scene through
 * SwitcherUtil and read the activity or service intent that was started.
 */
package com.vivo.card.switcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.vivo.card.host.CardAppHost;
import com.vivo.card.switcher.AlipayPaySwitcher.AlipayPaySwitcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Each switcher kind opens its app, the store page or the install prompt. */
@RunWith(RobolectricTestRunner.class)
public class SwitcherTest {
    private Application app;

    @Before
    public void setUp() {
        app = CardAppHost.start();
    }

    /**
     * A PackageInfo holding only the package name is enough for the shadow package manager to list
     * the package as installed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Opens the scene with arguments true and 1, idles the main looper so posted launches run, and
     * returns the next started activity, which is null if none was started.
     */
    private Intent open(String scene) {
        SwitcherUtil.openPayCardScene(app, scene, true, 1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void missingAppOpensItsStorePage() {
        // Nothing is installed here, so the scene's app is missing and the intent goes to the
        // store package's details page.
        Intent intent = open("wx_pay");
        assertEquals("market://details?id=com.tencent.mm", intent.getDataString());
        assertEquals("com.bbk.appstore", intent.getPackage());
    }

    @Test
    public void deepLinkSwitchers() {
        install("com.eg.android.AlipayGphone");
        install("com.vivo.wallet");
        assertTrue(open("alipay_ride").getDataString().startsWith("alipays://platformapi/startapp?appId=200011235"));
        assertTrue(open("vivo_pay").getDataString().startsWith("vivowallet://com.vivo.wallet/bankcard/qr_pay_activity"));
    }

    @Test
    public void scanOpensScannerOrGlobalSearch() {
        install("com.vivo.wallet"); // every "vivo" scene needs the wallet app
        // Without the scanner package the scan scene falls back to the global search scan action;
        // once it is installed the same scene opens the scanner's capture activity.
        assertEquals("com.vivo.globalsearch.ACTION_SHOW_SCAN", open("vivo_scan").getAction());
        install("com.vivo.scanner");
        assertEquals("com.vivo.scanner.view.CaptureActivity", open("vivo_scan").getComponent().getClassName());
    }

    @Test
    public void quickPaySwitchersBindTheQuickPayService() {
        install("com.tencent.mm");
        open("wx_scan");
        // With the package installed this scene binds the quick-pay service and starts no
        // activity, so the check reads the started service.
        Intent bound = Shadows.shadowOf(app).getNextStartedService();
        assertEquals("com.vivo.quickpay.fingerkey.QuickPayService", bound.getComponent().getClassName());
    }

    @Test
    public void missingAlipayShowsInstallPromptThatOpensTheStore() {
        new AlipayPaySwitcher(app).tryToLaunchAlipayPay();
        // button1 is the dialog's positive button; clicking it starts the store page for the
        // missing package.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertEquals("market://details?id=com.eg.android.AlipayGphone", Shadows.shadowOf(app).getNextStartedActivity().getDataString());
    }
}
