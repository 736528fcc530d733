/*
 * Feeds TransparentForCardActivity one kind of launch intent per test and checks either the
 * activity it starts or the EventBus events it posts. The test registers itself as an EventBus
 * subscriber for any Object while each test runs, and each intent goes through the activity's
 * three-argument onCreate followed by two seconds of main-looper time.
 */
package com.vivo.card.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.vivo.card.event.CardSlideAutoEvent;
import com.vivo.card.event.CardSlideEventFromSystemUi;
import com.vivo.card.host.CardAppHost;
import com.vivo.card.utils.CardUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** TransparentForCardActivity routes each kind of launch intent a host hands it. */
@RunWith(RobolectricTestRunner.class)
public class TransparentForCardActivityTest {
    private Application app;
    /**
     * Holds every event posted on the default bus between registration in setUp and unregistration
     * in tearDown.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        app = CardAppHost.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private Intent route(Intent intent) {
        // A new instance per call, driven through onCreate(app, app, intent) rather than an
        // activity controller.
        new TransparentForCardActivity().onCreate(app, app, intent);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void searchResultOpensEditForEnabledCardElseSettings() {
        Intent search = new Intent(TransparentForCardActivity.SUPER_CARD_ACTION).putExtra("open_type", "pay");
        assertEquals(CardSettingActivity.class.getName(), route(search).getComponent().getClassName());
        // The first look formatted the card settings: pay is enabled now.
        Intent edit = route(search);
        assertEquals(CardEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("pay", edit.getStringExtra("mCardType"));
    }

    @Test
    public void keyguardLaunchPostsSystemUiSlide() {
        route(new Intent().putExtra("packagename", "com.vivo.keyguard").putExtra("starttype", 1));
        assertTrue(events.stream().anyMatch(e -> e instanceof CardSlideEventFromSystemUi));
    }

    @Test
    public void plainLaunchSlidesTheCardIn() {
        // The card settings are formatted first so the plain launch has card data to slide in.
        CardUtil.formatCardSettingData(app);
        route(new Intent());
        assertTrue(events.stream().anyMatch(e -> e instanceof CardSlideAutoEvent));
    }

    @Test
    public void flipCardLaunchRunsTheFunction() {
        Intent started = route(new Intent().putExtra("from_flip_card", true).putExtra("function_type", "alipay_ride"));
        // Nothing is installed, so running the function ends at the store page; the data string is
        // the failure message.
        assertTrue(started.getDataString(), started.getDataString().startsWith("market://details?id=com.eg.android.AlipayGphone"));
    }
}
