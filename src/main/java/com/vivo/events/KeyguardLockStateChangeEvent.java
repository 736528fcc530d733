/*
 * It carries one lock state, set in the constructor and never changed, since the class has no
 * setter.
 */
package com.vivo.events;

public class KeyguardLockStateChangeEvent {

    private boolean keyguardLocked;

    public KeyguardLockStateChangeEvent(boolean keyguardLocked) {
        this.keyguardLocked = keyguardLocked;
    }

    public boolean isKeyguardLocked() {
        return keyguardLocked;
    }
}
