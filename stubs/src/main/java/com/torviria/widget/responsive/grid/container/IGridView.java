package com.torviria.widget.responsive.grid.container;

// Stand-in for the UI library's IGridView: a view that lays itself out on the responsive grid.

import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.widget.responsive.ResponsiveState;
import com.torviria.widget.responsive.grid.controller.GridRule;

public interface IGridView {
    void gridAttrParse(AttributeSet attrs, int defStyleAttr, int defStyleRes);

    void bindGridRule(GridRule gridRule);

    GridRule getGridRule();

    boolean filterBreakPoint(int reference);

    boolean filterBreakPoint(int reference, Configuration newConfig, ResponsiveState responsiveState, Object listener);

    View getView();
}
