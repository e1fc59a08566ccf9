package com.melsatra.inskmp.business.player.cameramovement.stream.clip

import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback

/**
 * 目的：
 * 提供一把“纯转换”的入口，把 [KMPCameraMovement] + [RecordCallback] 转成预览链路可用的 [KMPClipStreamParams]。
 */
interface IKMPCameraMovementClipPreviewStream {

    /**
     * 适用场景：
     * - 运镜预览
     *
     * 工作原理：
     * 在 clip preview 基线配置的基础上，根据 [cameraMovement] 调整 trim 与 duration，
     * 复用与导出一致的 prepare 逻辑与参数转换链路；基线配置为空时返回 null。
     */
    fun toCameraMovementPreviewClipParams(
        cameraMovement: KMPCameraMovement,
        recordCallback: RecordCallback
    ): KMPClipStreamParams?
}
