package com.vivo.card.skin;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.os.Looper;

import com.vivo.card.host.CardAppHost;
import com.vivo.card.skin.controller.SkinManager;
import com.vivo.card.utils.CardUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The card skins load from the saved card settings. */
@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {

    @Test
    public void currentSkinsLoadForThePayCard() throws InterruptedException {
        Application app = CardAppHost.start();
        CardUtil.formatCardSettingData(app);
        SkinManager.INSTANCE.init(app).loadSkin();
        for (int i = 0; i < 50 && SkinManager.INSTANCE.getMPayCardBgDrawable() == null; i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(SkinManager.INSTANCE.getMPayCardBgDrawable());
        assertNotNull(SkinManager.INSTANCE.getMCurrentCardSkinBeanMap().get("pay"));
    }
}
