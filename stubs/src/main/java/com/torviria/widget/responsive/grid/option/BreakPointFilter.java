package com.torviria.widget.responsive.grid.option;

// Stand-in for the UI library's BreakPointFilter: the default grid of each break point - up to
// which window width (dp, value) it reaches, its columns, gutter and margins (dp).

public class BreakPointFilter {
    public static BreakPoint filter(BreakPoint breakPoint) {
        switch (breakPoint.getLevel()) {
            case BreakPoint.Level.MIN:
                return set(breakPoint, 360, 4, 12, 16);
            case BreakPoint.Level.SMALL:
                return set(breakPoint, 600, 4, 12, 24);
            case BreakPoint.Level.MEDIUM:
                return set(breakPoint, 840, 8, 16, 24);
            case BreakPoint.Level.LARGE:
                return set(breakPoint, 1200, 12, 16, 32);
            default:
                return set(breakPoint, Integer.MAX_VALUE, 12, 24, 48);
        }
    }

    private static BreakPoint set(BreakPoint breakPoint, int value, int column, int gutter, int margin) {
        return breakPoint.setValue(value).setColumn(column).setColumnValue(column).setGutter(gutter)
                .setMargin(margin).setCardMargin(Math.max(0, margin - 4));
    }
}
