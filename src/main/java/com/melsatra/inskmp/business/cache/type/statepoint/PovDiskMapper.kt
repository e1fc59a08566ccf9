/*
 * Places POV keys under pov/<workName> with extraValue as the file name, and builds a
 * "workName|extraValue" string that toDiskFileByKey splits back; the time range is ignored.
 */
package com.melsatra.inskmp.business.cache.type.statepoint

import com.melsatra.inskmp.hybridcache.config.DiskFileInfo
import com.melsatra.inskmp.hybridcache.config.IDiskMapper

object PovDiskMapper : IDiskMapper<PovKey> {
    override fun toDiskFile(key: PovKey) =
        DiskFileInfo(
            directory = "pov/${key.workName}",
            fileName = key.extraValue
        )

    override fun toCacheKey(key: PovKey) = "${key.workName}|${key.extraValue}"

    override fun toDiskFileByKey(cacheKey: String): DiskFileInfo? {
        // Splitting at the first '|' keeps any later '|' inside the file name.
        val sep = cacheKey.indexOf('|')
        // This rejects both a missing separator (-1) and an empty workName (0).
        if (sep <= 0) return null
        val workName = cacheKey.substring(0, sep)
        val extra = cacheKey.substring(sep + 1)
        if (workName.isEmpty() || extra.isEmpty()) return null
        return DiskFileInfo("pov/$workName", extra)
    }

}
