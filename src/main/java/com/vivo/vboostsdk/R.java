package com.vivo.vboostsdk;

public final class R {
    private R() {}
}
