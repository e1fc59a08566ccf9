/*
 * Checks that the ResourceCacheManager singleton stores a metadata array per type and work id, and
 * hands back the same array rather than a copy.
 */
package com.melsatra.insta360.basemedia.ui.player.cache;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceCacheManagerTest {

    @Test
    public void metaDataIsKeptPerTypeAndWork() {
        // The instance is shared, so what it returns depends on everything stored into it before.
        ResourceCacheManager manager = ResourceCacheManager.getInstance();
        byte[] gps = new byte[2048];
        manager.putMetaData(ResourceCacheManager.MetaDataType.GPS, "work-1", gps);

        assertSame(gps, manager.getMetaData(ResourceCacheManager.MetaDataType.GPS, "work-1"));
        // Shareable: a second read still finds it.
        assertSame(gps, manager.getMetaData(ResourceCacheManager.MetaDataType.GPS, "work-1"));
        // Asking with another type, or with another work id, gives null.
        assertNull(manager.getMetaData(ResourceCacheManager.MetaDataType.AAA, "work-1"));
        assertNull(manager.getMetaData(ResourceCacheManager.MetaDataType.GPS, "work-2"));
    }
}
