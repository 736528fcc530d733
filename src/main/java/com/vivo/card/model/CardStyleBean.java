package com.vivo.card.model;

/**
 * One built-in card skin: the drawable name of its background, the card it is for ("pay" or
 * "camera") and the theme resource id it stands for. The small background's name is not kept.
 */
public class CardStyleBean {

    private String name;
    private String cardType;
    private String themeResId;

    public CardStyleBean(String name, String smallName, String cardType, String themeResId) {
        this.name = name;
        this.cardType = cardType;
        this.themeResId = themeResId;
    }

    public String getName() {
        return name;
    }

    public String getCardType() {
        return cardType;
    }

    public String getThemeResId() {
        return themeResId;
    }
}
