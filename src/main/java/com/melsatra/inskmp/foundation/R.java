package com.melsatra.inskmp.foundation;

public final class R {
    private R() {
    }
}
