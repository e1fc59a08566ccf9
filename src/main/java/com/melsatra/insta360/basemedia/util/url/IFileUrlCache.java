package com.melsatra.insta360.basemedia.util.url;

/**
 * Hands out the parsed InsFileUrl of a file url, reusing one per url.
 */
public interface IFileUrlCache {

    InsFileUrl getCache(String url);
}
