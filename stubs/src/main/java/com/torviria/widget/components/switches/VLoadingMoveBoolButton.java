package com.torviria.widget.components.switches;

// Stand-in for the UI library's VLoadingMoveBoolButton: the switch of a list row (VListContent);
// here it behaves as VMoveBoolButton.

import android.content.Context;
import android.util.AttributeSet;

public class VLoadingMoveBoolButton extends VMoveBoolButton {
    public VLoadingMoveBoolButton(Context context) {
        super(context);
    }

    public VLoadingMoveBoolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
