package com.vivo.card.event;

public class KeyguardResultEvent {

    /**
     * Result of a keyguard dismiss request; 1 means the keyguard was dismissed.
     */
    private int result;

    public KeyguardResultEvent(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
