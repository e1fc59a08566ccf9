/*
 * Tests ThemeTemplateClipEditor.applyClipThemeTemplate with auto speed against a fake clip
 * dependency. The fake is a java.lang.reflect.Proxy that stores every setter argument in a map
 * under the name after "set", and answers a no-arg getter from that map when the key is there. A
 * one-slot template is applied, and the test reads back from the map the trim, speed sections and
 * source volume the editor set. The cases cover a video shorter than its slot, a trim start too
 * late for the slot, and a sped-up video shorter than the source the slot needs.
 */
package com.melsatra.inskmp.business.themetemplate.editor

import com.melsatra.inskmp.business.themetemplate.data.MediaItemTemplateInfo
import com.melsatra.inskmp.business.themetemplate.data.ThemeTemplateClipInfo
import com.melsatra.inskmp.business.themetemplate.data.ThemeTemplateData
import com.melsatra.inskmp.business.themetemplate.editor.dependency.IThemeTemplateClipEditDependency
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.fake
import org.junit.Assert.assertEquals
import org.junit.Test
import java.lang.reflect.Proxy

class ThemeTemplateClipEditorTest {

    /** A clip that keeps what the editor sets on it and answers it back; nothing is supported. */
    private fun clip(durationMs: Long, trimStart: Double = 0.0): Pair<IThemeTemplateClipEditDependency, MutableMap<String, Any?>> {
        // The fake work reports a video of the given length.
        val work = fake(IPairWorkV2::class.java, mapOf("isVideo" to true, "getDurationInMs" to durationMs))
        // The trim start and speed factor are seeded because the proxy's getters answer only keys
        // already in the map.
        val state = mutableMapOf<String, Any?>("TrimStart" to trimStart, "SpeedFactorValue" to 1.0)
        val dependency = Proxy.newProxyInstance(
            IThemeTemplateClipEditDependency::class.java.classLoader, arrayOf(IThemeTemplateClipEditDependency::class.java)
        ) { _, method, args ->
            val name = method.name
            // Branch order matters: getWork is matched before the general getter rule, and the map
            // is tried before the type defaults.
            when {
                // Keeps the first argument and returns null, which suits setters with no result.
                name.startsWith("set") && args != null -> { state[name.removePrefix("set")] = args[0]; null }
                name == "getWork" -> work
                name.startsWith("get") && args == null && name.removePrefix("get") in state -> state[name.removePrefix("get")]
                // The fake reports every support check as unsupported.
                method.returnType == WorkSupportTypeEnum::class.java -> WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
                // A proxy returning null for a primitive return type throws NullPointerException,
                // so boolean and double calls get false and 0.0.
                method.returnType == java.lang.Boolean.TYPE -> false
                method.returnType == java.lang.Double.TYPE -> 0.0
                else -> null
            }
        } as IThemeTemplateClipEditDependency
        return dependency to state
    }

    private fun apply(dependency: IThemeTemplateClipEditDependency, slotMs: Long) {
        // A slot from 0 to slotMs with volume 0.5 and isClearEffect set.
        val slot = ThemeTemplateClipInfo(templateId = 1, info = MediaItemTemplateInfo(startTimeInMS = 0, endTimeInMS = slotMs), volume = 0.5f, isClearEffect = true)
        // A 9:16 template holding only this slot, with no background music or template data.
        val template = ThemeTemplateData(templateInfoClipList = listOf(slot), bgmStruct = null, templateRatio = Ratio(9, 16), templateData = null)
        ThemeTemplateClipEditor().apply { init(dependency) }.applyClipThemeTemplate(template, slot, shouldAutoApplySpeed = true)
    }

    @Test
    fun aVideoIsTrimmedToItsSlotAndSlowedWhenTooShort() {
        // 3 s of video in a 6 s slot: the whole video, played at half speed.
        val (short, shortState) = clip(3_000)
        apply(short, 6_000)
        // The whole 3 000 ms video is kept.
        assertEquals(0.0 to 3_000.0, shortState["TrimStart"] to shortState["TrimEnd"])
        val section = (shortState["SpeedSections"] as List<*>).single() as SpeedSection
        // Speed = 3 000 / 6 000 = 0.5, over the full 0–3 000 ms range.
        assertEquals(listOf(0.0, 3_000.0, 0.5), listOf(section.getStartTime(), section.getEndTime(), section.speed))
        // The slot's volume of 0.5 is set as the clip's source volume.
        assertEquals(0.5f, shortState["SourceVolumeValue"])

        // A 4 s slot starting 8 s into a 10 s video moves the start back so the slot still fits.
        val (long, longState) = clip(10_000, trimStart = 8_000.0)
        apply(long, 4_000)
        // 8 000 + 4 000 = 12 000 passes the 10 000 ms end, so the start moves back to 10 000 − 4
        // 000 = 6 000.
        assertEquals(6_000.0 to 10_000.0, longState["TrimStart"] to longState["TrimEnd"])
        // The video is long enough at normal speed, so the speed sections are set to an empty
        // list.
        assertEquals(emptyList<SpeedSection>(), longState["SpeedSections"])
    }

    @Test
    fun aSpedUpVideoIsNotTrimmedPastItsEnd() {
        // A 4 s slot at 2x needs 8 s of source, but the video has only 5 s: the trim stops at 5 s.
        val (video, state) = clip(5_000)
        // The factor goes into the map, where the editor reads it through the getter.
        state["SpeedFactorValue"] = 2.0
        apply(video, 4_000)
        // 4 000 × 2 = 8 000 ms of source is needed, but the end stops at the 5 000 ms length and
        // the start stays at 0.
        assertEquals(0.0 to 5_000.0, state["TrimStart"] to state["TrimEnd"])
    }
}
