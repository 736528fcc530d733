/*
 * Forwards view tree scroll events to VScrollViewScrollBlur, using the activity's scroll view and
 * toolbar, with results going to the given listener.
 */
package com.vivo.sidedockplugin.settings.ui;

import android.view.ViewTreeObserver;

import com.torviria.core.blur.OnScrollCalculatedListener;
import com.torviria.core.blur.VScrollViewScrollBlur;

class ScrollBlurListener implements ViewTreeObserver.OnScrollChangedListener {
    final QuickLaunchAISceneActivity activity;
    final VScrollViewScrollBlur blur;
    final OnScrollCalculatedListener listener;

    ScrollBlurListener(final QuickLaunchAISceneActivity activity, final VScrollViewScrollBlur blur, final OnScrollCalculatedListener listener) {
        this.activity = activity;
        this.blur = blur;
        this.listener = listener;
    }

    @Override
    public void onScrollChanged() {
        // The activity fields are read on every event, so this must not run before onCreate has
        // assigned mScrollView and mTitleView.
        blur.calculateScroll(activity.mScrollView, activity.mTitleView, null, listener);
    }
}
