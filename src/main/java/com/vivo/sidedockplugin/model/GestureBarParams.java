/*
 * Holds a gesture bar's alpha together with an optional nested position (screen edge and y), all
 * serializable as one object. The outer edge and y accessors pass through to the nested
 * GestureBarPosition once one has been set. Before that, the setters do nothing and the getters
 * return fallbacks of edge 2 and y 0. getYUnitPx treats the stored y as dp and converts it to
 * pixels through DeviceStateUtils.dp2px.
 */
package com.vivo.sidedockplugin.model;

import android.content.Context;

import com.vivo.card.utils.DeviceStateUtils;

import java.io.Serializable;

/**
 * 手势条属性.
 */

public class GestureBarParams implements Serializable {
    private float alpha;
    private GestureBarPosition mGestureBarPosition;

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public GestureBarPosition getGestureBarPosition() {
        return mGestureBarPosition;
    }

    public void setGestureBarPosition(GestureBarPosition position) {
        mGestureBarPosition = position;
    }

    /**
     * The edge is dropped while no position object exists, so setGestureBarPosition must be called
     * first for this to have any effect.
     */
    public void setScreenEdge(int edge) {
        if (mGestureBarPosition != null) {
            mGestureBarPosition.setScreenEdge(edge);
        }
    }

    public int getScreenEdge() {
        if (mGestureBarPosition != null) {
            return mGestureBarPosition.getScreenEdge();
        } else {
            // Fallback edge when no position is set; a caller cannot tell it apart from a stored
            // edge of 2.
            return 2;
        }
    }

    public void setY(float y) {
        if (mGestureBarPosition != null) {
            mGestureBarPosition.setY(y);
        }
    }

    public float getY() {
        if (mGestureBarPosition != null) {
            return mGestureBarPosition.getY();
        } else {
            return 0f;
        }
    }

    /**
     * Uses getY, so without a position the dp value converted is 0.
     */
    public float getYUnitPx(Context context) {
        return DeviceStateUtils.dp2px(context, getY());
    }

    public static class GestureBarPosition implements Serializable {
        private int screenEdge;
        private float y;

        public int getScreenEdge() {
            return screenEdge;
        }

        public void setScreenEdge(int screenEdge) {
            this.screenEdge = screenEdge;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }
    }
}
