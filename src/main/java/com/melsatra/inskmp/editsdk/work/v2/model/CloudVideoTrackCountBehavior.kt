/*
 * Cloud track-count strategy: when the cloud parser reports proxy video paths, it gives one video
 * track, one stream and no dual stream; otherwise it returns the origin values unchanged.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

import com.melsatra.inskmp.editsdk.work.v2.cloud.CloudParser

/**
 * 云端内容专用：云端若提供代理视频，则按单流处理（1 个视频轨、非双流）
 */
class CloudVideoTrackCountBehavior(
    private val parserProvider: () -> CloudParser?
) : IVideoTrackCountStrategy {
    /**
     * The provider is called on each query, so a null parser or a null result counts as no proxy.
     */
    private fun hasProxy(): Boolean = parserProvider()?.hasProxyVideoPathList() == true

    override fun resolveVideoTrackCount(originVideoTrackCount: Int): Int =
        if (hasProxy()) 1 else originVideoTrackCount

    override fun resolveFileDualStream(originFileDualStream: Boolean): Boolean =
        if (hasProxy()) false else originFileDualStream

    override fun resolveFileStreamCount(originFileStreamCount: Int): Int =
        if (hasProxy()) 1 else originFileStreamCount

    override fun resolveStreamCount(originStreamCount: Int): Int =
        if (hasProxy()) 1 else originStreamCount
}
