package com.vivo.aiengine.sdk.fw;

import com.vivo.aiengine.sdk.fw.bean.Response;

/**
 * Receives the result of a subscribed ability or of an async query, on the callback handler.
 */
public interface IAbilityCallback {
    void onResult(Response response);
}
