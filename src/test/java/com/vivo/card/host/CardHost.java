package com.vivo.card.host;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.android.systemui.keyguard.CardKeyguardService;
import com.vivo.card.cardview.CardRootView;
import com.vivo.card.cardview.CardSlideView;
import com.vivo.card.communication.KeyguardServiceDelegate;
import com.vivo.card.communication.SmartMultiWindowServiceDelegate;
import com.vivo.card.plugin_sdk.callback.CardServicePluginCallback;
import com.vivo.card.service.CardService;
import com.vivo.globalgesture.GlobalGestureService;
import com.vivo.smartmultiwindow.SmartMultiWindowUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystemClock;

import java.util.function.BooleanSupplier;

/**
 * The host's part for the card plug-in: the services the card binds (keyguard, smart multi-window,
 * global gesture) as stand-ins, the device settings the system keeps, and the plug-in created with
 * a host and a plug-in context.
 */
public final class CardHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public final CardKeyguardService keyguard = new CardKeyguardService(false);
    public final SmartMultiWindowUtil multiWindow = new SmartMultiWindowUtil();
    public final GlobalGestureService globalGesture = new GlobalGestureService();
    public final CardService card = new CardService();

    /** The host's blur of the window behind the card: a plain grey bitmap of the asked size. */
    public final CardServicePluginCallback callback = (x, y, width, height) -> {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        return bitmap;
    };

    /** How many hosts this process started; each starts a minute later on the device clock. */
    private static int sStarts;

    public CardHost() {
        // The plug-in keeps static state across starts (e.g. its double-click filter on the clock),
        // as in the host's process; each start comes later on the clock than the one before.
        ShadowSystemClock.advanceBy(java.time.Duration.ofMinutes(++sStarts));
        waitOutDoubleClickFilter();
        ShadowApplication host = Shadows.shadowOf(app);
        Intent keyguardIntent = new Intent(KeyguardServiceDelegate.ACTION_REMOTE_VIEW)
                .setClassName(KeyguardServiceDelegate.KEYGUARD_PACKAGE, KeyguardServiceDelegate.KEYGUARD_CLASS);
        host.setComponentNameAndServiceForBindServiceForIntent(keyguardIntent,
                keyguardIntent.getComponent(), keyguard);
        Intent multiWindowIntent = new Intent(SmartMultiWindowServiceDelegate.ACTION_REMOTE_ACTION)
                .setPackage(SmartMultiWindowServiceDelegate.SMART_MULTI_PACKAGE);
        host.setComponentNameAndServiceForBindServiceForIntent(multiWindowIntent,
                new ComponentName(SmartMultiWindowServiceDelegate.SMART_MULTI_PACKAGE, "SmartMultiWindowService"), multiWindow);
        Intent gestureIntent = new Intent("com.vivo.globalgesture.GlobalGestureService")
                .setClassName("com.vivo.upslide", "com.vivo.globalgesture.GlobalGestureService");
        host.setComponentNameAndServiceForBindServiceForIntent(gestureIntent, gestureIntent.getComponent(), globalGesture);

        // The device's window manager (initial display density) and the camera app's tool provider.
        DeviceDisplay.install();
        CameraToolsProvider.install();

        // What the system keeps for the card: the side card strip (dp: left, top, width, bottom)
        // the lock / black screen card switches, and a set-up device.
        ContentResolver resolver = app.getContentResolver();
        Settings.Secure.putString(resolver, "navigation_slide_card_range", "336;420;360;620");
        Settings.Secure.putInt(resolver, "bbk_lock_disable_card_slide_setting", 1);
        Settings.Secure.putInt(resolver, "bbk_screen_disable_card_slide_setting", 1);
        Settings.Global.putInt(resolver, Settings.Global.DEVICE_PROVISIONED, 1);
        Settings.Secure.putInt(resolver, "user_setup_complete", 1);
    }

    /** The plug-in's double-click filter reads the wall clock, which Robolectric does not move. */
    public static void waitOutDoubleClickFilter() {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Installs an app on the host's device (e.g. the pay apps the card opens). */
    public CardHost install(String... packageNames) {
        for (String packageName : packageNames) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            Shadows.shadowOf(app.getPackageManager()).installPackage(info);
        }
        return this;
    }

    /** Creates the plug-in as the host does and hands it the host callback. */
    public CardHost create() {
        card.onCreate(app, app);
        card.setPluginCallback(callback);
        idle();
        return this;
    }

    /** Runs the main looper on for two seconds, so the card's animations finish. */
    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    /**
     * Idles, letting background work go on, until the condition holds or 10 s have passed;
     * returns the condition.
     */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }

    /** The card overlay's window root, or null when no such window is added. */
    public static CardRootView overlay() {
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view instanceof CardRootView) {
                return (CardRootView) view;
            }
        }
        return null;
    }

    public static CardSlideView slideView(View root) {
        if (root instanceof CardSlideView) {
            return (CardSlideView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                CardSlideView found = slideView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
