package com.vivo.secnefunction.beans;

import java.util.List;

/**
 * Apps of the fixed area: sent to the AI engine as reports (type 1 show, 2 click, 3 exposure) and
 * parsed with Gson from its recommendation answer, so the field names are the JSON keys.
 */
public class FixedAppBean {

    public static class ParamsBean {
        private int type;
        private List<AppBean> apps;

        public void setType(int type) {
            this.type = type;
        }

        public List<AppBean> getApps() {
            return apps;
        }

        public void setApps(List<AppBean> apps) {
            this.apps = apps;
        }

        @Override
        public String toString() {
            return "ParamsBean{type=" + type + ", apps=" + apps + "}";
        }

        public static class AppBean {
            private String pkgName;
            private int userId;
            private List<String> recWay;

            public String getPkgName() {
                return pkgName;
            }

            public void setPkgName(String pkgName) {
                this.pkgName = pkgName;
            }

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public List<String> getRecWay() {
                return recWay;
            }

            @Override
            public String toString() {
                return "AppBean{pkgName=" + pkgName + ", userId=" + userId + ", recWay=" + recWay + "}";
            }
        }
    }
}
