package com.torviria.widget.responsive.grid.option;

// Stand-in for the UI library's GridOp: what a view does at one break point.

import com.torviria.widget.responsive.GridLayout;

public class GridOp {
    private BreakPoint mBreakPoint;
    private final GridLayout mGridLayout;
    private final GridPair mGridPair;
    private final GridChild mGridChild;

    public GridOp(BreakPoint breakPoint, GridLayout gridLayout, GridPair gridPair, GridChild gridChild) {
        mBreakPoint = breakPoint;
        mGridLayout = gridLayout;
        mGridPair = gridPair;
        mGridChild = gridChild;
    }

    public BreakPoint getBreakPoint() {
        return mBreakPoint;
    }

    public void setBreakPoint(BreakPoint breakPoint) {
        mBreakPoint = breakPoint;
    }

    public GridLayout getGridLayout() {
        return mGridLayout;
    }

    public GridPair getGridPair() {
        return mGridPair;
    }

    public GridChild getGridChild() {
        return mGridChild;
    }

    @Override
    public String toString() {
        return "GridOp{" + mBreakPoint + ", " + mGridLayout + ", " + mGridPair + "}";
    }
}
