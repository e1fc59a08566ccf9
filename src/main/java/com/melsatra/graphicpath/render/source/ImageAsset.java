package com.melsatra.graphicpath.render.source;

import com.melsatra.arvbmg.render.source.ImageAssetPlatform;

/**
 * An image the engine has opened from a uri (a local file or a url read through the cache
 * folder); its metadata comes from ImageAssetPlatform.
 */
public class ImageAsset extends ImageAssetPlatform {
    /** A local image file. */
    public ImageAsset(String path) {
        super(path);
    }

    public ImageAsset(String uri, String cacheDir) {
        this(uri, cacheDir, 0);
    }

    /** netId: the network to read a remote uri through (0 for the default one). */
    public ImageAsset(String uri, String cacheDir, long netId) {
        super(nativeCreate(uri, cacheDir, netId));
    }

    public native int getWidth();

    public native int getHeight();

    private static native long nativeCreate(String uri, String cacheDir, long netId);
}
