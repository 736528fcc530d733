/*
 * Exercises CardSettingActivity's preferences, option dialogs and card manager list, then checks
 * the secure settings and saved card settings they write. Each test runs on a fresh activity that
 * was set up and idled, and teardown runs it through pause, stop and destroy. Preference changes
 * are checked by reading Settings.Secure; visibility changes need settingsChanged to notify the
 * observers before the screen updates. Card manager taps are spaced more than 500 ms apart and
 * then idled.
 */
package com.vivo.card.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.dialog.VDialog;
import com.vivo.card.adapter.CardManagerAdapter;
import com.vivo.card.host.CardAppHost;
import com.vivo.card.model.CardSetBean;
import com.vivo.card.utils.CardPrefManager;
import com.google.gson.Gson;
import com.vivo.supercard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The card settings screen: its switches and dialogs write the settings, the card manager saves. */
@RunWith(RobolectricTestRunner.class)
public class CardSettingActivityTest {
    private Application app;
    private ActivityController<CardSettingActivity> controller;
    private CardSettingActivity activity;

    @Before
    public void setUp() {
        app = CardAppHost.start();
        // setup() takes the activity through create, start and resume, so the settings fragment is
        // attached before any test looks it up.
        controller = Robolectric.buildActivity(CardSettingActivity.class).setup();
        activity = controller.get();
        idle(0);
    }

    /** The screen's singletons (switch configuration, skins) are released as it closes. */
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * Advances the main looper clock by ms and runs the tasks that come due; idle(0) runs only
     * what is due now.
     */
    private static void idle(long ms) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private PreferenceFragmentCompat fragment() {
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings_fragment);
    }

    /** The settings provider tells its observers of each change (Robolectric's doesn't). */
    private void settingsChanged(String key) {
        app.getContentResolver().notifyChange(Settings.Secure.getUriFor(key), null);
        idle(0);
    }

    private int secure(String key) {
        // A default of -1 tells an unwritten key apart from a written 0 or 1.
        return Settings.Secure.getInt(app.getContentResolver(), key, -1);
    }

    @Test
    public void mainSwitchWritesTotalSwitchAndHidesGroups() {
        fragment().findPreference("card_main_switch").performClick();
        assertEquals(0, secure("card_service_total_switch"));
        // The group is hidden only after observers hear of the change, so the notify must come
        // between the write and the visibility check.
        settingsChanged("card_service_total_switch");
        assertFalse(fragment().findPreference("card_manager_group").isVisible());
        fragment().findPreference("card_main_switch").performClick();
        assertEquals(1, secure("card_service_total_switch"));
        settingsChanged("card_service_total_switch");
        assertTrue(fragment().findPreference("open_style_group").isVisible());
    }

    @Test
    public void screenSlideSwitchRewritesRightSideGesture() {
        Settings.Secure.putString(app.getContentResolver(), "navigation_gesture_right_side", "side_back;side_card");
        fragment().findPreference("screen_slide_card_switch").performClick();
        // Turning the switch off replaces the side_card entry with side_back, which turns
        // "side_back;side_card" into "side_back;side_back".
        assertEquals("side_back;side_back", Settings.Secure.getString(app.getContentResolver(), "navigation_gesture_right_side"));
    }

    @Test
    public void screenSlideSwitchOffWithOneGestureEntryKeepsIt() {
        Settings.Secure.putString(app.getContentResolver(), "navigation_gesture_right_side", "side_card");
        fragment().findPreference("screen_slide_card_switch").performClick();
        // With a single entry the value is left as it was.
        assertEquals("side_card", Settings.Secure.getString(app.getContentResolver(), "navigation_gesture_right_side"));
    }

    /**
     * Opens the preference's dialog, clicks every list row whose text equals the given string
     * resource, then idles 500 ms so the choice is written before the caller reads the settings.
     */
    private void choose(String title, int row) {
        fragment().findPreference(title).performClick();
        VDialog dialog = (VDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        String text = app.getString(row);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.contentEquals((CharSequence) list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
            }
        }
        idle(500);
    }

    @Test
    public void lockScreenStyleDialogWritesLockKeys() {
        choose("lock_screen_open_style", R.string.open_card_style_right_bottom);
        // Choosing right-bottom writes 1 to the slide-setting key and 3 to the open-style key;
        // choosing close writes 0 to both.
        assertEquals(1, secure("bbk_lock_disable_card_slide_setting"));
        assertEquals(3, secure("bbk_lock_disable_card_slide_open_style"));
        choose("lock_screen_open_style", R.string.open_card_style_close);
        assertEquals(0, secure("bbk_lock_disable_card_slide_setting"));
        assertEquals(0, secure("bbk_lock_disable_card_slide_open_style"));
    }

    @Test
    public void offScreenStyleDialogWritesScreenKeys() {
        choose("reset_screen_open_style", R.string.open_card_style_right_bottom);
        assertEquals(1, secure("bbk_screen_disable_card_slide_setting"));
        assertEquals(3, secure("bbk_screen_disable_card_slide_open_style"));
    }

    @Test
    public void closesOnBroadcast() {
        activity.sendBroadcast(new Intent("intent.action.close_card_setting_activity"));
        idle(0);
        assertTrue(activity.isFinishing());
    }

    private CardSetBean saved() {
        return new Gson().fromJson(CardPrefManager.getString(app, "key_card_setting", "", "cardValues"), CardSetBean.class);
    }

    /**
     * The card manager list sits in the fragment's last row; scrolling there and idling binds that
     * row so findViewById can return it.
     */
    private RecyclerView grid() {
        RecyclerView list = fragment().getListView();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle(0);
        return activity.findViewById(R.id.card_manager_list);
    }

    private void tapDeal(int position) throws InterruptedException {
        Thread.sleep(510); // taps closer than 500 ms (wall clock) are dropped
        // The grid is looked up again on each tap, so the row position always refers to the list
        // as it is currently bound.
        grid().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_deal).performClick();
        idle(1000);
    }

    /** Rows: using header, pay (in use), unused header, camera (unused). */
    @Test
    public void cardManagerAddsRemovesReordersAndSaves() throws InterruptedException {
        RecyclerView.Adapter<?> adapter = grid().getAdapter();
        // Tapping the unused camera row at position 3 moves it into use at position 2 and saves it
        // as enabled.
        assertEquals(CardManagerAdapter.TYPE_CARD_UNUSING, adapter.getItemViewType(3));
        tapDeal(3);
        assertEquals(CardManagerAdapter.TYPE_CARD_USING, adapter.getItemViewType(2));
        assertTrue(saved().getCards().get(1).isEnable());
        ((CardManagerAdapter) adapter).onItemMove(1, 2);
        assertEquals("camera", saved().getCards().get(0).getType());
        // Tapping row 1 takes camera out of use, so the saved list ends with the disabled card;
        // tapping row 1 again reaches pay, the only card still in use, which stays enabled.
        tapDeal(1);
        assertFalse(saved().getCards().get(1).isEnable());
        tapDeal(1);
        assertTrue("the last card in use stays", saved().getCards().get(0).isEnable());
    }
}
