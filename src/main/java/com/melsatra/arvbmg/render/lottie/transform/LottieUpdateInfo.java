package com.melsatra.arvbmg.render.lottie.transform;

/**
 * The per-frame transform of a lottie layer, given to the engine.
 */
public class LottieUpdateInfo {
}
