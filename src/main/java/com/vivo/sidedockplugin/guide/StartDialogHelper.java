/*
 * Static entry for showing a guide dialog; it returns null and creates no dialog.
 */
package com.vivo.sidedockplugin.guide;

import android.app.Dialog;
import android.content.Context;

public class StartDialogHelper {

    public static Dialog startShowDialog(Context context, int type, IDialogStateChangeListener listener) {
        return null;
    }
}
