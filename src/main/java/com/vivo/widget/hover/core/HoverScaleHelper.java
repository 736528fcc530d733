/*
 * Takes its context from the parent and passes no hover view; moveTarget is empty, so moves inside
 * a target add nothing.
 */
package com.vivo.widget.hover.core;

import android.view.ViewGroup;

public class HoverScaleHelper extends DynamicEventHelper {

    public HoverScaleHelper(ViewGroup parent) {
        super(parent.getContext(), parent, null);
    }

    @Override
    protected void moveTarget(int x, int y, float velocityX, float velocityY) {

    }

}
