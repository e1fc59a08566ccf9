package com.alrilix.capture

import com.melsatra.sdk.camera.cameraStorage
import java.io.File
import java.util.Properties
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class X6ConnectionTest {
    @get:Rule val folder = TemporaryFolder()

    @Test
    fun wakeNeedsARememberedCameraAndWakesIt() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val storage = cameraStorage(folder.root, state = mapOf("serial" to "IXSE12ABC345", "awake" to "false"))
        val failure = runCatching { X6Connection.wakeRecentCamera(app) }.exceptionOrNull()
        assertTrue(failure is IllegalStateException && failure.message!!.contains("X6"))

        X6Connection.rememberCamera(app, "IXSE12ABC345")
        X6Connection.wakeRecentCamera(app)
        val state = Properties().apply { File(storage, "camera.properties").inputStream().use { load(it) } }
        assertEquals("true", state.getProperty("awake"))
    }
}
