package com.torviria.widget.responsive;

// Stand-in for the UI library's IResponsive: what BaseStateManager tells of window changes.

import android.app.Activity;
import android.content.res.Configuration;

public interface IResponsive {
    Activity getResponsiveSubject();

    void onBindResponsive(ResponsiveState responsiveState);

    void onResponsiveLayout(Configuration oldConfig, ResponsiveState responsiveState, boolean currentError);
}
