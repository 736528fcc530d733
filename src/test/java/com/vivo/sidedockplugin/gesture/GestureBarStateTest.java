/*
 * Drives the shared gesture bar state machine, bound to an animation helper over a plain View, and
 * after each request lets the main looper run the bar's animations before reading the state it
 * settled in. A refused request leaves the previous state in place.
 */
package com.vivo.sidedockplugin.gesture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.vivo.sidedockplugin.gesture.state.GestureBarStateMachine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The gesture bar's state rules, moved on by the bar's animations. */
@RunWith(RobolectricTestRunner.class)
public class GestureBarStateTest {

    /**
     * Runs the queued main-looper tasks, then advances the looper clock by two seconds so delayed
     * animation steps also finish, and returns the name the current state reports, such as
     * GestureBarStateDefault.
     */
    private static String settle(GestureBarStateMachine machine) {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        return machine.getCurrentState().name();
    }

    @Test
    public void barMovesOnlyAlongLegalTransitions() {
        View bar = new View(RuntimeEnvironment.getApplication());
        // get() hands back a shared instance whose state may carry over from earlier use, so the
        // test first forces the default state.
        GestureBarStateMachine machine = GestureBarStateMachine.get();
        machine.init(new GestureBarAnimationHelper(bar));

        machine.updateState(GestureBarStateMachine.STATE_DEFAULT);
        assertEquals("GestureBarStateDefault", settle(machine));

        // A drag is reached only through a long press, and ends in default.
        machine.updateState(GestureBarStateMachine.STATE_DRAG);
        // The drag requested straight from default is refused.
        assertEquals("GestureBarStateDefault", settle(machine));
        machine.updateState(GestureBarStateMachine.STATE_LONG_PRESS);
        // Asked for a drag while in long press, with 0 as the second argument, the machine moves
        // on to drag.
        machine.updateStateAfterPreStateSuccess(GestureBarStateMachine.STATE_DRAG, 0);
        assertEquals("GestureBarStateDrag", settle(machine));
        machine.updateState(GestureBarStateMachine.STATE_DEFAULT);
        assertEquals("GestureBarStateDefault", settle(machine));

        // A collapsed bar (dock open) only expands again, back to idle.
        machine.updateState(GestureBarStateMachine.STATE_COLLAPSE);
        assertEquals("GestureBarStateCollapse", settle(machine));
        // Long press is refused while collapsed.
        machine.updateState(GestureBarStateMachine.STATE_LONG_PRESS);
        assertEquals("GestureBarStateCollapse", settle(machine));
        machine.updateState(GestureBarStateMachine.STATE_IDLE);
        assertEquals("GestureBarStateIdle", settle(machine));
    }
}
