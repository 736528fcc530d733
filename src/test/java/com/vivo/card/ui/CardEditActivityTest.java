package com.vivo.card.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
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

/** The edit screen shows the pay card's functions and saves a new order. */
@RunWith(RobolectricTestRunner.class)
public class CardEditActivityTest {

    @Test
    public void showsFunctionsAndSavesReorder() {
        Application app = CardAppHost.start();
        CardUtil.formatCardSettingData(app);
        Intent intent = new Intent(app, CardEditActivity.class).putExtra("mCardType", "pay");
        CardEditActivity activity = Robolectric.buildActivity(CardEditActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rcv_funs);
        list.scrollToPosition(2);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CardEditAdapter.TYPE_FUNC_USING, list.getAdapter().getItemViewType(2));
        TextView first = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_func);
        assertEquals(app.getString(R.string.func_vivo_scan), first.getText().toString());

        ((CardEditAdapter) list.getAdapter()).onItemMove(2, 3);
        CardSetBean saved = new Gson().fromJson(CardPrefManager.getString(app, "key_card_setting", "", "cardValues"), CardSetBean.class);
        assertEquals("wx_scan", saved.getCards().get(0).getFunctions().get(0).getType());
        assertEquals("vivo_scan", saved.getCards().get(0).getFunctions().get(1).getType());
    }

    @Test
    public void finishesWithoutCardType() {
        assertTrue(Robolectric.buildActivity(CardEditActivity.class).setup().get().isFinishing());
    }
}
