package com.melsatra.arvbmg.util;

/**
 * Stand-in for the engine's switch to load encrypted algorithm models (the native engine is not
 * rebuilt). The stand-in engine has no models to load, so the switch changes nothing.
 */
public final class ModelDecryptUtil {
    private ModelDecryptUtil() {
    }

    public static void enableToUseEncryptModel() {
    }
}
