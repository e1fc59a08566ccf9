/*
 * Handle callers use to control one download, identified by id.
 */
package com.melsatra.inskmp.foundation.download

interface DownloadTask {
    val id: String
    val config: DownloadConfig

    fun start()
    fun pause()
    fun resume()
    fun cancel()
}
