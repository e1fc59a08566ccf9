/*
 * Controls the manager or its fallback scheduler invokes on a single platform download.
 */
package com.velmeria.inskmp.foundation.download

interface PlatformDownloadTaskAdapter {
    fun start()

    fun pause()

    fun resume()

    fun cancel()
}
