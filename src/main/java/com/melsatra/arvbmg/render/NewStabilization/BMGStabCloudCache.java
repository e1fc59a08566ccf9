package com.melsatra.arvbmg.render.NewStabilization;

/**
 * A stabilization result cached in the cloud, handed to the engine to load a runtime stabilizer.
 */
public class BMGStabCloudCache {
}
