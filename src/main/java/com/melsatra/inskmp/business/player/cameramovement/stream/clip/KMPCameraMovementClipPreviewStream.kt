/*
 * Produces the params for camera movement preview from a wrapped SimpleClipPreviewStream. It
 * follows the same steps as the export stream: init passes the dependency on to the wrapped
 * stream, and the baseline is then trimmed and given the prepared callback by applyCameraMovement.
 */
package com.melsatra.inskmp.business.player.cameramovement.stream.clip

import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.stream.base.BaseClipStream
import com.melsatra.inskmp.editsdk.stream.dependency.IClipStreamDependency
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.stream.preview.SimpleClipPreviewStream
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * 目的：
 * 复用 [SimpleClipPreviewStream] 的基线配置，并用运镜动画 trim/时长覆盖，
 * 生成运镜预览可直接使用的 [KMPClipStreamParams]，参数组装与导出保持一致。
 *
 * 适用场景：
 * - 运镜预览
 */
class KMPCameraMovementClipPreviewStream(
    private val previewStream: SimpleClipPreviewStream = SimpleClipPreviewStream()
) : BaseClipStream(), IKMPCameraMovementClipPreviewStream {

    /**
     * The wrapped preview stream receives the same dependency, and it must have it before a
     * baseline can be requested.
     */
    override fun init(dependency: IClipStreamDependency) {
        super.init(dependency)
        previewStream.init(dependency)
    }

    override fun toCameraMovementPreviewClipParams(
        cameraMovement: KMPCameraMovement,
        recordCallback: RecordCallback
    ): KMPClipStreamParams? {
        // With no baseline, an error is logged and null is returned, leaving the callback
        // unprepared.
        val baseline = previewStream.toClipPreviewStream()
            ?: run {
                LogUtil.e(LOG_TAG, "toCameraMovementPreviewClipParams: baseline is null")
                return null
            }
        // The preview baseline goes through the same in-place adjustment as export, so both
        // produce the same trim, duration and callback list.
        return baseline.applyCameraMovement(cameraMovement, recordCallback, LOG_TAG)
    }

    companion object {
        private const val LOG_TAG = "KMPCameraMovementClipPreviewStream"
    }
}
