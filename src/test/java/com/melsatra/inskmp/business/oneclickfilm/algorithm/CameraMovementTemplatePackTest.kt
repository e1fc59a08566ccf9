/*
 * Checks how a camera-movement pack turns a template slot's times into media time. The pack is
 * built from the template and a package root. It is null when the package folder has no motion
 * file named after its packageId. The slot JSON it produces carries the slot's media duration and
 * its speed sections, measured from the slot's start.
 */
package com.melsatra.inskmp.business.oneclickfilm.algorithm

import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateEffectData
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.buildMusicTemplateInfo
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.io.File
import kotlin.io.path.createTempDirectory

/** How a camera-movement template's slot times turn into media time for the algorithm. */
class CameraMovementTemplatePackTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own empty temp directory.
     * The second test relies on cm2 being absent.
     */
    private val dir = createTempDirectory("cmpack").toFile()

    /** A slot from 2 s to 5 s, played at double speed over its first second. */
    private val template = buildMusicTemplateInfo(9, "ugc", TemplateEffectData.decodeTemplateEffectData(
        """{"rules":[{"rule":"fixedClip","startTimeInMS":2000,"endTimeInMS":5000,"timeScaleArray":[{"startTimeInMS":1000,"endTimeInMS":3000,"factor":2.0,"endFactor":0}],
           "pano":[{"type":"cameraMovement","packageId":"cm2","durationMS":1000}]}]}"""))

    @Test
    fun aSpeedSectionCountsAtItsFactorInsideTheSlotOnly() {
        // The motion file is looked up at root/cm2/cm2.json, named after the packageId.
        File(dir, "cm2").mkdirs()
        // Its text starts with a byte-order mark and spaces, to show the content is kept as
        // written.
        File(dir, "cm2/cm2.json").writeText("\uFEFF  [1]")
        val pack = CameraMovementTemplatePack.fromTemplateInfo(template, dir.path)!!
        val slot = (Json.parseToJsonElement(pack.toMusicCallbackJsonFields().getValue("slot_template_json").jsonPrimitive.content)
            .jsonObject.getValue("slots") as JsonArray)[0].jsonObject

        // The slot lasts 3000 ms, and its first 1000 ms play at factor 2, using 2000 ms of media.
        // The remaining 2000 ms play at 1×, so the slot needs 4000 ms of media.
        assertEquals("4000", slot.getValue("mediaDurationMS").jsonPrimitive.content)
        // The 1000–3000 section is clipped to the slot (2000–5000) and measured from the slot's
        // start, giving 0 to 1000. endFactor 0 comes out as 2.0, the start factor.
        assertEquals("""[{"offsetStartMS":0,"offsetEndMS":1000,"startFactor":2.0,"endFactor":2.0}]""", slot.getValue("speedSections").toString())
        // The motion text is kept verbatim, with the mark and spaces.
        assertEquals("\uFEFF  [1]", pack.motionAJsonByName["cm2"])
    }

    @Test
    fun noMotionFileInThePackageMeansNoPack() {
        // Without the cm2 folder, no pack is built.
        assertNull(CameraMovementTemplatePack.fromTemplateInfo(template, dir.path))
    }
}
