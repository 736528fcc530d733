package com.vivo.crash;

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
        mContext.getSharedPreferences("card_crash_record", Context.MODE_PRIVATE).edit()
                .putInt("last_pid", Process.myPid() + 1)
                .putBoolean("flag_crash_by_plugin", false)
                .putInt("frequently_load_count", 8)
                .commit();
        assertFalse(new CardCrashHandler().getMIsLoopingCrash());
    }
}
