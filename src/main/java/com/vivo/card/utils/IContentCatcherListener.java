package com.vivo.card.utils;

/**
 * Receives, on the main thread, the text an IContentCatcher read from the screen (may be null).
 */
public interface IContentCatcherListener {
    void onGrabPageContent(String content);
}
