package com.vivo.card.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.vivo.card.common.utils.GsonUtil;
import com.vivo.card.host.CardAppHost;
import com.vivo.card.model.CardSetBean;
import com.vivo.card.utils.CardUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Insert into the card data provider and read it back through a ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class CardDataProviderTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = CardAppHost.start().getContentResolver();
    }

    private String read(String uri, String column) {
        try (Cursor cursor = resolver.query(Uri.parse(uri), null, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndexOrThrow(column));
        }
    }

    @Test
    public void settingsAndLockFunctionsRoundTrip() {
        ContentValues settings = new ContentValues();
        settings.put("key_card_setting", "{\"cards\":[{\"type\":\"pay\",\"enable\":true}]}");
        settings.put("key_need_format_camera_function", "false");
        resolver.insert(Uri.parse(CardDataProvider.CONTENT_URL_CARD_SETTING), settings);
        assertEquals("{\"cards\":[{\"type\":\"pay\",\"enable\":true}]}", read(CardDataProvider.CONTENT_URL_CARD_SETTING, "key_card_setting"));
        assertEquals("false", read(CardDataProvider.CONTENT_URL_CARD_SETTING, "key_need_format_camera_function"));

        ContentValues lock = new ContentValues();
        lock.put("pay_card_functions", "wx_pay,alipay_pay");
        resolver.insert(Uri.parse(CardDataProvider.CONTENT_URL_CARD_B_LOCK), lock);
        assertEquals("wx_pay,alipay_pay", read(CardDataProvider.CONTENT_URL_CARD_B_LOCK, "pay_card_functions"));
    }

    @Test
    public void themeInsertPutsTheSkinOnEveryCard() {
        CardUtil.formatCardSettingData(CardAppHost.start());
        ContentValues theme = new ContentValues();
        theme.put("res_id", "2");
        theme.put("skin_path", "");
        resolver.insert(Uri.parse(CardDataProvider.CONTENT_URL_CARD_THEME), theme);
        CardSetBean bean = GsonUtil.json2Bean(read(CardDataProvider.CONTENT_URL_CARD_SETTING, "key_card_setting"), CardSetBean.class);
        for (CardSetBean.CardBean card : bean.getCards()) {
            assertEquals(card.getType(), "2", card.getResId());
        }
        assertEquals("2", read(CardDataProvider.CONTENT_URL_CARD_THEME, "res_id"));
    }

    @Test
    public void unknownPathAnswersNothing() {
        assertNull(resolver.query(Uri.parse(CardDataProvider.CONTENT_URL + "/other"), null, null, null, null));
        assertEquals(0, resolver.delete(Uri.parse(CardDataProvider.CONTENT_URL_CARD_SETTING), null, null));
    }
}
