/*
 * Holds a list of UsingDatas entries. Each entry pairs a type and a type name with normal,
 * selected and dark-mode variants of a text colour and a background, all kept as ints. It is plain
 * Serializable data: setters store what they are given and getters return it, with no checks or
 * copies.
 */
package com.vivo.card.model;

import java.io.Serializable;
import java.util.List;

public class LockFunctionBean implements Serializable {

    /**
     * Null until setUsingDatas is called. The list is stored by reference, so changes made through
     * the caller's list show here.
     */
    private List<UsingDatas> usingDatas;

    public void setUsingDatas(List<UsingDatas> usingDatas) {
        this.usingDatas = usingDatas;
    }

    public List<UsingDatas> getUsingDatas() {
        return usingDatas;
    }

    public static class UsingDatas implements Serializable {
        /**
         * type and type_name are two independent Strings, and nothing here keeps them consistent.
         */
        private String type;
        private String type_name;
        /**
         * The eight int values default to 0, so a field that was never set cannot be told apart
         * from one set to 0.
         */
        private int textColor;
        private int background;
        private int selectTextColor;
        private int selectBackground;
        /**
         * The dark-mode values sit beside the normal ones, and nothing here chooses between them;
         * the caller picks which getter to use.
         */
        private int textColorDarkMode;
        private int backgroundDarkMode;
        private int selectTextColorDarkMode;
        private int selectBackgroundDarkMode;

        public void setType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        public String getType_name() {
            return type_name;
        }

        public int getTextColorDarkMode() {
            return textColorDarkMode;
        }

        public void setTextColorDarkMode(int textColorDarkMode) {
            this.textColorDarkMode = textColorDarkMode;
        }

        public int getBackgroundDarkMode() {
            return backgroundDarkMode;
        }

        public void setBackgroundDarkMode(int backgroundDarkMode) {
            this.backgroundDarkMode = backgroundDarkMode;
        }

        public int getSelectTextColorDarkMode() {
            return selectTextColorDarkMode;
        }

        public void setSelectTextColorDarkMode(int selectTextColorDarkMode) {
            this.selectTextColorDarkMode = selectTextColorDarkMode;
        }

        public int getSelectBackgroundDarkMode() {
            return selectBackgroundDarkMode;
        }

        public void setSelectBackgroundDarkMode(int selectBackgroundDarkMode) {
            this.selectBackgroundDarkMode = selectBackgroundDarkMode;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setBackground(int background) {
            this.background = background;
        }

        public int getBackground() {
            return background;
        }

        public void setSelectTextColor(int selectTextColor) {
            this.selectTextColor = selectTextColor;
        }

        public int getSelectTextColor() {
            return selectTextColor;
        }

        public void setSelectBackground(int selectBackground) {
            this.selectBackground = selectBackground;
        }

        public int getSelectBackground() {
            return selectBackground;
        }
    }

}
