package com.torviria.widget.responsive.grid.option;

// Stand-in for the UI library's BreakPointChangeListener: told the grid option that applies
// once the window falls in a new break point.

public interface BreakPointChangeListener {
    void onBreakPointChange(GridOp gridOp);
}
