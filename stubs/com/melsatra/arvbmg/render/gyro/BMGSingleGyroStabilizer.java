package com.melsatra.arvbmg.render.gyro;

import com.melsatra.graphicpath.render.source.Asset;

/**
 * Stand-in for the engine's single-gyro stabilizer (the native engine is not rebuilt). As with the
 * sequence stabilizer stand-in, the stand-in camera records no gyro data, so a stabilizer resolved
 * for an asset holds the identity orientation; without an asset there is none.
 */
public class BMGSingleGyroStabilizer extends BMGStabilizer {
    public BMGSingleGyroStabilizer(long wrapPtr) {
        super(wrapPtr);
    }

    public static BMGSingleGyroStabilizer resolveSingleStabilizer(Asset asset, ResolveGyroOptions options) {
        return asset == null ? null : new BMGSingleGyroStabilizer(0);
    }
}
