/*
 * Connects the live stream between the transport and the app through two inputs. onLiveStreamEvent
 * takes transport events: it remembers stream parameters and hands frames to the pipeline, then to
 * the listeners. init starts collecting the device's event flow, turning LiveStreamEvent statuses
 * into listener callbacks. lastParams joins the two inputs: PARAMS_CHANGED is announced with the
 * last stored size and frame rate. release stops the collection and drops the listeners and the
 * pipeline; init can then start a new collection.
 */
package com.melsatra.sdk.camera.core.delegate.preview

import android.content.Context
import com.melsatra.sdk.camera.api.CameraPreview
import com.melsatra.sdk.camera.api.preview.CameraPipeline
import com.melsatra.sdk.camera.api.preview.CameraStreamListener
import com.melsatra.sdk.camera.api.preview.PreviewStreamFrame
import com.melsatra.sdk.camera.api.preview.PreviewStreamParamsUpdate
import com.melsatra.sdk.camera.core.DeviceCoreImpl
import com.melsatra.sdk.camera.core.event.DeviceEvent
import com.melsatra.sdk.camera.core.event.TransportEvent
import com.melsatra.sdk.camera.service.preview.PreviewStatus
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The live stream: started and stopped through the transport; its state reaches the listeners
 * from the device's LiveStreamEvent, its frames go to the listeners and to the pipeline.
 */
internal class PreviewDelegate(private val device: DeviceCoreImpl) : CameraPreview {
    private val listeners = CopyOnWriteArrayList<CameraStreamListener>()
    /**
     * Null until the first ParamsUpdate arrives. After that only a newer ParamsUpdate replaces it,
     * and release does not clear it.
     */
    private var lastParams: TransportEvent.LiveStreamEvent.ParamsUpdate? = null

    /** The stream's width, height and frame rate, once the camera has told them. */
    val streamSize: Triple<Int, Int, Int>?
        get() = lastParams?.let { Triple(it.previewWidth, it.previewHeight, it.previewFps) }
    /**
     * Non-null while a collection runs; this is what stops init from starting a second collector.
     */
    private var eventJob: Job? = null

    /**
     * Volatile, since the app sets it while frames read it for each event.
     */
    @Volatile
    override var pipeline: CameraPipeline? = null

    override fun init(context: Context) {
        if (eventJob != null) return
        // UNDISPATCHED runs the collector on the caller's thread up to its first suspension inside
        // collect before init returns.
        eventJob = device.context.scope.launch(start = CoroutineStart.UNDISPATCHED) {
            // Only LiveStreamEvent is handled; every other DeviceEvent is ignored here.
            device.context.events.collect { event ->
                if (event is DeviceEvent.LiveStreamEvent) onStatus(event)
            }
        }
    }

    private fun onStatus(event: DeviceEvent.LiveStreamEvent) {
        when (event.status) {
            PreviewStatus.OPENED -> listeners.forEach { it.onOpened() }
            PreviewStatus.IDLE -> listeners.forEach { it.onIdle() }
            PreviewStatus.PARAMS_CHANGED -> {
                // Until a ParamsUpdate has arrived, PARAMS_CHANGED is dropped without any
                // callback.
                val params = lastParams ?: return
                // Size and frame rate come from the last transport ParamsUpdate, and crop info
                // from this device event. For example, a stored 1920×1080 at 30 fps is sent with
                // the event's windowCropInfo. Both offsets are always null.
                val update = PreviewStreamParamsUpdate(
                    offsetData = null,
                    stabOffset = null,
                    previewWidth = params.previewWidth,
                    previewHeight = params.previewHeight,
                    previewFps = params.previewFps,
                    windowCropInfo = event.windowCropInfo,
                )
                listeners.forEach { it.onParamsChanged(update) }
            }
            // startStream already calls onOpening, so an OPENING status can make listeners see it
            // a second time.
            PreviewStatus.OPENING -> listeners.forEach { it.onOpening() }
        }
    }

    fun onLiveStreamEvent(event: TransportEvent.LiveStreamEvent) {
        // Success, Failed and Stopped change nothing here.
        when (event) {
            is TransportEvent.LiveStreamEvent.ParamsUpdate -> lastParams = event
            is TransportEvent.LiveStreamEvent.Frame -> {
                // A single frame object goes to the pipeline first, then to each listener in
                // order.
                val frame = PreviewStreamFrame(event.data, event.width, event.height, event.timestampMs, event.isKeyFrame)
                pipeline?.onStreamData(frame)
                listeners.forEach { it.onStreamDataNotify(frame) }
            }
            else -> Unit
        }
    }

    override fun registerCameraStreamListener(listener: CameraStreamListener) {
        if (listener !in listeners) listeners += listener
    }

    override fun unregisterCameraStreamListener(listener: CameraStreamListener) {
        listeners -= listener
    }

    override fun startStream() {
        // An unconnected device throws IllegalStateException before any listener hears onOpening.
        check(device.isConnected) { "camera is not connected" }
        listeners.forEach { it.onOpening() }
        device.context.transport.startLiveStream()
    }

    override fun stopStream() {
        device.context.transport.stopLiveStream()
    }

    override fun requestStreamIframe() {
        device.context.transport.requestIframe()
    }

    fun release() {
        // The collector is cancelled first, so no status callback reaches listeners while they are
        // being cleared.
        eventJob?.cancel()
        eventJob = null
        listeners.clear()
        pipeline = null
    }
}
