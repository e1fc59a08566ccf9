package com.melsatra.inskmp.business.player.cameramovement.stream.preview

import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import java.io.IOException

/**
 * Clip索引，默认为0。当Player中有多个片段时，需要处理。
 */
interface ICameraMovementProjectPreviewStream {
    /**
     * 将PlayerCameraMovement对象转换为用于预览运镜的ProjectParams。
     */
    @Throws(IOException::class)
    fun toCameraMovementPreviewProjectParams(clipIndex: Int = 0): KMPProjectStreamParams?
}
