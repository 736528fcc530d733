/*
 * Holds one entry of the hot seat list: an app record, a display type taken from the five
 * constants below, and a foreground flag. It is a plain holder with getters and setters.
 */
package com.vivo.sidedockplugin.view;

import com.vivo.sidedockplugin.SideDockAppBean;

/**
 * <p>侧边栏热区应用实体</p>
 **/
public class SideDockHotSeatShowAppBean {

    public static final int RECENT_TYPE = 1;

    public static final int HOT_SEAT_TYPE = 2;

    public static final int EMPTY_TYPE = 3;

    public static final int DIVIDER_TYPE = 4;

    public static final int SMART_SCENE_TYPE = 5;

    private SideDockAppBean appBean;

    /**
     * 展示类型
     */
    private int type;

    private boolean forground;

    public SideDockAppBean getAppBean() {
        return appBean;
    }

    public void setAppBean(SideDockAppBean appBean) {
        this.appBean = appBean;
    }

    public int getType() {
        return type;
    }

    /**
     * The value is stored as given and is never checked against the constants above.
     */
    public void setType(int type) {
        this.type = type;
    }

    public boolean isForground() {
        return forground;
    }

    public void setForground(boolean forground) {
        this.forground = forground;
    }

    @Override
    public String toString() {
        return "SideDockHotSeatShowAppBean{" +
                "appBean=" + appBean +
                ", showType=" + type +
                ", isForground=" + forground +
                '}';
    }
}
