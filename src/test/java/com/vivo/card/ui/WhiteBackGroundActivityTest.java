/*
 * Checks that WhiteBackGroundActivity's lifetime follows the card expand state. Launched with
 * state 1, it stays open until a tap on its main content or a close broadcast finishes it.
 * Launched with state 0, it is already finishing when setup returns. launchExpanded writes the
 * state before building the activity, because the state seen at setup decides whether the activity
 * closes at once.
 */
package com.vivo.card.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.vivo.card.utils.CardExpandStateHelper;
import com.vivo.supercard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
public class WhiteBackGroundActivityTest {

    private ActivityController<WhiteBackGroundActivity> launchExpanded() {
        Application app = RuntimeEnvironment.getApplication();
        // The state has to be written before setup(); the third test shows that the value present
        // during setup decides whether the activity finishes straight away.
        CardExpandStateHelper.Companion.updateCardExpandState(app, 1);
        return Robolectric.buildActivity(WhiteBackGroundActivity.class).setup();
    }

    @Test
    public void staysWhileExpandedAndFinishesOnTap() {
        WhiteBackGroundActivity activity = launchExpanded().get();
        assertFalse(activity.isFinishing());
        // The tap on main_content is the only thing that changes between the two asserts, so it is
        // what finishes the activity.
        activity.findViewById(R.id.main_content).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void finishesOnCloseBroadcast() {
        WhiteBackGroundActivity activity = launchExpanded().get();
        activity.sendBroadcast(new Intent("intent.action.close_white_backgroud_activity"));
        // The broadcast reaches the receiver through the main looper, so the looper is idled
        // before the check; without this the receiver has not yet run and isFinishing is still
        // false.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void finishesAtOnceWhenCardNotExpanded() {
        // Writing 0 before the activity is built is what makes it finish during its own launch.
        CardExpandStateHelper.Companion.updateCardExpandState(RuntimeEnvironment.getApplication(), 0);
        assertTrue(Robolectric.buildActivity(WhiteBackGroundActivity.class).setup().get().isFinishing());
    }
}
