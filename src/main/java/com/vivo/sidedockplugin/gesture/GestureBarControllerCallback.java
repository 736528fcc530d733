package com.vivo.sidedockplugin.gesture;

/**
 * What SideDockGestureBarWindow reports of a touch on the gesture bar.
 */
public interface GestureBarControllerCallback {
    void onMotionDown();

    /**
     * A horizontal move in the direction that opens the dock.
     *
     * @param screenEdge the bar's edge (SideDockGestureBarWindow.SCREEN_EDGE_*)
     * @param absDistX distance from the down point, px
     * @param moveX step since the last move, px
     */
    void onAvailableSwipe(int screenEdge, float absDistX, float moveX);

    /**
     * The finger was held still long enough; returns whether the bar may be dragged.
     */
    boolean onStartDrag();

    void onGestureBarMove(float distX, float distY);

    void onGestureBarMotionUp();

    void onMotionUp(boolean startDrag, boolean hasAvailableSwipe);
}
