/*
 * Holds one row of the all-apps panel: a display type, an optional title and an app record.
 * transformAppBeanType turns the row type into the matching SideDockAppBean type constant, so the
 * app record can be tagged with the section it was shown in.
 */
package com.vivo.sidedockplugin.view;

import com.vivo.sidedockplugin.SideDockAppBean;

/**
 * <p>侧边栏全部应用应用实体</p>
 **/
public class SideDockAllBoxShowAppBean {

    /**
     * data显示类型是list条目
     */
    public static final int TYPE_ALL_APP = 1;

    /**
     * data显示类型是recommend
     */
    public static final int TYPE_RECOMMEND_APP = 2;

    /**
     * data显示类型是search
     */
    public static final int TYPE_SEARCH_APP = 3;

    /**
     * data显示类型是title
     */
    public static final int TYPE_TITLE = 4;

    /**
     * data显示类型是tool
     */
    public static final int TYPE_TOOL_APP = 5;

    /**
     * 当前布局数据展示类型，包括：列表、推荐、搜索
     */
    private int mType;

    /**
     * 标题，如：推荐等
     */
    private String mTitle;

    /**
     * 应用信息
     */
    private SideDockAppBean mAppBean;

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public SideDockAppBean getAppBean() {
        return mAppBean;
    }

    public void setAppBean(SideDockAppBean mAppBean) {
        this.mAppBean = mAppBean;
    }

    /**
     * 获取界面显示类型根据应用的类型
     * @return
     */
    public int transformAppBeanType() {
        // Recommend, all-app, search and tool rows each map to their own SideDockAppBean constant.
        if(this.mType == TYPE_RECOMMEND_APP) {
            return SideDockAppBean.TYPE_RECOMMEND;
        } else if(this.mType == TYPE_ALL_APP) {
            return SideDockAppBean.TYPE_ALL_BOX;
        } else if(this.mType == TYPE_SEARCH_APP) {
            return SideDockAppBean.TYPE_SEARCH;
        } else if(this.mType == TYPE_TOOL_APP) {
            return SideDockAppBean.TYPE_TOOL;
        }
        // Title rows (4), an unset type (the default 0) and any unknown value all fall through to
        // TYPE_ALL_BOX. For example, a row with type TYPE_TITLE returns TYPE_ALL_BOX.
        return SideDockAppBean.TYPE_ALL_BOX;
    }

    @Override
    public String toString() {
        return "SideDockAllBoxShowAppBean{" +
                "mType=" + mType +
                ", mTitle='" + mTitle +
                ", mAppBean=" + mAppBean +
                '}';
    }
}
