// Stand-in for the media engine's disk cache (the native engine is not rebuilt): removes the files the stand-in Asset cached for the urls (cacheDir/asset-cache/<hash>_<name>).
package com.melsatra.graphicpath.insmedia.utils;

import com.melsatra.graphicpath.render.RenderLibsLoader;

import java.io.File;

/**
 * The media engine's disk cache of remote and derived files.
 */
public class DiskCacheSetting {
    static {
        RenderLibsLoader.load();
    }

    /** Removes the cached files of the urls from cacheDir. */
    public static void RemoveLocalCaches(String cacheDir, String[] urls) {
        for (String url : urls) {
            RemoveLocalCache(cacheDir, 0, url, false);
        }
    }

    /** Removes the url's cached file of the category from cacheDir, at once or once it is no longer in use. */
    public static void RemoveLocalCache(String cacheDir, int category, String url, boolean deleteLater) {
        if (cacheDir == null || url == null) {
            return;
        }
        File file = new File(new File(cacheDir, "asset-cache"), Integer.toHexString(url.hashCode()) + "_" + url.substring(url.lastIndexOf('/') + 1));
        if (deleteLater) {
            file.deleteOnExit();
        } else {
            file.delete();
        }
    }
}
