// Stand-in for the smart multi-window service's binder (package com.vivo.smartmultiwindow, action
// com.vivo.smartmultiwindow.util_recent): it keeps where the last request to close the split
// screen came from.
package com.vivo.smartmultiwindow;

public class SmartMultiWindowUtil extends IVivoSmartMultiWindowUtil.Stub {

    private String mLastDismissFrom;

    @Override
    public void exitSmartMultiWindow() {
    }

    @Override
    public void dismissSplitScreen(String from) {
        mLastDismissFrom = from;
    }

    public String getLastDismissFrom() {
        return mLastDismissFrom;
    }
}
