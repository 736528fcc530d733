/*
 * The outer bean holds the ability id and the parsed params. ParamsBean wraps the service list,
 * and each ServicesBean is one function: its ability number, its package, and the package and page
 * to open. The nested beans have no setters, so only Gson, which writes the fields directly, fills
 * them.
 */
package com.vivo.sidedockplugin.capability.beans;

import java.util.List;

/**
 * Scene functions answered by the AI engine for ability "1000-FF000010". ParamsBean is parsed
 * with Gson from the response result, so the field names are the JSON keys.
 */
public class SceneFunctionBean {
    private String abilityId;
    private ParamsBean params;

    public String getAbilityId() {
        return abilityId;
    }

    public void setAbilityId(String abilityId) {
        this.abilityId = abilityId;
    }

    public ParamsBean getParams() {
        return params;
    }

    public void setParams(ParamsBean params) {
        this.params = params;
    }

    public static class ParamsBean {
        /**
         * This stays null when the JSON has no "services" key, so callers must check it before
         * walking the list.
         */
        private List<ServicesBean> services;

        public List<ServicesBean> getServices() {
            return services;
        }

        public static class ServicesBean {
            /**
             * A missing "ability" key leaves this at 0, and a missing string key leaves the string
             * null.
             */
            private int ability;
            private String pkgName;
            private String targetPkg;
            private String targetPage;

            public int getAbility() {
                return ability;
            }

            public String getPkgName() {
                return pkgName;
            }

            public String getTargetPkg() {
                return targetPkg;
            }

            public String getTargetPage() {
                return targetPage;
            }

            @Override
            public String toString() {
                return "ServicesBean{ability=" + ability + ", pkgName=" + pkgName
                        + ", targetPkg=" + targetPkg + ", targetPage=" + targetPage + "}";
            }
        }
    }
}
