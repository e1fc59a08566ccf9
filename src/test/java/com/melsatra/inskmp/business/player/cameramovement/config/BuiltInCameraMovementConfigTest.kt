/*
 * Checks BuiltInCameraMovementConfig: its movement list turned into a smart-composition tab by
 * KMPCameraMovementProvider, the cover time and background-music duration for each uuid, and the
 * music path looked up under a root folder set through PlayerCameraMovementResourcePath.
 */
package com.melsatra.inskmp.business.player.cameramovement.config

import com.melsatra.inskmp.business.player.smartcomposition.cameramovement.KMPCameraMovementProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.io.File
import java.nio.file.Files

class BuiltInCameraMovementConfigTest {

    @Test
    fun builtInMovementsFillTheSmartCompositionTab() {
        val config = BuiltInCameraMovementConfig()
        val tab = runBlocking {
            // The lambda gives the locale zh_CN, yet the name checked below is the English one.
            KMPCameraMovementProvider("Motion", config.getCameraMovementList()) { "zh_CN" }.loadTab()
        }!!
        assertEquals(KMPCameraMovementProvider.TAB_ID, tab.id)
        // Eight built-in movements, photomotion-01 to photomotion-08, in that order.
        assertEquals((1..8).map { "photomotion-0$it" }, tab.items.map { it.id })
        assertEquals("Photo Motion 03", tab.items[2].name)
        // The audio group id is the movement's own id.
        assertEquals("photomotion-03", tab.items[2].audioGroupId)
    }

    @Test
    fun disabledEffectsAreDroppedAndNoneLeftGivesNoTab() {
        val disabled = BuiltInCameraMovementConfig().getCameraMovementList().map { it.copy(enabled = false) }
        // loadTab gives null, not an empty tab, when every effect is disabled.
        assertNull(runBlocking { KMPCameraMovementProvider("Motion", disabled).loadTab() })
    }

    @Test
    fun coverTimeAndBgmFollowTheMovementUuid() {
        val config = BuiltInCameraMovementConfig()
        assertEquals(1533.0, config.getLiveCoverTime("photomotion-05"), 0.0)
        assertEquals(0.0, config.getLiveCoverTime("photomotion-01"), 0.0)
        // An unknown uuid gives 0 rather than an error, just like a movement whose cover time is
        // 0.
        assertEquals(0.0, config.getLiveCoverTime("unknown"), 0.0)
        assertEquals(5090, config.getBgmDuration("photomotion-02"))
        assertEquals(0, config.getBgmDuration("unknown"))
    }

    @Test
    fun bgmPathIsGivenOnlyWhenTheFileExistsUnderTheInjectedRoot() {
        val root = Files.createTempDirectory("motion").toFile()
        File(root, "photomotion-01").mkdirs()
        File(root, "photomotion-01/photomotion-01.mp3").writeText("bgm")
        // The root is set on a new PlayerCameraMovementResourcePath yet read by the config created
        // afterwards, so it is shared state and has to be set first; it ends with a separator.
        PlayerCameraMovementResourcePath().setRootFolder(root.path + File.separator)
        val config = BuiltInCameraMovementConfig()
        assertEquals(File(root, "photomotion-01/photomotion-01.mp3").path, config.getBgmPath("photomotion-01"))
        // photomotion-02 has no file under the root, so it gives null just like an unknown id.
        assertNull(config.getBgmPath("photomotion-02"))
        assertNull(config.getBgmPath("unknown"))
    }
}
