package com.vivo.smallwindow.interaction.utils;

import android.content.Context;
import android.provider.Settings;

import com.vivo.smallwindow.interaction.InteractionConstants;

/**
 * Reads and writes the small-window state setting that other programs watch.
 */
public class SettingUtils {

    /**
     * Writes InteractionConstants.MINSCREEN_ON (1) while the small window is open and
     * MINSCREEN_CLOSE (0) once it has closed.
     */
    public static void setInteractionPackageEnabled(Context context, int switchState) {
        Settings.System.putInt(context.getContentResolver(),
                InteractionConstants.MINSCREEN_STATE_SWITCH, switchState);
    }

    public static boolean getInteractionIsDuringMinScreen(Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                InteractionConstants.MINSCREEN_STATE_SWITCH, InteractionConstants.MINSCREEN_CLOSE)
                == InteractionConstants.MINSCREEN_ON;
    }
}
