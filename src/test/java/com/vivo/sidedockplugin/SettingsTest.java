/*
 * Drives the side dock's two settings activities and its settings tile provider. flip clicks a
 * row's switch, then waits until the Settings.System value under that row's key reads "open" or
 * "close" to match the switch after the click, so each row is checked against its own key. The
 * provider test calls isSupport and getDynamicSummary through the content resolver, both before
 * and after the OS name system property is overridden.
 */
package com.vivo.sidedockplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.torviria.widget.listitem.VListContent;
import com.vivo.card.host.SideDockHost;
import com.vivo.sidedockplugin.settings.ui.QuickLaunchAISceneActivity;
import com.vivo.sidedockplugin.settings.ui.QuickLaunchAppSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/** The two side dock settings screens and the settings tile provider. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final ContentResolver mResolver = RuntimeEnvironment.getApplication().getContentResolver();

    /** Flips the row's switch and waits for the setting to hold the switch's new state. */
    private void flip(Activity activity, int rowId, String key) {
        VListContent row = activity.findViewById(rowId);
        // The row exposes its switch as a plain view; the cast to CompoundButton gives the checked
        // state to compare with.
        android.widget.CompoundButton button = (android.widget.CompoundButton) row.getSwitchView();
        button.performClick();
        // The expected value is read after the click, so the check holds whichever state the
        // switch started in.
        String expected = button.isChecked() ? "open" : "close";
        // The write is not assumed to be done when performClick returns, so waitFor polls the
        // setting; the key is passed as the message, so a failing assert names its row.
        assertTrue(key, SideDockHost.waitFor(() -> expected.equals(Settings.System.getString(mResolver, key))));
    }

    @Test
    public void eachSwitchOfTheSettingsScreenWritesItsSetting() {
        // The AI engine is registered before the activity is built, and idle lets work queued
        // during setup finish before the first flip.
        SideDockHost.registerAiEngine();
        Activity activity = Robolectric.buildActivity(QuickLaunchAppSettingActivity.class).setup().get();
        SideDockHost.idle();
        flip(activity, R.id.sidedock_recent_app_container, "settings_side_dock_show_recent_app");
        flip(activity, R.id.sidedock_launcher_support_switch_container, "upslide_side_dock_launcher_support");
        flip(activity, R.id.side_dock_ai_recommend_container, "settings_side_dock_ai_recommend");
        flip(activity, R.id.start_app_with_small_window_container, "upslide_start_app_with_small_window");
        flip(activity, R.id.open_quick_app_smallWindow_switch_container, "upslide_open_quick_app_small_window");
    }

    @Test
    public void theAiSceneSwitchWritesItsSetting() {
        Activity activity = Robolectric.buildActivity(QuickLaunchAISceneActivity.class).setup().get();
        SideDockHost.idle();
        flip(activity, R.id.side_dock_ai_scene_ability_container, "settings_side_dock_ai_scene");
        // The same row is flipped twice, so one click must write "open" and the other "close",
        // covering both directions.
        flip(activity, R.id.side_dock_ai_scene_ability_container, "settings_side_dock_ai_scene");
    }

    @Test
    public void tileProviderAnswersSupportAndSummary() {
        Uri uri = Uri.parse("content://com.vivo.card.sidedock.settingstile");
        assertTrue(mResolver.call(uri, "isSupport", null, null).getBoolean("vivo.settings.support"));
        Bundle summary = mResolver.call(uri, "getDynamicSummary", null, null);
        assertTrue(summary.containsKey("com.android.settings.summary"));
        // Without the OS name property, the summary key is present but its value is null; only
        // after the override does the same call return the text.
        assertNull(summary.getString("com.android.settings.summary"));
        ShadowSystemProperties.override("ro.vivo.os.name", "vos");
        assertEquals("Swipe in from the screen edge to open apps and tools",
                mResolver.call(uri, "getDynamicSummary", null, null).getString("com.android.settings.summary"));
    }
}
