package com.torviria.widget.responsive.grid.controller;

// Stand-in for the UI library's GridRuleController: holds a view's GridRule and, asked to filter,
// finds the break point the reference width falls in (the window's, or the view's own for
// reference -2) and tells the rule's listeners (or the one passed) its grid option with a grid
// of that width.

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.widget.responsive.GridLayout;
import com.torviria.widget.responsive.ResponsiveState;
import com.torviria.widget.responsive.grid.option.BreakPoint;
import com.torviria.widget.responsive.grid.option.BreakPointChangeListener;
import com.torviria.widget.responsive.grid.option.GridOp;

public class GridRuleController {
    private final View mView;
    private GridRule mGridRule;

    public GridRuleController(View view, Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mView = view;
    }

    public void bindGridRule(GridRule gridRule) {
        mGridRule = gridRule;
    }

    public GridRule getGridRule() {
        return mGridRule;
    }

    public boolean filterBreakPoint(int reference, Configuration newConfig, ResponsiveState state, Object listener) {
        return filterBreakPoint(reference, newConfig, state, listener, false);
    }

    public boolean filterBreakPoint(int reference, Configuration newConfig, ResponsiveState state, Object listener,
            boolean isPost) {
        if (mGridRule == null || mGridRule.getGridOps().isEmpty()) {
            return false;
        }
        float density = mView.getResources().getDisplayMetrics().density;
        int widthPx;
        if (reference == -2) {
            widthPx = mView.getWidth();
        } else if (state != null && state.getGridLayout() != null) {
            widthPx = state.getGridLayout().getWindowWidth();
        } else {
            Configuration config = newConfig != null ? newConfig : mView.getResources().getConfiguration();
            widthPx = Math.round(config.screenWidthDp * density);
        }
        int widthDp = Math.round(widthPx / density);
        GridOp match = null;
        for (GridOp op : mGridRule.getGridOps()) {
            if (widthDp <= op.getBreakPoint().getValue()
                    && (match == null || op.getBreakPoint().getValue() < match.getBreakPoint().getValue())) {
                match = op;
            }
        }
        if (match == null) {
            return false;
        }
        BreakPoint breakPoint = match.getBreakPoint();
        GridLayout grid = new GridLayout(widthPx, breakPoint.getColumn(), breakPoint.getMargin(), breakPoint.getGutter());
        GridOp op = new GridOp(breakPoint, grid, match.getGridPair(), match.getGridChild());
        Runnable notify = () -> {
            if (listener instanceof BreakPointChangeListener) {
                ((BreakPointChangeListener) listener).onBreakPointChange(op);
            } else {
                for (BreakPointChangeListener l : mGridRule.getBreakPointChangeListeners()) {
                    l.onBreakPointChange(op);
                }
            }
        };
        if (isPost) {
            mView.post(notify);
        } else {
            notify.run();
        }
        return true;
    }
}
