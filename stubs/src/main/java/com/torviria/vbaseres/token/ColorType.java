package com.torviria.vbaseres.token;

// Stand-in for the UI library's ColorType design tokens: the colour resource of a token.

public enum ColorType {
    ICON_G5(android.R.color.darker_gray);

    private final int mColorRes;

    ColorType(int colorRes) {
        mColorRes = colorRes;
    }

    public int getColorRes() {
        return mColorRes;
    }
}
