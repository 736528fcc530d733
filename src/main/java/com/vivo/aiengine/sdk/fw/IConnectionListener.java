package com.vivo.aiengine.sdk.fw;

/**
 * Connection state of the AI engine bridge, on the callback handler.
 */
public interface IConnectionListener {
    void onConnected();

    void onDisconnected(int code, String msg);
}
