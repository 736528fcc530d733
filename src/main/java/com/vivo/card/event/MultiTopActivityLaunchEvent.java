/*
 * Event that carries a top activity and its package name, both kept exactly as passed to the
 * constructor.
 */
package com.vivo.card.event;

public class MultiTopActivityLaunchEvent {

    private String topActivity;
    private String packageName;

    public MultiTopActivityLaunchEvent(String topActivity, String packageName) {
        this.topActivity = topActivity;
        this.packageName = packageName;
    }

    public String getTopActivity() {
        return topActivity;
    }

    public String getPackageName() {
        return packageName;
    }
}
