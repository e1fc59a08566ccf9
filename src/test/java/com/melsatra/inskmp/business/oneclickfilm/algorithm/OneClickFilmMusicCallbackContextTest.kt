/*
 * Checks how the music callback context turns a template, the user's track choice and the UGC beat
 * points into the JSON handed to the one-click film algorithm. Each test builds a context through
 * the context helper, which defaults to the pack-callback handler and the UGC template. It then
 * reads the result back through buildPackCallback or buildTaskInputJson. Files are written into
 * one temporary directory, which the context takes as its root, so package folders such as
 * cm1/cm1.json and music files resolve against it. The main cases are the order of preference
 * among music JSON, music path and default music, and the error returned when none of them can be
 * used.
 */
package com.melsatra.inskmp.business.oneclickfilm.algorithm

import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateEffectData
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateInfoV2
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.buildMusicTemplateInfo
import com.melsatra.inskmp.business.oneclickfilm.algorithm.OneClickFilmMusicCallbackContext.Companion.buildPackCallback
import com.melsatra.inskmp.business.oneclickfilm.algorithm.OneClickFilmMusicCallbackContext.Companion.buildTaskInputJson
import com.melsatra.inskmp.business.oneclickfilm.algorithm.OneClickFilmMusicCallbackContext.MusicHandlerType
import com.melsatra.inskmp.business.oneclickfilm.algorithm.OneClickFilmMusicCallbackContext.UgcMusicPointInfo
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import java.io.File
import kotlin.io.path.createTempDirectory

/** The music input handed to the one-click film algorithm: which source it takes, and what it says about the template. */
class OneClickFilmMusicCallbackContextTest {

    /**
     * Root for every file the tests write, passed as the context's directory, so package id cm1 is
     * looked up at cm1/cm1.json under it. JUnit makes one instance per test method, so each test
     * gets its own directory.
     */
    private val dir = createTempDirectory("ocf").toFile()
    /**
     * Set on every context, so the tests that find ugc_cut_points absent show that a switched
     * track drops them, not that the points were never given.
     */
    private val ugc = UgcMusicPointInfo(hasHead = true, hasTail = false, points = listOf(1.5, 3.0))

    /** A UGC template with one 4 s slot whose camera movement comes from package "cm1", as its rule file says. */
    private val ugcTemplate: TemplateInfoV2 = buildMusicTemplateInfo(42, "ugc", TemplateEffectData.decodeTemplateEffectData(
        """{"fixedClipNum":1,"templateRatio":"9_16","rules":[{"rule":"fixedClip","applyToClipIndex":0,"startTimeInMS":0,"endTimeInMS":4000,
           "pano":[{"type":"cameraMovement","packageId":"cm1","startTimeInMS":-500,"durationMS":6000}]}]}"""))

    /**
     * Arguments follow the constructor's order: handler type, template, a fixed true, the switch
     * flag, UGC points, root dir, mask, music JSON, music path, default music, and the scene
     * "travel", which the task input reports as scene.
     */
    private fun context(type: MusicHandlerType = MusicHandlerType.PACK_CALLBACK, template: TemplateInfoV2? = ugcTemplate, mask: Int? = null,
                        switch: Boolean = false, json: String? = null, path: String? = null, default: String? = null) =
        OneClickFilmMusicCallbackContext(type, template, true, switch, ugc, dir.path, mask, json, path, default, "travel")

    /**
     * Parses the pack callback's resultJson; values are read with jsonPrimitive.content, so they
     * come back as text such as "2" or "true".
     */
    private fun packJson(ctx: OneClickFilmMusicCallbackContext) = Json.parseToJsonElement(buildPackCallback(ctx).resultJson).jsonObject

    /**
     * Creates parent folders so nested names like cm1/cm1.json work, and returns the path so it
     * can be used as a music path.
     */
    private fun file(name: String, text: String) = File(dir, name).apply { parentFile.mkdirs(); writeText(text) }.path

    @Test
    fun aCameraMovementTemplateHandsTheAlgorithmItsSlotsAndMotionFiles() {
        // The movement package's JSON, placed where the context looks for package cm1.
        file("cm1/cm1.json", """{"motion":[1,2]}""")
        val out = packJson(context(mask = 4))

        assertEquals("2", out.getValue("template_type").jsonPrimitive.content)
        assertEquals("true", out.getValue("ugc_st").jsonPrimitive.content)
        // The package JSON is passed on as a string keyed by package id, not as a nested object.
        assertEquals("""{"motion":[1,2]}""", out.getValue("motion_a_json_by_name").jsonObject.getValue("cm1").jsonPrimitive.content)
        // slot_template_json is a JSON string inside the result, so it has to be parsed a second
        // time.
        val slot = Json.parseToJsonElement(out.getValue("slot_template_json").jsonPrimitive.content).jsonObject
        assertEquals("one_click_fixed", slot.getValue("sourceType").jsonPrimitive.content)
        assertEquals("9_16", slot.getValue("ratio").jsonPrimitive.content)
        // The movement starting before the slot is cut at 0 and clamped to the slot's 4 s.
        assertEquals("""[{"packageId":"cm1","offsetStartMS":0,"durationMS":4000}]""",
            (slot.getValue("slots") as kotlinx.serialization.json.JsonArray)[0].jsonObject.getValue("cameraMovements").toString())
    }

    @Test
    fun musicJsonWinsThenAnExistingMusicFileThenTheDefaultMusic() {
        // A template built with no effect data, which reports template type 0 further down.
        val common = buildMusicTemplateInfo(7, "beat", null)
        // Music JSON and an existing file are both given; the JSON wins and is passed through
        // unchanged.
        assertEquals("{m}", packJson(context(template = common, json = "{m}", path = file("a.mp3", "a"))).getValue("order_music_json").jsonPrimitive.content)
        val music = file("b.mp3", "b")
        assertEquals(music, packJson(context(template = common, path = music)).getValue("order_music_path").jsonPrimitive.content)
        val default = file("d.mp3", "d")
        // The music path names a file that was never written, so the default music's path is used
        // instead.
        val fallback = packJson(context(template = common, path = File(dir, "gone.mp3").path, default = default))
        assertEquals(default, fallback.getValue("order_music_path").jsonPrimitive.content)
        assertEquals("0", fallback.getValue("template_type").jsonPrimitive.content)
    }

    @Test
    fun aSwitchedTrackOnAUgcTemplateHandsTheAlgorithmTheChosenMusic() {
        val music = file("s.mp3", "s")
        val out = packJson(context(switch = true, path = music))
        assertEquals(music, out.getValue("order_music_path").jsonPrimitive.content)
        // No cut points are sent when the user switched tracks, even though the context carries
        // UGC points.
        assertFalse("ugc_cut_points" in out)
    }

    @Test
    fun noDefaultMusicOrTheWrongContextGivesTheMusicMissingError() {
        // No template and a default music path that does not exist leave no music at all.
        assertEquals(-33061, buildPackCallback(context(template = null, default = File(dir, "none.mp3").path)).errorCode)
        // buildPackCallback refuses a TASK_INPUT_JSON context with the same code.
        assertEquals(-33061, buildPackCallback(context(type = MusicHandlerType.TASK_INPUT_JSON)).errorCode)
        // buildTaskInputJson gives an empty string for a pack-callback context.
        assertEquals("", buildTaskInputJson(context()))
    }

    @Test
    fun aSwitchedTrackReportsTemplateType0WithoutUgcPointsInTheTaskInput() {
        // x.mp3 is never written yet is kept as order_music_path, unlike the pack callback, which
        // falls back when the file is gone.
        val out = Json.parseToJsonElement(buildTaskInputJson(context(MusicHandlerType.TASK_INPUT_JSON, switch = true, path = "x.mp3"))) as JsonObject
        assertEquals("0", out.getValue("template_type").jsonPrimitive.content)
        assertFalse("ugc_cut_points" in out)
        assertEquals("x.mp3", out.getValue("order_music_path").jsonPrimitive.content)
        // The template id 42 given to buildMusicTemplateInfo comes back as hard_beat_id, as text.
        assertEquals("42", out.getValue("hard_beat_id").jsonPrimitive.content)
        assertEquals("travel", out.getValue("scene").jsonPrimitive.content)
    }
}
