/*
 * Builds a MinScreenStarter around a fake task transformer and touch control, starts the small
 * window and checks it through the MinScreenService the starter exposes. The tests cover the
 * accessibility settings being switched off while the window runs and put back on exit, the
 * window's drag limits, and the resize mode's size limits. They also cover a pay card's quick
 * start opening the window through the card host.
 */
package com.vivo.smallwindow.interaction.minscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.RectF;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.card.host.CardHost;
import com.vivo.card.host.SideDockHost;
import com.vivo.smallwindow.interaction.minscreen.service.MinScreenService;
import com.vivo.smallwindow.interaction.minscreen.start.ActivityTransformer;
import com.vivo.smallwindow.interaction.minscreen.start.ITouchCtrl;
import com.vivo.smallwindow.interaction.minscreen.start.MinScreenStarter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MinScreenStarterTest {
    /**
     * Secure setting key for display magnification; tests set it to 1 so they can see start turn
     * it to 0 and exit restore it.
     */
    private static final String MAGNIFICATION = "accessibility_display_magnification_enabled";

    /**
     * Task ids the starter asks to bring to front; JUnit makes a new test instance for each test,
     * so each test starts with an empty list.
     */
    private final List<Integer> mMovedTasks = new ArrayList<>();

    private MinScreenStarter newStarter(Context context) {
        ActivityTransformer transformer = new ActivityTransformer() {
            @Override
            public void moveTaskToFront(int taskid) {
                mMovedTasks.add(taskid);
            }

            @Override
            public int getCurrTopTaskId() {
                // A fixed top task id, so exit's move to front can be checked as 7.
                return 7;
            }
        };
        // Fixed answers keep touch handling independent of keyguard or view state; dispatched
        // events are dropped.
        ITouchCtrl touchCtrl = new ITouchCtrl() {
            public boolean isKeyguardFingerShow() {
                return false;
            }

            public boolean digHoleTouchable() {
                return true;
            }

            public boolean isRootViewVisibility() {
                return true;
            }

            public RectF getMinScreenTouchArea() {
                return new RectF();
            }

            public void dispatchEventSelf(MotionEvent event) {
            }
        };
        return new MinScreenStarter(context, transformer, touchCtrl);
    }

    @Test
    public void startAndExitRestoreTheSettingsTurnedOff() {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        Settings.Secure.putInt(resolver, MAGNIFICATION, 1);
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "com.example/.Reader");
        MinScreenStarter starter = newStarter(context);
        // Reads the top task id through the transformer before starting; exit(true) later moves
        // that task, 7, to front.
        starter.getCurrentTopTaskId(starter.getTransFormer());

        starter.start(1.6f, new Point(40, 300));
        // Runs the work the start posted to the main looper before the asserts.
        ShadowLooper.idleMainLooper();

        assertTrue(starter.getStarted());
        assertNotNull(starter.getMMinScreenService());
        // While the window runs, magnification is 0 and the enabled accessibility services string
        // is emptied.
        assertEquals(0, Settings.Secure.getInt(resolver, MAGNIFICATION, -1));
        assertEquals("", Settings.Secure.getString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES));

        // The asserts follow with no looper idle, so they need exit to restore both settings and
        // move the task before it returns.
        starter.exit(true);

        assertFalse(starter.getStarted());
        assertNull(starter.getMMinScreenService());
        assertEquals(List.of(7), mMovedTasks);
        assertEquals(1, Settings.Secure.getInt(resolver, MAGNIFICATION, -1));
        assertEquals("com.example/.Reader",
                Settings.Secure.getString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES));
    }

    @Test
    public void movedWindowStaysOnScreen() {
        MinScreenStarter starter = newStarter(RuntimeEnvironment.getApplication());
        starter.start(2f, new Point(40, 300));
        MinScreenService service = starter.getMMinScreenService();

        // dragging far left and up stops at the left edge and the top limit
        service.moveWindow(10000, 10000);
        // rect is read again after the next move without a new getMinWindowRect call, so these
        // checks rely on it being the service's live rectangle.
        RectF rect = service.getMinWindowRect();
        // The left edge stops at 1, not 0; after the opposite drag the right edge stops at screen
        // width plus 1.
        assertEquals(1f, rect.left, 0f);
        float top = rect.top;
        assertTrue(top >= 0);
        // dragging far right and down stops at the right edge and the bottom limit
        service.moveWindow(-10000, -10000);
        assertEquals(service.getScreenWidth() + 1, rect.right, 0f);
        // The bottom is allowed to be one pixel off the screen height.
        assertEquals(service.getScreenHeight(), rect.bottom, 1f);
        assertTrue(rect.top > top);
        starter.exit(true);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void editorModeResizesBetweenTheSizeLimits() {
        MinScreenStarter starter = newStarter(RuntimeEnvironment.getApplication());
        starter.start(1.6f, new Point(40, 300));
        MinScreenService service = starter.getMMinScreenService();

        // entering and leaving the resize mode keeps the window's scale
        service.setEditorMode();
        // The start scale of 1.6 must lie strictly between the min and max sizes, leaving room to
        // resize both ways.
        assertTrue(service.getMinScreenMaxSize() > 1.6f && 1.6f > service.getMinScreenMinSize());
        service.setEditorMode();
        // After leaving resize mode, the width is still the screen width divided by 1.6, within 2
        // pixels.
        assertEquals(service.getScreenWidth() / 1.6f, service.getMinWindowRect().width(), 2f);
        starter.exit(true);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void payCardSmallWindowOpensAgainAfterRemoveCard() {
        // Installs the two packages whose pay pages are opened below, then creates the card.
        CardHost host = new CardHost().install("com.tencent.mm", "com.eg.android.AlipayGphone").create();
        ContentResolver resolver = host.app.getContentResolver();
        Settings.Secure.putInt(resolver, MAGNIFICATION, 1);
        // the card settings read after create rebuild the pay card once; open it after that
        View payCard = CardHost.slideView(CardHost.overlay()).getPayCardView();
        // The wait compares by reference, so any replacement view ends it.
        SideDockHost.waitFor(() -> CardHost.slideView(CardHost.overlay()).getPayCardView() != payCard);
        // the card's quick start taps a pay function; its pay page comes on top in the small window
        String[][] opens = {{"wx_pay", "com.tencent.mm", "com.tencent.mm.plugin.offline.ui.WalletOfflineCoinPurseUI"},
                {"alipay_scan", "com.eg.android.AlipayGphone", "com.alipay.mobile.scan.as.main.MainCaptureActivity"}};
        // Each row holds the quick_start value, the package and the activity reported as top.
        for (String[] open : opens) {
            host.card.onStartCommand(new Intent().putExtra("quick_start", open[0]), 0, 1);
            CardHost.idle();
            host.card.setTopActivity(open[1], open[2]);
            CardHost.idle();
            // The row's quick_start value is the assert message, naming the case that failed;
            // minscreen_state_switch at 1 and magnification at 0 mark the window as open.
            assertEquals(open[0], 1, Settings.System.getInt(resolver, "minscreen_state_switch", 0));
            assertEquals(open[0], 0, Settings.Secure.getInt(resolver, MAGNIFICATION, -1));

            // Removing the card closes the window: the switch returns to 0 and magnification to 1.
            host.card.removeCard();
            CardHost.idle();
            assertEquals(open[0], 0, Settings.System.getInt(resolver, "minscreen_state_switch", 0));
            assertEquals(open[0], 1, Settings.Secure.getInt(resolver, MAGNIFICATION, -1));
            // Lets the double-click filter's interval pass before the next row's quick start.
            CardHost.waitOutDoubleClickFilter();
        }
        // Destroys the card and drains its queued work so nothing is left pending.
        host.card.onDestroy();
        CardHost.idle();
    }
}
