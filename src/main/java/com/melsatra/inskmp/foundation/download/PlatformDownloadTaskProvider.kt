/*
 * Builds platform tasks; DownloadManager passes a listener wrapping the caller's own callbacks.
 */
package com.melsatra.inskmp.foundation.download

interface PlatformDownloadTaskProvider {
    fun createDownloadTask(
        taskId: String,
        config: DownloadConfig,
        listener: DownloadListener
    ): PlatformDownloadTaskAdapter
}
