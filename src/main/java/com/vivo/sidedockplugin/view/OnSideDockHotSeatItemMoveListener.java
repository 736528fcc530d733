/*
 * Callbacks for moving a dock item between positions, releasing it and clearing its view.
 */
package com.vivo.sidedockplugin.view;

public interface OnSideDockHotSeatItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);

    void onItemUp();

    void onClearView();
}
