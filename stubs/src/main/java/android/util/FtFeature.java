// Stand-in for the vendor OS feature query android.util.FtFeature (absent from android-all).
// A named feature is supported when the system property "persist.vivo.feature.<name>" is true,
// its attributes come from "persist.vivo.feature.<name>.<attr>", and the bit features from the
// mask in "persist.vivo.feature.mask". An ordinary device declares no named feature and has a
// virtual navigation bar.
package android.util;

import android.os.SystemProperties;

public class FtFeature {
    public static final int FEATURE_VIRTUAL_KEY_MASK = 0x1;
    public static final int FEATURE_EAR_PHONE_MASK = 0x2;

    private static final String PREFIX = "persist.vivo.feature.";
    private static final String PROP_MASK = PREFIX + "mask";
    private static final int DEFAULT_MASK = FEATURE_VIRTUAL_KEY_MASK;

    public static boolean isFeatureSupport(String feature) {
        return SystemProperties.getBoolean(PREFIX + feature, false);
    }

    public static boolean isFeatureSupport(int mask) {
        return (SystemProperties.getInt(PROP_MASK, DEFAULT_MASK) & mask) != 0;
    }

    public static String getFeatureAttribute(String feature, String attribute, String defaultValue) {
        return SystemProperties.get(PREFIX + feature + "." + attribute, defaultValue);
    }
}
