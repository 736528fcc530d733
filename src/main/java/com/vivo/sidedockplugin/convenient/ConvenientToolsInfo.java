package com.vivo.sidedockplugin.convenient;

/**
 * A tool listed in the asset shortcutlist(.json / _os4_1.json), read with Gson. nameId and iconId
 * are resource names (string and drawable) of this package.
 */
public class ConvenientToolsInfo {
    private String functionTitle;
    private String packageName;
    private String nameId;
    private String iconId;

    public String getFunctionTitle() {
        return functionTitle;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getNameId() {
        return nameId;
    }

    public void setNameId(String nameId) {
        this.nameId = nameId;
    }

    public String getIconId() {
        return iconId;
    }
}
