/*
 * Registers a fake VBoostService under the binder name vboost and checks the requests that the
 * helper and the SDK send it: their ids, types and bundle contents, in order. It also checks which
 * calls are refused with a return code before anything is sent. setUp clears the SDK's static
 * binder, CPU info, state and permission cache, because they outlive a test. The SDK works on its
 * own handler looper, which the tests drain after init.
 */
package com.vivo.vboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.ServiceManager;

import org.robolectric.RuntimeEnvironment;

import com.vivo.card.host.ShadowDeviceServices;
import com.vivo.vboostsdk.CpuInfoProvider;
import com.vivo.vboostsdk.PermissionCache;
import com.vivo.vboostsdk.SdkHandlerHolder;
import com.vivo.vboostsdk.VBoostSDKDelegate;
import com.vivo.vboostsdk.VBoostSDKManager;
import com.vivo.vboostsdk.VBoostServiceProxy;
import com.vivo.vboostservice.VBoostService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceServices.class)
public class VboostHelperTest {
    /**
     * A fresh instance for each test, so its recorded request list starts empty.
     */
    private VBoostService mService;

    @Before
    public void setUp() {
        // The SDK keeps its binder and state in statics; start each test from a fresh SDK.
        VboostHelper.sInstance = null;
        VBoostServiceProxy.instance = null;
        CpuInfoProvider.cpuInfo = null;
        VBoostSDKDelegate.state.set(3001);
        // Clears while holding the class monitor, so the clear cannot interleave with other code
        // synchronized on it.
        synchronized (PermissionCache.class) {
            PermissionCache.permissions.clear();
        }
        mService = new VBoostService();
        ServiceManager.addService("vboost", mService);
    }

    /**
     * Drains the main looper, then the SDK handler's looper, so work posted during init has run;
     * SdkHandlerHolder.instance must already exist, so call this only after init.
     */
    private static void idleSdkThread() {
        ShadowLooper.idleMainLooper();
        ShadowLooper looper = org.robolectric.Shadows.shadowOf(SdkHandlerHolder.instance.handler.getLooper());
        looper.idle();
    }

    @Test
    public void boostCallsReachTheService() {
        // Sets the product model property before get(), so init sees that value.
        ShadowSystemProperties.override("ro.vivo.product.model", "PD2309");
        Context context = RuntimeEnvironment.getApplication();
        VboostHelper helper = VboostHelper.get(context);
        idleSdkThread();

        helper.setProcessPriority(500, 4);
        helper.reportCardEvent(VboostHelper.VBOOST_REPORT_EVENT_FOR_CARD, true);

        List<VBoostService.Request> requests = mService.getRequests();
        // init registers the card event, ux event and process priority permissions
        assertEquals(5, requests.size());
        // Expected order: permission registrations 2008 (type 1), 2016 and 103, then the priority
        // call as 103 with type 2, then the card report as 2008.
        assertEquals(2008, requests.get(0).id);
        assertEquals(1, requests.get(0).type);
        assertEquals(2016, requests.get(1).id);
        assertEquals(103, requests.get(2).id);
        VBoostService.Request priority = requests.get(3);
        assertEquals(103, priority.id);
        assertEquals(2, priority.type);
        // The priority bundle carries the timeout 500, the level 4 and the app's own package name.
        assertEquals(500, priority.bundle.getInt("timeout"));
        assertEquals(4, priority.bundle.getInt("level"));
        assertEquals(context.getPackageName(), priority.bundle.getString("pkgName"));
        VBoostService.Request report = requests.get(4);
        assertEquals(2008, report.id);
        assertTrue(report.bundle.getBoolean("begin"));
        // A begin report for the card nests a will bundle whose isWill is true.
        assertTrue(report.bundle.getBundle("will").getBoolean("isWill"));
    }

    @Test
    public void badParametersStayLocal_cpuFreqIsSent() {
        VBoostSDKManager manager = VBoostSDKManager.getInstance();
        // Init here passes null for the two later arguments.
        manager.init(RuntimeEnvironment.getApplication(), null, null);
        idleSdkThread();

        // an event id never registered is refused with "no permission"
        assertEquals(1, manager.reportEvent(2500, true, null, null));
        // a begin report with data needs its will bundle
        assertEquals(-2, manager.reportEvent(2500, true, new Bundle(), null));
        // a process priority outside 1..7 is a parameter error once permission is granted
        manager.registerReportPermission(103);
        assertEquals(-2, manager.setProcessPriority(500, 8));
        // Only the registration of 103 was sent: the two refused reports for 2500 and the refused
        // priority sent nothing.
        assertEquals(1, mService.getRequests().size());

        // with the service's CPU layout, a CPU boost of the small cores is sent; percents above 100 are not
        manager.registerReportPermission(100);
        assertEquals(0, manager.setCpuFreq(500, 1, new int[] {50}, new int[] {100}, 0));
        // A percent of 101 is refused with -2 and sends nothing.
        assertEquals(-2, manager.setCpuFreq(500, 1, new int[] {50}, new int[] {101}, 0));
        List<VBoostService.Request> requests = mService.getRequests();
        // Three requests: the registrations of 103 and 100, then the one accepted CPU boost as id
        // 100 with type 2.
        assertEquals(3, requests.size());
        assertEquals(100, requests.get(2).id);
        assertEquals(2, requests.get(2).type);
        // percentMaxList carries the 100 percent passed as the fourth argument.
        assertEquals(100, requests.get(2).bundle.getIntArray("percentMaxList")[0]);
    }
}
