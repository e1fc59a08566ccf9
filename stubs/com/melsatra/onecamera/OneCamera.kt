// Stand-in for the camera device and its link (the camera SDK's transport over Bluetooth and
// Wi-Fi). The camera keeps a folder of image files as its storage (the system property
// `onecamera.storage`, default `<tmp>/onecamera`) and its state in `camera.properties` there:
// a capture copies an image of the folder to a new photo, the file list reports what is there,
// its HTTP server (on this machine) gives the files out for download (the lens files of a photo kept
// as one file per lens with their extra info), and battery, serial number and Wi-Fi answers come from that state.
package com.melsatra.onecamera

import com.melsatra.inskmp.insble.data.BleDeviceCore
import com.melsatra.sdk.camera.core.event.TransportEvent
import com.melsatra.sdk.camera.core.model.ConnectType
import com.melsatra.sdk.camera.core.model.capture.CameraCaptureStatus
import com.melsatra.sdk.camera.core.model.capture.CaptureStatus
import com.melsatra.sdk.camera.core.model.option.BatteryData
import com.melsatra.sdk.camera.core.model.option.StorageData
import com.melsatra.sdk.camera.core.model.option.WiFiData
import com.squareup.wire.WireEnum
import insta360.messages.OptionType
import com.sun.net.httpserver.HttpServer
import com.melsatra.graphicpath.render.source.Asset
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Properties
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

class OneCamera(private val connectType: ConnectType, private val onEvent: (TransportEvent) -> Unit) {
    private val worker = Executors.newSingleThreadScheduledExecutor { Thread(it, "onecamera").apply { isDaemon = true } }
    private var connected = false
    private var stream: ScheduledFuture<*>? = null

    /** The camera's address; a setting points it at this machine. */
    val host: String = System.getProperty("onecamera.host", "127.0.0.1")
    private var server: HttpServer? = null

    /** Where the camera's HTTP server gives out its files (it runs while connected over Wi-Fi). */
    val httpPrefix: String get() = "http://$host:${server?.address?.port ?: 80}"

    // Serves GET /DCIM/Camera01/<name> from the storage folder.
    private fun startServer() {
        if (server != null) return
        server = HttpServer.create(InetSocketAddress(host, 0), 0).apply {
            createContext(DCIM) { exchange ->
                val file = File(storage, exchange.requestURI.path.substringAfterLast('/'))
                exchange.use {
                    if (file.isFile && file.name != STATE) {
                        val bytes = fileBytes(file)
                        it.sendResponseHeaders(200, bytes.size.toLong())
                        it.responseBody.use { body -> body.write(bytes) }
                    } else {
                        it.sendResponseHeaders(404, -1)
                    }
                }
            }
            start()
        }
    }

    // A photo kept as one file per lens is named alike but for the lens segment (00, 01, 10 or 11,
    // e.g. IMG_x_00_002.jpg and IMG_x_10_002.jpg); the camera gives each of those files out with
    // its extra info: the photo it belongs to (its first file), its place in it and split type 2.
    private fun fileBytes(file: File): ByteArray {
        val photo = lensPhoto(file.name)?.let { key -> images().filter { lensPhoto(it.name) == key } }
        if (photo == null || photo.size != 2) return file.readBytes()
        return Asset.withExtraInfo(file.readBytes(), mapOf(
            "file_group_info_identify" to photo[0].name.toByteArray(),
            "file_group_info_index" to littleEndian(photo.indexOf(file)),
            "file_split_type" to littleEndian(2),
        ))
    }

    private fun lensPhoto(name: String): String? {
        val parts = name.substringBeforeLast('.').split('_')
        val lens = parts.indexOfLast { it in LENS_SEGMENTS }
        return if (lens < 0) null else (parts.take(lens) + parts.drop(lens + 1)).joinToString("_")
    }

    private fun littleEndian(value: Int): ByteArray =
        ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array()

    // The camera a link reaches is fixed when the link is made.
    private val storage: File =
        File(System.getProperty("onecamera.storage") ?: File(System.getProperty("java.io.tmpdir"), "onecamera").path)
            .apply { mkdirs() }

    // Links on several threads (and several links to one camera) share the state file.
    private fun state(): Properties = synchronized(STATE_LOCK) { readState() }

    private fun readState(): Properties = Properties().apply {
        val file = File(storage, STATE)
        if (file.isFile) file.inputStream().use { load(it) }
        putIfAbsent("serial", "X6" + "%08X".format(storage.absolutePath.hashCode()))
        putIfAbsent("cameraType", "X6")
        putIfAbsent("battery", "100")
        putIfAbsent("awake", "true")
        putIfAbsent("wifiMode", WiFiData.Mode.STA.name)
        putIfAbsent("ssid", "X6 " + getProperty("serial").takeLast(6) + ".OSC")
        putIfAbsent("password", "88888888")
        putIfAbsent("functionMode", "0")
        putIfAbsent("sensorMode", "0")
    }

    private fun update(block: Properties.() -> Unit) = synchronized(STATE_LOCK) {
        val state = readState().apply(block)
        File(storage, STATE).outputStream().use { state.store(it, "stand-in camera") }
    }

    private fun post(event: TransportEvent) {
        worker.execute { onEvent(event) }
    }

    private fun images(): List<File> =
        storage.listFiles { file -> file.isFile && file.extension.lowercase() in IMAGE_EXTENSIONS }
            ?.sortedBy { it.name }.orEmpty()

    private fun bleName(state: Properties) = state.getProperty("cameraType") + " " + state.getProperty("serial").takeLast(6)

    private fun bleAddress(state: Properties) =
        state.getProperty("serial").takeLast(6).padStart(6, '0').chunked(1).take(6)
            .joinToString(":") { "%02X".format(it[0].code) }

    // Over Wi-Fi the camera answers only while it is its own access point; -214 otherwise.
    fun connect(networkHandle: Long, bleDevice: BleDeviceCore?) {
        val state = state()
        val reachable = when (connectType) {
            ConnectType.BLE -> state.getProperty("awake") == "true" && bleDevice?.address == bleAddress(state)
            else -> networkHandle > 0 && state.getProperty("wifiMode") == WiFiData.Mode.AP.name
        }
        if (reachable) {
            connected = true
            if (connectType != ConnectType.BLE) startServer()
            post(TransportEvent.ConnectionEvent.Connected(connectType))
        } else {
            post(TransportEvent.ConnectionEvent.Failed(IllegalStateException("camera did not answer (-214)")))
        }
    }

    fun disconnect() {
        stopLiveStream()
        server?.stop(0)
        server = null
        if (connected) {
            connected = false
            post(TransportEvent.ConnectionEvent.Disconnected(connectType, null))
        }
    }

    /** Disconnects and stops the link's thread; the link can't be used afterwards. */
    fun close() {
        disconnect()
        worker.shutdown()
    }

    // The scan ends once the camera in range (an awake one) has answered.
    fun startScan(timeoutMs: Long) {
        val state = state()
        post(TransportEvent.ScanEvent.Started)
        if (state.getProperty("awake") == "true") {
            post(TransportEvent.ScanEvent.Scanning(BleDeviceCore(bleName(state), bleAddress(state))))
        }
        post(TransportEvent.ScanEvent.Finished)
    }

    fun stopScan() = Unit

    /** Wakes the camera whose model and serial end match; 0 on success, -1 when none matches. */
    fun bleWakeUp(cameraTypeName: String, serialSuffix: String): Int {
        val state = state()
        if (serialSuffix.isEmpty() || state.getProperty("cameraType") != cameraTypeName ||
            !state.getProperty("serial").endsWith(serialSuffix)
        ) return -1
        update { setProperty("awake", "true") }
        return 0
    }

    fun wakeDevice(address: String) {
        val state = state()
        if (address == bleAddress(state)) update { setProperty("awake", "true") }
    }

    fun setAppid(appId: Int) {
        update { setProperty("appId", appId.toString()) }
    }

    fun getOptions(types: List<OptionType>): Map<OptionType, Any> {
        check(connected) { "camera is not connected" }
        val state = state()
        return types.associateWith { type ->
            when (type) {
                OptionType.CAMERA_TYPE -> state.getProperty("cameraType")
                OptionType.SERIAL_NUMBER -> state.getProperty("serial")
                OptionType.BATTERY_INFO -> BatteryData(state.getProperty("battery").toInt(), false)
                OptionType.WIFI_INFO -> WiFiData(
                    state.getProperty("ssid"),
                    state.getProperty("password"),
                    WiFiData.Mode.valueOf(state.getProperty("wifiMode")),
                )
                OptionType.PHOTO_SIZE -> images().lastOrNull()?.let(::imageSize)
                    ?.let { (w, h) -> "${w}x$h" } ?: error("no image to size the photo from")
                OptionType.STORAGE_STATE_LIST -> listOf(
                    StorageData(StorageData.FileLocation.INNER, storage.usableSpace, storage.totalSpace),
                )
                else -> error("option $type is not kept by this camera")
            }
        }
    }

    /** A photography setting of a function mode (e.g. its exposure) as the camera keeps it; null if never set. */
    fun getPhotographyOption(functionMode: Int, name: String): String? {
        check(connected) { "camera is not connected" }
        return state().getProperty("photography.$functionMode.$name")
    }

    fun setPhotographyOption(functionMode: Int, name: String, value: String) {
        check(connected) { "camera is not connected" }
        update { setProperty("photography.$functionMode.$name", value) }
    }

    fun setWifiMode(requestId: Int, mode: WiFiData.Mode, password: String) {
        update {
            setProperty("wifiMode", mode.name)
            if (password.isNotEmpty()) setProperty("password", password)
        }
        post(TransportEvent.SetWifiModeEvent.Success(requestId))
    }

    fun setSensorMode(requestId: Int, value: Int) {
        update { setProperty("sensorMode", value.toString()) }
        post(TransportEvent.SetSensorModeEvent.Success(requestId))
    }

    fun getSensorMode(requestId: Int) {
        val value = state().getProperty("sensorMode").toInt()
        post(TransportEvent.GetSensorModeEvent.Success(requestId, object : WireEnum {
            override val value: Int = value
        }))
    }

    fun setLockScreenState(requestId: Int, value: Int) {
        update { setProperty("lockScreen", value.toString()) }
        post(TransportEvent.SetLockScreenStateEvent.Success(requestId))
    }

    fun setFunctionMode(value: Int) {
        check(connected) { "camera is not connected" }
        update { setProperty("functionMode", value.toString()) }
    }

    fun getFunctionMode(): Int = state().getProperty("functionMode").toInt()

    fun getCaptureStatus(): CaptureStatus = CaptureStatus.IDLE

    /** Takes a photo: the newest image of the storage is copied to a new file; costs 1% battery. */
    fun startCapture(functionMode: Int) {
        worker.execute {
            onEvent(TransportEvent.CameraCaptureStatusNotifyEvent(CameraCaptureStatus(CaptureStatus.WORKING, CameraCaptureStatus.SubStatus.CAPTURING)))
            val source = images().lastOrNull()
            if (!connected || source == null) {
                onEvent(
                    TransportEvent.CameraCaptureStatusNotifyEvent(
                        CameraCaptureStatus(CaptureStatus.IDLE, CameraCaptureStatus.SubStatus.NONE),
                        throwable = IllegalStateException(if (source == null) "storage holds no image" else "camera is not connected"),
                    )
                )
                return@execute
            }
            val stamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
            var index = 1
            var photo: File
            do {
                photo = File(storage, "IMG_${stamp}_00_%03d.${source.extension}".format(index++))
            } while (photo.exists())
            source.copyTo(photo)
            update { setProperty("battery", (getProperty("battery").toInt() - 1).coerceAtLeast(0).toString()) }
            onEvent(
                TransportEvent.CameraCaptureStatusNotifyEvent(
                    CameraCaptureStatus(CaptureStatus.IDLE, CameraCaptureStatus.SubStatus.PHOTO_SAVE),
                    filePaths = listOf(DCIM + photo.name),
                )
            )
        }
    }

    fun getMediaFileList(requestId: Int) {
        val files = images().map { DCIM + it.name }
        post(
            if (connected) TransportEvent.GetMediaFileListEvent.Success(requestId, files, files.size)
            else TransportEvent.GetMediaFileListEvent.Failed(requestId, IllegalStateException("camera is not connected"))
        )
    }

    fun deleteMediaFileList(requestId: Int, paths: List<String>) {
        paths.forEach { File(storage, it.substringAfterLast('/')).delete() }
        post(TransportEvent.DeleteMediaFileListEvent.Success(requestId))
    }

    /** Streams the newest image as frames, 10 a second. */
    fun startLiveStream() {
        val source = images().lastOrNull()
        if (!connected || source == null) {
            post(TransportEvent.LiveStreamEvent.Failed(IllegalStateException("no image to stream")))
            return
        }
        val (width, height) = imageSize(source)
        val data = source.readBytes()
        post(TransportEvent.LiveStreamEvent.Success)
        post(TransportEvent.LiveStreamEvent.ParamsUpdate(null, null, width, height, FPS))
        stream?.cancel(false)
        stream = worker.scheduleAtFixedRate({
            onEvent(TransportEvent.LiveStreamEvent.Frame(data, width, height, System.currentTimeMillis(), true))
        }, 0, 1000L / FPS, TimeUnit.MILLISECONDS)
    }

    fun stopLiveStream() {
        val current = stream ?: return
        stream = null
        current.cancel(false)
        post(TransportEvent.LiveStreamEvent.Stopped)
    }

    /** Sends the next frame now. */
    fun requestIframe() {
        val source = images().lastOrNull() ?: return
        if (stream == null) return
        val (width, height) = imageSize(source)
        post(TransportEvent.LiveStreamEvent.Frame(source.readBytes(), width, height, System.currentTimeMillis(), true))
    }

    private fun imageSize(file: File): Pair<Int, Int> =
        ImageIO.createImageInputStream(file).use { input ->
            val reader = ImageIO.getImageReaders(input).next()
            try {
                reader.input = input
                reader.getWidth(0) to reader.getHeight(0)
            } finally {
                reader.dispose()
            }
        }

    private companion object {
        const val STATE = "camera.properties"
        val STATE_LOCK = Any()
        const val DCIM = "/DCIM/Camera01/"
        const val FPS = 10
        val IMAGE_EXTENSIONS = setOf("jpg", "jpeg", "png", "insp")
        val LENS_SEGMENTS = setOf("00", "01", "10", "11")
    }
}
