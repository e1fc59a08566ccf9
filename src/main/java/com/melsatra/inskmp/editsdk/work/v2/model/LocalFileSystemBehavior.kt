/*
 * Answers file-system queries from the local disk, cleaning each url through the injected url
 * strategy before any stat call. Missing files, blank urls and metadata failures each count as 0.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

import com.melsatra.inskmp.editsdk.utils.FileStatUtils
import okio.FileSystem
import okio.Path.Companion.toPath

class LocalFileSystemBehavior(
    private val urlStrategy: IUrlStrategy,
) : IFileSystemStrategy {

    override fun getTotalSize(
        urls: List<String>,
        rawUrls: Array<String>?,
        bin3Url: String?,
    ): Long {
        var size: Long = 0
        // Sums the primary urls, then the raw urls if present, then bin3. For example, files of
        // 100 and 50 bytes plus a missing bin3 file give 150. A url listed in both urls and
        // rawUrls is counted twice.
        urls.forEach { size += addIfExists(it) }
        rawUrls?.forEach { size += addIfExists(it) }
        size += addIfExists(bin3Url)
        return size
    }

    private fun addIfExists(url: String?): Long {
        if (url.isNullOrBlank()) return 0L
        val path = urlStrategy.cleanFilePrefix(url)
        return FileStatUtils.fileSizeBytesOrZero(path)
    }

    override fun getFileCreationTime(url: String): Long {
        val path = urlStrategy.cleanFilePrefix(url)
        // Checking existence first returns 0 for a missing file before any metadata call. A thrown
        // error or a missing time also gives 0.
        if (!FileStatUtils.fileExistsOrFalse(path)) {
            return 0
        }
        return try {
            // The value is the last-modified time in milliseconds, not a separate creation time.
            FileSystem.SYSTEM.metadataOrNull(path.toPath())?.lastModifiedAtMillis ?: 0L
        }
        catch (e: Throwable) {
            0L
        }
    }

}
