package com.vivo.sidedockplugin.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vivo.sidedockplugin.SideDockAppBean;
import com.vivo.sidedockplugin.utils.IndexUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The matching rules of the all-apps search and the pinyin sort key of app labels. */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {

    private static List<String> search(String query, String... labels) {
        List<SideDockAppBean> apps = new ArrayList<>();
        for (String label : labels) {
            SideDockAppBean app = new SideDockAppBean();
            app.setName(label);
            apps.add(app);
        }
        List<String> names = new ArrayList<>();
        for (SideDockAppBean app : DefaultAppSearchAlgorithm.getInstance().getLabelMatchResult(query, apps)) {
            names.add(app.getName());
        }
        return names;
    }

    @Test
    public void substringIgnoresCaseAndSpaces() {
        assertEquals(List.of("Music Player"), search("SICP", "Music Player", "Maps"));
        assertTrue(search("", "Music Player").isEmpty());
    }

    @Test
    public void chineseLabelMatchesByPinyinInitialsAnywhere() {
        assertEquals("wx", Unicode2Alpha.toAlpha("微信"));
        assertEquals("qqzfb", Unicode2Alpha.toAlpha("qq支付宝"));
        assertEquals(List.of("支付宝"), search("zfb", "微信", "支付宝"));
    }

    @Test
    public void fullPinyinMustMatchFromTheStart() {
        assertEquals(List.of("微信"), search("weix", "微信", "Maps"));
        assertTrue(search("xin", "微信").isEmpty());
        // 乐 is read "yue" here whatever the dictionary's first reading is.
        assertEquals("yinyue", Chinese2Pinyin.toPinyin("音乐"));
    }

    @Test
    public void sortKeyIsUpperCasePinyin() {
        assertEquals("WEIXIN", IndexUtils.getPinYinByLabel("微信"));
        assertEquals("MAPS", IndexUtils.getPinYinByLabel("Maps"));
    }
}
