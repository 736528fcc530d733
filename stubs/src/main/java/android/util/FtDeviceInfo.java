// Stand-in for the vendor OS device-info class android.util.FtDeviceInfo (absent from
// android-all). The device type and screen sizes come from system properties a run can set;
// unset, the device is a phone whose notch and corners follow the framework's own dimensions.
package android.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.SystemProperties;

public class FtDeviceInfo {
    private static final String PROP_DEVICE_TYPE = "ro.vivo.device.type";
    private static final String PROP_EAR_HEIGHT = "persist.vivo.ear.height";
    private static final String PROP_UP_ROUND_RADIUS = "persist.vivo.round.radius.up";
    private static final String PROP_DN_ROUND_RADIUS = "persist.vivo.round.radius.down";

    /** "phone", "tablet", "foldable" or "flip". */
    public static String getDeviceType() {
        return SystemProperties.get(PROP_DEVICE_TYPE, "phone");
    }

    /** Height in px of the notch ("ear"); the status bar height unless set. */
    public static int getEarHeight(Context context) {
        return SystemProperties.getInt(PROP_EAR_HEIGHT, frameworkDimen(context, "status_bar_height"));
    }

    public static int getUpRoundRaidus(Context context) {
        return SystemProperties.getInt(PROP_UP_ROUND_RADIUS, frameworkDimen(context, "rounded_corner_radius_top"));
    }

    public static int getDnRoundRaidus(Context context) {
        return SystemProperties.getInt(PROP_DN_ROUND_RADIUS, frameworkDimen(context, "rounded_corner_radius_bottom"));
    }

    private static int frameworkDimen(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id == 0 ? 0 : res.getDimensionPixelSize(id);
    }
}
