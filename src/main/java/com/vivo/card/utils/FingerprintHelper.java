package com.vivo.card.utils;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.fingerprint.FingerprintManager;
import android.hardware.fingerprint.FingerprintSensorPropertiesInternal;

import java.util.List;

/**
 * Reads where the fingerprint sensor sits from the fingerprint service's sensor properties.
 */
public class FingerprintHelper {

    private static final String TAG = "FingerprintHelper";

    /**
     * The bounds of the first under-display sensor in screen pixels, or null when the device has
     * none.
     */
    public static Rect getFingerprintSensorLocation(Context context) {
        FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
        if (fingerprintManager == null) {
            return null;
        }
        List<FingerprintSensorPropertiesInternal> props = fingerprintManager.getSensorPropertiesInternal();
        if (props != null) {
            for (FingerprintSensorPropertiesInternal prop : props) {
                if (prop.isAnyUdfpsType()) {
                    return prop.getLocation().getRect();
                }
            }
        }
        return null;
    }

    /**
     * True when the fingerprint sensor is in the power button.
     */
    public static boolean isPowerButtonFingerprintSensor(Context context) {
        try {
            FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
            return fingerprintManager != null && fingerprintManager.isPowerbuttonFps();
        } catch (Exception e) {
            LogUtil.w(TAG, "isPowerButtonFingerprintSensor err. " + e);
            return false;
        }
    }
}
