package com.vivo.sidedockplugin.anim;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator of the hotseat list: items added, removed and moved while editing fade and slide
 * into place.
 */
public class SideDockItemAnimation extends DefaultItemAnimator {
    private static final long ITEM_ANIMATION_DURATION = 250L;

    public SideDockItemAnimation() {
        setAddDuration(ITEM_ANIMATION_DURATION);
        setRemoveDuration(ITEM_ANIMATION_DURATION);
        setMoveDuration(ITEM_ANIMATION_DURATION);
        setChangeDuration(ITEM_ANIMATION_DURATION);
    }
}
