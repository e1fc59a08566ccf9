package com.melsatra.inskmp.business.player.stream

import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.stream.preview.IProjectPreviewStream

/**
 * 播放器预览流协议
 *
 * 在 [IProjectPreviewStream] 的基础上追加播放器无限剪编预览参数构建方法。
 */
interface IKMPPlayerPreviewStream : IProjectPreviewStream {

    /**
     * 构建无限剪编预览参数
     *
     * @return KMPProjectStreamParams
     */
    fun toUnlimitedTrimPreviewProjectParams(): KMPProjectStreamParams
}
