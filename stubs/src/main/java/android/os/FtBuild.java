// Stand-in for the vendor OS build-info class android.os.FtBuild (absent from android-all).
// Each answer comes from a system property a run can set; the defaults describe an ordinary
// device on the current ROM.
package android.os;

public class FtBuild {
    static final String PROP_OS_NAME = "ro.vivo.os.name";
    static final String PROP_OS_VERSION = "ro.vivo.os.version";
    static final String PROP_FIRST_OS_VERSION = "ro.vivo.first.os.version";
    static final String PROP_ROM_VERSION = "ro.vivo.rom.version";
    static final String PROP_PRODUCT_MODEL = "ro.vivo.product.model";

    private static final String DEFAULT_OS_VERSION = "15.0";

    public static String getOsName() {
        return SystemProperties.get(PROP_OS_NAME, Build.UNKNOWN);
    }

    public static String getOsVersion() {
        return SystemProperties.get(PROP_OS_VERSION, DEFAULT_OS_VERSION);
    }

    /** The OS version the device first shipped with; the current one unless set. */
    public static String getFirstOsVersion() {
        return SystemProperties.get(PROP_FIRST_OS_VERSION, getOsVersion());
    }

    /** The ROM version as a number, e.g. 14.1; follows the OS version unless set. */
    public static float getRomVersion() {
        String value = SystemProperties.get(PROP_ROM_VERSION, getOsVersion());
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return Float.parseFloat(DEFAULT_OS_VERSION);
        }
    }

    public static String getProductName() {
        return SystemProperties.get(PROP_PRODUCT_MODEL, Build.UNKNOWN);
    }
}
