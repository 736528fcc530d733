/*
 * Callbacks for guide dialog buttons and dismissal; the int overload does nothing unless
 * overridden.
 */
package com.vivo.sidedockplugin.guide;

public interface IDialogStateChangeListener {
    void onPositiveButtonClick();
    void onNegativeButtonClick();
    default void onDialogDismiss(int baseDialogDismissFrom) {
    }
    void onDialogDismiss();
}
