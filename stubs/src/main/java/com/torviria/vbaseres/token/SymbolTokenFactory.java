package com.torviria.vbaseres.token;

// Stand-in for the UI library's SymbolTokenFactory: makes the symbol tokens a TokenParser reads.

public class SymbolTokenFactory {
    public SymbolTokenFactory() {
    }

    public SymbolType create(String name) {
        return SymbolType.valueOf(name);
    }
}
