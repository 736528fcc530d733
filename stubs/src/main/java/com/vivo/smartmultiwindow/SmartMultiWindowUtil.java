// Stand-in for the smart multi-window service's binder (package com.vivo.smartmultiwindow, action
// com.vivo.smartmultiwindow.util_recent): it keeps whether a smart multi-window / split screen is
// shown and closes it on request.
package com.vivo.smartmultiwindow;

public class SmartMultiWindowUtil extends IVivoSmartMultiWindowUtil.Stub {

    private boolean mSmartMultiWindowShown;
    private boolean mSplitScreenShown;
    private String mLastDismissFrom;

    public SmartMultiWindowUtil(boolean smartMultiWindowShown, boolean splitScreenShown) {
        mSmartMultiWindowShown = smartMultiWindowShown;
        mSplitScreenShown = splitScreenShown;
    }

    @Override
    public void exitSmartMultiWindow() {
        mSmartMultiWindowShown = false;
    }

    @Override
    public void dismissSplitScreen(String from) {
        mSplitScreenShown = false;
        mLastDismissFrom = from;
    }

    public boolean isSmartMultiWindowShown() {
        return mSmartMultiWindowShown;
    }

    public boolean isSplitScreenShown() {
        return mSplitScreenShown;
    }

    public String getLastDismissFrom() {
        return mLastDismissFrom;
    }
}
