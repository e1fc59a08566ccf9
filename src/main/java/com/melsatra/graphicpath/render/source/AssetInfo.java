package com.melsatra.graphicpath.render.source;

/**
 * What the engine knows of an asset beyond its streams.
 */
public class AssetInfo {
    /** A tracked target of a bullet-time ("big boom") clip. */
    public static class BigboomTrack {
    }
}
