package com.torviria.widget.responsive.grid.option;

// Stand-in for the UI library's grid pair of a GridOp: how many columns a view spans (or, fixed,
// its width), its offset (columns, or px from the column count on) and order (<0 hides, >0 shows).

public class GridPair {
    private final float mSpan;
    private final boolean mFixedWidth;
    private final int mOffset;
    private final int mOrder;

    public GridPair(float span, boolean fixedWidth, int offset, int order) {
        mSpan = span;
        mFixedWidth = fixedWidth;
        mOffset = offset;
        mOrder = order;
    }

    public float getSpan() {
        return mSpan;
    }

    public boolean isFixedWidth() {
        return mFixedWidth;
    }

    public int getOffset() {
        return mOffset;
    }

    public int getOrder() {
        return mOrder;
    }

    @Override
    public String toString() {
        return "GridPair{span=" + mSpan + ", fixed=" + mFixedWidth + ", offset=" + mOffset + ", order=" + mOrder + "}";
    }
}
