/*
 * Checks that initializing the hybrid cache sizes each namespace as a share of the given available
 * memory. The share comes from the SDK's switch value when one is set and from a default
 * otherwise. A rule set afterwards resizes its namespace.
 */
package com.melsatra.inskmp.business.cache.capacity

import com.melsatra.inskmp.business.cache.initializer.HybridCacheInitializer
import com.melsatra.inskmp.editsdk.manager.IINSEditDependency
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.fake
import com.melsatra.inskmp.hybridcache.KMPHybridCache
import com.melsatra.inskmp.hybridcache.KMPHybridCacheConfig
import com.melsatra.inskmp.hybridcache.util.DataSize
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class KMPCacheCapacityManagerTest {
    @get:Rule val folder = TemporaryFolder()

    /**
     * Initialization, capacity rules and the cache are shared static state, so all three are reset
     * after each test.
     */
    @After
    fun resetCaches() {
        HybridCacheInitializer.initialized = false
        KMPCacheCapacityManager.reset()
        KMPHybridCache.reset()
    }

    @Test
    fun cacheNamespacesGetTheirRemoteOrDefaultShareOfMemory() {
        INSKMPEditSDKMgr.init(fake(IINSEditDependency::class.java, mapOf("getValueOfSwitchKey" to mapOf("stab_res" to 0.2))))
        val memory = 1L shl 30

        HybridCacheInitializer.init(KMPHybridCacheConfig(folder.root.path), availableMemoryBytes = memory)

        // With 1 GiB of memory, stab_res gets the switched 0.2 share and pov_both_type the 0.05
        // default.
        assertEquals((0.2 * memory).toLong(), KMPHybridCache.capacityBytes("stab_res"))
        assertEquals((0.05 * memory).toLong(), KMPHybridCache.capacityBytes("pov_both_type"))
        // A rule set later resizes its namespace at once, within the rule's cap.
        KMPCacheCapacityManager.updateRule("dashboard_entity", CapacityRule(0.5, DataSize.mb(100)))
        // Half of 1 GiB would be 512 MiB, so the 100 MB cap decides the size.
        assertEquals(DataSize.mb(100).bytes, KMPHybridCache.capacityBytes("dashboard_entity"))
    }
}
