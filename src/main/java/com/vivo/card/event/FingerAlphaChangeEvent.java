/*
 * Carries one mutable flag, set at construction, that says whether the finger should be shown.
 */
package com.vivo.card.event;

public class FingerAlphaChangeEvent {
    private boolean showFinger;

    public FingerAlphaChangeEvent(boolean showFinger) {
        this.showFinger = showFinger;
    }

    public boolean isShowFinger() {
        return showFinger;
    }

    public void setShowFinger(boolean showFinger) {
        this.showFinger = showFinger;
    }
}
