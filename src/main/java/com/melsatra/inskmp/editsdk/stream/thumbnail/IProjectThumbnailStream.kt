/*
 * Declares how a whole project yields thumbnail stream parameters for a clip index that defaults
 * to 0. Single thumbnails come from image parameters or a timestamp, and animation thumbnails from
 * lists of item infos or time infos, with frames 100 ms apart by default.
 */
package com.melsatra.inskmp.editsdk.stream.thumbnail

import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailImageParams
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailItemInfo
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailStreamParams
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailTimeInfo

interface IProjectThumbnailStream {
    fun toProjectThumbnailStreamParams(
        thumbnailImageParamsInput: KMPThumbnailImageParams? = null,
        clipIndex: Int = 0
    ): KMPThumbnailStreamParams
    fun toProjectThumbnailStreamParams(timeStamp: Double, clipIndex: Int = 0): KMPThumbnailStreamParams
    fun toProjectAnimationThumbnailStreamParamsWithInfo(
        thumbnailItemInfoList: List<KMPThumbnailItemInfo>,
        frameGapInMs: Int = 100
    ): KMPThumbnailStreamParams
    fun toProjectAnimationThumbnailStreamParamsWithTime(
        thumbnailTimeInfoList: List<KMPThumbnailTimeInfo>,
        frameGapInMs: Int = 100
    ): KMPThumbnailStreamParams
}
