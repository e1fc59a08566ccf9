/*
 * Turns dashboard keys into a pipe-joined cache string and a file under dashboard/<workName>, and
 * rebuilds that file location from the string alone, so the field order in toCacheKey must match
 * the split in toDiskFileByKey.
 */
package com.melsatra.inskmp.business.cache.type.dashboard

import com.melsatra.inskmp.hybridcache.config.DiskFileInfo
import com.melsatra.inskmp.hybridcache.config.IDiskMapper

object DashboardDiskMapper : IDiskMapper<DashboardCacheKey> {

    override fun toCacheKey(key: DashboardCacheKey): String {
        return "${key.workName}|${key.loaderType}|${key.hasTimeMapRange}|${key.extraHash}"
    }

    override fun toDiskFile(key: DashboardCacheKey): DiskFileInfo {
        // The work name is the folder, so the file name omits it: loader "gps", true and hash "ab"
        // give gps_true_ab.
        val fileName = "${key.loaderType}_${key.hasTimeMapRange}_${key.extraHash}"
        return DiskFileInfo(
            "dashboard/${key.workName}",
            fileName
        )
    }

    override fun toDiskFileByKey(cacheKey: String): DiskFileInfo? {
        // The last part keeps any further '|' characters of the extra hash
        val parts = cacheKey.split("|", limit = 4)
        if (parts.size < 4) return null

        val workName = parts[0]
        val loaderType = parts[1]
        val hasTimeMapRange = parts[2]
        val extraHash = parts[3]

        // An empty extra hash is still accepted.
        if (workName.isEmpty() || loaderType.isEmpty()) return null

        val fileName = "${loaderType}_${hasTimeMapRange}_${extraHash}"
        return DiskFileInfo(
            "dashboard/$workName",
            fileName
        )
    }
}
