package com.torviria.widget.responsive;

// Stand-in for the UI library's responsive GridLayout: a window's column grid - window width
// (px), number of columns (layout, 4/8/12), margins and gutter (dp), and the width of a column.

import android.content.res.Resources;

public class GridLayout {
    private int mWindowWidth;
    private int mLayout;
    private int mGridSum;
    private int mGridMargins;
    private int mGridSpace;
    private int mMaxWindowWidth = Integer.MAX_VALUE;
    private boolean mCard;

    public GridLayout(int windowWidthPx, int layout, int marginsDp, int spaceDp) {
        mWindowWidth = windowWidthPx;
        mLayout = layout;
        mGridSum = layout;
        mGridMargins = marginsDp;
        mGridSpace = spaceDp;
    }

    public int getWindowWidth() {
        return mWindowWidth;
    }

    public int getLayout() {
        return mLayout;
    }

    public void setLayout(int layout) {
        mLayout = layout;
    }

    public void setGridSum(int gridSum) {
        mGridSum = gridSum;
    }

    public int getGridMargins() {
        return mGridMargins;
    }

    public void setGridMargins(int gridMargins) {
        mGridMargins = gridMargins;
    }

    public int getGridSpace() {
        return mGridSpace;
    }

    public void setGridSpace(int gridSpace) {
        mGridSpace = gridSpace;
    }

    public void setMaxWindowWidth(int maxWindowWidthDp) {
        mMaxWindowWidth = maxWindowWidthDp;
    }

    public void setCard(boolean card) {
        mCard = card;
    }

    public int getGridItemWidth() {
        return calculateGridItemWidth(mWindowWidth);
    }

    /** Column width (px) in a window this wide (px): width less margins and gutters, shared. */
    public int calculateGridItemWidth(int windowWidth) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        int width = mMaxWindowWidth == Integer.MAX_VALUE ? windowWidth
                : Math.min(windowWidth, Math.round(mMaxWindowWidth * density));
        int sum = Math.max(1, mGridSum);
        float free = width - 2 * mGridMargins * density - (sum - 1) * mGridSpace * density;
        return Math.max(0, Math.round(free / sum));
    }

    public int calculateResponsiveGridWidth(int windowWidth) {
        return calculateGridItemWidth(windowWidth);
    }

    @Override
    public String toString() {
        return "GridLayout{width=" + mWindowWidth + ", layout=" + mLayout + ", sum=" + mGridSum + ", margins="
                + mGridMargins + ", space=" + mGridSpace + ", card=" + mCard + "}";
    }
}
