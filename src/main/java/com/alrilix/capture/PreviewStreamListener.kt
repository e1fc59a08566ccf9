/*
 * Connects the camera preview stream to a capture player view. When the stream opens, it calls
 * requestStreamIframe and queues player setup on the view: a player listener is installed, then
 * the player is prepared and started with the current width, height and fps. Once loading
 * finishes, the player's pipeline is attached to the stream and requestStreamIframe is called
 * again, and later parameter updates adjust offsets, resolution and fps. Posted blocks check the
 * camera's streamListener first, so work queued for a replaced listener is dropped.
 */
package com.alrilix.capture

import com.melsatra.sdk.camera.api.CameraPreview
import com.melsatra.sdk.camera.api.preview.CameraStreamListener
import com.melsatra.sdk.camera.api.preview.PreviewStreamFrame
import com.melsatra.sdk.camera.api.preview.PreviewStreamParamsUpdate
import com.melsatra.sdk.common.exception.InstaException
import com.melsatra.sdk.media.api.listener.PlayerViewListener
import com.melsatra.sdk.media.api.params.PreviewParams
import com.melsatra.sdk.media.core.model.OffsetData
import com.melsatra.sdk.media.player.preview.InstaCapturePlayerView

internal class PreviewStreamListener(
    private val stream: CameraPreview,
    private val player: InstaCapturePlayerView,
    private val camera: X6Camera,
    private val onStatus: (String, Boolean?) -> Unit
) : CameraStreamListener {
    /**
     * These fallback size and rate values are used by prepare in onOpened until a valid parameter
     * update replaces them.
     */
    private var width = 1280
    private var height = 960
    private var fps = 30

    override fun onIdle() = Unit

    override fun onOpening() = Unit

    override fun onOpened() {
        stream.requestStreamIframe()
        player.post {
            // This is an identity check: setup queued before this listener was replaced or cleared
            // must not touch the player.
            if (camera.streamListener !== this) return@post
            onStatus("相机已开流，正在启动播放器", null)
            player.setListener(
                object : PlayerViewListener {
                    override fun onReleaseCameraPipeline() {
                        // Detaches the released pipeline from the stream unless the camera no
                        // longer has any stream listener.
                        if (camera.streamListener != null) stream.pipeline = null
                    }

                    override fun onLoadingFinish() {
                        if (camera.streamListener == null) return
                        val pipeline = player.getPipeline()
                        // A null pipeline leaves the stream unattached and the status unchanged.
                        if (pipeline != null) {
                            onStatus("播放器已就绪，正在等待第一帧", null)
                            stream.pipeline = pipeline
                            stream.requestStreamIframe()
                        }
                    }

                    override fun onLoadingStatusChanged(isLoading: Boolean) = Unit

                    override fun onFirstFrameRendered() {
                        player.post {
                            if (camera.streamListener != null) onStatus("实时预览", true)
                        }
                    }

                    override fun onFail(exception: InstaException) {
                        player.post {
                            if (camera.streamListener != null) {
                                onStatus("播放器出错：${exception.message ?: "未知错误"}", false)
                            }
                        }
                    }
                }
            )
            player.prepare(PreviewParams(width, height, fps, 4 to 3, null, true))
            player.play()
        }
    }

    override fun onParamsChanged(paramsUpdate: PreviewStreamParamsUpdate) {
        player.post {
            if (camera.streamListener !== this) return@post
            paramsUpdate.offsetData?.let { offset ->
                player.setOffset(
                    OffsetData(offset.offsetV1, offset.offsetV2, offset.offsetV3, offset.offsetV6),
                    paramsUpdate.stabOffset.orEmpty()
                )
            }
            // All three values must be positive to replace the current ones. For example, an
            // update with fps 0 keeps 1280x960 at 30, while its offset data is still applied.
            if (paramsUpdate.previewWidth > 0 && paramsUpdate.previewHeight > 0 && paramsUpdate.previewFps > 0) {
                width = paramsUpdate.previewWidth
                height = paramsUpdate.previewHeight
                fps = paramsUpdate.previewFps
                player.setPreviewResolution(width, height)
                player.setFps(fps)
            }
        }
    }

    override fun onStreamDataNotify(frame: PreviewStreamFrame) {
        super.onStreamDataNotify(frame)
    }
}
