package com.melsatra.sdk.protorep;

public final class R {
    private R() {
    }
}
