/*
 * Produces the params for the final camera movement export. It takes the baseline clip export
 * params from a wrapped SimpleClipExportStream and applies applyCameraMovement to them. init must
 * run first, because it hands the same dependency to both this stream and the wrapped one.
 */
package com.melsatra.inskmp.business.player.cameramovement.stream.clip

import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.stream.base.BaseClipStream
import com.melsatra.inskmp.editsdk.stream.dependency.IClipStreamDependency
import com.melsatra.inskmp.editsdk.stream.export.SimpleClipExportStream
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * 目的：
 * 把 `clip export` 的公共基线配置与运镜动画绑定起来，生成运镜正式导出使用的参数。
 *
 * 适用场景：
 * - 运镜正式导出
 *
 * 工作原理：
 * 复用 [SimpleClipExportStream] 的基线配置，再根据运镜动画 trim/时长与 [RecordCallback] 生成最终 [KMPClipStreamParams]。
 */
class KMPCameraMovementClipExportStream(
    private val exportStream: SimpleClipExportStream = SimpleClipExportStream()
) : BaseClipStream(), IKMPCameraMovementClipExportStream {

    /**
     * Forwarding the dependency matters: without it, the wrapped stream would build its baseline
     * without the dependency.
     */
    override fun init(dependency: IClipStreamDependency) {
        super.init(dependency)
        exportStream.init(dependency)
    }

    /**
     * 根据运镜信息构建运镜导出的 [KMPClipStreamParams]。
     *
     * [recordCallback] 会被 prepare，prepare 失败时不会加入结果参数。
     */
    override fun toCameraMovementExportClipParams(
        cameraMovement: KMPCameraMovement,
        recordCallback: RecordCallback
    ): KMPClipStreamParams? {
        // If no baseline is available, an error is logged and null is returned, and the callback
        // is never prepared.
        val baseline = exportStream.toClipExportStream()
            ?: run {
                LogUtil.e(LOG_TAG, "toCameraMovementExportClipParams: baseline is null")
                return null
            }
        // The baseline object is modified in place and returned as the result.
        return baseline.applyCameraMovement(cameraMovement, recordCallback, LOG_TAG)
    }

    companion object {
        private const val LOG_TAG = "KMPCameraMovementClipExportStream"
    }
}
