package com.melsatra.arvbmg.render.gyro;

import com.melsatra.graphicpath.render.source.Asset;

/**
 * Stand-in for the engine's gyro sequence stabilizer (the native engine is not rebuilt). The
 * stand-in camera records no gyro data, so the stabilizer resolved for an asset holds the identity
 * orientation; loadData has nothing to read.
 */
public class BMGSequenceStabilizer extends BMGStabilizer {
    private BMGSequenceStabilizer() {
        super(0);
    }

    /** A stabilizer for the asset's gyro data; null without an asset. */
    public static BMGSequenceStabilizer resolveSequenceStabilizer(Asset asset, ResolveGyroOptions options) {
        return asset == null ? null : new BMGSequenceStabilizer();
    }

    public void loadData() {
    }
}
