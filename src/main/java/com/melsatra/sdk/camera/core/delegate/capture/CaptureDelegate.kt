/*
 * Holds the capture settings (lens mode, function mode, photo resolution), starts captures and
 * passes the camera's capture status notices on to registered listeners. The function mode is kept
 * in a local copy that changes only when setting or fetching it through the transport succeeds.
 * startCapture and onCaptureStatus each read that copy once, so every listener and the camera see
 * the same mode for one call. captureStatus becomes STARTING in startCapture, is read from the
 * camera by syncCaptureStatus, and then follows each notice that onCaptureStatus accepts. The
 * photo resolution is read through the option delegate's cache.
 */
package com.melsatra.sdk.camera.core.delegate.capture

import com.melsatra.sdk.camera.api.CameraCapture
import com.melsatra.sdk.camera.api.CameraParam
import com.melsatra.sdk.camera.api.param.listener.CaptureStatusListener
import com.melsatra.sdk.camera.core.DeviceCoreImpl
import com.melsatra.sdk.camera.core.event.TransportEvent
import com.melsatra.sdk.camera.core.model.FunctionMode
import com.melsatra.sdk.camera.core.model.capture.CameraCaptureStatus
import com.melsatra.sdk.camera.core.model.capture.CaptureStatus
import com.melsatra.sdk.camera.core.model.option.SensorMode
import insta360.messages.OptionType
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Capture settings and captures; tells the registered listeners how a capture goes. */
internal class CaptureDelegate(private val device: DeviceCoreImpl) : CameraCapture {
    /**
     * A copy-on-write list, so a listener can register or unregister from inside a callback while
     * a forEach loop walks an unchanged snapshot.
     */
    private val listeners = CopyOnWriteArrayList<CaptureStatusListener>()

    /**
     * Volatile because the functionMode accessors write it inside Dispatchers.IO blocks, while
     * startCapture and onCaptureStatus may read it on other threads.
     */
    @Volatile
    private var mode = FunctionMode.PHOTO_NORMAL

    /** The function mode captures run in. */
    val currentMode: FunctionMode get() = mode

    /**
     * Written by startCapture, syncCaptureStatus and onCaptureStatus; callers outside the class
     * can only read it.
     */
    @Volatile
    var captureStatus = CaptureStatus.IDLE
        private set

    /**
     * Both calls go through device.request, which supplies the argument `it` that the transport
     * call takes first.
     */
    override val lensType = object : CameraParam<SensorMode> {
        override suspend fun setValue(value: SensorMode): Result<Unit> =
            device.request { device.context.transport.setSensorMode(it, value.nativeValue) }

        override suspend fun fetchValue(): Result<SensorMode> =
            device.request { device.context.transport.getSensorMode(it) }
    }

    /**
     * A failed set or fetch leaves `mode` unchanged, so later captures still run in the last mode
     * the camera confirmed.
     */
    override val functionMode = object : CameraParam<FunctionMode> {
        override suspend fun setValue(value: FunctionMode): Result<Unit> = withContext(Dispatchers.IO) {
            runCatching { device.context.transport.setFunctionMode(value.nativeValue) }
                .onSuccess { mode = value }
        }

        override suspend fun fetchValue(): Result<FunctionMode> = withContext(Dispatchers.IO) {
            // A throw from the transport or from FunctionMode.fromValue becomes a failed Result
            // and leaves `mode` untouched.
            runCatching { FunctionMode.fromValue(device.context.transport.getFunctionMode()) }
                .onSuccess { mode = it }
        }
    }

    /**
     * Only reads are possible: setValue always fails with UnsupportedOperationException.
     */
    override val photoResolution = object : CameraParam<String> {
        override suspend fun setValue(value: String): Result<Unit> =
            Result.failure(UnsupportedOperationException("the photo size follows the camera"))

        // Fetches PHOTO_SIZE into the option cache with the default retries and timeout, then
        // reads it back. mapCatching turns a missing entry into a failed Result.
        override suspend fun fetchValue(): Result<String> =
            device.optionDelegate.fetchOptions(listOf(OptionType.PHOTO_SIZE)).mapCatching {
                device.optionDelegate.getOption<String>(OptionType.PHOTO_SIZE).getOrThrow()
            }
    }

    override fun registerCaptureStatusListener(listener: CaptureStatusListener) {
        // Adding a listener that is already registered does nothing, so it receives each callback
        // once.
        if (listener !in listeners) listeners += listener
    }

    override fun unregisterCaptureStatusListener(listener: CaptureStatusListener) {
        listeners -= listener
    }

    /**
     * STARTING is recorded and the listeners are told before the transport is asked to start, so
     * onCaptureStarting always comes before any status notice for this capture.
     */
    override fun startCapture(params: Map<String, String>?) {
        val current = mode
        captureStatus = CaptureStatus.STARTING
        listeners.forEach { it.onCaptureStarting(current) }
        device.context.transport.startCapture(current.nativeValue)
    }

    /** Reads the camera's capture state after connecting. */
    suspend fun syncCaptureStatus() {
        // Replaces the status without calling any listener.
        captureStatus = withContext(Dispatchers.IO) { device.context.transport.getCaptureStatus() }
    }

    fun onCaptureStatus(event: TransportEvent.CameraCaptureStatusNotifyEvent) {
        val current = mode
        val incoming = event.captureStatus
        // A notice that isStaleRecordSaveNotify rejects for the current status and sub-status is
        // dropped before anything changes, so neither the state nor the listeners see it.
        if (isStaleRecordSaveNotify(captureStatus, incoming.subStatus)) return
        val error = event.throwable
        // An error notice resets the state to IDLE and reports only onCaptureError. No sub-status
        // callback follows.
        if (error != null) {
            captureStatus = CaptureStatus.IDLE
            listeners.forEach { it.onCaptureError(current, error) }
            return
        }
        // The old status is saved before it is overwritten, because the IDLE branch needs it.
        val previous = captureStatus
        captureStatus = incoming.status
        // Every accepted notice without an error reports its sub-status first, then the callback
        // for its status.
        listeners.forEach { it.onCaptureSubStatusChanged(current, incoming.subStatus) }
        when (incoming.status) {
            CaptureStatus.WORKING -> listeners.forEach { it.onCaptureWorking(current) }
            CaptureStatus.STOPPING -> listeners.forEach { it.onCaptureStopping(current) }
            // Finish fires only on a change into IDLE. For example, WORKING then IDLE with paths
            // gives onCaptureFinish with those paths, while a second IDLE gives nothing.
            // shouldNotCaptureNotifyFinish can still hold it back.
            CaptureStatus.IDLE -> if (previous != CaptureStatus.IDLE &&
                !shouldNotCaptureNotifyFinish(current, isAiplPhotoCapture = false, isStopRequestedByApi = false)
            ) {
                listeners.forEach { it.onCaptureFinish(current, event.filePaths) }
            }
            CaptureStatus.STARTING -> Unit
        }
    }
}
