package com.torviria.widget.responsive;

// Stand-in for the UI library's ResponsiveState: the window an activity shows in - device type
// (1 phone, 2 pad, 4 folded foldable or flip, 8 unfolded foldable), window status (1 portrait,
// 16 landscape) and its grid.

public class ResponsiveState {
    public int mDeviceType;
    public int mWindowStatus;
    private final GridLayout mGridLayout;

    public ResponsiveState(int deviceType, int windowStatus, GridLayout gridLayout) {
        mDeviceType = deviceType;
        mWindowStatus = windowStatus;
        mGridLayout = gridLayout;
    }

    public GridLayout getGridLayout() {
        return mGridLayout;
    }

    @Override
    public String toString() {
        return "ResponsiveState{deviceType=" + mDeviceType + ", windowStatus=" + mWindowStatus + ", " + mGridLayout + "}";
    }
}
