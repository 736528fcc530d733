/*
 * Drives CardEditActivity on formatted card settings and checks that list edits reach the saved
 * settings read back through Gson. The pay test reorders two functions through the adapter, and
 * the camera test removes functions until a toast appears. At each step the camera test compares
 * the enabled functions in the saved settings with the visible rows of the card preview.
 */
package com.vivo.card.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.vivo.card.adapter.CardEditAdapter;
import com.vivo.card.host.CardAppHost;
import com.vivo.card.model.CardSetBean;
import com.vivo.card.utils.CardPrefManager;
import com.vivo.card.utils.CardUtil;
import com.vivo.supercard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The edit screen shows the pay card's functions and saves a new order; the camera card keeps four. */
@RunWith(RobolectricTestRunner.class)
public class CardEditActivityTest {

    /**
     * Saved settings are JSON under "key_card_setting" in the "cardValues" store; an empty stored
     * value parses to null.
     */
    private static CardSetBean saved(Application app) {
        return new Gson().fromJson(CardPrefManager.getString(app, "key_card_setting", "", "cardValues"), CardSetBean.class);
    }

    @Test
    public void showsFunctionsAndSavesReorder() {
        Application app = CardAppHost.start();
        CardUtil.formatCardSettingData(app);
        Intent intent = new Intent(app, CardEditActivity.class).putExtra("mCardType", "pay");
        CardEditActivity activity = Robolectric.buildActivity(CardEditActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rcv_funs);
        // Scrolling and idling lay out the row at adapter position 2, so
        // findViewHolderForAdapterPosition returns a holder and not null.
        list.scrollToPosition(2);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CardEditAdapter.TYPE_FUNC_USING, list.getAdapter().getItemViewType(2));
        TextView first = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_func);
        assertEquals(app.getString(R.string.func_vivo_scan), first.getText().toString());

        ((CardEditAdapter) list.getAdapter()).onItemMove(2, 3);
        CardSetBean saved = saved(app);
        assertEquals("wx_scan", saved.getCards().get(0).getFunctions().get(0).getType());
        assertEquals("vivo_scan", saved.getCards().get(0).getFunctions().get(1).getType());
    }

    /** Removing camera functions stops at four with a toast; the saved list and the card's rows agree at every step. */
    @Test
    public void cameraCardKeepsFourFunctions() {
        Application app = CardAppHost.start();
        CardUtil.formatCardSettingData(app);
        CardSetBean settings = saved(app);
        settings.getCards().get(1).setEnable(true); // added in the card manager
        CardPrefManager.putString(app, "key_card_setting", new Gson().toJson(settings), "cardValues");
        Intent intent = new Intent(app, CardEditActivity.class).putExtra("mCardType", "camera");
        CardEditActivity activity = Robolectric.buildActivity(CardEditActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rcv_funs);
        View card = activity.findViewById(R.id.camera_card);
        // Parallel arrays: row i is shown or hidden, and names[i] holds its text.
        int[] rows = {R.id.linear_item1, R.id.linear_item2, R.id.linear_item3, R.id.linear_item4, R.id.linear_item5, R.id.linear_item6};
        int[] names = {R.id.tv_func1, R.id.tv_func2, R.id.tv_func3, R.id.tv_func4, R.id.tv_func5, R.id.tv_func6};
        List<String> enabled;
        // Each round removes the function in the first in-use row (position 2) and waits a second,
        // then compares saved and shown names. The loop stops on the first toast, and the round
        // that raised the toast is still checked.
        do {
            list.scrollToPosition(2);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.img_deal).performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            enabled = new ArrayList<>();
            for (CardSetBean.CardBean.FunctionBean func : saved(app).getCards().get(1).getFunctions()) {
                if (func.isEnable()) {
                    // The saved function stores a resource name, turned into display text so it
                    // can be compared with the preview rows.
                    enabled.add(CardUtil.getStringByResName(app, func.getNameResId()));
                }
            }
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < rows.length; i++) {
                if (card.findViewById(rows[i]).getVisibility() == View.VISIBLE) {
                    shown.add(((TextView) card.findViewById(names[i])).getText().toString());
                }
            }
            assertEquals(enabled, shown);
        } while (ShadowToast.getLatestToast() == null);
        // When the toast appears four functions are still enabled, so the removal that raised it
        // was refused.
        assertEquals(4, enabled.size());
        assertEquals(app.getString(R.string.min_camera_function_tips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void finishesWithoutCardType() {
        // Without an mCardType extra the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(CardEditActivity.class).setup().get().isFinishing());
    }
}
