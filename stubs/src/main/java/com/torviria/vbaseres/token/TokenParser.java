package com.torviria.vbaseres.token;

// Stand-in for the UI library's TokenParser: the base of parameter objects that read design
// tokens through a factory.

public class TokenParser {
    protected final SymbolTokenFactory mTokenFactory;

    public TokenParser(SymbolTokenFactory tokenFactory) {
        mTokenFactory = tokenFactory;
    }
}
