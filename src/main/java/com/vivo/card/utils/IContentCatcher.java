package com.vivo.card.utils;

/**
 * Reads the text shown on the screen from a helper service (ContentCatcherHelper or
 * AccessibilityEnhanceHelper); getContentCatcher picks one.
 */
public interface IContentCatcher {
    void grabWholePage(int displayId, IContentCatcherListener contentCatcherListener);

    void release();
}
