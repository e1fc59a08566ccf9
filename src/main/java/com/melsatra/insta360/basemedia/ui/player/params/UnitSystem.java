/*
 * Two unit systems a caller can choose between: BRITISH or METRIC.
 */
package com.melsatra.insta360.basemedia.ui.player.params;

public enum UnitSystem {
    BRITISH,
    METRIC
}
