package com.torviria.widget.responsive;

// Stand-in for the UI library's BaseStateManager: works out the window state of the bound
// IResponsive's activity when it binds and after each configuration change, and hands it over.

import android.content.res.Configuration;

public class BaseStateManager {
    private IResponsive mResponsive;

    public BaseStateManager() {
    }

    public void bindResponsive(IResponsive responsive) {
        mResponsive = responsive;
        if (responsive != null) {
            responsive.onBindResponsive(ResponsiveCalculate.getResponsiveState(responsive.getResponsiveSubject()));
        }
    }

    public void afterConfigurationChanged(Configuration configuration) {
        if (mResponsive != null) {
            ResponsiveState state = ResponsiveCalculate.getResponsiveState(mResponsive.getResponsiveSubject());
            mResponsive.onResponsiveLayout(configuration, state, state == null);
        }
    }
}
