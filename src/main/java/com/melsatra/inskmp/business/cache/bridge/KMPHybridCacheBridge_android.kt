package com.melsatra.inskmp.business.cache.bridge

import com.melsatra.inskmp.hybridcache.config.MemoryPressureLevel

/** Android implementation does not trigger GC. */
internal fun maybeTriggerKMPGCAfterMemoryWarning(level: MemoryPressureLevel) {
    // No-op.
}
