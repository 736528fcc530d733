package com.vivo.card.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.card.CardSlideHelper;
import com.vivo.card.InvalidateRegionHelper;
import com.vivo.card.communication.SmartMultiWindowServiceDelegate;
import com.vivo.card.host.CardHost;
import com.vivo.supercard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;

/**
 * The card's input (edge swipe through the host's global gesture service, slide to the right on
 * the card), its broadcasts, settings observers, the multi-window service and the data report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
public class CardInputAndReceiversTest {

    private CardHost host;

    @Before
    public void create() {
        // A device whose card gestures come from the global gesture service (read once per process).
        ShadowSystemProperties.override("persist.vivo.feature.vivo.software.globalgesture.global_gesture_support", "true");
        host = new CardHost().install("com.tencent.mm", "com.eg.android.AlipayGphone", "com.vivo.wallet").create();
    }

    @After
    public void destroy() {
        host.card.onDestroy();
        CardHost.idle();
    }

    /** A drag of the given points (px, screen) as the global gesture service hands it on. */
    private void swipe(float... xy) throws Exception {
        gesture(MotionEvent.ACTION_UP, xy);
    }

    /** As swipe, with the given action (ACTION_UP or ACTION_CANCEL) at the last point. */
    private void gesture(int lastAction, float... xy) throws Exception {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xy.length - 2 ? lastAction : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 8L, action, xy[i], xy[i + 1], 0);
            host.globalGesture.dispatchMotionEvent(event);
            event.recycle();
        }
        CardHost.idle();
    }

    /** A leftward swipe from the right edge inside the side card strip (y 1260..1860 px). */
    private void edgeSwipe() throws Exception {
        swipe(1075, 1500, 1040, 1500, 950, 1502, 800, 1504, 600, 1506, 500, 1506);
    }

    private void touchCard(float... xy) {
        long down = SystemClock.uptimeMillis();
        View root = CardHost.overlay();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 8L, action, xy[i], xy[i + 1], 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        CardHost.idle();
    }

    private void assertDismissed() {
        assertFalse(CardSlideHelper.isCardExpand());
        assertEquals(View.GONE, CardHost.overlay().getVisibility());
    }

    @Test
    public void edgeSwipeOpensTheCard_slideToRightOrATapAboveItDismissesIt() throws Exception {
        swipe(500, 1500, 450, 1500, 300, 1500, 100, 1500);
        assertFalse(CardSlideHelper.isCardExpand());

        edgeSwipe();
        assertTrue(CardSlideHelper.isCardExpand());
        assertEquals(View.VISIBLE, CardHost.overlay().getVisibility());

        touchCard(300, 1000, 340, 1000, 500, 1002, 700, 1004, 800, 1004);
        assertDismissed();

        CardHost.waitOutDoubleClickFilter();
        edgeSwipe();
        assertTrue(CardSlideHelper.isCardExpand());
        touchCard(540, 150, 540, 150);
        assertDismissed();
    }

    @Test
    public void aTapOnTheEdgeAfterACancelledSwipeLeavesTheCardClosed() throws Exception {
        gesture(MotionEvent.ACTION_CANCEL, 1075, 1500, 1040, 1500, 950, 1502, 800, 1504, 600, 1506, 500, 1506);
        assertFalse(CardSlideHelper.isCardExpand());

        CardHost.waitOutDoubleClickFilter();
        swipe(1075, 1500, 1075, 1500);
        assertFalse(CardSlideHelper.isCardExpand());
    }

    @Test
    public void closeSystemDialogsAndScreenOffDismissTheCard() throws Exception {
        edgeSwipe();
        assertTrue(CardSlideHelper.isCardExpand());
        host.app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        CardHost.idle();
        assertDismissed();

        CardHost.waitOutDoubleClickFilter();
        edgeSwipe();
        assertTrue(CardSlideHelper.isCardExpand());
        host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        CardHost.idle();
        assertDismissed();
    }

    @Test
    public void cardTotalSwitchOffStopsTheEdgeSwipe_onAgainRestoresIt() throws Exception {
        Settings.Secure.putInt(host.app.getContentResolver(), "card_service_total_switch", 0);
        CardHost.idle();
        edgeSwipe();
        assertFalse(CardSlideHelper.isCardExpand());

        Settings.Secure.putInt(host.app.getContentResolver(), "card_service_total_switch", 1);
        CardHost.idle();
        edgeSwipe();
        assertTrue(CardSlideHelper.isCardExpand());
    }

    @Test
    public void payFunctionInSplitScreenDismissesTheSplitScreen() throws Exception {
        Settings.System.putInt(host.app.getContentResolver(), "in_multi_window", 1);
        edgeSwipe();
        // A function runs once the card's show has ended and its list is laid out; the split
        // screen closes through the multi-window service once the card is connected to it.
        assertTrue(CardHost.waitFor(() -> InvalidateRegionHelper.getInstance().getCardShow()
                && payFunctions().findViewHolderForAdapterPosition(0) != null && multiWindowConnected()));
        payFunctions().findViewHolderForAdapterPosition(0).itemView.performClick();
        CardHost.idle();
        assertEquals("backToHome", host.multiWindow.getLastDismissFrom());
    }

    private static RecyclerView payFunctions() {
        return CardHost.slideView(CardHost.overlay()).getPayCardView().findViewById(R.id.rcv_funs);
    }

    private boolean multiWindowConnected() {
        try {
            Field service = SmartMultiWindowServiceDelegate.class.getDeclaredField("mVivoSmartMultiWindowUtil");
            service.setAccessible(true);
            return service.get(SmartMultiWindowServiceDelegate.getInstance(host.app)) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void dataReportSendsTheLockSwitches() throws Exception {
        ShadowLog.clear();
        host.card.handleForDataReport(host.app);
        String lockSwitch = null;
        for (int i = 0; i < 50 && lockSwitch == null; i++) {
            Thread.sleep(20);
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventTransferProxy")) {
                if (item.msg.contains("A518|10005")) {
                    lockSwitch = item.msg;
                }
            }
        }
        assertTrue(String.valueOf(lockSwitch), lockSwitch != null && lockSwitch.contains("card_status=1"));
    }
}
