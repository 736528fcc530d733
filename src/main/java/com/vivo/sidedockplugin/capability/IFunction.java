/*
 * Contract for a launchable function: startFunction runs it, and source, extras and support checks
 * are optional hooks whose defaults do nothing or report support.
 */
package com.vivo.sidedockplugin.capability;

import android.os.Bundle;

public interface IFunction {
    String FROM_SOURCE_NORMAL = "normal";
    String FROM_SOURCE_RECOMMEND = "recommend";
    String FOREGROUND_APP_PKG="forground_app_pkg";

    void startFunction();

    default void setFrom(String from){};

    default void setExtras(Bundle bundle){};

    default boolean isSupport(){
        return true;
    };

}
