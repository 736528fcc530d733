/*
 * Checks AieAbilityManagerExtra against an engine registered through SideDockHost, under
 * Robolectric. Each test gives the engine an answer for one ability id and creates a manager. It
 * then calls init with a main-looper Handler and pumps the main looper until the manager is
 * connected and the engine holds a bridge. Queries go through querySync on another thread via
 * offMainThread, since a main-thread query is refused with 82009. The second test repeats init,
 * query and release five times, creating a new manager straight after each release.
 */
package com.vivo.aiengine.sdk.fw.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.vivo.aiengine.sdk.fw.bean.Request;
import com.vivo.aiengine.sdk.fw.bean.Response;
import com.vivo.aiengine.standin.AiEngineStandIn;
import com.vivo.card.host.SideDockHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** The AI engine SDK over the bound bridge: answers, error codes and the calling rules. */
@RunWith(RobolectricTestRunner.class)
public class AiEngineBridgeTest {

    /**
     * Submits the call to a new single-thread executor and waits at most 5 s for its result, so a
     * query that never returns ends the test with a TimeoutException rather than hanging it.
     */
    private static <T> T offMainThread(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void queriesAreAnsweredThroughTheBridge() throws Exception {
        AiEngineStandIn engine = SideDockHost.registerAiEngine();
        engine.setAbilityParams("1000-FF000013", new JSONObject("{\"apps\":[{\"pkgName\":\"com.tencent.mm\"}]}"));

        AieAbilityManagerExtra manager = AieAbilityManagerExtra.create("app", "com.vivo.upslide");
        // Before init every call is refused.
        assertEquals(82009, offMainThread(() -> manager.querySync(new Request("1000-FF000013"))).getRespCode());
        manager.init(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));
        // Work the manager posts to its main-looper handler runs only when Robolectric idles the
        // looper. Each try idles it and sleeps 20 ms, for up to 100 tries (about 2 s), and the
        // assert below reports a connection that never came.
        for (int i = 0; i < 100 && !(manager.isConnected() && engine.hasBridge()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(manager.isConnected());

        // Traced: the engine was given {"apps":[{"pkgName":...}]} for this id, so the answer has
        // code 200 and apps[0].pkgName is the package set above.
        Response answer = offMainThread(() -> manager.querySync(new Request("1000-FF000013")));
        assertEquals(200, answer.getRespCode());
        assertEquals("com.tencent.mm", answer.getResult().getJSONArray("apps").getJSONObject(0).getString("pkgName"));
        // An ability the engine does not know: 404, given to callers as 82001.
        assertEquals(82001, offMainThread(() -> manager.querySync(new Request("1000-FF000099"))).getRespCode());
        // The main thread may not query; a request needs an ability id.
        assertEquals(82009, manager.querySync(new Request("1000-FF000013")).getRespCode());
        // An empty ability id is refused with the same 82001 as an unknown one, so the code alone
        // does not tell the two cases apart.
        assertEquals(82001, offMainThread(() -> manager.querySync(new Request(""))).getRespCode());
        // Ends the binding made by this test's init.
        manager.release();
    }

    @Test
    public void aBusinessStartedRightAfterTheLastReleaseConnects() throws Exception {
        AiEngineStandIn engine = SideDockHost.registerAiEngine();
        engine.setAbilityParams("1000-FF000013", new JSONObject("{\"apps\":[]}"));
        AieAbilityManagerExtra manager = AieAbilityManagerExtra.create("app", "com.vivo.upslide");
        for (int round = 0; round < 5; round++) {
            manager.init(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));
            // the release of the round before takes the old bridge down first
            for (int i = 0; i < 100 && round > 0 && engine.hasBridge(); i++) {
                // From round 1 on, this waits up to about 2 s, without idling the looper, for the
                // engine to drop the bridge of the previous release. Without it, the connect check
                // below could pass on the old bridge.
                Thread.sleep(20);
            }
            for (int i = 0; i < 100 && !(manager.isConnected() && engine.hasBridge()); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue("round " + round, manager.isConnected());
            // The lambda needs an effectively final variable, and manager is reassigned at the end
            // of each round.
            AieAbilityManagerExtra answering = manager;
            assertEquals(200, offMainThread(() -> answering.querySync(new Request("1000-FF000013"))).getRespCode());
            // the last business leaves and a new one starts at once, as a switch change does
            manager.release();
            // The next manager is created with no wait after the release, so the next round's init
            // must connect while the previous teardown may still be in progress.
            manager = AieAbilityManagerExtra.create("app", "com.vivo.upslide");
        }
        // After round 4 this manager was created but never initialised, and release is still
        // called on it.
        manager.release();
    }
}
