/*
 * Makes RecyclerView smooth scrolls take at least 200 ms and ease with a custom curve, by handing
 * each scroll a LinearSmoothScroller whose target-found step recomputes the final motion.
 */
package com.vivo.sidedockplugin.view;

import android.content.Context;
import android.view.View;
import android.view.animation.PathInterpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollLinearLayoutManager extends LinearLayoutManager {
    private static final int sSmoothScrollDuration = 200;
    private static final PathInterpolator sSmoothPathInterpolator
            = new PathInterpolator(0.28f, 0.4f, 0.2f, 1.0f);


    public ScrollLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
                // Distance is the straight-line length of both offsets: dx 30 and dy 40 give 50
                // px, and its deceleration time is raised to 200 ms if shorter.
                int distanceX = calculateDxToMakeVisible(targetView, getHorizontalSnapPreference());
                int distanceY = calculateDyToMakeVisible(targetView, getVerticalSnapPreference());
                double distance = Math.sqrt(distanceX * distanceX + distanceY * distanceY);
                int time = calculateTimeForDeceleration((int) distance);
                int duration = Math.max(time, sSmoothScrollDuration);
                // Offsets are negated, as in the default LinearSmoothScroller, to turn the
                // distance the view must move into a scroll amount.
                action.update(-distanceX, -distanceY, duration, sSmoothPathInterpolator);
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
