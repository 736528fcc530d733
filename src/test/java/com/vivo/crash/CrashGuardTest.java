/*
 * Tests the crash guard in three cases. CardCrashHandler decides when it is constructed whether
 * the card is in a crash loop, from a record in the "card_crash_record" preferences.
 * PluginCrashHandlerComponent hands an uncaught exception to the registered plug-in handler for
 * the crashing code, then passes it on to the earlier default handler. setUp gives the application
 * context to CardPerfContext before any handler is built.
 */
package com.vivo.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Process;

import com.vivo.card.CardPerfContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashGuardTest {

    private Context mContext;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        CardPerfContext.setPerfContext(mContext);
    }

    /** A start that follows a card crash within 10 s, with 8 such starts counted, is a loop. */
    @Test
    public void eighthFastCrashMakesLoop() {
        // The record describes an earlier process (a pid other than this one), stopped by a
        // plug-in crash just now, with the fast-load counter already at 8; a handler built after
        // this write must report a loop.
        mContext.getSharedPreferences("card_crash_record", Context.MODE_PRIVATE).edit()
                .putInt("last_pid", Process.myPid() + 1)
                .putBoolean("flag_crash_by_plugin", true)
                .putLong("last_load_time", System.currentTimeMillis())
                .putInt("frequently_load_count", 8)
                .commit();
        assertTrue(new CardCrashHandler().getMIsLoopingCrash());
    }

    @Test
    public void crashOfOtherCodeIsNotCounted() {
        // The counter is again 8, but the crash is marked as not the plug-in's and no load time is
        // written, so the same counter must not make a loop.
        mContext.getSharedPreferences("card_crash_record", Context.MODE_PRIVATE).edit()
                .putInt("last_pid", Process.myPid() + 1)
                .putBoolean("flag_crash_by_plugin", false)
                .putInt("frequently_load_count", 8)
                .commit();
        assertFalse(new CardCrashHandler().getMIsLoopingCrash());
    }

    /**
     * With both plug-ins registered, a crash in the side dock's code is recorded by the side dock
     * handler only, and the earlier default handler still gets it.
     */
    @Test
    public void crashOfSecondComponentIsRecordedAndReachesDefaultHandler() throws Exception {
        // The component's earlier default handler is a static field; reflection swaps in a lambda
        // that collects what reaches it. The finally block puts the saved value back, so later
        // tests see the handler that was there before.
        Field defaultHandler = PluginCrashHandlerComponent.class.getDeclaredField("mDefaultExceptionHandler");
        defaultHandler.setAccessible(true);
        Object oldDefault = defaultHandler.get(null);
        List<Throwable> reached = new ArrayList<>();
        defaultHandler.set(null, (Thread.UncaughtExceptionHandler) (t, e) -> reached.add(e));
        PluginCrashHandlerComponent component = PluginCrashHandlerComponent.INSTANCE;
        component.add(PluginCrashHandlerComponent.CARD_COMPONENT_NAME, new CardCrashHandler());
        component.add(PluginCrashHandlerComponent.SIDE_DOCK_COMPONENT_NAME, new SideDockCrashHandler());
        try {
            // The message carries the side dock's package name, and nothing else in this test ties
            // the crash to the side dock.
            RuntimeException crash = new RuntimeException("com.vivo.sidedockplugin crashed");
            component.uncaughtException(Thread.currentThread(), crash);

            assertTrue(mContext.getSharedPreferences("sidedock_crash_record", Context.MODE_PRIVATE)
                    .getBoolean("flag_crash_by_plugin", false));
            assertFalse(mContext.getSharedPreferences("card_crash_record", Context.MODE_PRIVATE)
                    .getBoolean("flag_crash_by_plugin", false));
            // The crash must reach the earlier default handler exactly once, and it must be the
            // same object.
            assertEquals(Collections.singletonList(crash), reached);
        } finally {
            // Both registrations are removed in finally, because INSTANCE is shared by every test
            // in the process.
            component.remove(PluginCrashHandlerComponent.CARD_COMPONENT_NAME);
            component.remove(PluginCrashHandlerComponent.SIDE_DOCK_COMPONENT_NAME);
            defaultHandler.set(null, oldDefault);
        }
    }
}
