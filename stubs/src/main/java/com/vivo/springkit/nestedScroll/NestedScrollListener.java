package com.vivo.springkit.nestedScroll;

// Stand-in for the spring kit's NestedScrollListener: callbacks of NestedScrollLayout.

import android.view.View;

public interface NestedScrollListener {
    void OnTransContent(float translationY);

    void OnFlingOverScrollStart();

    void OnFlingOverScrollEnd();

    void OnUserInterruptScroll();

    void OnScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
}
