package com.torviria.core.blur;

// Stand-in for the UI library's VScrollViewScrollBlur: VRecycleViewScrollBlur's bar alphas for
// a ScrollView.

import android.view.View;
import android.widget.ScrollView;

public class VScrollViewScrollBlur {
    public VScrollViewScrollBlur() {
    }

    public void calculateScroll(ScrollView scrollView, View topBar, View bottomBar, OnScrollCalculatedListener listener) {
        if (scrollView == null || listener == null) {
            return;
        }
        int offset = scrollView.getScrollY();
        int content = scrollView.getChildCount() > 0 ? scrollView.getChildAt(0).getHeight() : 0;
        int remaining = content + scrollView.getPaddingTop() + scrollView.getPaddingBottom()
                - scrollView.getHeight() - offset;
        VRecycleViewScrollBlur.report(offset, Math.max(0, remaining), topBar, bottomBar, listener);
    }
}
