/*
 * Base for guide dialog builders; it holds the listener and records which button closed the
 * dialog, while build and show do nothing here.
 */
package com.vivo.sidedockplugin.guide;

import com.torviria.widget.dialog.VDialog;

public abstract class IGuideDialogBuilder {
    public IDialogStateChangeListener mIDialogStateChangeListener;
    /**
     * Set by subclass button handlers so the dismiss callback can report what closed the dialog.
     */
    public int mDialogDismissFrom = DIALOG_DISMISS_FROM_NONE;
    public static final int DIALOG_DISMISS_FROM_NONE = 0;
    public static final int DIALOG_DISMISS_FROM_POSITIVE_BTN = 1;
    public static final int DIALOG_DISMISS_FROM_NEGATIVE_BTN = 2;

    public void registerIDialogStateChangeListener(IDialogStateChangeListener listener) {
        this.mIDialogStateChangeListener = listener;
    }

    public VDialog build() {
        return null;
    }

    public void show() {

    }
}
