/*
 * Tests X6Connection against simulated camera storage whose camera.properties file records the
 * camera's state. Waking requires a serial first stored with rememberCamera. Joining runs on an IO
 * coroutine while the test plays the system side: it waits for join to register a network callback
 * and reports a Wi-Fi network as available. It then checks that this network was handed on and
 * that the camera's wifiMode ended as AP.
 */
package com.alrilix.capture

import com.melsatra.sdk.camera.cameraStorage
import java.io.File
import java.util.Properties
import android.net.ConnectivityManager
import android.net.IpPrefix
import android.net.LinkAddress
import android.net.LinkProperties
import android.net.Network
import android.net.RouteInfo
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

@RunWith(RobolectricTestRunner::class)
class X6ConnectionTest {
    @get:Rule val folder = TemporaryFolder()

    @Test
    fun wakeNeedsARememberedCameraAndWakesIt() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val storage = cameraStorage(folder.root, state = mapOf("serial" to "IXSE12ABC345", "awake" to "false"))
        val failure = runCatching { X6Connection.wakeRecentCamera(app) }.exceptionOrNull()
        // Before any camera is remembered, waking fails with a message naming the X6.
        assertTrue(failure is IllegalStateException && failure.message!!.contains("X6"))

        X6Connection.rememberCamera(app, "IXSE12ABC345")
        X6Connection.wakeRecentCamera(app)
        val state = Properties().apply { File(storage, "camera.properties").inputStream().use { load(it) } }
        assertEquals("true", state.getProperty("awake"))
    }

    @Test
    fun joinFindsTheX6SwitchesItToItsOwnWifiJoinsItAndHandsTheNetworkOn() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val storage = cameraStorage(folder.root, state = mapOf("serial" to "IXSE12ABC345", "ssid" to "X6 ABC345.OSC"))
        val manager = app.getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetwork.newInstance(42)
        shadowOf(manager).setLinkProperties(wifi, LinkProperties().apply {
            interfaceName = "wlan0"
            addLinkAddress(LinkAddress("192.168.42.2/24"))
            addRoute(RouteInfo(IpPrefix("192.168.42.0/24"), null, "wlan0"))
        })
        val handedOn = CompletableDeferred<Network>()
        // The chooser throws, so with one camera join must never ask which one to use.
        val join = launch(Dispatchers.IO) {
            X6Connection.join(app, manager, { error("one camera needs no choice") }) { network, _ -> handedOn.complete(network) }
        }
        try {
            withTimeout(20_000) {
                // Polls every 20 ms until join has registered its callback; single then also
                // asserts that exactly one was registered.
                while (shadowOf(manager).networkCallbacks.isEmpty()) delay(20)
                shadowOf(manager).networkCallbacks.single().onAvailable(wifi)
                assertEquals(wifi, handedOn.await())
            }
            // Waits for join to return before reading the camera's state.
            join.join()
            val state = Properties().apply { File(storage, "camera.properties").inputStream().use { load(it) } }
            assertEquals("AP", state.getProperty("wifiMode"))
        } finally {
            // close runs in finally, also after a timeout.
            X6Connection.close(manager)
        }
    }
}
