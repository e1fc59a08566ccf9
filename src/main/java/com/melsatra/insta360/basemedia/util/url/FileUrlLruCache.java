/*
 * Bounded LruCache of InsFileUrl by path; a miss builds one via create and stores it.
 */
package com.melsatra.insta360.basemedia.util.url;

import android.util.LruCache;

public class FileUrlLruCache extends LruCache<String, InsFileUrl> implements IFileUrlCache {

    public FileUrlLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected InsFileUrl create(String s) {
        return new InsFileUrl(s);
    }

    @Override
    public InsFileUrl getCache(String url) {
        // LruCache.get throws on a null key, hence this check.
        if (url == null) {
            return null;
        } else {
            return get(url);
        }
    }
}
