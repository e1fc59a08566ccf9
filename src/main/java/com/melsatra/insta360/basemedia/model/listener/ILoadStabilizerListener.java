/*
 * Receives processed and total progress counts, and optionally a saved cache path with a success
 * flag.
 */
package com.melsatra.insta360.basemedia.model.listener;

public interface ILoadStabilizerListener {

    void onStabilizerLoadProgress(long processed, long total);

    default void onStabCacheSaved(String path, boolean succeed) {
    }

}
