/*
 * Implements both the public CameraDevice and the internal DeviceCore for one link type on top of
 * a OneCamera transport. Transport callbacks only enqueue events into an unbounded channel. A
 * single coroutine on the device scope drains that channel, so events are handled one at a time in
 * arrival order: fetchCameraTypeOptions first for Connected, then handleTransportEvent, then
 * routing to capture, preview or module unregistration. Requests take an id from a counter and
 * park a callback in callbackMap until the transport answers under that id. Photography settings
 * pass through PhotographyDelegate as text.
 */
package com.melsatra.sdk.camera.core

import com.melsatra.inskmp.insble.data.BleDeviceCore
import com.melsatra.onecamera.OneCamera
import com.melsatra.sdk.bridge.ModuleRegistry
import com.melsatra.sdk.camera.api.CameraCapture
import com.melsatra.sdk.camera.api.CameraDevice
import com.melsatra.sdk.camera.api.CameraPreview
import com.melsatra.sdk.camera.api.CameraSystem
import com.melsatra.sdk.camera.api.param.listener.BleWakeUpListener
import com.melsatra.sdk.camera.core.callback.BleScanCallback
import com.melsatra.sdk.camera.core.delegate.capture.CaptureDelegate
import com.melsatra.sdk.camera.core.delegate.option.OptionDelegateImpl
import com.melsatra.sdk.camera.core.delegate.photography.PhotographyDelegate
import com.melsatra.sdk.camera.core.delegate.preview.PreviewDelegate
import com.melsatra.sdk.camera.core.event.TransportEvent
import com.melsatra.sdk.camera.core.model.CameraType
import com.melsatra.sdk.camera.config.ICameraConfig
import com.melsatra.sdk.camera.core.model.ConnectType
import com.melsatra.sdk.camera.core.model.FunctionMode
import com.melsatra.sdk.camera.core.model.photography.Exposure
import com.melsatra.sdk.camera.core.model.photography.FlowStateLevel
import com.melsatra.sdk.camera.core.model.photography.FovType
import com.melsatra.sdk.camera.core.model.photography.Iq3AMode
import com.melsatra.sdk.camera.core.model.photography.PanoExposureMode
import com.melsatra.sdk.camera.core.model.timelapse.TimelapseParams
import com.melsatra.sdk.camera.core.model.option.StorageData
import com.melsatra.sdk.common.callback.Callback
import com.melsatra.sdk.common.callback.CallbackBuilder
import com.melsatra.sdk.common.kotlin.DynamicHostResolver
import com.melsatra.sdk.common.exception.InvalidStateException
import com.melsatra.sdk.common.kotlin.download
import com.melsatra.sdk.common.kotlin.fractionToString
import com.melsatra.sdk.common.kotlin.toFraction
import com.melsatra.sdk.common.kotlin.getFilenameFromUrl
import insta360.messages.OptionType
import insta360.messages.PhotographyOptionType
import insta360.messages.PhotographyOptionType.EXPOSURE_BIAS
import insta360.messages.PhotographyOptionType.FLOWSTATE_LEVEL
import insta360.messages.PhotographyOptionType.FLOWSTATE_LEVEL_BY_CV5
import insta360.messages.PhotographyOptionType.FOV_TYPE
import insta360.messages.PhotographyOptionType.IQ_3A_MODE
import insta360.messages.PhotographyOptionType.PANO_EXPOSURE_MODE
import insta360.messages.PhotographyOptionType.STILL_EXPOSURE_OPTIONS
import insta360.messages.PhotographyOptionType.VIDEO_EXPOSURE_OPTIONS
import insta360.messages.PhotographyOptionType.VIDEO_ISO_TOP_LIMIT
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okio.Path.Companion.toPath

/**
 * The SDK's device: sends requests through its transport and takes the transport's events one at
 * a time, in order, through [handleTransportEvent].
 */
internal class DeviceCoreImpl(val connectType: ConnectType) : CameraDevice, DeviceCore {
    /**
     * Unbounded, so trySend from the transport callback succeeds while the channel is open. Once
     * release closes it, trySend returns a failed result instead of throwing, and late events are
     * dropped.
     */
    private val transportEvents = Channel<TransportEvent>(Channel.UNLIMITED)
    /**
     * The transport is given a callback that only enqueues, so handling never runs on the
     * transport's own threads.
     */
    val context = DeviceContext(
        OneCamera(connectType) { transportEvents.trySend(it) },
        CoroutineScope(SupervisorJob() + Dispatchers.Default),
    )

    /**
     * Volatile so that isConnected, read from any thread, sees the latest write; release resets it
     * to false.
     */
    @Volatile
    internal var _isConnected = false
    /**
     * Holds the pending connect's callback; each awaitConnect call replaces it.
     */
    internal var connectCallback: Callback<Unit>? = null
    internal var bleScanCallback: BleScanCallback? = null
    internal val bleDeviceList = mutableListOf<BleDeviceCore>()
    internal val callbackMutex = Mutex()
    /**
     * Pending request callbacks keyed by request id, read and written under callbackMutex.
     */
    internal val callbackMap = HashMap<Int, Any>()
    internal var batteryCheckJob: Job? = null
    /**
     * Starts at 0, so incrementAndGet hands out ids 1, 2, 3 and so on.
     */
    private val nextRequestId = AtomicInteger()

    internal val optionDelegate = OptionDelegateImpl(this)
    internal val captureDelegate = CaptureDelegate(this)
    private val previewDelegate = PreviewDelegate(this)
    private val cameraModule = CameraModuleProviderImpl(this)

    init {
        context.scope.launch {
            // The loop ends when release closes the channel or cancels the scope.
            for (event in transportEvents) {
                // The handshake reads the camera type before the connection is handled.
                if (event is TransportEvent.ConnectionEvent.Connected) fetchCameraTypeOptions()
                handleTransportEvent(event)
                // Routing runs after handleTransportEvent has finished with the same event.
                when (event) {
                    is TransportEvent.CameraCaptureStatusNotifyEvent -> captureDelegate.onCaptureStatus(event)
                    is TransportEvent.LiveStreamEvent -> previewDelegate.onLiveStreamEvent(event)
                    is TransportEvent.ConnectionEvent.Disconnected -> ModuleRegistry.unregisterCameraModule(cameraModule)
                    else -> Unit
                }
            }
        }
    }

    override val isConnected: Boolean
        get() = _isConnected

    override val system: CameraSystem get() = optionDelegate
    override val capture: CameraCapture get() = captureDelegate
    override val preview: CameraPreview get() = previewDelegate

    /**
     * Width, height and fps of the live stream as PreviewDelegate last knew them, or null before
     * any are known.
     */
    internal val previewSize: Triple<Int, Int, Int>? get() = previewDelegate.streamSize

    /** The model the camera reported in the handshake. */
    override val cameraType: Result<CameraType>
        get() = optionDelegate.getOption<String>(OptionType.CAMERA_TYPE).map { CameraType.getForType(it) }

    /**
     * Wi-Fi connect: passes the network handle and no Bluetooth device.
     */
    override suspend fun connect(networkHandle: Long): Result<Unit> =
        awaitConnect { context.transport.connect(networkHandle, null) }

    /**
     * Bluetooth connect uses network handle 0, and when wakeUp is set it wakes the device by
     * address before connecting.
     */
    override suspend fun connect(bleDevice: BleDeviceCore, wakeUp: Boolean): Result<Unit> =
        awaitConnect {
            if (wakeUp) context.transport.wakeDevice(bleDevice.address)
            context.transport.connect(0, bleDevice)
        }

    /**
     * The callback is installed before start() so that an immediate reply still reaches it. The
     * call then suspends, with no timeout of its own, until the callback completes. Only Wi-Fi and
     * Wi-Fi Aware connections register the module provider on success.
     */
    private suspend fun awaitConnect(start: () -> Unit): Result<Unit> {
        val reply = CompletableDeferred<Result<Unit>>()
        connectCallback = CallbackBuilder<Unit>().apply {
            success { reply.complete(Result.success(Unit)) }
            throwable { reply.complete(Result.failure(it)) }
        }
        start()
        return reply.await().onSuccess {
            if (connectType == ConnectType.WIFI || connectType == ConnectType.WIFI_AWARE) {
                ModuleRegistry.registerCameraModule(cameraModule)
            }
        }
    }

    /**
     * Clears the earlier results and sets the callback before scanning starts, so devices from a
     * previous scan don't mix in.
     */
    override fun scan(timeoutMs: Long, callback: BleScanCallback) {
        bleDeviceList.clear()
        bleScanCallback = callback
        context.transport.startScan(timeoutMs)
    }

    override fun stopScan() {
        context.transport.stopScan()
    }

    override fun bleWakeUp(cameraType: CameraType, serialNumber: String, listener: BleWakeUpListener) {
        context.scope.launch {
            // The transport's wake-up call runs on IO; its Int code decides which listener method
            // is called.
            val code = withContext(Dispatchers.IO) { context.transport.bleWakeUp(cameraType.simpleName, serialNumber) }
            // 0 counts as success and any other code goes to onWakeUpError. Both listener methods
            // run on the device scope's Default dispatcher, not the main thread.
            if (code == 0) listener.onWakeUpSuccess() else listener.onWakeUpError(code)
        }
    }

    /**
     * The transport answers with a list and an Int. The Int is dropped and each element is turned
     * into its string form.
     */
    override suspend fun fetchFileList(): Result<List<String>> =
        request<Pair<List<*>, Int>> { context.transport.getMediaFileList(it) }
            .map { (uris, _) -> uris.map { it.toString() } }

    /** Downloads each file over the camera's HTTP server; progress counts files. */
    override suspend fun downloadFiles(
        paths: List<String>,
        targetDir: String,
        progress: (Long, Long) -> Unit,
    ): Result<List<String>> = runCatching {
        // Files download one after another. The first failure throws, and runCatching turns it
        // into a failed result for the whole call.
        val prefix = context.transport.httpPrefix
        paths.mapIndexed { index, path ->
            val name = checkNotNull(path.getFilenameFromUrl()) { "no file name in $path" }
            val target = (prefix + path).download(targetDir.toPath() / name).getOrThrow()
            // For three paths this reports (1, 3), (2, 3), (3, 3), each after that file is saved.
            progress(index + 1L, paths.size.toLong())
            target.toString()
        }
    }

    /**
     * The result type is inferred as Unit from the declared return type.
     */
    override suspend fun deleteFiles(paths: List<String>): Result<Unit> =
        request { context.transport.deleteMediaFileList(it, paths) }

    /**
     * The module and preview are let go while the transport is still open. Closing the transport
     * and cancelling the scope then stops the event loop, and closing the channel makes later
     * transport callbacks drop their events.
     */
    override fun release() {
        ModuleRegistry.unregisterCameraModule(cameraModule)
        previewDelegate.release()
        context.transport.close()
        context.scope.cancel()
        transportEvents.close()
        _isConnected = false
    }

    /** Sends a request under a new id and waits for the answer the transport gives under it. */
    internal suspend fun <T> request(send: (Int) -> Unit): Result<T> {
        // The callback is stored under the mutex before send runs, so an answer that arrives at
        // once still finds its entry. The call suspends, with no timeout here, until the transport
        // completes that id.
        val requestId = nextRequestId.incrementAndGet()
        val reply = CompletableDeferred<Result<T>>()
        callbackMutex.withLock {
            callbackMap[requestId] = CallbackBuilder<T>().apply {
                success { reply.complete(Result.success(it)) }
                throwable { reply.complete(Result.failure(it)) }
            }
        }
        send(requestId)
        return reply.await()
    }

    internal suspend fun fetchOptions(optionList: List<OptionType>, retryCount: Int, timeoutMs: Int): Result<Unit> =
        optionDelegate.fetchOptions(optionList, retryCount, timeoutMs)

    /** Writes the camera's lock screen (file access) state. */
    internal suspend fun setAccessCameraFileState(state: Int): Result<Unit> =
        request { context.transport.setLockScreenState(it, state) }

    internal suspend fun setDefaultLowPowerMode() = exitLowPowerMode()

    /** An id for this app's session with the camera. */
    internal fun createAppId(): Int = (System.currentTimeMillis() and 0x7fffffff).toInt()

    /**
     * Cancelling the old job first keeps a single loop running. The first check comes one interval
     * (one minute) after start, then one each minute until the job or the scope is cancelled.
     */
    internal fun startBatteryCheckTask() {
        batteryCheckJob?.cancel()
        batteryCheckJob = context.scope.launch {
            while (isActive) {
                delay(BATTERY_CHECK_INTERVAL_MS)
                onBatteryUpdate()
            }
        }
    }

    /**
     * Uses optionDelegate.fetchOptions' default retry and timeout and ignores its Result.
     */
    internal suspend fun onBatteryUpdate() {
        optionDelegate.fetchOptions(listOf(OptionType.BATTERY_INFO))
    }

    internal fun disconnect() {
        context.transport.disconnect()
    }

    /**
     * Only Wi-Fi Aware links unregister the transport host from DynamicHostResolver; for other
     * links this does nothing.
     */
    internal fun unregisterAwareDnsIfNeeded() {
        if (connectType == ConnectType.WIFI_AWARE) DynamicHostResolver.unregister(context.transport.host)
    }

    /**
     * Only updates the local option cache; nothing is sent to the camera.
     */
    internal fun applyMainStorageChanged(location: StorageData.FileLocation) {
        optionDelegate.updateOptionCache(OptionType.STORAGE_STATE, location)
    }

    override val cameraConfig: Result<ICameraConfig>
        get() = context.cameraConfig?.let { Result.success(it) } ?: Result.failure(InvalidStateException("no camera is connected"))

    override val firmwareRevision: Result<String>
        get() = optionDelegate.getOption(OptionType.FIRMWAREREVISION)

    /**
     * Keeps every photography setting as text keyed by an Int mode and an option name.
     */
    private val photography = PhotographyDelegate(this)

    /**
     * The key is the mode's nativeValue plus the option enum's name, and decode turns the stored
     * text into the typed value.
     */
    private fun <T> cached(mode: FunctionMode, type: PhotographyOptionType, decode: (String) -> T) =
        photography.get(mode.nativeValue, type.name, decode)

    private suspend fun <T> fetched(mode: FunctionMode, type: PhotographyOptionType, decode: (String) -> T) =
        photography.fetch(mode.nativeValue, type.name, decode)

    /**
     * Writes value.toString(), which is why the enum setters below pass nativeValue and the
     * exposure setters pass exposureText.
     */
    private suspend fun write(mode: FunctionMode, type: PhotographyOptionType, value: Any) =
        photography.set(mode.nativeValue, type.name, value.toString())

    /**
     * Still and video exposure share one text format, read by exposureOf and written by
     * exposureText.
     */
    override fun getStillExposure(functionMode: FunctionMode) = cached(functionMode, STILL_EXPOSURE_OPTIONS, ::exposureOf)
    override suspend fun fetchStillExposure(functionMode: FunctionMode) = fetched(functionMode, STILL_EXPOSURE_OPTIONS, ::exposureOf)
    override suspend fun setStillExposure(functionMode: FunctionMode, exposure: Exposure) =
        write(functionMode, STILL_EXPOSURE_OPTIONS, exposureText(exposure))
    override fun getVideoExposure(functionMode: FunctionMode) = cached(functionMode, VIDEO_EXPOSURE_OPTIONS, ::exposureOf)
    override suspend fun fetchVideoExposure(functionMode: FunctionMode) = fetched(functionMode, VIDEO_EXPOSURE_OPTIONS, ::exposureOf)
    override suspend fun setVideoExposure(functionMode: FunctionMode, exposure: Exposure) =
        write(functionMode, VIDEO_EXPOSURE_OPTIONS, exposureText(exposure))
    override suspend fun setVideoLiveExposure(exposure: Exposure) = setVideoExposure(FunctionMode.VIDEO_LIVE, exposure)

    override fun getExposureBias(functionMode: FunctionMode) = cached(functionMode, EXPOSURE_BIAS, String::toDouble)
    override suspend fun fetchExposureBias(functionMode: FunctionMode) = fetched(functionMode, EXPOSURE_BIAS, String::toDouble)
    override suspend fun setExposureBias(functionMode: FunctionMode, value: Double) = write(functionMode, EXPOSURE_BIAS, value)

    override fun getVideoIsoTopLimit(functionMode: FunctionMode) = cached(functionMode, VIDEO_ISO_TOP_LIMIT, String::toInt)
    override suspend fun fetchVideoIsoTopLimit(functionMode: FunctionMode) = fetched(functionMode, VIDEO_ISO_TOP_LIMIT, String::toInt)
    override suspend fun setVideoIsoTopLimit(functionMode: FunctionMode, value: Int) = write(functionMode, VIDEO_ISO_TOP_LIMIT, value)

    /**
     * Levels cross as Ints: set writes value.nativeValue, and get or fetch parse the text to Int
     * and map it back through nativeOf.
     */
    override fun getFlowStateLevel(functionMode: FunctionMode) = cached(functionMode, FLOWSTATE_LEVEL) { FlowStateLevel.nativeOf(it.toInt()) }
    override suspend fun fetchFlowStateLevel(functionMode: FunctionMode) = fetched(functionMode, FLOWSTATE_LEVEL) { FlowStateLevel.nativeOf(it.toInt()) }
    override suspend fun setFlowStateLevel(functionMode: FunctionMode, value: FlowStateLevel) = write(functionMode, FLOWSTATE_LEVEL, value.nativeValue)
    override fun getFlowStateLevelCv5(functionMode: FunctionMode) = cached(functionMode, FLOWSTATE_LEVEL_BY_CV5) { FlowStateLevel.nativeOf(it.toInt()) }
    override suspend fun fetchFlowStateLevelCv5(functionMode: FunctionMode) =
        fetched(functionMode, FLOWSTATE_LEVEL_BY_CV5) { FlowStateLevel.nativeOf(it.toInt()) }
    override suspend fun setFlowStateLevelCv5(functionMode: FunctionMode, value: FlowStateLevel) =
        write(functionMode, FLOWSTATE_LEVEL_BY_CV5, value.nativeValue)

    override fun getFovType(functionMode: FunctionMode) = cached(functionMode, FOV_TYPE) { FovType.nativeOf(it.toInt()) }
    override suspend fun fetchFovType(functionMode: FunctionMode) = fetched(functionMode, FOV_TYPE) { FovType.nativeOf(it.toInt()) }
    override suspend fun setFovType(functionMode: FunctionMode, value: FovType) = write(functionMode, FOV_TYPE, value.nativeValue)

    override fun getPanoExposureMode(functionMode: FunctionMode) = cached(functionMode, PANO_EXPOSURE_MODE) { PanoExposureMode.nativeOf(it.toInt()) }
    override suspend fun fetchPanoExposureMode(functionMode: FunctionMode) =
        fetched(functionMode, PANO_EXPOSURE_MODE) { PanoExposureMode.nativeOf(it.toInt()) }
    override suspend fun setPanoExposureMode(functionMode: FunctionMode, value: PanoExposureMode) =
        write(functionMode, PANO_EXPOSURE_MODE, value.nativeValue)

    override fun getIq3AMode(functionMode: FunctionMode) = cached(functionMode, IQ_3A_MODE) { Iq3AMode.nativeOf(it.toInt()) }
    override suspend fun fetchIq3AMode(functionMode: FunctionMode) = fetched(functionMode, IQ_3A_MODE) { Iq3AMode.nativeOf(it.toInt()) }
    override suspend fun setIq3AMode(functionMode: FunctionMode, value: Iq3AMode) = write(functionMode, IQ_3A_MODE, value.nativeValue)

    /**
     * Keyed by the raw timelapse mode Int and the fixed name TIMELAPSE instead of a FunctionMode
     * value.
     */
    override fun getTimelapseOption(timelapseMode: Int) = photography.get(timelapseMode, TIMELAPSE, ::timelapseOf)
    override suspend fun fetchTimelapseOption(timelapseMode: Int) = photography.fetch(timelapseMode, TIMELAPSE, ::timelapseOf)
    /**
     * For delta 2, intervalMs 500 and duration 60, this writes "2,500,60".
     */
    override suspend fun setTimelapseOption(timelapseMode: Int, params: TimelapseParams) =
        photography.set(timelapseMode, TIMELAPSE, "${params.delta},${params.intervalMs},${params.duration}")

    private companion object {
        // One minute between battery checks.
        const val BATTERY_CHECK_INTERVAL_MS = 60_000L
        const val TIMELAPSE = "TIMELAPSE"

        /** An exposure as the camera keeps it: "PROGRAM,iso,shutter", e.g. "MANUAL,400,1/100". */
        fun exposureText(exposure: Exposure) =
            "${exposure.program.name},${exposure.iso},${fractionToString(exposure.shutterSpeed)}"

        // The split must give at least three parts, or the destructuring throws
        // IndexOutOfBoundsException; any parts after the third are ignored. "MANUAL,400,1/100"
        // gives program MANUAL, iso 400 and a shutter parsed from "1/100". A shutter that doesn't
        // parse fails checkNotNull with IllegalStateException.
        fun exposureOf(text: String): Exposure = text.split(',').let { (program, iso, shutter) ->
            Exposure(Exposure.ExposureProgram.protoOf(program), iso.toInt(), checkNotNull(shutter.toFraction()) { "bad shutter speed $shutter" })
        }

        // The same rule of three parts holds; "2,500,60" gives TimelapseParams(2, 500, 60), and a
        // non-Int part throws NumberFormatException.
        fun timelapseOf(text: String): TimelapseParams =
            text.split(',').let { (delta, interval, duration) -> TimelapseParams(delta.toInt(), interval.toInt(), duration.toInt()) }
    }
}
