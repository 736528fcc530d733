package com.vivo.card.skin.bean;

import java.util.List;

/**
 * The theme app's local resource list (its JSON reply), read with Gson: each item names a
 * resource id and the folder of its files.
 */
public class ResourceListVo {

    private List<ResItemVo> resourceCenterList;

    public List<ResItemVo> getResourceCenterList() {
        return resourceCenterList;
    }

    @Override
    public String toString() {
        return "ResourceListVo{resourceCenterList=" + resourceCenterList + "}";
    }

    public static class ResItemVo {
        private String resId;
        private String filePath;

        public String getResId() {
            return resId;
        }

        public String getFilePath() {
            return filePath;
        }

        @Override
        public String toString() {
            return "ResItemVo{resId=" + resId + ", filePath=" + filePath + "}";
        }
    }
}
