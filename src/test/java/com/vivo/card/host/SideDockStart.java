package com.vivo.card.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.aiengine.standin.AiEngineStandIn;
import com.vivo.sidedockplugin.R;
import com.vivo.sidedockplugin.settings.ui.QuickLaunchAISceneActivity;
import com.vivo.sidedockplugin.settings.ui.QuickLaunchAppSettingActivity;
import com.vivo.sidedockplugin.statemachine.SideDockState;
import com.vivo.sidedockplugin.view.SideDockAppView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * The side dock as the system UI host starts it, and its settings screens and tile provider:
 * mvn -B -o -q test -Dtest=SideDockStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SideDockStart {

    @Test
    public void sideDock() throws Exception {
        SideDockHost.installUsualApps();
        SideDockHost.setResidentApps("com.tencent.mm", "com.android.bbkmusic", "com.example.maps");
        AiEngineStandIn engine = SideDockHost.registerAiEngine();
        engine.setAbilityParams("1000-FF000010", new JSONObject(
                "{\"services\":[{\"ability\":10,\"pkgName\":\"com.android.notes\",\"targetPkg\":\"com.tencent.mm\",\"targetPage\":\"chat\"}]}"));
        engine.setAbilityParams("1000-FF000012", new JSONObject());

        SideDockHost host = SideDockHost.start();
        HostSupport.print("created: state=" + state() + ", host children=" + host.hostView.getChildCount());
        // The host reports the keyguard and system bar states once the dock is created.
        host.sideDock.onKeyguardStateChanged(false, false);
        host.sideDock.onSystemBarStateChanged(0, 0);
        SideDockHost.idle();
        HostSupport.print("onKeyguardStateChanged(false, false), onSystemBarStateChanged(0, 0): state=" + state());

        host.sideDock.launch(true);
        SideDockHost.isIn(SideDockState.STATE_HOTSEAT);
        host.layout();
        RecyclerView hotseatList = host.hostView.findViewById(R.id.rv_hotseat_apps);
        SideDockHost.waitFor(() -> SideDockHost.appViews(hotseatList).size() >= 3);
        List<SideDockAppView> apps = SideDockHost.appViews(hotseatList);
        HostSupport.print("launch(true): state=" + state() + ", hotseat=" + SideDockHost.names(apps)
                + ", engine queries=" + engine.getReceivedPayloads().size());
        HostSupport.snapshot(host.hotseat(), "sidedock-hotseat");

        apps.get(0).findViewById(R.id.app_icon).performClick();
        SideDockHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HostSupport.print("tap " + apps.get(0).getAppBean().getName() + ": started "
                + (started == null ? null : started.getComponent()) + ", state=" + state());

        host.sideDock.launch(true);
        SideDockHost.isIn(SideDockState.STATE_HOTSEAT);
        host.hostView.findViewById(R.id.launch_allbox_btn).performClick();
        SideDockHost.isIn(SideDockState.STATE_ALLBOX);
        host.layout();
        RecyclerView allApps = host.hostView.findViewById(R.id.rv_all_apps);
        SideDockHost.waitFor(() -> SideDockHost.adapterNames(allApps).size() >= 4);
        HostSupport.print("all-apps box: state=" + state() + ", tools and apps=" + SideDockHost.adapterNames(allApps));
        HostSupport.snapshot(host.allBox(), "sidedock-allbox");
        android.widget.EditText search = host.hostView.findViewById(R.id.search_input);
        for (String query : new String[]{"ap", "wx"}) {
            search.setText(query);
            SideDockHost.idle();
            HostSupport.print("search \"" + query + "\": " + SideDockHost.adapterNames(allApps));
        }
        search.setText("");

        host.sideDock.onBackKey();
        SideDockHost.idle();
        HostSupport.print("onBackKey: state=" + state());
        host.sideDock.collapse();
        SideDockHost.idle();
        HostSupport.print("collapse: state=" + state() + ", visibility changes=" + host.visibilityChanges);

        Configuration landscape = new Configuration(host.activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        host.sideDock.onConfigurationChanged(landscape);
        SideDockHost.idle();
        HostSupport.print("onConfigurationChanged(landscape): state=" + state());

        host.sideDock.onDestroy();
        SideDockHost.idle();
        HostSupport.print("onDestroy: host children=" + host.hostView.getChildCount());
    }

    @Test
    public void quickLaunchAppSettingActivity() throws Exception {
        QuickLaunchAppSettingActivity activity = Robolectric.buildActivity(QuickLaunchAppSettingActivity.class,
                new Intent().setClassName("com.vivo.card", QuickLaunchAppSettingActivity.class.getName())).setup().get();
        SideDockHost.idle();
        View recent = activity.findViewById(R.id.sidedock_recent_app_container);
        HostSupport.print("QuickLaunchAppSettingActivity shown, recent apps row: " + (recent != null));
        HostSupport.snapshot(activity.getWindow().getDecorView(), "sidedock-settings");
        printSettings();
    }

    @Test
    public void quickLaunchAISceneActivity() throws Exception {
        QuickLaunchAISceneActivity activity = Robolectric.buildActivity(QuickLaunchAISceneActivity.class,
                new Intent("com.vivo.card.intent.action.START_QUICKLAUNCHAISCENEACTIVITY")).setup().get();
        SideDockHost.idle();
        HostSupport.print("QuickLaunchAISceneActivity shown");
        HostSupport.snapshot(activity.getWindow().getDecorView(), "sidedock-ai-scene-settings");
        printSettings();
    }

    @Test
    public void settingsTileProvider() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse("content://com.vivo.card.sidedock.settingstile");
        Bundle support = resolver.call(uri, "isSupport", null, null);
        Bundle summary = resolver.call(uri, "getDynamicSummary", null, null);
        HostSupport.print("isSupport -> " + support.get("vivo.settings.support"));
        HostSupport.print("getDynamicSummary -> " + summary.get("com.android.settings.summary"));
    }

    private static String state() {
        return SideDockState.getInstance().getCurrentState().name();
    }

    private static void printSettings() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (String key : new String[]{"upslide_open_quick_app_small_window", "settings_side_dock_show_recent_app",
                "settings_side_dock_ai_recommend", "settings_side_dock_ai_scene"}) {
            HostSupport.print("  " + key + " = " + Settings.System.getString(resolver, key));
        }
    }
}
