/*
 * Unbounded path-to-InsFileUrl cache: each distinct non-empty path gets one instance, made on
 * first request and never evicted.
 */
package com.melsatra.insta360.basemedia.util.url;

import java.util.HashMap;
import java.util.Map;

public class FileUrlMapCache implements IFileUrlCache {

    private Map<String, InsFileUrl> map = new HashMap<>();

    @Override
    public InsFileUrl getCache(String url) {
        // Null and empty paths yield null, never a cached entry.
        if (url == null || url.isEmpty()) {
            return null;
        } else {
            InsFileUrl insFileUrl = map.get(url);
            if (insFileUrl == null) {
                insFileUrl = new InsFileUrl(url);
                map.put(url, insFileUrl);
            }
            return insFileUrl;
        }
    }

}
