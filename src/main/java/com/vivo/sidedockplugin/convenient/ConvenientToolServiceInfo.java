/*
 * It is a plain mutable holder, filled field by field through setters. Every field starts null or
 * false until it is set, and nothing checks that the fields agree with one another.
 */
package com.vivo.sidedockplugin.convenient;

import android.content.pm.ServiceInfo;
import android.graphics.drawable.Drawable;

/**
 * A tool offered by another app's service (action com.vivo.card.intent.action.CONVENIENT_TOOL);
 * id is the tool id from the service's meta-data.
 */
public class ConvenientToolServiceInfo {
    private String mId;
    private String mPackageName;
    private String mClassName;
    private String mLabel;
    private Drawable mIcon;
    /**
     * The package and class names are set separately from this ServiceInfo, so nothing here keeps
     * them in step with it.
     */
    private ServiceInfo mServiceInfo;
    /**
     * It defaults to false, so a tool counts as unsupported until setSupport(true) is called.
     */
    private boolean mIsSupport;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getClassName() {
        return mClassName;
    }

    public void setClassName(String className) {
        mClassName = className;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
    }

    public ServiceInfo getServiceInfo() {
        return mServiceInfo;
    }

    public void setServiceInfo(ServiceInfo serviceInfo) {
        mServiceInfo = serviceInfo;
    }

    public boolean isSupport() {
        return mIsSupport;
    }

    public void setSupport(boolean support) {
        mIsSupport = support;
    }

    @Override
    public String toString() {
        // The icon and the ServiceInfo are left out; only the identifying strings and the support
        // flag are printed.
        return "ConvenientToolServiceInfo{id=" + mId + ", packageName=" + mPackageName
                + ", className=" + mClassName + ", label=" + mLabel + ", support=" + mIsSupport + "}";
    }
}
