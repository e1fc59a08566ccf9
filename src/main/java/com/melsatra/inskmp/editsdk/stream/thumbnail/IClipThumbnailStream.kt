/*
 * Declares how one clip becomes thumbnail stream parameters: filling in image parameters, building
 * a still stream, or building an animation stream. Each builder has a parameter form and a
 * timestamp form, and animation frames default to 100 ms apart.
 */
package com.melsatra.inskmp.editsdk.stream.thumbnail

import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailImageParams
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailStreamParams

interface IClipThumbnailStream {
    fun toThumbnailImageParams(thumbnailImageParams: KMPThumbnailImageParams? = null): KMPThumbnailImageParams
    fun toClipThumbnailStream(
        thumbnailImageParamsInput: KMPThumbnailImageParams? = null,
        treatImageAsVideo: Boolean = false
    ): KMPThumbnailStreamParams
    fun toClipThumbnailStream(timeStamp: Double, treatImageAsVideo: Boolean = false): KMPThumbnailStreamParams
    fun toClipAnimationThumbnailStream(
        thumbnailImageParamsInput: KMPThumbnailImageParams? = null,
        frameGapInMs: Int = 100
    ): KMPThumbnailStreamParams
    fun toClipAnimationThumbnailStream(timeStampList: List<Double>, frameGapInMs: Int = 100): KMPThumbnailStreamParams
}
