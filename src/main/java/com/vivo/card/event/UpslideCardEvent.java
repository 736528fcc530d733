/*
 * Carries one float vertical distance, readable both as a public field and through its getter and
 * setter.
 */
package com.vivo.card.event;

public class UpslideCardEvent {

    public float yDistance;

    public UpslideCardEvent(float distance) {
        yDistance = distance;
    }

    public float getyDistance() {
        return yDistance;
    }

    public void setyDistance(float yDistance) {
        this.yDistance = yDistance;
    }
}
