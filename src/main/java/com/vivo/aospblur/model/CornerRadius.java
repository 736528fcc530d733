/*
 * Holds a separate radius for each of the four corners of a rectangle in public, mutable fields.
 * The one-argument constructor gives every corner the same value, and the four-argument form takes
 * them in top-left, top-right, bottom-left, bottom-right order.
 */
package com.vivo.aospblur.model;

public class CornerRadius {
    public float mBottomLeft;
    public float mBottomRight;
    public float mTopLeft;
    public float mTopRight;

    public CornerRadius(float radius) {
        this.mBottomLeft = radius;
        this.mBottomRight = radius;
        this.mTopRight = radius;
        this.mTopLeft = radius;
    }

    public CornerRadius(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        this.mTopLeft = topLeft;
        this.mTopRight = topRight;
        this.mBottomLeft = bottomLeft;
        this.mBottomRight = bottomRight;
    }
}
