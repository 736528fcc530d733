/*
 * Carries a scale, a Point and a type string as public fields, storing the Point reference given
 * to the constructor.
 */
package com.vivo.card.event;

import android.graphics.Point;

public class StartMinScreenEvent {
    public float mScale;
    public Point mPoint;
    public String mType;

    public StartMinScreenEvent(float scale, Point point, String type) {
        mScale = scale;
        mPoint = point;
        mType = type;
    }
}
