package com.vivo.card.adapter;

/**
 * Tap on an item of a CoolCommonRecycleviewAdapter.
 */
public interface CoolOnItemClickListener {
    void onItemClick(int position);
}
