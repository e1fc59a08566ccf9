/*
 * Covers both IFileUrlCache kinds: a path is parsed into an InsFileUrl on first use, and the same
 * object comes back afterwards. FileUrlLruCache holds a fixed count and drops the least recently
 * used entry, while FileUrlMapCache keeps every entry but gives null for an empty path.
 */
package com.melsatra.insta360.basemedia.util.url;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUrlCacheTest {

    @Test
    public void lruCacheHandsBackOneParsedUrlPerPathAndEvictsTheOldest() {
        IFileUrlCache cache = new FileUrlLruCache(2);
        InsFileUrl first = cache.getCache("/DCIM/Camera01/VID_20240101_120000_00_001.insv");
        assertEquals("VID_20240101_120000_00_001.insv", first.getFileNameWithExt());
        assertSame(first, cache.getCache("/DCIM/Camera01/VID_20240101_120000_00_001.insv"));

        cache.getCache("/DCIM/Camera01/IMG_20240101_120100_00_002.insp");
        cache.getCache("/DCIM/Camera01/IMG_20240101_120200_00_003.insp");
        // With room for two, reading the first path again made it the most recent. The two new
        // paths then filled the cache and pushed it out, so a fresh object is parsed.
        assertNotSame(first, cache.getCache("/DCIM/Camera01/VID_20240101_120000_00_001.insv"));
        assertNull(cache.getCache(null));
    }

    @Test
    public void mapCacheKeepsEveryUrlButRefusesAnEmptyOne() {
        IFileUrlCache cache = new FileUrlMapCache();
        InsFileUrl url = cache.getCache("/a/LRV_20240101_120000_01_001.lrv");
        for (int i = 0; i < 100; i++) {
            cache.getCache("/a/IMG_" + i + ".jpg");
        }
        assertSame(url, cache.getCache("/a/LRV_20240101_120000_01_001.lrv"));
        assertNull(cache.getCache(""));
        // Unlike the map cache, the LRU cache parses an empty path rather than refusing it.
        assertNotNull(new FileUrlLruCache(1).getCache(""));
    }
}
