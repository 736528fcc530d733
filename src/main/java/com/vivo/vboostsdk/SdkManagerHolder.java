/*
 * Creates one VBoostSDKManager, passing null, when this class is first loaded.
 */
package com.vivo.vboostsdk;

public abstract class SdkManagerHolder {
    public static final VBoostSDKManager manager = new VBoostSDKManager(null);
}
