/*
 * Starts the card plug-in through CardService as the gesture host does, under Robolectric with
 * ShadowDeviceServices, and walks one ordered session. The session runs create, a pay quick start,
 * the small-window path, lock, backup and restore, removal, an unlocked slide start and destroy.
 * CardHost supplies the bound services, device settings and installed apps, and a VBoostService
 * added to ServiceManager records what the plug-in asks of it. Each step idles the main looper,
 * prints what it sees and may save the overlay. Later steps reuse earlier results: the overlay and
 * MinScreenStarter fetched mid-session are read again after removal.
 */
package com.vivo.card.host;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.card.cardview.CardRootView;
import com.vivo.card.cardview.CardSlideView;
import com.vivo.card.common.AppGlobals;
import com.vivo.card.service.CardServiceImpl;
import com.vivo.card.ui.TransparentForCardActivity;
import com.vivo.card.CardSlideHelper;
import com.vivo.card.event.StartMinScreenEvent;
import com.vivo.smallwindow.interaction.minscreen.start.MinScreenStarter;
import com.vivo.vboostsdk.SdkHandlerHolder;
import com.vivo.vboostservice.VBoostService;

import android.graphics.Point;
import android.os.ServiceManager;
import android.provider.Settings;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Shadows;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The card plug-in started as the system gesture app starts it:
 * mvn -B -o -q test -Dtest=CardServiceStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", shadows = ShadowDeviceServices.class)
public class CardServiceStart {

    @Test
    public void startCardPlugin() throws Exception {
        // A phone first shipped with OS 13: its card settings have the camera card on by default.
        org.robolectric.shadows.ShadowSystemProperties.override("ro.vivo.first.os.version", "13.0");
        // The CardHost constructor advances the clock, binds the three services and writes the
        // settings; install then adds the three pay app packages the card opens.
        CardHost host = new CardHost().install("com.tencent.mm", "com.eg.android.AlipayGphone", "com.vivo.wallet");
        VBoostService vboost = new VBoostService();
        // Registered under SERVICE_NAME before create, so it is in place when the plug-in starts;
        // its recorded requests are printed near the end.
        ServiceManager.addService(VBoostService.SERVICE_NAME, vboost);
        host.create();
        // A non-null keyguard callback is taken as proof that the plug-in bound the keyguard
        // service.
        HostSupport.print("onCreate: plug-in " + (CardServiceImpl.getInstance() != null ? "created" : "not created")
                + ", keyguard service bound: " + (host.keyguard.getCallback() != null)
                + ", card overlay window added: " + (CardHost.overlay() != null));
        HostSupport.print("setPluginCallback: host blur callback handed over");

        Intent start = new Intent().putExtra("source_appID", "com.vivo.upslide").putExtra("quick_start", "wx_pay");
        // Passes flags 0 and start id 1, and prints the int onStartCommand returns.
        int result = host.card.onStartCommand(start, 0, 1);
        CardHost.idle();
        CardRootView overlay = CardHost.overlay();
        // slideView searches the overlay's view tree depth-first for the first CardSlideView; a
        // null overlay yields null, which the prints below check.
        CardSlideView slide = CardHost.slideView(overlay);
        HostSupport.print("onStartCommand(quick_start=wx_pay) -> " + result + ", card expanded: " + CardSlideHelper.isCardExpand()
                + ", pay card: " + (slide != null && slide.getPayCardView() != null)
                + ", camera card: " + (slide != null && slide.getCameraCardView() != null));
        HostSupport.snapshot(overlay, "card-overlay");

        // The pay card's small-window function: the card view posts StartMinScreenEvent, the pay app comes
        // to the top (the host reports it), and the card shrinks the screen through MinScreenStarter.
        Settings.Secure.putInt(host.app.getContentResolver(), "accessibility_display_magnification_enabled", 1);
        // The event carries 1.6f, the point (40, 300) and "wx_pay". Magnification was set to 1
        // just before, so the print further down shows its value while the small window is open.
        EventBus.getDefault().post(new StartMinScreenEvent(1.6f, new Point(40, 300), "wx_pay"));
        CardHost.idle();
        // The host reports the pay app's activity on top only after the event, in the order the
        // comment above describes; the idle lets the plug-in react to it.
        host.card.setTopActivity("com.tencent.mm", "com.tencent.mm.plugin.offline.ui.WalletOfflineCoinPurseUI");
        CardHost.idle();
        HostSupport.print("setTopActivity: top app " + AppGlobals.getCurrentTopApp()
                + ", top activity " + AppGlobals.getCurrentTopActivityName());
        // The small-window state is held only inside the plug-in, so it is reached through
        // reflection.
        MinScreenStarter starter = minScreenStarter();
        HostSupport.print("small window: started " + starter.getStarted() + ", magnification while open "
                + Settings.Secure.getInt(host.app.getContentResolver(), "accessibility_display_magnification_enabled", -1));

        // Only the first flag is true, which the print reads as the keyguard being locked.
        host.card.onGlobalStateChange(true, false, false, false);
        CardHost.idle();
        HostSupport.print("onGlobalStateChange(locked): keyguard locked " + AppGlobals.isKeyguardLocked());

        Bundle backup = new Bundle();
        host.card.getCardTransferData(backup);
        // The keys are printed through a TreeSet so their order is sorted and stable.
        HostSupport.print("getCardTransferData: " + new java.util.TreeSet<>(backup.keySet()));
        // The same bundle goes back to restore, so restore sees exactly what was exported. The
        // print counts the characters of card_settings, or 0 when that key is absent.
        host.card.restoreCardBackupData(backup);
        CardHost.idle();
        HostSupport.print("restoreCardBackupData: restored " + backup.getString("card_settings", "").length() + " chars of card settings");

        host.card.removeCard();
        CardHost.idle();
        // The overlay and starter captured before are read again here, so the print shows what
        // removal did to those same objects.
        HostSupport.print("removeCard: card expanded " + CardSlideHelper.isCardExpand()
                + ", overlay visible " + (overlay != null && overlay.getVisibility() == android.view.View.VISIBLE)
                + ", small window started " + starter.getStarted() + ", magnification "
                + Settings.Secure.getInt(host.app.getContentResolver(), "accessibility_display_magnification_enabled", -1));

        // Unlocked again, the host's other entry: the screen-lit slide start through the plug-in activity, which
        // opens the card with every enabled card (pay and camera).
        host.card.onGlobalStateChange(false, false, false, false);
        Method onCreate = TransparentForCardActivity.class.getDeclaredMethod("onCreate", Context.class, Context.class, Intent.class);
        onCreate.setAccessible(true);
        // Sleeps 510 ms so the plug-in's double-click filter, which reads the wall clock, does not
        // drop this start.
        CardHost.waitOutDoubleClickFilter();
        onCreate.invoke(new TransparentForCardActivity(), host.app, host.app, new Intent());
        CardHost.idle();
        // The slide view is looked up again in the same overlay, so the pay and camera checks
        // reflect the cards after the slide start.
        slide = CardHost.slideView(overlay);
        HostSupport.print("TransparentForCardActivity slide start: card expanded " + CardSlideHelper.isCardExpand()
                + ", pay card: " + (slide.getPayCardView() != null) + ", camera card: " + (slide.getCameraCardView() != null));
        HostSupport.snapshot(overlay, "card-overlay-slide");
        // Switches the pager to page 1 with no animation, so the next snapshot shows that page.
        slide.getmViewPager().setCurrentItem(1, false);
        HostSupport.snapshot(overlay, "card-overlay-camera");

        // The boost SDK's handler has its own looper, which Robolectric runs only when idled, so
        // it is idled before reading what VBoostService received.
        Shadows.shadowOf(SdkHandlerHolder.instance.handler.getLooper()).idle();
        HostSupport.print("boost service \"vboost\" received: " + vboost.getRequests());

        host.card.onDestroy();
        CardHost.idle();
        // overlay() scans the window manager's views again, so this print reflects whether
        // onDestroy removed the card window.
        HostSupport.print("onDestroy: card overlay window " + (CardHost.overlay() != null ? "still added" : "removed"));
    }

    /**
     * Reads mCardSlideHelper from CardServiceImpl.getInstance(), then its mMinScreenStarter, both
     * by reflection; a missing field name throws NoSuchFieldException.
     */
    private static MinScreenStarter minScreenStarter() throws Exception {
        java.lang.reflect.Field helper = CardServiceImpl.class.getDeclaredField("mCardSlideHelper");
        helper.setAccessible(true);
        java.lang.reflect.Field starter = CardSlideHelper.class.getDeclaredField("mMinScreenStarter");
        starter.setAccessible(true);
        return (MinScreenStarter) starter.get(helper.get(CardServiceImpl.getInstance()));
    }
}
