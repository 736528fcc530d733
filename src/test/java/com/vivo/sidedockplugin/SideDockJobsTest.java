/*
 * Tests the side dock's background jobs through SideDockHost: the copilot tile's service binding,
 * recent apps in the hotseat, the package-added and date-changed receivers, the launcher tip,
 * editing opened by the host, recent-app callbacks, app launches, and reading the current user.
 * setUp installs the usual apps plus Camera, makes two apps resident, turns the recent-app switch
 * on, and gives the registered AI engine empty answers for three ability keys, so every test
 * starts from the same dock contents. Each test keeps its started host in mHost, so tearDown can
 * destroy the dock it opened.
 */
package com.vivo.sidedockplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.IActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.UserInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.aiengine.standin.AiEngineStandIn;
import com.vivo.card.host.SideDockHost;
import com.vivo.card.utils.CardUtil;
import com.vivo.sidedockplugin.model.applist.RecentAppHelper;
import com.vivo.sidedockplugin.model.cache.helper.AppIconLruCache;
import com.vivo.sidedockplugin.statemachine.SideDockState;
import com.vivo.sidedockplugin.utils.AppInfoUtils;
import com.vivo.sidedockplugin.utils.UserHandlerReflection;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The side dock's remaining jobs: copilot tile, recent apps, host calls, receivers. */
@RunWith(RobolectricTestRunner.class)
public class SideDockJobsTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private SideDockHost mHost;

    @Before
    public void setUp() throws Exception {
        SideDockHost.installUsualApps();
        SideDockHost.installApp("com.example.camera", "Camera", null);
        SideDockHost.setResidentApps("com.tencent.mm", "com.android.bbkmusic");
        Settings.System.putString(mApp.getContentResolver(), "settings_side_dock_show_recent_app", "open");
        AiEngineStandIn engine = SideDockHost.registerAiEngine();
        // Each of the three ability keys is answered with no services or apps, so no AI
        // suggestions mix into the hotseat and all-apps lists these tests compare.
        engine.setAbilityParams("1000-FF000010", new JSONObject("{\"services\":[]}"));
        engine.setAbilityParams("1000-FF000012", new JSONObject());
        engine.setAbilityParams("1000-FF000013", new JSONObject("{\"apps\":[]}"));
    }

    @After
    public void tearDown() {
        // A test that never starts a host leaves mHost null, and there is then no dock to destroy.
        if (mHost != null) {
            mHost.sideDock.onDestroy();
        }
    }

    private List<String> hotseatNames() {
        // Layout runs first so the RecyclerView has bound child views for its current items,
        // because the names are read from the views rather than from the adapter.
        mHost.layout();
        return SideDockHost.names(SideDockHost.appViews(mHost.hostView.findViewById(R.id.rv_hotseat_apps)));
    }

    private void launch() {
        mHost.sideDock.launch(false);
        // The assert right after launch requires the state machine to reach STATE_HOTSEAT without
        // idling, and the helpers that follow rely on this.
        assertTrue(SideDockHost.isIn(SideDockState.STATE_HOTSEAT));
    }

    /** Opens the all-apps box (the button ignores taps within 500 ms) and taps the app there. */
    private void startFromAllBox(String name) throws InterruptedException {
        launch();
        Thread.sleep(500);
        mHost.hostView.findViewById(R.id.launch_allbox_btn).performClick();
        assertTrue(SideDockHost.isIn(SideDockState.STATE_ALLBOX));
        RecyclerView allBox = mHost.hostView.findViewById(R.id.rv_all_apps);
        // An app's view exists only after the list has loaded and laid it out, so each poll lays
        // the host out again before reading names.
        SideDockHost.waitFor(() -> {
            mHost.layout();
            return SideDockHost.names(SideDockHost.appViews(allBox)).contains(name);
        });
        SideDockHost.viewOf(allBox, name).findViewById(R.id.app_icon).performClick();
        // Starting an app from the all-apps box returns the dock to idle, so the next launch()
        // starts from a closed dock.
        assertTrue(SideDockHost.isIn(SideDockState.STATE_IDLE));
    }

    @Test
    public void theCopilotTileBindsItsServiceAndSendsTheBindMessage() {
        SideDockHost.installApp("com.vivo.ai.copilot", "Copilot", null);
        List<Integer> received = new ArrayList<>();
        Messenger service = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(msg.what);
            }
        });
        ComponentName floatService = new ComponentName("com.vivo.ai.copilot",
                "com.vivo.ai.copilot.floating.service.FloatService");
        // The copilot bind intent is answered with the local Messenger's binder, so any message
        // the tile sends after binding lands in received.
        shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.vivo.ai.copilot.floating.manager_copilot_bind_service").setComponent(floatService),
                floatService, service.getBinder());
        // As on a device: unbinding does not report a disconnection.
        shadowOf(mApp).setUnbindServiceCallsOnServiceDisconnected(false);
        mHost = SideDockHost.start();
        launch();
        mHost.hostView.findViewById(R.id.jovi_copilot_icon).performClick();
        assertTrue(SideDockHost.waitFor(() -> !received.isEmpty()));
        // Exactly one message, with what 10000, arrives, and tapping the tile also closes the
        // dock.
        assertEquals(List.of(10000), received);
        assertTrue(SideDockHost.isIn(SideDockState.STATE_IDLE));
        // The binding is dropped 3 s after it connects.
        assertTrue(SideDockHost.waitFor(() -> !shadowOf(mApp).getUnboundServiceConnections().isEmpty()));
    }

    @Test
    public void theTwoNewestRecentAppsJoinTheHotseatWhileTheSwitchIsOpen() throws Exception {
        mHost = SideDockHost.start();
        startFromAllBox("Maps");
        startFromAllBox("原子笔记");
        // Apps are started in the order Maps, 原子笔记, Camera. The expected hotseat holds only the
        // two newest, newest first, ahead of the two resident apps, so Maps is left out.
        startFromAllBox("Camera");
        launch();
        assertTrue(hotseatNames().toString(), SideDockHost.waitFor(() ->
                hotseatNames().equals(List.of("Camera", "原子笔记", "微信", "i音乐"))));
        mHost.sideDock.collapse();
        assertTrue(SideDockHost.isIn(SideDockState.STATE_IDLE));
        // The switch is closed through Settings.System while the dock is idle; idle lets the dock
        // react before the next launch, after which only the residents remain.
        Settings.System.putString(mApp.getContentResolver(), "settings_side_dock_show_recent_app", "close");
        SideDockHost.idle();
        launch();
        assertTrue(hotseatNames().toString(), SideDockHost.waitFor(() ->
                hotseatNames().equals(List.of("微信", "i音乐"))));
    }

    @Test
    public void twoAppsInstalledTogetherBothJoinTheAllBox() throws Exception {
        mHost = SideDockHost.start();
        SideDockHost.idle();
        SideDockHost.installApp("com.example.notes", "Notes", null);
        SideDockHost.installApp("com.example.weather", "Weather", null);
        // Both broadcasts are sent back to back with no idle between them, so handling the second
        // must not lose the first.
        mApp.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.example.notes")));
        mApp.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.example.weather")));
        SideDockHost.idle();
        launch();
        // The all-apps button ignores a tap within 500 ms of the last one, so the test waits
        // first.
        Thread.sleep(500);
        mHost.hostView.findViewById(R.id.launch_allbox_btn).performClick();
        assertTrue(SideDockHost.isIn(SideDockState.STATE_ALLBOX));
        RecyclerView allBox = mHost.hostView.findViewById(R.id.rv_all_apps);
        assertTrue(SideDockHost.adapterNames(allBox).toString(), SideDockHost.waitFor(() ->
                SideDockHost.adapterNames(allBox).containsAll(List.of("Notes", "Weather"))));
    }

    @Test
    public void aLauncherInFrontAsPkgAndPageHoldsTheLaunchForTheLauncherTip() {
        // A device first shipped before OS 14 (the version is read once per process).
        org.robolectric.shadows.ShadowSystemProperties.override("ro.vivo.first.os.version", "13.0");
        // Setting the cached value to -1 makes VersionUtils read the overridden property again
        // instead of a value kept from an earlier test.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.vivo.card.utils.VersionUtils.class, "mFirstOsVersion", -1f);
        mHost = SideDockHost.start();
        // Four parts name the app in the third: the launcher is in front.
        mHost.sideDock.onForgroundAppChanged("com.tencent.mm#Chat#com.bbk.launcher2#Launcher", false);
        // With the launcher in front on such a device, launch shows a tip dialog and leaves the
        // state machine in STATE_IDLE instead of opening the hotseat.
        mHost.sideDock.launch(false);
        SideDockHost.idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(tip);
        assertTrue(tip.isShowing());
        assertEquals(SideDockState.STATE_IDLE, SideDockState.getInstance().getCurrentState());
    }

    @Test
    public void adjustFromTheHostOpensEditingAndChecksSmallWindowSupport() {
        mHost = SideDockHost.start();
        // The host's adjust call puts the dock straight into STATE_EDITING without a launch first.
        mHost.sideDock.onRemoveByAdjustAppList(true);
        assertTrue(SideDockHost.isIn(SideDockState.STATE_EDITING));
        RecyclerView allBox = mHost.hostView.findViewById(R.id.rv_all_apps);
        // Maps appearing in the all-apps adapter shows the app list has loaded before small-window
        // support is checked.
        assertTrue(SideDockHost.waitFor(() -> SideDockHost.adapterNames(allBox).contains("Maps")));
        // i音乐 is not in the small-window list (WeChat always is).
        assertTrue(SideDockHost.waitFor(() -> mHost.sideDock.isContainNotSupportSmallWindowApps()));
        // The Done button is enabled when its fade ends, fully shown.
        View done = mHost.hostView.findViewById(R.id.done_guide_icon);
        assertTrue(SideDockHost.waitFor(done::isEnabled));
        // The delta is 0, so the alpha must be exactly 1 once the button is enabled.
        assertEquals(1f, done.getAlpha(), 0f);
    }

    @Test
    public void aDateChangeDropsTheCalendarIconSoItIsDrawnAgain() {
        SideDockHost.installApp("com.bbk.calendar", "Calendar", null);
        // The calendar's icon is drawn from its own resources.
        android.content.pm.PackageInfo info = shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo("com.bbk.calendar");
        info.applicationInfo.icon = R.drawable.quick_notes_ability_icon;
        // Both ApplicationInfo copies get the drawable, so the icon resolves whichever copy the
        // dock reads.
        info.activities[0].applicationInfo.icon = R.drawable.quick_notes_ability_icon;
        SideDockHost.setResidentApps("com.bbk.calendar", "com.tencent.mm");
        mHost = SideDockHost.start();
        launch();
        RecyclerView hotseat = mHost.hostView.findViewById(R.id.rv_hotseat_apps);
        SideDockAppBean.AppKey calendar = new SideDockAppBean.AppKey("com.bbk.calendar", false);
        // Three things must all hold before the date change: Calendar is in the hotseat, its bean
        // has an icon, and the cache holds a bitmap under its key. Only then do the nulls that
        // follow show that the broadcast cleared both.
        assertTrue(SideDockHost.waitFor(() -> hotseatNames().contains("Calendar")
                && SideDockHost.viewOf(hotseat, "Calendar").getAppBean().getIcon() != null
                && AppIconLruCache.getInstance(mApp).getBitmapFromMemCache(calendar) != null));
        // The dock is collapsed first, so the date broadcast is handled while it is idle.
        mHost.sideDock.collapse();
        assertTrue(SideDockHost.isIn(SideDockState.STATE_IDLE));
        mApp.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        SideDockHost.idle();
        assertNull(AppIconLruCache.getInstance(mApp).getBitmapFromMemCache(calendar));
        assertNull(SideDockHost.viewOf(hotseat, "Calendar").getAppBean().getIcon());
        launch();
        // After the relaunch the icon is loaded again; each poll lays the host out so the row can
        // rebind.
        assertTrue(SideDockHost.waitFor(() -> {
            mHost.layout();
            return SideDockHost.viewOf(hotseat, "Calendar").getAppBean().getIcon() != null;
        }));
    }

    @Test
    public void aRecentCallbackStillRegisteredSeesTheSwitchCloseAfterAnotherLeaves() {
        mHost = SideDockHost.start();
        // This helper is built on its own, outside the dock; one of its callbacks collects every
        // list it is given.
        RecentAppHelper helper = new RecentAppHelper(mApp, mApp);
        List<List<SideDockAppBean.AppKey>> seen = new ArrayList<>();
        RecentAppHelper.RecentCallback leaving = recentList -> { };
        helper.registerCallBack(seen::add);
        helper.registerCallBack(leaving);
        helper.updateRecentApp(new SideDockAppBean.AppKey("com.tencent.mm", false));
        helper.unRegisterCallBack(leaving);
        Settings.System.putString(mApp.getContentResolver(), "settings_side_dock_show_recent_app", "close");
        SideDockHost.idle();
        // The callback that left was unregistered before the switch closed; the one still
        // registered must still be told, and the last list it got must be empty.
        assertEquals(List.of(), seen.get(seen.size() - 1));
    }

    @Test
    public void launchingAPackageWithNoLauncherEntryThrowsNothingOnThePool() {
        mHost = SideDockHost.start();
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            // Neither call finds a launcher entry for com.example.gone. Both must still start an
            // activity for that package, and no exception may reach the default handler.
            AppInfoUtils.getInstance(mApp).launchFullScreenApp(mApp, "com.example.gone", false);
            AppInfoUtils.getInstance(mApp).launchAppInMultiWindow(mApp, "com.example.gone", false);
            List<Intent> started = new ArrayList<>();
            SideDockHost.waitFor(() -> {
                Intent next = shadowOf(mApp).getNextStartedActivity();
                if (next != null) {
                    started.add(next);
                }
                // Polling stops at two started activities, or as soon as any uncaught exception
                // arrives, so a throw fails fast on the first assert.
                return started.size() == 2 || !uncaught.isEmpty();
            });
            assertEquals(List.of(), uncaught);
            assertEquals("com.example.gone", started.get(0).getPackage());
            assertEquals("com.example.gone", started.get(1).getPackage());
        } finally {
            // The earlier default handler is put back even when an assert fails, so later tests
            // run with it.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    @Config(shadows = ShadowSwitchingUser.class)
    public void theCurrentUserIsReadAgainAfterAUserSwitch() {
        // The shadow's static id is what getCurrentUser returns. Moving it from 0 to 10 checks
        // that all three helpers read the user again rather than keep the first value.
        ShadowSwitchingUser.sUserId = 0;
        assertEquals(0, UserHandlerReflection.getCurrentUser());
        assertEquals(0, AppInfoUtils.getCurrentUser());
        assertEquals(0, CardUtil.getCurrentUser());
        ShadowSwitchingUser.sUserId = 10;
        assertEquals(10, UserHandlerReflection.getCurrentUser());
        assertEquals(10, AppInfoUtils.getCurrentUser());
        assertEquals(10, CardUtil.getCurrentUser());
    }

    /** The activity manager as a device has it: its current user changes when the user switches. */
    @Implements(ActivityManager.class)
    public static class ShadowSwitchingUser extends ShadowActivityManager {
        /**
         * It is static so the test can set it without holding the shadow instance, and CurrentUser
         * reads it on every call.
         */
        static int sUserId;

        @Implementation
        protected static IActivityManager getService() {
            // The proxy forwards IActivityManager calls to the CurrentUser method with the same
            // name and parameters; getCurrentUser is the only one it provides.
            return ReflectionHelpers.createDelegatingProxy(IActivityManager.class, new CurrentUser());
        }

        public static class CurrentUser {
            public UserInfo getCurrentUser() {
                // A new UserInfo is built from sUserId on every call, so a switch shows at once.
                return new UserInfo(sUserId, "user" + sUserId, 0);
            }
        }
    }
}
