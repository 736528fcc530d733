package com.torviria.widget.scrollbar;

// Stand-in for the UI library's ViewHelperProvider: a view that gives its own scroller helper.

public interface ViewHelperProvider {
    VFastScroller.ViewHelper getViewHelper();
}
