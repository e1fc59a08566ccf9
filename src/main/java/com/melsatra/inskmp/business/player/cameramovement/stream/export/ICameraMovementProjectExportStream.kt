package com.melsatra.inskmp.business.player.cameramovement.stream.export

import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import java.io.IOException

/**
 * Clip索引，默认为0。当Player中有多个片段时，需要通过该索引获取。
 */
interface ICameraMovementProjectExportStream {
    /**
     * 将PlayerCameraMovement对象转换为用于导出运镜的ProjectParams。
     */
    @Throws(IOException::class)
    fun toCameraMovementExportProjectParams(clipIndex: Int = 0): KMPProjectStreamParams?
}
