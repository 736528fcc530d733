package com.torviria.widget.responsive.grid.option;

// Stand-in for the UI library's grid child of a GridOp: the grid inside the view (span, columns,
// gutter).

public class GridChild {
    private final float mChildSpan;
    private final float mChildColumn;
    private final int mChildGutter;

    public GridChild(float childSpan, float childColumn, int childGutter) {
        mChildSpan = childSpan;
        mChildColumn = childColumn;
        mChildGutter = childGutter;
    }

    public float getChildSpan() {
        return mChildSpan;
    }

    public float getChildColumn() {
        return mChildColumn;
    }

    public int getChildGutter() {
        return mChildGutter;
    }
}
