package com.torviria.widget.responsive.grid.controller;

// Stand-in for the UI library's GridRule: a view's grid options, one per break point, and who
// hears which applies. The Builder takes per break point the op (span[, offset[, order]]) and
// optionally columns, gutters and margins for the break points (3 values: small, medium, large;
// 5 values: min .. max).

import com.torviria.widget.responsive.grid.option.BreakPoint;
import com.torviria.widget.responsive.grid.option.BreakPointChangeListener;
import com.torviria.widget.responsive.grid.option.GridOp;
import com.torviria.widget.responsive.grid.option.GridPair;

import java.util.ArrayList;
import java.util.List;

public class GridRule {
    private String mAdapter = "spring";
    private String mReference = "window";
    private int mReferenceComponentId;
    private final List<GridOp> mGridOps = new ArrayList<>();
    private final List<BreakPointChangeListener> mListeners = new ArrayList<>();

    public GridRule() {
    }

    public String getAdapter() {
        return mAdapter;
    }

    public void setAdapter(String adapter) {
        mAdapter = adapter;
    }

    public String getReference() {
        return mReference;
    }

    public void setReference(String reference) {
        mReference = reference;
    }

    public int getReferenceComponentId() {
        return mReferenceComponentId;
    }

    public void setReferenceComponentId(int referenceComponentId) {
        mReferenceComponentId = referenceComponentId;
    }

    public List<GridOp> getGridOps() {
        return mGridOps;
    }

    public void addBreakPointChangeListener(BreakPointChangeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void addBreakPointChangeListener(List<BreakPointChangeListener> listeners) {
        for (BreakPointChangeListener listener : listeners) {
            addBreakPointChangeListener(listener);
        }
    }

    public List<BreakPointChangeListener> getBreakPointChangeListeners() {
        return mListeners;
    }

    public static class Builder {
        private static final int[] LEVELS = {BreakPoint.Level.MIN, BreakPoint.Level.SMALL,
                BreakPoint.Level.MEDIUM, BreakPoint.Level.LARGE, BreakPoint.Level.MAX};
        private String mAdapter = "spring";
        private String mReference = "window";
        private final int[][] mOps = new int[5][];
        private int[] mColumns;
        private int[] mGutters;
        private int[] mMargins;

        public Builder() {
        }

        public Builder adapter(String adapter) {
            mAdapter = adapter;
            return this;
        }

        public Builder reference(String reference) {
            mReference = reference;
            return this;
        }

        public Builder minOp(int... op) {
            mOps[0] = op;
            return this;
        }

        public Builder smallOp(int... op) {
            mOps[1] = op;
            return this;
        }

        public Builder mediumOp(int... op) {
            mOps[2] = op;
            return this;
        }

        public Builder largeOp(int... op) {
            mOps[3] = op;
            return this;
        }

        public Builder maxOp(int... op) {
            mOps[4] = op;
            return this;
        }

        public Builder column(int... columns) {
            mColumns = columns;
            return this;
        }

        public Builder gutter(int... gutters) {
            mGutters = gutters;
            return this;
        }

        public Builder margin(int... margins) {
            mMargins = margins;
            return this;
        }

        public GridRule build() {
            GridRule rule = new GridRule();
            rule.setAdapter(mAdapter);
            rule.setReference(mReference);
            for (int i = 0; i < LEVELS.length; i++) {
                if (mOps[i] == null || mOps[i].length == 0) {
                    continue;
                }
                BreakPoint breakPoint = new BreakPoint(LEVELS[i]).setAdapter(mAdapter).setReference(mReference);
                Integer column = pick(mColumns, i);
                if (column != null) {
                    breakPoint.setColumn(column).setColumnValue(column);
                }
                Integer gutter = pick(mGutters, i);
                if (gutter != null) {
                    breakPoint.setGutter(gutter);
                }
                Integer margin = pick(mMargins, i);
                if (margin != null) {
                    breakPoint.setMargin(margin).setCardMargin(margin);
                }
                int[] op = mOps[i];
                GridPair pair = new GridPair(op[0], false, op.length > 1 ? op[1] : 0, op.length > 2 ? op[2] : 0);
                rule.getGridOps().add(new GridOp(breakPoint, null, pair, null));
            }
            return rule;
        }

        /** Value for break point i: 5 values are min..max, 3 values are small..large. */
        private static Integer pick(int[] values, int i) {
            if (values == null) {
                return null;
            }
            if (values.length == 5) {
                return values[i];
            }
            if (values.length == 3) {
                return values[Math.max(0, Math.min(2, i - 1))];
            }
            return null;
        }
    }
}
