package com.melsatra.inskmp.business.player.cameramovement.stream.clip

import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback

/**
 * 目的：
 * 把运镜转换成 clip export 使用的 [KMPClipStreamParams]，对外提供一把“纯转换”的入口，
 * 上层不需要理解底层 stream 的 prepare/RecordCallback 细节。
 */
interface IKMPCameraMovementClipExportStream {

    /**
     * 适用场景：
     * - 运镜正式导出
     *
     * 工作原理：
     * 在 clip export 基线配置的基础上，根据 [cameraMovement] 调整 trim 与 duration，
     * 并通过 [recordCallback] 完成 prepare，最终产出可直接提交的 [KMPClipStreamParams]；
     * 基线配置为空时返回 null。
     */
    fun toCameraMovementExportClipParams(
        cameraMovement: KMPCameraMovement,
        recordCallback: RecordCallback
    ): KMPClipStreamParams?
}
