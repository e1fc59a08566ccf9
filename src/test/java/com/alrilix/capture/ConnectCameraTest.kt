/*
 * Drives the X6 capture screen's connect and disconnect buttons. Camera storage reports AP Wi-Fi
 * mode, 50% battery and a serial, and the test registers a shadow Wi-Fi network. After a click,
 * the test polls until the button's label changes and it is enabled again. It then checks the
 * status line and the stored serial suffix. Finally it checks that disconnecting clears
 * X6Connection.camera and resets the status line.
 */
package com.alrilix.capture

import android.content.Context
import android.net.ConnectivityManager
import android.net.IpPrefix
import android.net.LinkAddress
import android.net.LinkProperties
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.RouteInfo
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.melsatra.sdk.camera.cameraStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The capture screen's coroutines run on the main looper, beside the test.
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class ConnectCameraTest {
    @get:Rule val folder = TemporaryFolder()

    /**
     * Flattens the view tree depth-first, parent before children, so first() finds the earliest
     * match in layout order.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    @Test
    fun connectJoinsTheCameraOnItsWifiShowsItsBatteryRemembersItsSerialAndDisconnects() {
        cameraStorage(folder.root, 1024, 512, mapOf("wifiMode" to "AP", "battery" to "50", "serial" to "IXSE12ABC345"))
        val activity = runBlocking(Dispatchers.Main) { Robolectric.buildActivity(X6CaptureActivity::class.java).setup().get() }
        val manager = activity.getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetwork.newInstance(42)
        shadowOf(manager).addNetwork(wifi, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        shadowOf(manager).setNetworkCapabilities(wifi, ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
        // Gives the Wi-Fi network an interface, a /24 address and an on-link route with a null
        // gateway.
        shadowOf(manager).setLinkProperties(wifi, LinkProperties().apply {
            interfaceName = "wlan0"
            addLinkAddress(LinkAddress("192.168.42.2/24"))
            addRoute(RouteInfo(IpPrefix("192.168.42.0/24"), null, "wlan0"))
        })
        // The views are collected once and reused by every assertion below, so the screen has to
        // update these same views in place.
        val all = runBlocking(Dispatchers.Main) { views(activity.window.decorView) }
        val action = all.filterIsInstance<Button>().first { it.text == "连接相机" }
        runBlocking(Dispatchers.Main) { action.performClick() }
        try {
            val deadline = System.currentTimeMillis() + 20_000
            // Polls every 20 ms for up to 20 s while the button still shows the connect label or
            // is disabled. On timeout the loop simply ends, and the assertions below fail.
            while (runBlocking(Dispatchers.Main) { action.text == "连接相机" || !action.isEnabled } && System.currentTimeMillis() < deadline) Thread.sleep(20)
            val texts = runBlocking(Dispatchers.Main) { all.filterIsInstance<TextView>().filter { it !is Button }.map { it.text.toString() } }
            // The first non-button TextView is the status line: model, Wi-Fi state, and the
            // battery taken from the storage's battery entry.
            assertEquals("X6 · Wi-Fi 已连接 · 电量 50%", texts.first())
            // Only the last six characters of the serial are kept, so IXSE12ABC345 becomes ABC345.
            assertEquals("ABC345", activity.getSharedPreferences("camera_pairing", Context.MODE_PRIVATE).getString("recent_x6", null))
            // Disconnecting closes the camera and its Wi-Fi request.
            runBlocking(Dispatchers.Main) { all.filterIsInstance<Button>().first { it.text == "断开相机" }.performClick() }
            assertEquals(null, X6Connection.camera)
            // The same first non-button TextView now shows the disconnected status.
            assertEquals("X6 · 未连接", runBlocking(Dispatchers.Main) { (all.first { it is TextView && it !is Button } as TextView).text.toString() })
        } finally {
            // finally finishes the activity and closes the connection even when an assertion
            // fails, so no connection is left open for later tests.
            runBlocking(Dispatchers.Main) { activity.finish(); X6Connection.close(manager) }
        }
    }
}
