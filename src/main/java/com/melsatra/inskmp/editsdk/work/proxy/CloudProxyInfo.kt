/*
 * Decodes a serialized CloudVideoInfo message once, at construction, and exposes a few fields from
 * it. Each property rereads the decoded message on every access. When the input is null, or a
 * nested message is absent, the properties return null. Decode errors are not caught, so they
 * propagate out of the constructor.
 */
package com.melsatra.inskmp.editsdk.work.proxy

import com.melsatra.inskmp.editsdk.work.data.CubeMapInfo
import insta360.cloud.message.CloudVideoInfo
import insta360.cloud.message.OriginalVideoInfo

class CloudProxyInfo(byteArray: ByteArray?) {
    private var videoInfo: CloudVideoInfo? = null

    init {
        if (byteArray != null) {
            videoInfo = CloudVideoInfo.ADAPTER.decode(byteArray)
        }
    }

    /**
     * Null both when nothing was decoded and when originalVideoInfo is missing.
     */
    val isFileDualStream: Boolean?
        get() {
            val originalInfo: OriginalVideoInfo? = videoInfo?.originalVideoInfo
            return originalInfo?.isFileDualStream
        }

    val cubeMapInfo: CubeMapInfo?
        get() {
            // Returns a new CubeMapInfo on each access, passing the cloud fields in constructor
            // order: cube width extend, pano width, projection type, then width.
            val cloudInfo = videoInfo?.cubeMapInfo ?: return null
            return CubeMapInfo(
                cloudInfo.cubeWidthExtend,
                cloudInfo.panoWidth,
                cloudInfo.projectionType,
                cloudInfo.width
            )
        }

    /**
     * Width, height and file size all come from originalVideoInfo; none falls back to cubeMapInfo.
     */
    val width: Int?
        get() {
            val originalVideoInfo: OriginalVideoInfo? = videoInfo?.originalVideoInfo
            return originalVideoInfo?.width
        }

    val height: Int?
        get() {
            val originalVideoInfo: OriginalVideoInfo? = videoInfo?.originalVideoInfo
            return originalVideoInfo?.height
        }

    val fileSize: Long?
        get() {
            val originalVideoInfo: OriginalVideoInfo? = videoInfo?.originalVideoInfo
            return originalVideoInfo?.fileSize
        }
}
