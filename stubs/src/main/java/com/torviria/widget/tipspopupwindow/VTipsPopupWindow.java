package com.torviria.widget.tipspopupwindow;

// Stand-in for the UI library's VTipsPopupWindow: the given VBaseTipsPopupWindow as is, with a
// Builder that is the given VBaseTipsBuilder.

import android.content.Context;

public class VTipsPopupWindow extends VBaseTipsPopupWindow {
    public VTipsPopupWindow(Context context) {
        super(context);
    }

    public static class Builder extends VBaseTipsBuilder {
        public Builder(Context context, CharSequence text) {
            super(context, text);
        }
    }
}
