package com.melsatra.sdk.media;

public final class R {
    private R() {
    }
}
