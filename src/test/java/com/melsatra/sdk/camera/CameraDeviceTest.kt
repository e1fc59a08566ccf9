/*
 * Drives the camera SDK end to end under Robolectric, against a camera whose files and state come
 * from what cameraStorage writes in each test. The tests cover a BLE scan, connect and switch to
 * AP followed by a Wi-Fi connect, the -214 failure outside AP, refusal of a model without config,
 * wake-up by serial, the preview stream, and file listing with download. Callback APIs become
 * suspend calls through CompletableDeferred, each with a 5 s timeout.
 */
package com.melsatra.sdk.camera

import com.melsatra.inskmp.insble.data.BleDeviceCore
import com.melsatra.sdk.bridge.ModuleRegistry
import com.melsatra.sdk.bridge.shared.preview.PreviewFileType
import com.melsatra.sdk.camera.api.CameraDevice
import com.melsatra.sdk.camera.api.param.listener.BleWakeUpListener
import com.melsatra.sdk.camera.api.preview.CameraStreamListener
import com.melsatra.sdk.camera.api.preview.PreviewStreamFrame
import com.melsatra.sdk.camera.api.preview.PreviewStreamParamsUpdate
import com.melsatra.sdk.camera.core.callback.BleScanCallback
import com.melsatra.sdk.camera.core.model.CameraType
import com.melsatra.sdk.camera.core.model.ConnectType
import com.melsatra.sdk.camera.core.model.option.WiFiData
import java.io.File
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CameraDeviceTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Every device made through device(), so release() can free each one after the test whether it
     * passed or failed.
     */
    private val devices = mutableListOf<CameraDevice>()

    @Before
    fun init() {
        InstaCameraSDK.init(RuntimeEnvironment.getApplication())
    }

    @After
    fun release() {
        devices.forEach { it.release() }
    }

    private fun device(type: ConnectType) = CameraDevice.get(type).also { devices += it }

    /**
     * onFinished completes the result with the found list and onError fails it. The wait is capped
     * at 5 s, below the 8000 passed to scan, so the test passes only if the scan reports within 5
     * s.
     */
    private suspend fun scan(device: CameraDevice): List<BleDeviceCore> {
        val found = CompletableDeferred<List<BleDeviceCore>>()
        device.scan(8000, object : BleScanCallback {
            override fun onStarted() {}
            override fun onScanning(device: BleDeviceCore) {}
            override fun onFinished(devices: List<BleDeviceCore>) { found.complete(devices) }
            override fun onError(throwable: Throwable) { found.completeExceptionally(throwable) }
        })
        return withTimeout(5_000) { found.await() }
    }

    /**
     * Gives 0 on success or the reported error code on failure, within 5 s. The camera type is the
     * same for every call.
     */
    private suspend fun wake(device: CameraDevice, serial: String): Int {
        val code = CompletableDeferred<Int>()
        device.bleWakeUp(CameraType.X6, serial, object : BleWakeUpListener {
            override fun onWakeUpSuccess() { code.complete(0) }
            override fun onWakeUpError(errCode: Int) { code.complete(errCode) }
        })
        return withTimeout(5_000) { code.await() }
    }

    @Test
    fun connectFindsTheCameraSwitchesItsWifiToApAndConnectsOverWifi() = runBlocking {
        // The state has no wifiMode entry, so the camera starts in STA, as asserted after
        // connecting.
        cameraStorage(folder.root, state = mapOf("serial" to "IXSE12ABC345", "battery" to "77", "ssid" to "X6 ABC345.OSC"))
        val ble = device(ConnectType.BLE)
        // Exactly one camera must be found, and its expected name is the stored SSID without the
        // .OSC suffix.
        val camera = scan(ble).single()
        assertEquals("X6 ABC345", camera.name)
        ble.connect(camera, false).getOrThrow()
        assertEquals(WiFiData.Mode.STA, ble.system.fetchWifiData().getOrThrow().mode)
        // The mode is switched over BLE; reading the Wi-Fi data back then gives the stored SSID, a
        // password and AP mode.
        ble.system.setWifiMode(WiFiData.Mode.AP, "").getOrThrow()
        assertEquals(WiFiData("X6 ABC345.OSC", "88888888", WiFiData.Mode.AP), ble.system.fetchWifiData().getOrThrow())

        val wifi = device(ConnectType.WIFI)
        // The Wi-Fi connect works here because the BLE step left the camera in AP mode; the next
        // test shows it fails otherwise.
        wifi.connect(7L).getOrThrow()
        assertTrue(wifi.isConnected)
        assertEquals("IXSE12ABC345", wifi.system.fetchSerialNumber().getOrThrow())
        assertEquals(77, wifi.system.fetchBatteryData().getOrThrow().level)
        // A Wi-Fi connection registers the camera module, which release unregisters again, as the
        // last test checks.
        assertTrue(ModuleRegistry.getCameraModule().isSuccess)
    }

    @Test
    fun wifiConnectFailsWith214UntilTheCameraIsItsOwnAccessPoint() = runBlocking {
        // There is no state file, so the camera stays in STA and the Wi-Fi connect gives a failure
        // whose message carries -214.
        cameraStorage(folder.root)
        val failure = device(ConnectType.WIFI).connect(7L).exceptionOrNull()
        assertTrue(failure?.message.orEmpty().contains("-214"))
    }

    @Test
    fun scanAndHandshakeRejectACameraModelWithoutConfig() = runBlocking {
        // The model has no config, so the scan reports nothing and the Wi-Fi connect fails even
        // though the camera is in AP mode.
        cameraStorage(folder.root, state = mapOf("cameraType" to "GO 3", "wifiMode" to "AP"))
        assertTrue(scan(device(ConnectType.BLE)).isEmpty())
        val wifi = device(ConnectType.WIFI)
        assertTrue(wifi.connect(7L).isFailure)
        assertFalse(wifi.isConnected)
    }

    @Test
    fun wakeUpWakesOnlyTheCameraWithTheRememberedSerial() = runBlocking {
        cameraStorage(folder.root, state = mapOf("serial" to "IXSE12ABC345", "awake" to "false"))
        val ble = device(ConnectType.BLE)
        assertTrue(scan(ble).isEmpty())
        // A serial that does not match gives -1. ABC345, the tail of the stored serial, wakes the
        // camera, and only then does the scan list it.
        assertEquals(-1, wake(ble, "999999"))
        assertEquals(0, wake(ble, "ABC345"))
        assertEquals(listOf("X6 ABC345"), scan(ble).map { it.name })
    }

    @Test
    fun previewOpensStreamsFramesOfTheStoredImageAndCloses() = runBlocking {
        cameraStorage(folder.root, width = 80, height = 40, state = mapOf("wifiMode" to "AP"))
        val wifi = device(ConnectType.WIFI)
        wifi.connect(7L).getOrThrow()
        // Each deferred completes on its callback's first call only, so later params updates and
        // frames are ignored.
        val opened = CompletableDeferred<Unit>()
        val params = CompletableDeferred<PreviewStreamParamsUpdate>()
        val frames = CompletableDeferred<PreviewStreamFrame>()
        val idle = CompletableDeferred<Unit>()
        val preview = wifi.preview
        preview.init(RuntimeEnvironment.getApplication())
        preview.registerCameraStreamListener(object : CameraStreamListener {
            override fun onOpened() { opened.complete(Unit) }
            override fun onParamsChanged(paramsUpdate: PreviewStreamParamsUpdate) { params.complete(paramsUpdate) }
            override fun onStreamDataNotify(frame: PreviewStreamFrame) { frames.complete(frame) }
            override fun onIdle() { idle.complete(Unit) }
        })
        preview.startStream()
        withTimeout(5_000) { opened.await() }
        assertEquals(80 to 40, withTimeout(5_000) { params.await() }.let { it.previewWidth to it.previewHeight })
        // The media side's preview config follows the stream: 80x40 gives 2:1, shown as a 360 file.
        val config = ModuleRegistry.getCameraModule().getOrThrow().captureSupportConfig.getOrThrow()
        assertEquals(2 to 1, config.previewScreenRatio)
        assertEquals(PreviewFileType.VR360, config.previewFileType)
        val received = withTimeout(5_000) { frames.await() }
        assertEquals(80, received.width)
        // The frame carries the bytes of the stored JPEG exactly as they are on disk.
        assertTrue(received.data.contentEquals(File(System.getProperty("onecamera.storage"), "IMG_20260101_120000_00_001.jpg").readBytes()))
        preview.stopStream()
        withTimeout(5_000) { idle.await() }
    }

    @Test
    fun filesListDownloadAndDisconnect() = runBlocking {
        val storage = cameraStorage(folder.root, state = mapOf("wifiMode" to "AP"))
        val wifi = device(ConnectType.WIFI)
        wifi.connect(7L).getOrThrow()
        val module = ModuleRegistry.getCameraModule().getOrThrow()
        // The only file listed is the JPEG that cameraStorage wrote, under /DCIM/Camera01.
        val urls = module.getAllUrlList().getOrThrow()
        assertEquals(listOf("/DCIM/Camera01/IMG_20260101_120000_00_001.jpg"), urls)
        // The second value of the HTTP prefix pair goes in front of each camera path to make the
        // download URLs; progress callbacks are ignored.
        val prefix = module.getHttpPrefixPair().getOrThrow().second
        val local = module.downloadCameraFiles(urls.map { prefix + it }.toTypedArray()) { _, _ -> }.getOrThrow()
        assertTrue(File(local.single()).readBytes().contentEquals(File(storage, "IMG_20260101_120000_00_001.jpg").readBytes()))

        // Release disconnects the device and unregisters the module; the @After release then runs
        // on this device once more.
        wifi.release()
        assertFalse(wifi.isConnected)
        assertTrue(ModuleRegistry.getCameraModule().isFailure)
    }
}
