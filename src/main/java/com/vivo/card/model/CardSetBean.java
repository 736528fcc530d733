/*
 * Holds a card configuration as plain Serializable data: a master switch, a list of cards, and a
 * list of functions for each card. No accessor checks or copies anything. Each setter stores the
 * reference it is given, so later changes to a passed list show through the getter. Unset objects
 * read null and unset booleans read false. CardSetBean, CardBean and FunctionBean all implement
 * Serializable, so a whole tree can go through Java serialization as long as the List
 * implementations used are serializable too.
 */
package com.vivo.card.model;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName CardSetBean
 */
public class CardSetBean implements Serializable {
    /**
     * Defaults to false, so a bean whose switch was never set reports the switch as off.
     */
    private boolean card_switch;
    /**
     * Null until setCards is called, so callers that iterate it must check for null first; an
     * empty list is kept exactly as given.
     */
    private List<CardBean> cards;

    public boolean isCard_switch() {
        return card_switch;
    }

    public void setCard_switch(boolean card_switch) {
        this.card_switch = card_switch;
    }

    public List<CardBean> getCards() {
        return cards;
    }

    public void setCards(List<CardBean> cards) {
        this.cards = cards;
    }

    /**
     * One card entry. Its String fields hold names and identifiers as text, and nothing here
     * resolves or validates them.
     */
    public static class CardBean implements Serializable {
        private String type;
        private String typeName;
        private String typeNameResId;
        private String typeIconResId;
        private boolean enable;
        /**
         * Follows the same rules as cards: null until set, and stored by reference.
         */
        private List<FunctionBean> functions;
        /**
         * The only field with a non-zero default: a bean created with new reports 1 here until the
         * setter is called.
         */
        private int skinLoaderStrategy = 1;
        private String skinName;
        /**
         * Shares its name with FunctionBean.iconResId2 but is a separate field of the card, so
         * setting one leaves the other untouched.
         */
        private String iconResId2;
        private String resId;


        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getTypeNameResId() {
            return typeNameResId;
        }

        public void setTypeNameResId(String typeNameResId) {
            this.typeNameResId = typeNameResId;
        }

        public String getTypeIconResId() {
            return typeIconResId;
        }

        public void setTypeIconResId(String typeIconResId) {
            this.typeIconResId = typeIconResId;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public String getSkinName() {
            return skinName;
        }

        public void setSkinName(String skinName) {
            this.skinName = skinName;
        }

        public String getIconResId2() {
            return iconResId2;
        }

        public void setIconResId2(String iconResId2) {
            this.iconResId2 = iconResId2;
        }

        /**
         * Returns the stored list itself, so a caller that changes it changes this card.
         */
        public List<FunctionBean> getFunctions() {
            return functions;
        }

        public void setFunctions(List<FunctionBean> functions) {
            this.functions = functions;
        }

        public int getSkinLoaderStrategy() {
            return skinLoaderStrategy;
        }

        public void setSkinLoaderStrategy(int skinLoaderStrategy) {
            this.skinLoaderStrategy = skinLoaderStrategy;
        }

        public String getResId() {
            return resId;
        }

        public void setResId(String resId) {
            this.resId = resId;
        }

        /**
         * One function inside a card. Its enable and support flags are separate, both are false
         * until set, and nothing here ties one to the other.
         */
        public static class FunctionBean implements Serializable {
            private String nameResId;
            private String nameResId2;
            private String iconResId;
            private String iconResId2;
            private String iconResId3;
            private boolean enable;
            private String type;
            /**
             * Stored apart from type; no code here keeps the two in step.
             */
            private String type_name;
            private String info;
            private boolean support;
            private String icon_bg;
            private String icon_set;
            private String icon_mini;

            public boolean isSupport() {
                return support;
            }

            public void setSupport(boolean support) {
                this.support = support;
            }

            public String getIcon_set() {
                return icon_set;
            }

            public void setIcon_set(String icon_set) {
                this.icon_set = icon_set;
            }

            public String getIcon_mini() {
                return icon_mini;
            }

            public void setIcon_mini(String icon_mini) {
                this.icon_mini = icon_mini;
            }

            public String getIconResId2() {
                return iconResId2;
            }

            public void setIconResId2(String iconResId2) {
                this.iconResId2 = iconResId2;
            }

            public String getIconResId3() {
                return iconResId3;
            }

            public void setIconResId3(String iconResId3) {
                this.iconResId3 = iconResId3;
            }

            public String getIcon_bg() {
                return icon_bg;
            }

            public void setIcon_bg(String icon_bg) {
                this.icon_bg = icon_bg;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getType_name() {
                return type_name;
            }

            public void setType_name(String type_name) {
                this.type_name = type_name;
            }

            public boolean isEnable() {
                return enable;
            }

            public void setEnable(boolean enable) {
                this.enable = enable;
            }

            public String getNameResId() {
                return nameResId;
            }

            public void setNameResId(String nameResId) {
                this.nameResId = nameResId;
            }

            public String getNameResId2() {
                return nameResId2;
            }

            public void setNameResId2(String nameResId2) {
                this.nameResId2 = nameResId2;
            }

            public String getIconResId() {
                return iconResId;
            }

            public void setIconResId(String iconResId) {
                this.iconResId = iconResId;
            }


            public String getInfo() {
                return info;
            }

            public void setInfo(String info) {
                this.info = info;
            }
        }
    }
}
