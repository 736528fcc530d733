package com.vivo.card.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JumpToDownloadUtilTest {

    @Test
    public void missingAppOpensItsStorePage() {
        Application app = RuntimeEnvironment.getApplication();
        JumpToDownloadUtil.jumpToAppStoreDetail(app, "com.eg.android.AlipayGphone");

        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.eg.android.AlipayGphone", intent.getDataString());
        assertEquals("com.bbk.appstore", intent.getPackage());
        assertEquals("false", ((Map<?, ?>) intent.getSerializableExtra("param")).get("is_auto_down"));
    }
}
