/*
 * Platform IO port: supplies a cache directory and a suspending download that returns success as a
 * Boolean.
 */
package com.melsatra.inskmp.business.recall.algodata.port

/** 平台文件下载 IO：download 返回是否成功；平台自己决定 cachesDirectory。 */
internal interface AlgoDownloaderPlatformIO {
    fun cachesDirectory(): String

    suspend fun download(uri: String, localPath: String): Boolean
}
