/*
 * Adds two player-specific builders to the project thumbnail stream. One builds params for a view
 * frame sized by height, and the other builds params sized by width. Both default clipIndex to 0.
 */
package com.melsatra.inskmp.business.player.stream

import com.melsatra.inskmp.editsdk.stream.thumbnail.IProjectThumbnailStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailStreamParams

/**
 * 播放器项目缩略图流协议
 *
 * 在 [IProjectThumbnailStream] 的基础上实现播放器的缩略图需求。
 */
interface IPlayerThumbnailStream : IProjectThumbnailStream {

    /**
     * Returns a nullable result, unlike the width-based builder, which always returns params.
     */
    fun toApeiViewFrameThumbnailStreamParams(
        viewFrameIndex: String,
        clipIndex: Int = 0,
        destThumbnailHeight: Int
    ): KMPThumbnailStreamParams?


    fun toProjectThumbnailStreamParamsByWidth(
        destThumbnailWidth: Int,
        clipIndex: Int = 0
    ): KMPThumbnailStreamParams
}
