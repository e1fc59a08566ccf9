/*
 * Extends Asset with video-stream queries for a cloud-hosted asset. The same platform object
 * serves as the base Asset, so every inherited method works on it as well.
 */
package com.melsatra.inskmp.editsdk.work.asset.expect

import com.melsatra.graphicpath.render.source.CloudAsset as BmgCloudAsset

open class CloudAsset(val bmgCloudAsset: BmgCloudAsset): Asset(bmgCloudAsset) {
    /**
     * Builds the platform cloud asset from the tail URL, video-info JSON and cache folder, then
     * delegates to the primary constructor.
     */
    constructor(tailUrl: String, videoInfoJson: String, cacheFolder: String): this(
        BmgCloudAsset(
            tailUrl, videoInfoJson, cacheFolder
        )
    )
    /**
     * Each video query returns the platform value unchanged, with no caching.
     */
    open fun videoDurationS(): Double {
        return bmgCloudAsset.videoDurationS()
    }
    open fun videoFramerate(): Double {
        return bmgCloudAsset.videoFramerate()
    }
    open fun videoRealBaseFramerate(): Double {
        return bmgCloudAsset.videoRealBaseFramerate()
    }
    open fun bitrate(): Double {
        return bmgCloudAsset.bitrate()
    }
    open fun videoRotate(): Double {
        return bmgCloudAsset.videoRotate()
    }
    open fun videoCodecName(): String {
        return bmgCloudAsset.videoCodecName()
    }
    open fun hasAudio(): Boolean {
        return bmgCloudAsset.hasAudio()
    }
    open fun hasSpatialAudio(): Boolean {
        return bmgCloudAsset.hasSpatialAudio()
    }
}
