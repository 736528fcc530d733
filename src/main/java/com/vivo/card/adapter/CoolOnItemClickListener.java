package com.vivo.card.adapter;

import android.view.MotionEvent;
import android.view.View;

/**
 * Tap, long press and touch events on an item of a CoolCommonRecycleviewAdapter.
 */
public interface CoolOnItemClickListener {
    void onItemClick(int position);

    void onItemLongClick(View view, int position);

    void onTouch(MotionEvent event, int position);
}
