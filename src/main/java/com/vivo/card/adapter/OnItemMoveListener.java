package com.vivo.card.adapter;

/**
 * An adapter that reorders its items when a drag moves one from fromPosition to toPosition.
 */
public interface OnItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
