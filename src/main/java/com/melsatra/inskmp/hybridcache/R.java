package com.melsatra.inskmp.hybridcache;

public final class R {
    private R() {
    }
}
