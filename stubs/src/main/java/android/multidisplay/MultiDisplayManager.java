// Stand-in for the vendor multi-display service android.multidisplay.MultiDisplayManager (absent
// from android-all). The focused display comes from the system property
// "persist.vivo.multidisplay.focused", the default display when unset.
package android.multidisplay;

import android.content.Context;
import android.os.SystemProperties;
import android.view.Display;

public class MultiDisplayManager {
    private static final String PROP_FOCUSED_DISPLAY = "persist.vivo.multidisplay.focused";

    public MultiDisplayManager(Context context) {
    }

    public int getFocusedDisplayId() {
        return SystemProperties.getInt(PROP_FOCUSED_DISPLAY, Display.DEFAULT_DISPLAY);
    }
}
