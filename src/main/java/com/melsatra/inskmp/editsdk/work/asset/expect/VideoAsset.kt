/*
 * Wraps the graphicpath VideoAsset and also hands it to Asset as the base asset, so one platform
 * object backs both. Each query forwards to bmgVideAsset and returns its value unchanged. The
 * cloud video type is the exception: it is converted through its ordinal.
 */
package com.melsatra.inskmp.editsdk.work.asset.expect

import com.melsatra.inskmp.editsdk.work.type.CloudVideoType
import com.melsatra.graphicpath.render.source.VideoAsset as BMGVideoAsset

open class VideoAsset(val bmgVideAsset: BMGVideoAsset) : Asset(bmgVideAsset) {

    /**
     * Both extra constructors build the platform asset themselves; only the three-argument form
     * passes netId through.
     */
    constructor(uri: String, cacheDir: String) : this(BMGVideoAsset(uri, cacheDir))
    constructor(uri: String, cacheDir: String, netId: Long) : this(
        BMGVideoAsset(
            uri,
            cacheDir,
            netId
        )
    )

    open fun bitrate(): Double {
        return bmgVideAsset.bitrate()
    }

    open fun hasVideo(): Boolean {
        return bmgVideAsset.hasVideo()
    }

    open fun videoWidth(): Int {
        return bmgVideAsset.videoWidth()
    }

    open fun videoHeight(): Int {
        return bmgVideAsset.videoHeight()
    }

    open fun videoFramerate(): Double {
        return bmgVideAsset.videoFramerate()
    }

    open fun videoRealBaseFramerate(): Double {
        return bmgVideAsset.videoRealBaseFramerate()
    }

    open fun videoBitrate(): Double {
        return bmgVideAsset.videoBitrate()
    }

    open fun videoCodecName(): String {
        return bmgVideAsset.videoCodecName()
    }

    open fun videoRotate(): Double {
        return bmgVideAsset.videoRotate()
    }

    open fun hasAudio(): Boolean {
        return bmgVideAsset.hasAudio()
    }

    open fun hasSpatialAudio(): Boolean {
        return bmgVideAsset.hasSpatialAudio()
    }

    open fun GetVideoTrackCount(): Int {
        return bmgVideAsset.GetVideoTrackCount()
    }

    open fun videoDurationS(): Double {
        return bmgVideAsset.videoDurationS()
    }

    /**
     * The mapping uses the platform enum's ordinal. It holds only while CloudVideoType.fromInteger
     * numbers its cases in the same order the platform enum declares them; reordering either enum
     * shifts every result.
     */
    fun GetCloudVideoType(): CloudVideoType {
        return CloudVideoType.fromInteger(bmgVideAsset.GetCloudVideoType().ordinal)
    }

    open fun getAudioTrackCount(): Int {
        TODO("getAudioTrackCount not yet implemented")
    }

    open fun isReverseTrackOrder(): Boolean {
        TODO("isReverseTrackOrder not yet implemented")
    }
}
