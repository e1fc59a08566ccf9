package com.melsatra.graphicpath.insmedia.utils;

import com.melsatra.graphicpath.render.RenderLibsLoader;

/**
 * The media engine's disk cache of remote and derived files.
 */
public class DiskCacheSetting {
    static {
        RenderLibsLoader.load();
    }

    /** Removes the cached files of the urls from cacheDir. */
    public static native void RemoveLocalCaches(String cacheDir, String[] urls);

    /** Removes the url's cached file of the category from cacheDir, at once or once it is no longer in use. */
    public static native void RemoveLocalCache(String cacheDir, int category, String url, boolean deleteLater);
}
