package com.torviria.widget.responsive;

// Stand-in for the UI library's IGridContainerImpl: a holder of an IGridContainer, which binds
// rules and filters break points for it.

import android.content.res.Configuration;

import com.torviria.widget.responsive.grid.controller.GridRule;
import com.torviria.widget.responsive.grid.option.BreakPointChangeListener;

public interface IGridContainerImpl {
    IGridContainer getGridContainer();

    default boolean filterBreakPoint(int reference, Configuration newConfig, ResponsiveState state, Object listener) {
        IGridContainer container = getGridContainer();
        return container != null && container.filterBreakPoint(reference, newConfig, state, listener);
    }

    default void bindGridRule(GridRule gridRule) {
        IGridContainer container = getGridContainer();
        if (container != null) {
            container.bindGridRule(gridRule);
        }
    }

    /** The listener the holder itself adds to the rules it binds; none unless it is one. */
    default BreakPointChangeListener getBreakPointChangeListener() {
        return this instanceof BreakPointChangeListener ? (BreakPointChangeListener) this : null;
    }
}
