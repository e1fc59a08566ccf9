/*
 * Handle returned by DownloadManager for controlling one download by id.
 */
package com.velmeria.inskmp.foundation.download

/**
 * 下载任务接口
 */
interface DownloadTask {
    val id: String
    val config: DownloadConfig

    fun start()

    fun pause()

    fun resume()

    fun cancel()
}
