/*
 * Platform operations that DownloadManager calls directly or through its scheduler.
 */
package com.melsatra.inskmp.foundation.download

interface PlatformDownloadTaskAdapter {
    fun start()
    fun pause()
    fun resume()
    fun cancel()
}
