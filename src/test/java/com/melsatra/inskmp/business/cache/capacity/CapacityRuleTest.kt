package com.melsatra.inskmp.business.cache.capacity

import com.melsatra.inskmp.hybridcache.util.DataSize
import org.junit.Assert.assertEquals
import org.junit.Test

class CapacityRuleTest {

    @Test
    fun resolvesRatioOfAvailableMemoryCappedAndFloored() {
        // 8 GiB x 0.05, truncated toward zero
        assertEquals(429496729L, CapacityRule(0.05).resolve(8L * 1024 * 1024 * 1024).maxSizeBytes)
        // the hard cap wins when the ratio gives more
        assertEquals(DataSize.mb(100).bytes, CapacityRule(0.5, DataSize.mb(100)).resolve(1L shl 30).maxSizeBytes)
        // never an empty capacity
        assertEquals(1L, CapacityRule(0.1).resolve(0L).maxSizeBytes)
    }
}
