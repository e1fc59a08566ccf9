package com.melsatra.inskmp.editsdk;

public final class R {
    private R() {
    }
}
