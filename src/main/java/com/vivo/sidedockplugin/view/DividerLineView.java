package com.vivo.sidedockplugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The line between the resident apps and the recent apps of the hotseat; its look is the
 * background the adapter sets for day or night.
 */
public class DividerLineView extends View {

    public DividerLineView(Context context) {
        super(context);
    }

    public DividerLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DividerLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
