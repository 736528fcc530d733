/*
 * Lifecycle contract for plugins: created with two contexts, later destroyed.
 */
package com.vivo.card.plugin_sdk;

import android.content.Context;

public interface Plugin {
    void onCreate(Context context, Context bridgeContext);
    void onDestroy();
}
