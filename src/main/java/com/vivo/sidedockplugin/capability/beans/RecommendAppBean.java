package com.vivo.sidedockplugin.capability.beans;

/**
 * A click on a recommended app, reported to the AI engine (ability "1000-FF000012") as the JSON
 * of ParamsBean.
 */
public class RecommendAppBean {

    public static class ParamsBean {
        private int type;
        private String pkgName;
        private long time;
        private int userId;

        public void setType(int type) {
            this.type = type;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }
}
