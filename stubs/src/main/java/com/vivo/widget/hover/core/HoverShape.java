package com.vivo.widget.hover.core;

// Stand-in for the hover library's HoverShape: the size, corner radius and alpha of a hover
// highlight, as the shadow views draw and animate it.

public class HoverShape {
    private int mWidth;
    private int mHeight;
    private int mRadius;
    private float mAlpha;

    public HoverShape() {
    }

    public HoverShape(int width, int height, int radius, float alpha) {
        mWidth = width;
        mHeight = height;
        mRadius = radius;
        mAlpha = alpha;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public int getRadius() {
        return mRadius;
    }

    public void setRadius(int radius) {
        mRadius = radius;
    }

    public float getAlpha() {
        return mAlpha;
    }

    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }
}
