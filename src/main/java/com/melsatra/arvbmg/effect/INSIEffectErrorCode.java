/*
 * Named integer codes: zero means success and each negative value marks a distinct failure.
 * Callers compare raw results through value(), since no conversion from an int exists here.
 */
package com.melsatra.arvbmg.effect;

public enum INSIEffectErrorCode {
    INSIEffectErrorCodeSuccess(0),
    INSIEffectErrorCodeInvalidArgument(-1),
    INSIEffectErrorCodeConfigFileOpenFailed(-2),
    INSIEffectErrorCodeConfigParseFailed(-3),
    INSIEffectErrorCodeConfigEmpty(-4),
    INSIEffectErrorCodeUnsupportedEffectName(-5),
    INSIEffectErrorCodeEngineUninitialized(-6),
    INSIEffectErrorCodeCreateEffectFailed(-7),
    INSIEffectErrorCodeFilterNotFound(-8),
    INSIEffectErrorCodeFilterAlreadyExists(-9),
    INSIEffectErrorCodeParameterNotFound(-10);

    private final int value;

    INSIEffectErrorCode(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
