package com.torviria.core.blur;

// Stand-in for the UI library's OnScrollCalculatedListener: the top and bottom bar alphas
// (0..1) that VRecycleViewScrollBlur / VScrollViewScrollBlur work out.

public interface OnScrollCalculatedListener {
    void onScrollTopCalculated(float alpha);

    void onScrollBottomCalculated(float alpha);
}
