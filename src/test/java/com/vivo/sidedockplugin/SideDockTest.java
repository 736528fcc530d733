/*
 * Exercises the side dock end to end, driving it as the host and a user would. It covers launching
 * the hotseat, tapping apps and tools, the all-apps box and its search, editing and saving the
 * resident apps, AI-suggested scenes and apps, and the gesture bar. setUp resets process-wide
 * state, installs a fixed set of apps with 微信 and i音乐 as residents, and gives the engine answers
 * for three ability keys; tests may replace these before launching. launchHotseat starts the host
 * and waits for at least two app views, openAllBox expects that to have run first, and tearDown
 * destroys whichever host was started.
 */
package com.vivo.sidedockplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.aiengine.standin.AiEngineStandIn;
import com.vivo.card.host.SideDockHost;
import com.vivo.card.utils.VersionUtils;
import com.vivo.sidedockplugin.gesture.SideDockGestureBarWindow;
import com.vivo.sidedockplugin.statemachine.SideDockState;
import com.vivo.sidedockplugin.utils.AppInfoUtils;
import com.vivo.sidedockplugin.view.SideDockAppView;
import com.vivo.sidedockplugin.view.SideDockHotSeatShowAppBean;
import com.vivo.sidedockplugin.view.SideDockHotseatAppContainer;
import com.vivo.sidedockplugin.view.SideDockItemDragHelperCallback;
import com.vivo.sidedockplugin.view.SmartSceneItemView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The side dock's jobs, driven as the host and the user drive them. */
@RunWith(RobolectricTestRunner.class)
public class SideDockTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private AiEngineStandIn mEngine;
    private SideDockHost mHost;

    @Before
    public void setUp() throws Exception {
        // The dock keeps the live-text switch and apps' meta-data for the process: each test
        // starts as a new process would.
        ReflectionHelpers.setStaticField(VersionUtils.class, "mInstantTextValue", "unknown");
        // Dropping the AppInfoUtils instance makes the next getInstance build a new one that sees
        // this test's installed apps.
        AppInfoUtils.dropInstance();
        SideDockHost.installUsualApps();
        SideDockHost.setResidentApps("com.tencent.mm", "com.android.bbkmusic");
        // AI suggestions on; the engine suggests nothing unless a test gives it apps. (The AI
        // engine helper is a process singleton that reads this switch once.)
        Settings.System.putString(mApp.getContentResolver(), "settings_side_dock_ai_recommend", "open");
        mEngine = SideDockHost.registerAiEngine();
        // The scene answer offers ability 10 for com.android.notes and ability 7 with no package;
        // sceneTilesComeFromTheAiEngine expects only the first to become a tile.
        mEngine.setAbilityParams("1000-FF000010", new JSONObject(
                "{\"services\":[{\"ability\":10,\"pkgName\":\"com.android.notes\"},{\"ability\":7}]}"));
        mEngine.setAbilityParams("1000-FF000012", new JSONObject());
        // There are no AI app suggestions by default; the all-apps tests replace this answer
        // before they launch.
        mEngine.setAbilityParams("1000-FF000013", new JSONObject("{\"apps\":[]}"));
    }

    @After
    public void tearDown() {
        if (mHost != null) {
            mHost.sideDock.onDestroy();
        }
    }

    private RecyclerView launchHotseat() {
        mHost = SideDockHost.start();
        mHost.sideDock.launch(false);
        assertTrue(SideDockHost.isIn(SideDockState.STATE_HOTSEAT));
        RecyclerView hotseat = mHost.hostView.findViewById(R.id.rv_hotseat_apps);
        // At least two app views are awaited, matching the two residents, and the host is laid out
        // on each poll so the views get bound.
        SideDockHost.waitFor(() -> {
            mHost.layout();
            return SideDockHost.appViews(hotseat).size() >= 2;
        });
        return hotseat;
    }

    /** Taps the all-apps button, which ignores a tap within 500 ms (wall clock) of the last. */
    private void tapAllBoxButton() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            // The interrupt flag is set again rather than dropped, and the tap still happens.
            Thread.currentThread().interrupt();
        }
        mHost.hostView.findViewById(R.id.launch_allbox_btn).performClick();
    }

    private RecyclerView openAllBox() {
        tapAllBoxButton();
        assertTrue(SideDockHost.isIn(SideDockState.STATE_ALLBOX));
        RecyclerView allBox = mHost.hostView.findViewById(R.id.rv_all_apps);
        // Both names belong to installed apps, so their presence shows the list has finished
        // loading.
        SideDockHost.waitFor(() -> SideDockHost.adapterNames(allBox).containsAll(List.of("微信", "原子笔记")));
        return allBox;
    }

    @Test
    public void launchShowsTheResidentAppsOfTheSetting() {
        RecyclerView hotseat = launchHotseat();
        assertEquals(View.VISIBLE, mHost.hotseat().getVisibility());
        // The residents appear in the order the setting lists them.
        assertEquals(List.of("微信", "i音乐"), SideDockHost.names(SideDockHost.appViews(hotseat)));
    }

    @Test
    public void tappingAnAppStartsIt() {
        RecyclerView hotseat = launchHotseat();
        // Tapping i音乐 must start its main activity, and the dock must return to STATE_IDLE.
        SideDockHost.viewOf(hotseat, "i音乐").findViewById(R.id.app_icon).performClick();
        assertTrue(SideDockHost.waitFor(() -> shadowOf(mApp).peekNextStartedActivity() != null));
        assertEquals(new ComponentName("com.android.bbkmusic", "com.android.bbkmusic.MainActivity"),
                shadowOf(mApp).getNextStartedActivity().getComponent());
        assertTrue(SideDockHost.isIn(SideDockState.STATE_IDLE));
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void aRowRecycledWhileItsIconLoadsKeepsTheAppItShowsNow() {
        SideDockHost.installApp("com.bbk.calendar", "Calendar", null);
        // The calendar's icon is drawn from its own resources.
        android.content.pm.PackageInfo info = shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo("com.bbk.calendar");
        info.activities[0].applicationInfo.icon = R.drawable.quick_notes_ability_icon;
        SideDockHost.setResidentApps("com.bbk.calendar", "com.tencent.mm");
        RecyclerView hotseat = launchHotseat();
        // The test waits for 微信's icon, so the rebinds below start from a hotseat whose load has
        // run.
        assertTrue(SideDockHost.waitFor(() -> SideDockHost.viewOf(hotseat, "微信").getAppBean().getIcon() != null));
        // A date change drops the calendar's icon, so its next bind loads it first.
        mApp.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        SideDockHost.idle();
        RecyclerView.Adapter adapter = hotseat.getAdapter();
        List<Integer> residents = new java.util.ArrayList<>();
        // Resident rows are found by view type, so the test binds real resident positions whatever
        // other rows the adapter holds; the first is the calendar and the second is 微信, in setting
        // order.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == SideDockHotSeatShowAppBean.HOT_SEAT_TYPE) {
                residents.add(i);
            }
        }
        // The holder shows the calendar, then is reused for WeChat before the calendar's load ends.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(hotseat, SideDockHotSeatShowAppBean.HOT_SEAT_TYPE);
        adapter.bindViewHolder(holder, residents.get(0));
        adapter.bindViewHolder(holder, residents.get(1));
        // idle lets the calendar's pending icon load finish after the holder has been rebound; the
        // holder must still show 微信, not the calendar.
        SideDockHost.idle();
        assertEquals("微信", ((SideDockAppView) holder.itemView).getAppBean().getName());
    }

    @Test
    public void scenesAnsweredAfterTheDockClosedLeaveTheResidentAppsToEditFromTheHost() throws Exception {
        // An empty service list means no scene tile is added at launch.
        mEngine.setAbilityParams("1000-FF000010", new JSONObject("{\"services\":[]}"));
        RecyclerView hotseat = launchHotseat();
        mHost.sideDock.collapse();
        assertTrue(SideDockHost.isIn(SideDockState.STATE_IDLE));
        // The scene query answers late, as the controller hands a late answer on.
        ((SideDockHotseatAppContainer) mHost.hotseat()).onSmartSceneChanged(List.of(new SmartSceneItemView(mApp)), true);
        // Then the host asks for editing while the dock is idle.
        mHost.sideDock.onRemoveByAdjustAppList(false);
        assertTrue(SideDockHost.isIn(SideDockState.STATE_EDITING));
        // WeChat opens in a small window, i音乐 does not.
        assertTrue(SideDockHost.adapterNames(hotseat).toString(),
                SideDockHost.waitFor(() -> SideDockHost.adapterNames(hotseat).equals(List.of("微信"))));
    }

    @Test
    public void allBoxListsToolsAndInstalledApps() throws Exception {
        // Two suggestions are too few to show.
        mEngine.setAbilityParams("1000-FF000013", new JSONObject(
                "{\"apps\":[{\"pkgName\":\"com.example.maps\"},{\"pkgName\":\"com.tencent.mm\"}]}"));
        launchHotseat();
        List<String> names = SideDockHost.adapterNames(openAllBox());
        // Quick note, the tool for the notes ability, comes first, ahead of all apps.
        assertEquals("Quick note", names.get(0));
        assertTrue(names.toString(), names.containsAll(List.of("i音乐", "Maps", "微信", "原子笔记")));
    }

    @Test
    public void allBoxShowsAtMostSixAiRecommendations() throws Exception {
        StringBuilder apps = new StringBuilder();
        for (int i = 1; i <= 7; i++) {
            SideDockHost.installApp("com.example.app" + i, "App " + i, null);
            // For i = 2 this appends ,{"pkgName":"com.example.app2","userId":0}, so seven
            // installed apps are all suggested.
            apps.append(i > 1 ? "," : "").append("{\"pkgName\":\"com.example.app").append(i).append("\",\"userId\":0}");
        }
        mEngine.setAbilityParams("1000-FF000013", new JSONObject("{\"apps\":[" + apps + "]}"));
        launchHotseat();
        RecyclerView allBox = openAllBox();
        List<String> names = SideDockHost.adapterNames(allBox);
        // Six suggestions come first, then the same apps again among all apps.
        assertEquals(List.of("App 1", "App 2", "App 3", "App 4", "App 5", "App 6"), names.subList(0, 6));
        // 13 is the six suggestions plus all seven apps in the main list, so the seventh
        // suggestion appears only once.
        assertEquals(13, names.stream().filter(n -> n.startsWith("App ")).count());
    }

    @Test
    public void anInstalledAppJoinsTheAllBox() {
        launchHotseat();
        openAllBox();
        SideDockHost.installApp("com.example.camera", "Camera", null);
        // The package broadcast arrives while the all-apps box is open, and idle lets the dock
        // handle it.
        mApp.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.example.camera")));
        SideDockHost.idle();
        // Tapping the button while the box is open goes back to the hotseat; opening the box again
        // must list Camera.
        tapAllBoxButton();
        assertTrue(SideDockHost.isIn(SideDockState.STATE_HOTSEAT));
        RecyclerView allBox = openAllBox();
        assertTrue(SideDockHost.waitFor(() -> SideDockHost.adapterNames(allBox).contains("Camera")));
    }

    @Test
    public void searchFindsAppsBySubstringAndByPinyin() {
        SideDockHost.installApp("com.tencent.qqmusic", "QQ音乐", null);
        launchHotseat();
        RecyclerView allBox = openAllBox();
        EditText input = mHost.hostView.findViewById(R.id.search_input);
        // Substring, initials (乐 read "yue"), full pinyin from the start, then spaces only and no
        // match.
        String[][] queries = {{"ap", "Maps"}, {"wx", "微信"}, {"yzbj", "原子笔记"}, {"weix", "微信"},
                {"qqyy", "QQ音乐"}, {"yy", "i音乐", "QQ音乐"}, {" "}, {"xyz"}};
        for (String[] query : queries) {
            input.setText(query[0]);
            // For {"xyz"}, subList(1, 1) is empty, so the list must show nothing.
            List<String> expected = List.of(query).subList(1, query.length);
            assertTrue(query[0], SideDockHost.waitFor(() -> SideDockHost.adapterNames(allBox).equals(expected)));
        }
        // After the last query ("xyz") the no-result tip is shown.
        assertEquals(View.VISIBLE, mHost.hostView.findViewById(R.id.search_no_result_tip).getVisibility());
    }

    @Test
    public void editAddsRemovesAndReordersAndSavesTheSetting() {
        RecyclerView hotseat = launchHotseat();
        RecyclerView allBox = openAllBox();
        // The edit button in the all-apps box moves the dock to STATE_EDITING.
        mHost.hostView.findViewById(R.id.edit_guide_icon).performClick();
        assertTrue(SideDockHost.isIn(SideDockState.STATE_EDITING));
        SideDockHost.waitFor(() -> {
            mHost.layout();
            return SideDockHost.names(SideDockHost.appViews(allBox)).contains("Maps");
        });
        // While editing, a tap on an all-apps entry adds it to the hotseat, and a tap on a hotseat
        // entry removes it.
        SideDockHost.viewOf(allBox, "Maps").findViewById(R.id.app_icon).performClick();
        SideDockHost.waitFor(() -> {
            mHost.layout();
            return SideDockHost.names(SideDockHost.appViews(hotseat)).contains("Maps");
        });
        SideDockHost.viewOf(hotseat, "i音乐").findViewById(R.id.app_icon).performClick();
        SideDockHost.waitFor(() -> {
            mHost.layout();
            return !SideDockHost.names(SideDockHost.appViews(hotseat)).contains("i音乐");
        });
        // Drag Maps above 微信, as ItemTouchHelper reports it.
        SideDockItemDragHelperCallback drag = new SideDockItemDragHelperCallback();
        RecyclerView.ViewHolder maps = hotseat.getChildViewHolder(SideDockHost.viewOf(hotseat, "Maps"));
        drag.onMove(hotseat, maps, hotseat.getChildViewHolder(SideDockHost.viewOf(hotseat, "微信")));
        // clearView follows onMove as it does when a drag ends, closing the move that onMove
        // began.
        drag.clearView(hotseat, maps);
        mHost.hostView.findViewById(R.id.done_guide_icon).performClick();
        // The saved value must list Maps before 微信, with i音乐 gone.
        assertTrue(SideDockHost.waitFor(() -> "com.example.maps,0;com.tencent.mm,0".equals(
                Settings.System.getString(mApp.getContentResolver(), "upslide_quick_launch_apps"))));
    }

    @Test
    public void aToolTapRunsItsSceneFunction() {
        launchHotseat();
        RecyclerView allBox = openAllBox();
        SideDockHost.waitFor(() -> {
            mHost.layout();
            return SideDockHost.names(SideDockHost.appViews(allBox)).contains("Quick note");
        });
        // Services the launch started (the AI engine's) are not the tool's.
        shadowOf(mApp).clearStartedServices();
        SideDockHost.viewOf(allBox, "Quick note").findViewById(R.id.app_icon).performClick();
        assertTrue(SideDockHost.waitFor(() -> shadowOf(mApp).peekNextStartedService() != null));
        Intent service = shadowOf(mApp).getNextStartedService();
        assertEquals("com.vivo.smartmultiwindow.manager_smartmultiwindow_state", service.getAction());
        // The tap sends a service intent naming the notes EditWidget component, the package that
        // ability 10 carries in setUp.
        assertEquals(new ComponentName("com.android.notes", "com.android.notes.EditWidget"),
                service.getParcelableExtra("component_name"));
    }

    @Test
    @Config(shadows = SideDockHost.ShadowStartAsUser.class)
    public void theInstantTextAndTranslationToolsAreDefaultResidentsAndStartTheirApps() {
        // vtouch and the translator declare the tools; live text is on.
        ShadowSystemProperties.override("persist.vivo.livetext.version", "1");
        Bundle vision = new Bundle();
        vision.putInt("vivo.vtouch.launcher.support.vision.fullscreen", 1);
        // This meta-data flag, the translator's flag below and the live-text property make both
        // tools default residents.
        SideDockHost.installApp("com.vivo.vtouch", "vtouch", vision);
        Bundle translation = new Bundle();
        translation.putBoolean("GlobalTranslateSupport", true);
        SideDockHost.installApp("com.vivo.translator", "Translator", translation);
        IntentFilter liveText = new IntentFilter("vivo.intent.action.vtouch.launcher");
        liveText.addDataScheme("vtouch");
        ComponentName liveTextActivity = new ComponentName("com.vivo.vtouch", "com.vivo.vtouch.LiveTextActivity");
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(liveTextActivity);
        // An activity answering the launcher action with this data scheme is registered, so the
        // Instant text tap resolves to it.
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(liveTextActivity, liveText);
        RecyclerView hotseat = launchHotseat();
        assertTrue(SideDockHost.waitFor(() -> {
            mHost.layout();
            // Both tools lead the hotseat, ahead of the two residents.
            return SideDockHost.names(SideDockHost.appViews(hotseat))
                    .equals(List.of("Instant text", "Global translation", "微信", "i音乐"));
        }));
        RecyclerView allBox = openAllBox();
        assertTrue(SideDockHost.adapterNames(allBox).containsAll(List.of("Instant text", "Global translation")));
        SideDockHost.waitFor(() -> {
            mHost.layout();
            return SideDockHost.names(SideDockHost.appViews(allBox)).contains("Instant text");
        });
        SideDockHost.viewOf(allBox, "Instant text").findViewById(R.id.app_icon).performClick();
        assertTrue(SideDockHost.waitFor(() -> shadowOf(mApp).peekNextStartedActivity() != null));
        assertEquals("vivo.intent.action.vtouch.launcher", shadowOf(mApp).getNextStartedActivity().getAction());
        // Starting the tool closed the dock, so it is launched again before the translation tap.
        mHost.sideDock.launch(false);
        assertTrue(SideDockHost.isIn(SideDockState.STATE_HOTSEAT));
        mHost.layout();
        SideDockHost.viewOf(hotseat, "Global translation").findViewById(R.id.app_icon).performClick();
        assertTrue(SideDockHost.waitFor(() -> shadowOf(mApp).peekNextStartedActivity() != null));
        // The translation tool starts an activity whose data scheme is "vivotranslator".
        assertEquals("vivotranslator", shadowOf(mApp).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void sceneTilesComeFromTheAiEngine() {
        launchHotseat();
        // The engine offers quick notes (ability 10) and an ability this device has no function for.
        List<SmartSceneItemView> tiles = new java.util.ArrayList<>();
        SideDockHost.waitFor(() -> {
            // The list is cleared on each poll, so tiles found by earlier passes are not counted
            // twice.
            tiles.clear();
            collectTiles(mHost.hotseat(), tiles);
            return !tiles.isEmpty();
        });
        // Only one tile appears; ability 7 produces none.
        assertEquals(1, tiles.size());
        assertEquals(10, tiles.get(0).getData().getAbility());
        // The engine must have received a payload naming the scene key.
        assertTrue(mEngine.getReceivedPayloads().toString().contains("1000-FF000010"));
    }

    /**
     * A depth-first walk that adds every SmartSceneItemView found and does not look inside a tile.
     */
    private static void collectTiles(View view, List<SmartSceneItemView> out) {
        if (view instanceof SmartSceneItemView) {
            out.add((SmartSceneItemView) view);
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTiles(group.getChildAt(i), out);
            }
        }
    }

    @Test
    public void aSwipeOnTheGestureBarOpensTheDock() {
        // The gesture bar property is set before start, so the host adds the bar window.
        ShadowSystemProperties.override("persist.vivo.feature.vivo.software.sidedock.gesturebar", "true");
        mHost = SideDockHost.start();
        SideDockGestureBarWindow bar = null;
        WindowManager wm = (WindowManager) mHost.activity.getSystemService(android.content.Context.WINDOW_SERVICE);
        // The bar is searched for among all views the window manager holds; if several match, the
        // last one is kept.
        for (View view : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            if (view instanceof SideDockGestureBarWindow) {
                bar = (SideDockGestureBarWindow) view;
            }
        }
        assertNotNull(bar);
        long t = SystemClock.uptimeMillis();
        // A swipe from x 1070 to x 980 near y 800, moving left 40 px and then 50 px over 48 ms;
        // after ACTION_UP the dock must be in STATE_HOTSEAT.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1070, 800, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_MOVE, 1030, 805, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 32, MotionEvent.ACTION_MOVE, 980, 805, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 48, MotionEvent.ACTION_UP, 980, 805, 0));
        assertTrue(SideDockHost.isIn(SideDockState.STATE_HOTSEAT));
    }
}
