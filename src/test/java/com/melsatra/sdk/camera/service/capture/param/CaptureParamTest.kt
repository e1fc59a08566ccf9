/*
 * Checks IsoCameraParam against a Wi-Fi-connected camera whose still and video exposures start as
 * MANUAL, ISO 400, shutter 1/50. Its attribute manager is a reflection proxy that reports photo
 * mode with no supported attributes or options and records each setAttrValue in a map. Any other
 * call throws UnsupportedOperationException. Changing ISO must keep program and shutter on both
 * exposures.
 */
package com.melsatra.sdk.camera.service.capture.param

import com.melsatra.sdk.camera.InstaCameraSDK
import com.melsatra.sdk.camera.api.CameraDevice
import com.melsatra.sdk.camera.cameraStorage
import com.melsatra.sdk.camera.core.DeviceCore
import com.melsatra.sdk.camera.core.model.ConnectType
import com.melsatra.sdk.camera.core.model.FunctionMode
import com.melsatra.sdk.camera.core.model.photography.Exposure
import com.melsatra.sdk.camera.core.model.photography.Exposure.ExposureProgram
import com.melsatra.sdk.camera.service.capture.json.CameraAttributeManager
import com.melsatra.sdk.camera.service.capture.param.ints.IsoCameraParam
import com.melsatra.sdk.common.exception.InvalidStateException
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CaptureParamTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Attributes in photo mode with no pro panel; what the parameters cache lands in [cache]. (On the
     * JVM a member returning a successful Result returns its value, under a mangled name.)
     */
    private fun attributes(cache: MutableMap<String, Any>) = Proxy.newProxyInstance(
        javaClass.classLoader, arrayOf(CameraAttributeManager::class.java),
    ) { _, method, args ->
        when (method.name.substringBefore('-')) {
            "currentFunctionModeInt" -> FunctionMode.PHOTO_NORMAL.nativeValue
            "setAttrValue" -> cache[args[0] as String] = args[1]
            "supportedAttributes", "attributeOptions" -> emptyList<String>()
            else -> throw UnsupportedOperationException(method.name)
        }
    } as CameraAttributeManager

    @Test
    fun anIsoWriteChangesOnlyTheIsoOfTheCamerasExposure() = runBlocking {
        // Each exposure entry gives program, ISO and shutter, in the same order as the Exposure
        // expected below.
        cameraStorage(folder.root, state = mapOf(
            "wifiMode" to "AP",
            "photography.0.STILL_EXPOSURE_OPTIONS" to "MANUAL,400,1/50",
            "photography.0.VIDEO_EXPOSURE_OPTIONS" to "MANUAL,400,1/50",
        ))
        InstaCameraSDK.init(RuntimeEnvironment.getApplication())
        val device = CameraDevice.get(ConnectType.WIFI)
        try {
            device.connect(7L).getOrThrow()
            // The WIFI device is cast to DeviceCore so exposures can be read back; the cast throws
            // if the device is another type.
            val core = device as DeviceCore
            val cache = mutableMapOf<String, Any>()
            // The attribute manager and the device are passed as lambdas returning successful
            // Results, with the parameter's own Mutex.
            val iso = IsoCameraParam({ Result.success(attributes(cache)) }, { Result.success(core) }, Mutex())
            // A write starts from the exposure read before; with none read it fails.
            assertTrue(iso.setValue(800).exceptionOrNull() is InvalidStateException)

            // The fetch returns the stored ISO of 400.
            assertEquals(400, iso.fetchValue().getOrThrow())
            iso.setValue(800).getOrThrow()
            // The write also lands in the attribute cache, under exposure_iso.
            assertEquals(800, cache["exposure_iso"])
            // Program and shutter are kept, with 1/50 held as the pair 1.0 to 50.0; only ISO
            // changes.
            val written = Exposure(ExposureProgram.MANUAL, 800, 1.0 to 50.0)
            assertEquals(written, core.fetchStillExposure(FunctionMode.PHOTO_NORMAL).getOrThrow())
            assertEquals(written, core.fetchVideoExposure(FunctionMode.PHOTO_NORMAL).getOrThrow())
        } finally {
            // Released in finally so a failed assertion does not leave the camera connected.
            device.release()
        }
    }
}
