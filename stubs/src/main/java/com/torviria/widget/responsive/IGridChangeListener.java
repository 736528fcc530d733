package com.torviria.widget.responsive;

// Stand-in for the UI library's IGridChangeListener: asked before a grid indent is applied;
// false keeps the view as it is.

public interface IGridChangeListener {
    boolean onGridChanged(int gridIndent, boolean isGridIndent);
}
