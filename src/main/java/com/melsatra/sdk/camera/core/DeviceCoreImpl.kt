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
import com.melsatra.sdk.camera.core.delegate.preview.PreviewDelegate
import com.melsatra.sdk.camera.core.event.TransportEvent
import com.melsatra.sdk.camera.core.model.CameraType
import com.melsatra.sdk.camera.core.model.ConnectType
import com.melsatra.sdk.camera.core.model.option.StorageData
import com.melsatra.sdk.common.callback.Callback
import com.melsatra.sdk.common.callback.CallbackBuilder
import com.melsatra.sdk.common.kotlin.DynamicHostResolver
import com.melsatra.sdk.common.kotlin.download
import com.melsatra.sdk.common.kotlin.getFilenameFromUrl
import insta360.messages.OptionType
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
internal class DeviceCoreImpl(val connectType: ConnectType) : CameraDevice {
    private val transportEvents = Channel<TransportEvent>(Channel.UNLIMITED)
    val context = DeviceContext(
        OneCamera(connectType) { transportEvents.trySend(it) },
        CoroutineScope(SupervisorJob() + Dispatchers.Default),
    )

    @Volatile
    internal var _isConnected = false
    internal var connectCallback: Callback<Unit>? = null
    internal var bleScanCallback: BleScanCallback? = null
    internal val bleDeviceList = mutableListOf<BleDeviceCore>()
    internal val callbackMutex = Mutex()
    internal val callbackMap = HashMap<Int, Any>()
    internal var batteryCheckJob: Job? = null
    private val nextRequestId = AtomicInteger()

    internal val optionDelegate = OptionDelegateImpl(this)
    internal val captureDelegate = CaptureDelegate(this)
    private val previewDelegate = PreviewDelegate(this)
    private val cameraModule = CameraModuleProviderImpl(this)

    init {
        context.scope.launch {
            for (event in transportEvents) {
                // The handshake reads the camera type before the connection is handled.
                if (event is TransportEvent.ConnectionEvent.Connected) fetchCameraTypeOptions()
                handleTransportEvent(event)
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

    internal val previewSize: Triple<Int, Int, Int>? get() = previewDelegate.streamSize

    /** The model the camera reported in the handshake. */
    val cameraType: Result<CameraType>
        get() = optionDelegate.getOption<String>(OptionType.CAMERA_TYPE).map { CameraType.getForType(it) }

    override suspend fun connect(networkHandle: Long): Result<Unit> =
        awaitConnect { context.transport.connect(networkHandle, null) }

    override suspend fun connect(bleDevice: BleDeviceCore, wakeUp: Boolean): Result<Unit> =
        awaitConnect {
            if (wakeUp) context.transport.wakeDevice(bleDevice.address)
            context.transport.connect(0, bleDevice)
        }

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
            val code = withContext(Dispatchers.IO) { context.transport.bleWakeUp(cameraType.simpleName, serialNumber) }
            if (code == 0) listener.onWakeUpSuccess() else listener.onWakeUpError(code)
        }
    }

    override suspend fun fetchFileList(): Result<List<String>> =
        request<Pair<List<*>, Int>> { context.transport.getMediaFileList(it) }
            .map { (uris, _) -> uris.map { it.toString() } }

    /** Downloads each file over the camera's HTTP server; progress counts files. */
    override suspend fun downloadFiles(
        paths: List<String>,
        targetDir: String,
        progress: (Long, Long) -> Unit,
    ): Result<List<String>> = runCatching {
        val prefix = context.transport.httpPrefix
        paths.mapIndexed { index, path ->
            val name = checkNotNull(path.getFilenameFromUrl()) { "no file name in $path" }
            val target = (prefix + path).download(targetDir.toPath() / name).getOrThrow()
            progress(index + 1L, paths.size.toLong())
            target.toString()
        }
    }

    override suspend fun deleteFiles(paths: List<String>): Result<Unit> =
        request { context.transport.deleteMediaFileList(it, paths) }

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

    internal fun startBatteryCheckTask() {
        batteryCheckJob?.cancel()
        batteryCheckJob = context.scope.launch {
            while (isActive) {
                delay(BATTERY_CHECK_INTERVAL_MS)
                onBatteryUpdate()
            }
        }
    }

    internal suspend fun onBatteryUpdate() {
        optionDelegate.fetchOptions(listOf(OptionType.BATTERY_INFO))
    }

    internal fun disconnect() {
        context.transport.disconnect()
    }

    internal fun unregisterAwareDnsIfNeeded() {
        if (connectType == ConnectType.WIFI_AWARE) DynamicHostResolver.unregister(context.transport.host)
    }

    internal fun applyMainStorageChanged(location: StorageData.FileLocation) {
        optionDelegate.updateOptionCache(OptionType.STORAGE_STATE, location)
    }

    private companion object {
        const val BATTERY_CHECK_INTERVAL_MS = 60_000L
    }
}
