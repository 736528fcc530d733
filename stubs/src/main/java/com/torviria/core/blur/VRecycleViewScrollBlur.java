package com.torviria.core.blur;

// Stand-in for the UI library's VRecycleViewScrollBlur: how far content has gone under the top
// bar (and, with a bottom bar, how much is still under it) as bar alphas: 0 when nothing is
// under the bar, 1 once a bar's height of content is under it. An over-scroll translation
// pulls content away from the bar it moves from.

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class VRecycleViewScrollBlur {
    public VRecycleViewScrollBlur() {
    }

    public void calculateScroll(RecyclerView list, View topBar, View bottomBar, OnScrollCalculatedListener listener) {
        if (list == null || listener == null) {
            return;
        }
        int offset = list.computeVerticalScrollOffset();
        int remaining = list.computeVerticalScrollRange() - list.computeVerticalScrollExtent() - offset;
        report(offset, remaining, topBar, bottomBar, listener);
    }

    public void calculateNestedScroll(float translationY, int bottomPadding, OnScrollCalculatedListener listener) {
        if (listener == null) {
            return;
        }
        if (translationY > 0) {
            listener.onScrollTopCalculated(0f);
        } else if (translationY < 0 && -translationY > bottomPadding) {
            listener.onScrollBottomCalculated(0f);
        }
    }

    static void report(int offset, int remaining, View topBar, View bottomBar, OnScrollCalculatedListener listener) {
        listener.onScrollTopCalculated(ratio(offset, topBar));
        if (bottomBar != null) {
            listener.onScrollBottomCalculated(ratio(remaining, bottomBar));
        }
    }

    private static float ratio(int distance, View bar) {
        int height = bar == null ? 0 : bar.getHeight();
        if (height <= 0) {
            return distance > 0 ? 1f : 0f;
        }
        return Math.max(0f, Math.min(1f, distance / (float) height));
    }
}
