/*
 * Finds the camera's Wi-Fi network and joins it. join scans over Bluetooth for devices whose name
 * contains X6 and asks the caller to pick one when there are several. It then switches that camera
 * to access point mode, requests its Wi-Fi, waits until the network routes to the camera and
 * passes the network to handoff. The object keeps one shared state: the active network callback,
 * the joined network and the camera, and close clears all three. rememberCamera stores a serial
 * suffix that wakeRecentCamera later uses to wake the camera over Bluetooth.
 */
package com.alrilix.capture

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiNetworkSpecifier
import android.os.Handler
import android.os.Looper
import com.melsatra.inskmp.insble.data.BleDeviceCore
import com.melsatra.sdk.camera.InstaCameraSDK
import com.melsatra.sdk.camera.api.CameraDevice
import com.melsatra.sdk.camera.api.param.listener.BleWakeUpListener
import com.melsatra.sdk.camera.core.callback.BleScanCallback
import com.melsatra.sdk.camera.core.model.CameraType
import com.melsatra.sdk.camera.core.model.ConnectType
import com.melsatra.sdk.camera.core.model.option.WiFiData
import java.net.InetAddress
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout

object X6Connection {
    /**
     * The request currently in force; network callbacks compare themselves to it by identity and
     * ignore events once close or a newer request has replaced it.
     */
    private var callback: ConnectivityManager.NetworkCallback? = null
    var network: Network? = null
        private set
    internal var camera: X6Camera? = null

    fun useExistingWifi(manager: ConnectivityManager): Network? {
        // Takes the first Wi-Fi, non-VPN network that already routes to the camera and stores it
        // in network, so a camera Wi-Fi that is already joined can be reused without a new
        // request.
        val match = manager.allNetworks.firstOrNull { candidate ->
            val item = manager.getNetworkCapabilities(candidate) ?: return@firstOrNull false
            item.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
                !item.hasTransport(NetworkCapabilities.TRANSPORT_VPN) &&
                hasCameraRoute(manager, candidate)
        }
        return match?.also { network = it }
    }

    fun rememberCamera(application: Application, serial: String) {
        // Only the last six characters are stored, so shorter serials are ignored; for example
        // "ABCD123456" stores "123456".
        if (serial.length < 6) return
        application.getSharedPreferences("camera_pairing", Context.MODE_PRIVATE)
            .edit().putString("recent_x6", serial.takeLast(6)).apply()
    }

    suspend fun wakeRecentCamera(application: Application) {
        val serial = application.getSharedPreferences("camera_pairing", Context.MODE_PRIVATE)
            .getString("recent_x6", null)
            ?: error("请先连接一次 X6，App 才能记住并唤醒它。")
        InstaCameraSDK.init(application) { cacheDir = application.externalCacheDir?.absolutePath }
        val device = CameraDevice.get(ConnectType.BLE)
        val result = CompletableDeferred<Unit>()
        try {
            device.bleWakeUp(
                CameraType.X6,
                serial,
                object : BleWakeUpListener {
                    override fun onWakeUpSuccess() {
                        result.complete(Unit)
                    }

                    override fun onWakeUpError(errCode: Int) {
                        result.completeExceptionally(IllegalStateException("唤醒相机失败（$errCode）"))
                    }
                }
            )
            // The wake-up must report back within 15 seconds; on timeout or error the finally
            // block still releases the Bluetooth device.
            withTimeout(15_000) { result.await() }
        } finally {
            runCatching { device.release() }
        }
    }

    suspend fun join(
        application: Application,
        manager: ConnectivityManager,
        choose: suspend (List<String>) -> Int,
        handoff: suspend (Network, () -> Unit) -> Unit
    ) {
        InstaCameraSDK.init(application) { cacheDir = application.externalCacheDir?.absolutePath }
        val device = CameraDevice.get(ConnectType.BLE)
        // The flag makes releaseDevice act only once, even though both the failure path and the
        // success path call it.
        var released = false
        fun releaseDevice() {
            if (!released) {
                released = true
                runCatching { device.release() }
            }
        }
        try {
            val scanned = CompletableDeferred<List<BleDeviceCore>>()
            val acquired = try {
                device.scan(8000, object : BleScanCallback {
                    override fun onScanning(device: BleDeviceCore) {}

                    override fun onFinished(devices: List<BleDeviceCore>) {
                        scanned.complete(devices)
                    }

                    override fun onError(throwable: Throwable) {
                        scanned.completeExceptionally(throwable)
                    }

                    override fun onStarted() {}
                })
                // The scan is given 8 seconds, and its result has 12 seconds to arrive. Devices
                // are kept when their name contains X6 in any case and are de-duplicated by
                // address.
                val allX6Devices = withTimeout(12_000) { scanned.await() }
                    .filter { it.name?.contains("X6", ignoreCase = true) == true }
                    .distinctBy { it.address }
                if (allX6Devices.isEmpty()) {
                    error("未找到 X6，请检查相机是否开机、手机蓝牙是否开启。")
                }
                val index = if (allX6Devices.size == 1) {
                    0
                } else {
                    choose(allX6Devices.map { it.name ?: "X6" })
                }
                // An index outside the list, for example -1 from choose, is treated as a cancelled
                // choice.
                val bleDevice = allX6Devices.getOrNull(index)
                    ?: error("已取消选择相机")
                withTimeout(20_000) { acquireWifi(device, bleDevice) }
            } finally {
                // The scan is stopped whether Wi-Fi details were obtained or an error was thrown.
                runCatching { device.stopScan() }
            }

            requestWifi(manager, acquired)
            // Wait until the current network actually routes to the camera.
            val joined = withTimeout(15_000) {
                // Reads the shared field, which onAvailable sets and onLost clears, and polls
                // every 150 ms for up to 15 seconds until the network also has the camera route.
                var current = network
                while (current == null || !hasCameraRoute(manager, current)) {
                    delay(150)
                    current = network
                }
                current
            }
            // handoff receives a no-op function. The Bluetooth device is released only after
            // handoff returns or throws.
            handoff(joined) {}
        } catch (exception: Throwable) {
            releaseDevice()
            throw exception
        }
        releaseDevice()
    }

    private suspend fun acquireWifi(device: CameraDevice, target: BleDeviceCore): WiFiData {
        device.connect(target, false).getOrThrow()
        val system = device.system
        val wifi = system.fetchWifiData().getOrNull()
        // A camera already in access point mode is used as is, with no mode switch.
        if (wifi?.mode == WiFiData.Mode.AP) return system.wifiData.getOrThrow()
        system.setWifiMode(WiFiData.Mode.AP, "").getOrThrow()
        var data = system.fetchWifiData().getOrNull()
        // Poll until the camera reports access point mode.
        while (data?.mode != WiFiData.Mode.AP) {
            delay(500)
            data = system.fetchWifiData().getOrNull()
        }
        return system.wifiData.getOrThrow()
    }

    // True when the network has a 192.168.42.x address and a non-default route to 192.168.42.1.
    internal fun hasCameraRoute(manager: ConnectivityManager, candidate: Network): Boolean {
        // A network without link properties is treated as having no camera route.
        val properties = manager.getLinkProperties(candidate) ?: return false
        val cameraRouter = byteArrayOf(192.toByte(), 168.toByte(), 42, 1)
            .let(InetAddress::getByAddress)
        return properties.linkAddresses.any { it.address.hostAddress?.startsWith("192.168.42.") == true } &&
            properties.routes.any { !it.isDefaultRoute && it.matches(cameraRouter) }
    }

    private suspend fun requestWifi(manager: ConnectivityManager, data: WiFiData): Network {
        val specifier = WifiNetworkSpecifier.Builder()
            .setSsid(data.ssid)
            .setWpa2Passphrase(data.pwd)
            .build()
        val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .setNetworkSpecifier(specifier)
            .build()
        val deferred = CompletableDeferred<Network>()
        val networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                // Callbacks from a request that is no longer the current one do not overwrite
                // network.
                if (callback !== this) return
                this@X6Connection.network = network
                deferred.complete(network)
            }

            override fun onUnavailable() {
                deferred.completeExceptionally(IllegalStateException("未加入相机 Wi-Fi，请重新连接。"))
            }

            override fun onLost(network: Network) {
                // Only losing the stored network of the current request clears it. If a camera is
                // open, the whole connection is then shut down.
                if (callback !== this || this@X6Connection.network != network) return
                this@X6Connection.network = null
                if (camera != null) close(manager)
            }
        }
        // The callback must be set before requestNetwork so that the identity checks pass for its
        // first events.
        callback = networkCallback
        try {
            // The platform timeout of 45 seconds ends in onUnavailable. The coroutine timeout is
            // one second longer, so the descriptive error normally arrives first.
            manager.requestNetwork(request, networkCallback, Handler(Looper.getMainLooper()), 45_000)
            return withTimeout(46_000) { deferred.await() }
        } catch (exception: Exception) {
            // Any failure, including a coroutine timeout, unregisters the callback and clears the
            // shared state.
            close(manager)
            throw exception
        }
    }

    fun close(manager: ConnectivityManager) {
        // The callback is cleared before it is unregistered, so events that are still queued fail
        // the identity check. A second call finds nothing to do, and runCatching keeps failures
        // from camera close or unregistering from propagating.
        val current = callback
        callback = null
        network = null
        runCatching { camera?.close() }
        camera = null
        current?.let { runCatching { manager.unregisterNetworkCallback(it) } }
    }
}
