/*
 * Starts each card screen under Robolectric at w360dp-h780dp-xxhdpi with native graphics. Before
 * every test, CardAppHost.start puts the camera tool provider, the card strip setting, the display
 * density and the card data provider in place. Each test builds its activity, idles the main
 * looper so posted work runs, prints what it finds with HostSupport.print and saves the decor view
 * with HostSupport.snapshot. The provider test writes one row to each of three card data URIs and
 * reads them back. The last test calls TransparentForCardActivity's onCreate(Context, Context,
 * Intent) by reflection for a series of intents, logging bus events and started activities.
 */
package com.vivo.card.host;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.card.CardPerfContext;
import com.vivo.card.provider.CardDataProvider;
import com.vivo.card.ui.CardEditActivity;
import com.vivo.card.ui.CardSettingActivity;
import com.vivo.card.ui.TransparentForCardActivity;
import com.vivo.card.ui.WhiteBackGroundActivity;
import com.vivo.card.utils.CardExpandStateHelper;
import com.vivo.supercard.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Method;

/**
 * The card screens, the card data provider and TransparentForCardActivity started as their hosts
 * start them:
 * mvn -B -o -q test -Dtest=CardScreensStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
public class CardScreensStart {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before each test, so every screen starts with the device side already set up. The
        // print counts the provider as created when CardPerfContext.getPerfContext() is non-null.
        CardAppHost.start();
        HostSupport.print("process start: card data provider created " + (CardPerfContext.getPerfContext() != null));
    }

    /**
     * Runs only the tasks due now on the main looper and does not move the clock, unlike
     * CardHost.idle, which runs it on for two seconds.
     */
    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startCardSettings() throws Exception {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its views exist; the idle after it runs work those steps posted.
        Activity activity = Robolectric.buildActivity(CardSettingActivity.class).setup().get();
        idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Robolectric's first layout gives the card grid the focus (a device opened by a finger
        // gives none), which scrolls the list down to it: back to the top, as the device shows it.
        list.scrollToPosition(0);
        idle();
        // Prints -1 as the row count when the list or its adapter is missing, and the total switch
        // setting with 1 as its default when unset.
        HostSupport.print("CardSettingActivity: rows " + (list != null && list.getAdapter() != null ? list.getAdapter().getItemCount() : -1)
                + ", card_service_total_switch=" + Settings.Secure.getInt(app.getContentResolver(), "card_service_total_switch", 1));
        HostSupport.snapshot(activity.getWindow().getDecorView(), "card_settings");
    }

    @Test
    public void startCardEdit() throws Exception {
        // As a user opens it: the settings screen, then a tap on the pay card in the card manager.
        Activity settings = Robolectric.buildActivity(CardSettingActivity.class).setup().get();
        idle();
        // tv_set is looked up inside card_manager_list, so the first such view there gets the
        // click. Under Robolectric the click only records the start intent on the shadow
        // application; no activity is launched.
        settings.findViewById(R.id.card_manager_list).findViewById(R.id.tv_set).performClick();
        // getNextStartedActivity returns and removes the oldest recorded start; the test relies on
        // the click above having recorded one.
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        HostSupport.print("card manager: tap on the first card in use -> " + intent.getComponent().getShortClassName()
                + " mCardType=" + intent.getStringExtra("mCardType"));
        // The edit screen is built from the recorded intent, with its mCardType extra, just as the
        // click produced it.
        Activity activity = Robolectric.buildActivity(CardEditActivity.class, intent).setup().get();
        idle();
        RecyclerView functions = activity.findViewById(R.id.rcv_funs);
        HostSupport.print("CardEditActivity: finishing " + activity.isFinishing()
                + ", rows (pager, headers, functions) " + functions.getAdapter().getItemCount());
        HostSupport.snapshot(activity.getWindow().getDecorView(), "card_edit");
    }

    @Test
    public void startWhiteBackground() throws Exception {
        // Stores expand state 1, which the print below labels as card expanded, before the
        // activity is built.
        CardExpandStateHelper.Companion.updateCardExpandState(app, 1);
        Activity activity = Robolectric.buildActivity(WhiteBackGroundActivity.class).setup().get();
        HostSupport.print("WhiteBackGroundActivity (card expanded): finishing " + activity.isFinishing());
        HostSupport.snapshot(activity.getWindow().getDecorView(), "card_white_background");
        // Robolectric delivers broadcasts on the main looper, so the idle is needed before
        // isFinishing can reflect the close broadcast.
        activity.sendBroadcast(new Intent("intent.action.close_white_backgroud_activity"));
        idle();
        HostSupport.print("close broadcast -> finishing " + activity.isFinishing());
    }

    @Test
    public void startProvider() {
        ContentResolver resolver = app.getContentResolver();
        String[] uris = {CardDataProvider.CONTENT_URL_CARD_SETTING, CardDataProvider.CONTENT_URL_CARD_THEME, CardDataProvider.CONTENT_URL_CARD_B_LOCK};
        // A null cursor means nothing answers the authority. In that case the provider is set up
        // here under CardDataProvider.AUTOHORITY; a non-null first cursor is not read.
        Cursor first = resolver.query(Uri.parse(uris[0]), null, null, null, null);
        HostSupport.print("provider from the manifest: " + (first != null ? "answers" : "not installed, set up here"));
        if (first == null) {
            Robolectric.setupContentProvider(CardDataProvider.class, CardDataProvider.AUTOHORITY);
        }
        ContentValues settings = new ContentValues();
        // The settings row holds card settings JSON with card_switch true and an empty cards list.
        settings.put("key_card_setting", "{\"card_switch\":true,\"cards\":[]}");
        settings.put("key_need_format_camera_function", "false");
        resolver.insert(Uri.parse(uris[0]), settings);
        ContentValues theme = new ContentValues();
        theme.put("res_id", "1001");
        theme.put("skin_path", "");
        resolver.insert(Uri.parse(uris[1]), theme);
        ContentValues lock = new ContentValues();
        // The lock row lists two pay functions separated by a semicolon.
        lock.put("pay_card_functions", "wx_pay;alipay_pay");
        resolver.insert(Uri.parse(uris[2]), lock);
        for (String uri : uris) {
            // For each URI, moveToFirst positions on the first row and every column is appended as
            // " name=value"; try-with-resources closes each cursor.
            try (Cursor cursor = resolver.query(Uri.parse(uri), null, null, null, null)) {
                StringBuilder row = new StringBuilder();
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.append(' ').append(cursor.getColumnName(i)).append('=').append(cursor.getString(i));
                }
                HostSupport.print("query " + uri + " ->" + row);
            }
        }
    }

    @Test
    public void startTransparentForCard() throws Exception {
        // EventLog subscribes to Object, so every event posted to the default bus during the
        // starts is printed; it is unregistered once the loop ends.
        Object events = new EventLog();
        EventBus.getDefault().register(events);
        // onCreate(Context, Context, Intent) is called through reflection with the application as
        // both contexts, on a new instance for each intent, rather than through an activity
        // launch.
        Method onCreate = TransparentForCardActivity.class.getDeclaredMethod("onCreate", Context.class, Context.class, Intent.class);
        onCreate.setAccessible(true);
        // The intents, in order, are: a pay open through SUPER_CARD_ACTION, a start with a package
        // name and start type 1, a flip-card vivo_scan start, an empty intent, and the pay open
        // again.
        Intent[] intents = {
                new Intent(TransparentForCardActivity.SUPER_CARD_ACTION).putExtra("open_type", "pay"),
                new Intent().putExtra("packagename", "com.vivo.keyguard").putExtra("starttype", 1),
                new Intent().putExtra("from_flip_card", true).putExtra("function_type", "vivo_scan"),
                new Intent(),
                // The card settings are formatted by now: the enabled pay card opens its edit screen.
                new Intent(TransparentForCardActivity.SUPER_CARD_ACTION).putExtra("open_type", "pay"),
        };
        Intent started = null;
        for (Intent intent : intents) {
            HostSupport.print("TransparentForCardActivity.onCreate(" + intent.toUri(0) + ")");
            onCreate.invoke(new TransparentForCardActivity(), app, app, intent);
            // Two seconds of looper time lets delayed work from each start run before the started
            // activity is read.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            Intent next = Shadows.shadowOf(app).getNextStartedActivity();
            if (next != null) {
                HostSupport.print("  started " + (next.getComponent() != null ? next.getComponent().getShortClassName() : next.getAction() + " " + next.getData()) + " " + next.getExtras());
                // Only the latest start that was recorded is kept, so the check after the loop
                // sees the last intent that launched something.
                started = next;
            }
        }
        EventBus.getDefault().unregister(events);
        // The edit screen is built and saved only when that last start names CardEditActivity.
        if (started != null && CardEditActivity.class.getName().equals(started.getComponent().getClassName())) {
            Activity activity = Robolectric.buildActivity(CardEditActivity.class, started).setup().get();
            HostSupport.snapshot(activity.getWindow().getDecorView(), "card_search_result");
        }
    }

    /** Prints each event the card code posts (the card service would receive them). */
    public static class EventLog {
        /**
         * Receives every event posted to the bus, because EventBus also delivers an event to
         * subscribers of its supertypes, and every class extends Object.
         */
        @Subscribe
        public void onEvent(Object event) {
            HostSupport.print("  posted " + event.getClass().getSimpleName());
        }
    }
}
