package com.melsatra.arvbmg.render.filter;

/**
 * An image blended over a frame (a tracked flash), given to the engine.
 */
public class BlendImageInfo {
}
