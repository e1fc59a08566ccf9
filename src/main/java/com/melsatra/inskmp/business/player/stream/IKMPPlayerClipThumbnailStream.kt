package com.melsatra.inskmp.business.player.stream

import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailStreamParams

/**
 * 播放器 Clip 缩略图流协议
 *
 * 在 [IClipThumbnailStream] 的基础上追加播放器 ViewFrame 便捷构建方法。
 */
interface IKMPPlayerClipThumbnailStream : IClipThumbnailStream {

    /**
     * 根据 viewFrameId 构建 ApeiViewFrame 缩略图流参数
     *
     * @param viewFrameId 视角帧 ID
     * @param destThumbnailHeight 目标缩略图高度
     * @return 缩略图流参数，找不到视角帧时为 null
     */
    fun toApeiViewFrameThumbnailStreamParams(
        viewFrameId: String,
        destThumbnailHeight: Int
    ): KMPThumbnailStreamParams?
}
