/*
 * Drives the card service through the CardHost test harness and checks what each entry point does
 * to the overlay and to CardSlideHelper's static state. Each test builds a host, sends an intent,
 * broadcast or keyguard callback, then calls CardHost.idle() before asserting so that queued work
 * has run. The shared host field ties the tests to the @After teardown, which destroys whatever
 * service is still alive. A custom Resources shadow feeds a fixed under-display sensor array to
 * the fingerprint classes.
 */
package com.vivo.card.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.provider.Settings;
import android.view.View;

import com.vivo.card.CardSlideHelper;
import com.vivo.card.cardview.CardRootView;
import com.vivo.card.host.CardHost;
import com.vivo.card.utils.FingerprintInsets;
import com.vivo.sidedockplugin.utils.FingerprintUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.ForType;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
public class CardServiceTest {

    /**
     * Set by every test that creates a service; a test that destroys the service itself resets it
     * to null so teardown does not call onDestroy a second time.
     */
    private CardHost host;

    /**
     * Installs the three packages that the quick-start scenes open before the service is created,
     * so those scenes find their app; the store-page test relies on the opposite by creating the
     * host with nothing installed.
     */
    private CardHost createWithPayApps() {
        host = new CardHost().install("com.tencent.mm", "com.eg.android.AlipayGphone", "com.vivo.wallet").create();
        return host;
    }

    /**
     * Sends the scene name under the "quick_start" extra to onStartCommand, with flags 0 and start
     * id 1, and idles so the card has expanded or collapsed before the caller asserts.
     */
    private void quickStart(String type) {
        host.card.onStartCommand(new Intent().putExtra("quick_start", type), 0, 1);
        CardHost.idle();
    }

    @After
    public void destroy() {
        // Tests that already destroyed the service left host null, and this check skips the second
        // destroy.
        if (host != null) {
            host.card.onDestroy();
            CardHost.idle();
        }
    }

    @Test
    public void createBindsKeyguardAndAddsOverlay_destroyRemovesIt() {
        createWithPayApps();
        assertNotNull(CardServiceImpl.getInstance());
        assertNotNull(host.keyguard.getCallback());
        assertNotNull(CardHost.overlay());

        // After onDestroy and an idle the overlay must be gone, showing that creation and
        // destruction are paired.
        host.card.onDestroy();
        CardHost.idle();
        host = null;
        assertNull(CardHost.overlay());
    }

    @Test
    public void quickStartShowsOverlayWithPayCard() {
        createWithPayApps();
        quickStart("wx_pay");

        CardRootView overlay = CardHost.overlay();
        assertTrue(CardSlideHelper.isCardExpand());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertNotNull(CardHost.slideView(overlay).getPayCardView());
    }

    @Test
    public void keyguardCallbacksReachTheCard() throws Exception {
        createWithPayApps();
        quickStart("alipay_pay");

        // The keyguard is shown first so that the later password-type callback arrives while the
        // card is expanded; the assertion then checks that the callback alone collapsed it.
        host.keyguard.doKeyguard();
        assertTrue(CardSlideHelper.isKeyguardShowing);
        host.keyguard.getCallback().notifyPasswordType("DISABLE");
        CardHost.idle();
        assertFalse(CardSlideHelper.isCardExpand());
    }

    @Test
    public void restoreReturnsTheBackedUpCardSettings() {
        createWithPayApps();
        Bundle backup = new Bundle();
        host.card.getCardTransferData(backup);

        // Changes the lock-slide setting after the backup was taken, so a restored card_lock of 1
        // can only come from restoreCardBackupData and not from the unchanged setting.
        Settings.Secure.putInt(host.app.getContentResolver(), "bbk_lock_disable_card_slide_setting", 0);
        host.card.restoreCardBackupData(backup);
        CardHost.idle();
        Bundle restored = new Bundle();
        host.card.getCardTransferData(restored);

        assertEquals(1, restored.getInt("card_lock"));
        assertEquals(backup.getInt("card_black_screen"), restored.getInt("card_black_screen"));
        assertEquals(backup.getString("card_settings"), restored.getString("card_settings"));
    }

    @Test
    public void cardCollectedBroadcastRemovesTheCard() {
        createWithPayApps();
        quickStart("wx_scan");
        assertTrue(CardSlideHelper.isCardExpand());

        host.app.sendBroadcast(new Intent("android.intent.action.CARD_COLLECTED"));
        CardHost.idle();
        assertFalse(CardSlideHelper.isCardExpand());
        assertEquals(View.GONE, CardHost.overlay().getVisibility());
    }

    @Test
    public void quickStartForMissingAppOpensItsStorePage() {
        host = new CardHost().create();
        String[][] cases = {{"wx_scan", "com.tencent.mm"}, {"alipay_pay", "com.eg.android.AlipayGphone"},
                {"vivo_pay", "com.vivo.wallet"}};
        // getNextStartedActivity removes the intent it returns, so each round reads only the store
        // intent from its own quick start.
        for (String[] c : cases) {
            quickStart(c[0]);
            Intent store = Shadows.shadowOf(host.app).getNextStartedActivity();
            assertEquals("market://details?id=" + c[1], store.getDataString());
            assertFalse(CardSlideHelper.isCardExpand());
        }
    }

    @Test
    public void quickPayPermissionPageOnTopRemovesTheCard() {
        createWithPayApps();
        quickStart("wx_pay");
        host.card.setTopActivity("com.vivo.quickpay", "com.vivo.quickpay.fingerkey.NetPermissionGrantActivity");
        CardHost.idle();
        assertFalse(CardSlideHelper.isCardExpand());
    }

    /** Loaded for a user who is not the current one, the card builds nothing yet still hears the keyguard. */
    @Test
    public void keyguardFingerDialogForAnotherUserIsIgnored() throws Exception {
        // Moves the process into user 10; UserHandle.getUid multiplies the user id by 100000 and
        // adds the app id, so an app id of 10001 gives uid 1010001.
        ShadowProcess.setUid(UserHandle.getUid(10, Process.myUid()));
        host = new CardHost().create();
        host.keyguard.getCallback().notifyKeyguardFingerShow(true);
        CardHost.idle();
        // No overlay means the finger-show callback built no card view for this non-current user.
        assertNull(CardHost.overlay());
    }

    @Test
    @Config(shadows = UdfpsResources.class)
    public void sideDockFingerprintUtilsLearnsTheUnderDisplaySensor() {
        FingerprintUtils fingerprint = FingerprintUtils.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(FingerprintInsets.getInstance().hasUnderDisplayFingerprint());
        // The fingerprint utility is checked only after an idle, so its under-display flag may be
        // set by posted work; FingerprintInsets is expected to answer at once.
        CardHost.idle();
        assertTrue(fingerprint.hasUdFeature());
        fingerprint.dropInstance();
    }

    /** A phone with an under-display fingerprint sensor: the platform's config_udfps_sensor_props. */
    @Implements(Resources.class)
    public static class UdfpsResources extends ShadowResources {
        /**
         * The Resources instance this shadow stands over, used to resolve the platform identifier
         * and to reach the real method.
         */
        @RealObject
        private Resources mResources;

        /**
         * Only the identifier of android's config_udfps_sensor_props array gets the fixed
         * three-value array; every other id falls through to the real implementation.
         */
        @Implementation
        protected int[] getIntArray(int id) {
            if (id == mResources.getIdentifier("config_udfps_sensor_props", "array", "android")) {
                return new int[] {540, 2000, 70};
            }
            // A direct reflector runs the unshadowed method, so this call does not come back into
            // this override.
            return reflector(Direct.class, mResources).getIntArray(id);
        }

        @ForType(value = Resources.class, direct = true)
        interface Direct {
            int[] getIntArray(int id);
        }
    }
}
