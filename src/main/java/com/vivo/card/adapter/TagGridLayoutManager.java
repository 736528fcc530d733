package com.vivo.card.adapter;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid layout manager of the card edit list.
 */
public class TagGridLayoutManager extends GridLayoutManager {

    public TagGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
