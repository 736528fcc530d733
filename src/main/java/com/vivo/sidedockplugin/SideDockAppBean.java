/*
 * Models one side dock entry: an app or tool identified by an AppKey, with icon, name, the section
 * it belongs to and an all-apps sub-type that maps to SideDockAllBoxShowAppBean display types. A
 * bean's identity is its AppKey alone, so the same key in two sections compares equal and
 * collapses in hash-based collections. AppKey tells main, clone and two kinds of tool entries
 * apart by a string keyType. Service-sourced tool keys match on detail alone and ignore the
 * package name.
 */
package com.vivo.sidedockplugin;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.vivo.sidedockplugin.view.SideDockAllBoxShowAppBean;

import java.util.List;
import java.util.Objects;

public class SideDockAppBean {
    public static final int TYPE_RECENT = 0; // 最近
    public static final int TYPE_MULTI_SMALL_WINDOW = 1; // 多任务和小窗
    public static final int TYPE_RESIDENT = 2; // 驻留
    public static final int TYPE_ALL_BOX = 3; // 所有应用
    public static final int TYPE_RECOMMEND = 4; // ai推荐
    public static final int TYPE_SEARCH = 5; // 搜索选中
    public static final int TYPE_TOOL = 6; // 常用工具

    /**
     * Section of the dock this bean belongs to; stays TYPE_ALL_BOX until setType is called.
     */
    private int type = TYPE_ALL_BOX;
    private AppKey appKey;
    private Bitmap icon;
    private String name;
    /**
     * Separate from type and read only by convertToAllBoxShowType, which picks how the entry is
     * shown inside the all-apps box.
     */
    private int allBoxAppType = TYPE_ALL_BOX;
    private List<String> recWays;

    public SideDockAppBean() {
    }

    public AppKey getAppKey() {
        return appKey;
    }

    public void setAppKey(AppKey appKey) {
        this.appKey = appKey;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAllBoxAppType(int allBoxAppType) {
        this.allBoxAppType = allBoxAppType;
    }

    public int getAllBoxAppType() {
        return allBoxAppType;
    }

    public List<String> getRecWays() {
        return recWays;
    }

    public void setRecWays(List<String> recWays) {
        this.recWays = recWays;
    }

    /**
     * RECOMMEND, SEARCH and TOOL map to their own display types. Any other value, including the
     * TYPE_ALL_BOX default and section-only values such as TYPE_RECENT, falls back to
     * TYPE_ALL_APP.
     */
    public int convertToAllBoxShowType() {
        switch (allBoxAppType) {
            case TYPE_RECOMMEND:
                return SideDockAllBoxShowAppBean.TYPE_RECOMMEND_APP;
            case TYPE_SEARCH:
                return SideDockAllBoxShowAppBean.TYPE_SEARCH_APP;
            case TYPE_TOOL:
                return SideDockAllBoxShowAppBean.TYPE_TOOL_APP;
            default:
                return SideDockAllBoxShowAppBean.TYPE_ALL_APP;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SideDockAppBean that = (SideDockAppBean) o;
        // Only appKey counts: type, icon, name and recWays are ignored, so the same app in two
        // sections is equal, and two beans with null keys are equal too.
        return Objects.equals(appKey, that.appKey);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null key hashes to 0, and any other key uses AppKey.hashCode.
        return appKey == null ? 0 : appKey.hashCode();
    }

    @Override
    public String toString() {
        return "SideDockAppBean{" +
                "type=" + type +
                ", appKey=" + appKey +
                ", icon=" + icon +
                ", name='" + name + '\'' +
                '}';
    }

    public static class AppKey {
        public static final String APP_MAIN_TYPE = "0"; // 主app
        public static final String APP_CLONE_TYPE = "1"; // 分身app
        public static final String TOOL_TYPE = "2"; // 常用工具
        public static final String TOOL_TYPE_SERVICE = "3"; // 常用工具，来源服务
        public static final String DEFAULT_DETAIL = "none";
        private String packageName;
        private String keyType;
        private String detail;
        /**
         * legalFlag and taskId take no part in equals or hashCode; copy transfers taskId but not
         * legalFlag.
         */
        private int legalFlag;
        private int taskId;

        /**
         * A true cloneApp gives APP_CLONE_TYPE and false gives APP_MAIN_TYPE, and detail becomes
         * DEFAULT_DETAIL through the chained constructor.
         */
        public AppKey(String packageName, boolean cloneApp) {
            this(packageName, cloneApp ? APP_CLONE_TYPE : APP_MAIN_TYPE);
        }

        public AppKey(String packageName, String keyType) {
            this(packageName, keyType, DEFAULT_DETAIL);
        }

        public AppKey(String packageName, String keyType, String detail) {
            this.packageName = packageName;
            this.keyType = keyType;
            this.detail = detail;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public boolean isCloneApp() {
            return TextUtils.equals(AppKey.APP_CLONE_TYPE, keyType);
        }

        /**
         * Overwrites keyType outright, so calling it on a tool key turns that key into an app key.
         */
        public void setCloneApp(boolean cloneApp) {
            this.keyType = cloneApp ? APP_CLONE_TYPE : APP_MAIN_TYPE;
        }

        public String getKeyType() {
            return keyType;
        }

        public void setKeyType(String keyType) {
            this.keyType = keyType;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public boolean isAppType() {
            return TextUtils.equals(AppKey.APP_MAIN_TYPE, keyType) || TextUtils.equals(AppKey.APP_CLONE_TYPE, keyType);
        }

        public boolean isToolType() {
            return TextUtils.equals(AppKey.TOOL_TYPE, keyType) || TextUtils.equals(AppKey.TOOL_TYPE_SERVICE, keyType);
        }

        /**
         * isToolType accepts both tool kinds; this method and isToolTypeFromService separate them.
         */
        public boolean isToolTypeFromJson() {
            return TextUtils.equals(AppKey.TOOL_TYPE, keyType);
        }

        public boolean isToolTypeFromService() {
            return TextUtils.equals(AppKey.TOOL_TYPE_SERVICE, keyType);
        }

        public int getLegalFlag() {
            return legalFlag;
        }

        public void setLegalFlag(int legalFlag) {
            this.legalFlag = legalFlag;
        }

        public int getTaskId() {
            return taskId;
        }

        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            AppKey appKey = (AppKey) o;
            // Two service-sourced tool keys are equal when their detail matches, even with
            // different package names. A service tool never equals a key of another type, because
            // the full comparison below also checks keyType.
            if (isToolTypeFromService() && appKey.isToolTypeFromService()) {
                return Objects.equals(detail, appKey.detail);
            }
            return Objects.equals(keyType, appKey.keyType) && Objects.equals(packageName, appKey.packageName)
                    && Objects.equals(detail, appKey.detail);
        }

        @Override
        public int hashCode() {
            // Stays consistent with equals: service tools hash only keyType and detail, so keys
            // that differ only in package name share a hash. keyType and detail are mutable and
            // part of the hash, so changing them while a key sits in a hash set or map makes it
            // unreachable there.
            if (isToolTypeFromService()) {
                return Objects.hash(keyType, detail);
            }
            return Objects.hash(packageName, keyType, detail);
        }

        @Override
        public String toString() {
            return "AppKey{" +
                    "packageName='" + packageName + '\'' +
                    ", keyType=" + keyType +
                    ",detail=" + detail +
                    ",taskId=" + taskId +
                    '}';
        }

        /**
         * Copies packageName, keyType, detail and taskId from another AppKey of the same class.
         * Null, this same object or another class leaves this key unchanged, and legalFlag is
         * never copied.
         */
        public void copy(Object o) {
            if (this == o) return;
            if (o == null || getClass() != o.getClass()) return;
            AppKey appKey = (AppKey) o;
            this.packageName = appKey.packageName;
            this.keyType = appKey.keyType;
            this.detail = appKey.detail;
            this.taskId = appKey.taskId;
        }
    }
}
