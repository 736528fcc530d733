/*
 * Loads card backgrounds through the SkinManager singleton and checks the drawables and saved
 * settings that come out. Skins are selected by inserting a res_id and skin_path row through
 * CardDataProvider's card theme URI, after which loadSkin reloads and waits for the drawables. The
 * app is started, its card settings are formatted and the manager is initialised, in that order,
 * before any load. The theme-app test replaces the bound service with a local binder and waits on
 * a latch for the list request.
 */
package com.vivo.card.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;

import com.bbk.theme.resplatform.IResPlatformClientCallback;
import com.bbk.theme.resplatform.IResPlatformInterface;
import com.google.gson.Gson;
import com.vivo.card.SkinUtil;
import com.vivo.card.host.CardAppHost;
import com.vivo.card.model.CardSetBean;
import com.vivo.card.model.CardStyleBean;
import com.vivo.card.provider.CardDataProvider;
import com.vivo.card.skin.controller.SkinManager;
import com.vivo.card.utils.CardPrefManager;
import com.vivo.card.utils.CardUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The card skins load from the saved card settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinManagerTest {

    /**
     * Both drawables are cleared first so that a value left from an earlier load cannot end the
     * wait early. The loop polls up to 50 times at 100 ms, about five seconds, idling the main
     * looper each round; it waits only on the camera drawable, and if that never appears the loop
     * simply ends and the caller's assertions fail.
     */
    private static void loadSkin() throws InterruptedException {
        SkinManager.INSTANCE.setMPayCardBgDrawable(null);
        SkinManager.INSTANCE.setMCameraCardBgDrawable(null);
        SkinManager.INSTANCE.loadSkin();
        for (int i = 0; i < 50 && SkinManager.INSTANCE.getMCameraCardBgDrawable() == null; i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void currentSkinsLoadForThePayCard() throws InterruptedException {
        Application app = CardAppHost.start();
        // Formatting writes the saved card settings that init and loadSkin then read.
        CardUtil.formatCardSettingData(app);
        SkinManager.INSTANCE.init(app);
        loadSkin();
        assertNotNull(SkinManager.INSTANCE.getMPayCardBgDrawable());
        // The current skin map is keyed by card type, and "pay" must have an entry after the load.
        assertNotNull(SkinManager.INSTANCE.getMCurrentCardSkinBeanMap().get("pay"));
    }

    /** The default skin, built-in skins and a theme skin folder each put a card-sized picture on both cards. */
    @Test
    public void appliedSkinsShowTheirPicturesAtCardSize() throws Exception {
        Application app = CardAppHost.start();
        CardUtil.formatCardSettingData(app);
        SkinManager.INSTANCE.init(app);
        File theme = new File(app.getFilesDir(), "theme");
        // Builds a theme folder whose content directory holds one 100 x 150 PNG per card, yellow
        // for pay and cyan for camera, so the folder skin yields colours no built-in skin uses.
        new File(theme, "content").mkdirs();
        Bitmap picture = Bitmap.createBitmap(100, 150, Bitmap.Config.ARGB_8888);
        for (String name : new String[]{"bg_pay_card.png", "bg_camera_card.png"}) {
            picture.eraseColor(name.startsWith("bg_pay") ? Color.YELLOW : Color.CYAN);
            try (FileOutputStream out = new FileOutputStream(new File(theme, "content/" + name))) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Card width is 328 dp in pixels and height keeps a 328:500 ratio; at a density of 3.0
        // that is 984 wide and round(984 x 500 / 328) = 1500 high, so the 100 x 150 theme pictures
        // must have been scaled.
        int width = Math.round(328 * app.getResources().getDisplayMetrics().density);
        Set<Integer> colours = new HashSet<>();
        // Three skins are given by res id alone with an empty path, and the last one names the
        // theme folder written above.
        for (String[] skin : new String[][]{{"214", ""}, {"202", ""}, {"205", ""}, {"1001", theme.getPath()}}) {
            ContentValues values = new ContentValues();
            values.put("res_id", skin[0]);
            values.put("skin_path", skin[1]);
            app.getContentResolver().insert(Uri.parse(CardDataProvider.CONTENT_URL_CARD_THEME), values);
            loadSkin();
            for (Drawable drawable : new Drawable[]{SkinManager.INSTANCE.getMPayCardBgDrawable(), SkinManager.INSTANCE.getMCameraCardBgDrawable()}) {
                // The res id is the assertion message, so a failure shows which skin was loaded at
                // the wrong size.
                assertEquals(skin[0], width, drawable.getIntrinsicWidth());
                assertEquals(skin[0], Math.round(width * 500f / 328), drawable.getIntrinsicHeight());
                // Each card's top-left pixel goes into a set, so two skins that draw the same
                // colour count once.
                colours.add(((BitmapDrawable) drawable).getBitmap().getPixel(0, 0));
            }
        }
        // Pay 12, 02, 05 and the theme's; camera 01 (the default for 214), 02, 05 and the theme's.
        assertEquals(8, colours.size());
    }

    /** On an iQOO phone each camera skin picked from the list is the one the camera card gets. */
    @Test
    public void iqooCameraSkinsApplyAsListed() {
        // The series property is overridden before the app starts and before the skin list is
        // read.
        ShadowSystemProperties.override("ro.vivo.product.series", "IQOO");
        Application app = CardAppHost.start();
        CardUtil.formatCardSettingData(app);
        // Only camera-type entries from the skin list are applied; every other card type is
        // skipped.
        for (CardStyleBean style : SkinUtil.getSkinsList()) {
            if (!"camera".equals(style.getCardType())) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("res_id", style.getThemeResId());
            values.put("skin_path", "");
            app.getContentResolver().insert(Uri.parse(CardDataProvider.CONTENT_URL_CARD_THEME), values);
            // The settings are read straight after the insert with no idle, so the insert must
            // already have saved the camera card's skin name.
            CardSetBean saved = new Gson().fromJson(CardPrefManager.getString(app, "key_card_setting", "", "cardValues"), CardSetBean.class);
            for (CardSetBean.CardBean card : saved.getCards()) {
                if ("camera".equals(card.getType())) {
                    assertEquals(style.getName(), card.getSkinName());
                }
            }
        }
    }

    /** The theme app is asked for its skins even when its service connects before bindService returns. */
    @Test
    public void themeSkinListIsAskedOfTheThemeApp() throws InterruptedException {
        Application app = CardAppHost.start();
        SkinManager.INSTANCE.init(app);
        // Counted down by the stub's getLocalList, the only call the test waits for.
        CountDownLatch asked = new CountDownLatch(1);
        IResPlatformInterface.Stub theme = new IResPlatformInterface.Stub() {
            @Override
            public void getLocalList(int resType, String param, IResPlatformClientCallback callback) {
                asked.countDown();
            }

            @Override
            public void deleteResItem(int resType, String resId, IResPlatformClientCallback callback) {
            }
        };
        ShadowApplication host = Shadows.shadowOf(app);
        // Maps the bind intent, matched on its action and package, to the theme component and the
        // local stub.
        host.setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.bbk.theme.novoland").setPackage("com.bbk.theme"),
                new ComponentName("com.bbk.theme", "com.bbk.theme.ResPlatformService"), theme);
        // Makes onServiceConnected run inside bindService, before bindService returns.
        host.setBindServiceCallsOnServiceConnectedDirectly(true);
        SkinManager.INSTANCE.loadSkinList();
        // Fails if the list request has not reached the stub within five seconds.
        assertTrue(asked.await(5, TimeUnit.SECONDS));
    }
}
