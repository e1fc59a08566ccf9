/*
 * Maps stabilization runtime keys to cache strings only; asking for a disk file throws
 * IllegalStateException.
 */
package com.melsatra.inskmp.business.cache.type.stab.runtime

import com.melsatra.inskmp.hybridcache.config.DiskFileInfo
import com.melsatra.inskmp.hybridcache.config.IDiskMapper

object StabRuntimeDiskMapper : IDiskMapper<StabRuntimeKey> {

    override fun toDiskFile(key: StabRuntimeKey): DiskFileInfo {
        error("STAB_RUNTIME is MEMORY_ONLY, toDiskFile should never be called")
    }

    /**
     * fuzzy is left out, so keys differing only in fuzzy share one string.
     */
    override fun toCacheKey(key: StabRuntimeKey) = "${key.path}|${key.trimStart}|${key.trimEnd}"

}
