/*
 * Carries a slide-direction flag given at construction, plus password and full-screen flags that
 * both start false and are changed only after construction.
 */
package com.vivo.card.event;

public class AutoSlideToPositionEvent {

    public boolean mUpMove;
    /**
     * Has no accessor, so it is read and written directly as a public field.
     */
    public boolean isPassWord = false;
    public boolean isFullScreen = false;

    public AutoSlideToPositionEvent(boolean mUpMove) {
        this.mUpMove = mUpMove;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    public boolean ismUpMove() {
        return mUpMove;
    }

    public void setmUpMove(boolean mUpMove) {
        this.mUpMove = mUpMove;
    }
}
