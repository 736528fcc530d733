package com.torviria.vbaseres.token;

// Stand-in for the UI library's SymbolType design tokens: size (sp) and weight of a font symbol.

public enum SymbolType {
    VLISTITEM_ARROW(16, 400);

    private final int mSize;
    private final int mWght;

    SymbolType(int size, int wght) {
        mSize = size;
        mWght = wght;
    }

    public int getSize() {
        return mSize;
    }

    public int getWght() {
        return mWght;
    }
}
