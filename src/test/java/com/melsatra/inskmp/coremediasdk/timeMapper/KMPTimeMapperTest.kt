/*
 * Checks the mappers between a clip's source time and media time on the played timeline. clip()
 * builds a 10 s video or image with a default trim of 1–9 s, speed factor 1, the given speed
 * sections and play urls. KMPClipTimeMapper maps within one clip and KMPProjectTimeMapper maps
 * across a project's clips. KMPTimeMapperUtils splits sections around freezes and builds per-range
 * time scales.
 */
package com.melsatra.inskmp.coremediasdk.timeMapper

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.fake
import org.junit.Assert.assertEquals
import org.junit.Test

class KMPTimeMapperTest {

    /** A 10 s video clip (or an image) trimmed to [trim], with the given speed sections. */
    private fun clip(vararg sections: SpeedSection, video: Boolean = true, trim: Section = Section(1000.0, 9000.0),
                     urls: Array<String> = arrayOf("/clip")): IClipEditMetaData {
        val work = fake(IPairWorkV2::class.java, mapOf("getDurationInMs" to 10_000L, "isVideo" to video,
            "getUrlsForPlay" to urls))
        return fake(IClipEditMetaData::class.java, mapOf("getWork" to work, "getTrimRangeValue" to trim,
            "getSpeedFactorValue" to 1.0, "getSpeedSectionListValue" to sections.toList()))
    }

    @Test
    fun aClipMapsSourceTimeToMediaTimeThroughItsSpeedSections() {
        // 1–2 s at 1x, 2–4 s at 2x (1 s of media), 4–5 s at 1x.
        val mapper = KMPClipTimeMapper(clip(SpeedSection.createNormalSpeedSection(2000.0, 4000.0, 2.0)))
        // From the trim start, 1–2 s at 1x gives 1000, 2–4 s at 2x gives 1000 and 4–5 s at 1x
        // gives 1000, so source 5000 maps to 3000; the reverse maps back to 5000.
        assertEquals(3000.0, mapper.mapSrcTimeToMediaTime(5000.0), 1e-6)
        assertEquals(5000.0, mapper.mapMediaTimeToSrcTime(3000.0)!!, 1e-6)
    }

    @Test
    fun aProjectMapsAcrossItsClipsAndAnImageTimeCountsFromItsTrimStart() {
        // The video gives 7 s of media; the image, trimmed to 2–5 s, follows it.
        val project = fake(IEditMetaData::class.java, mapOf("getEditMetaDataListValue" to listOf(
            clip(SpeedSection.createNormalSpeedSection(2000.0, 4000.0, 2.0)), clip(video = false, trim = Section(2000.0, 5000.0)))))
        val mapper = KMPProjectTimeMapper(project)
        // The video gives 1000 + 1000 + 5000 = 7000 of media. Image source 3500 is 1500 past its
        // trim start of 2000, so it maps to 7000 + 1500 = 8500.
        assertEquals(8500.0, mapper.mapSrcTimeToMediaTime(1, 3500.0), 1e-6)
        // Source 1500 lies before the image's trim start and maps to the image's first media time,
        // 7000.
        assertEquals(7000.0, mapper.mapSrcTimeToMediaTime(1, 1500.0), 1e-6)
        // The reverse gives clip 1 with 1500, counted from the image's trim start rather than the
        // 3500 passed in above.
        assertEquals(1 to 1500.0, mapper.mapMediaTimeToSrcTime(8500.0))
    }

    @Test
    fun aClipWithoutPlayUrlsKeepsTheIndexesOfTheClipsAfterIt() {
        val project = fake(IEditMetaData::class.java, mapOf("getEditMetaDataListValue" to listOf(
            clip(), clip(urls = emptyArray()), clip())))
        val mapper = KMPProjectTimeMapper(project)
        // Clip 0 gives 8000 of media and the url-less clip 1 adds none, so 8500 is 500 into clip
        // 2, which is source 1000 + 500 = 1500. The index stays 2, not 1.
        assertEquals(2 to 1500.0, mapper.mapMediaTimeToSrcTime(8500.0))
        // Forward, clip 2 at source 1500 is 500 past its trim start and lands at 8000 + 500.
        assertEquals(8500.0, mapper.mapSrcTimeToMediaTime(2, 1500.0), 1e-6)
    }

    @Test
    fun freezesSplitSpeedSectionsAndScalesAreKeptInsideTheTrim() {
        val split = KMPTimeMapperUtils.divideSpeedSectionByFreeze(listOf(
            SpeedSection.createNormalSpeedSection(0.0, 10_000.0, 2.0),
            SpeedSection.createFreezeSpeedSection(4000.0, 6000.0, 1000.0)))
        // The 4–6 s freeze cuts the 0–10 s section into 0–4 s and 6–10 s; the freeze itself comes
        // last in the result.
        assertEquals(listOf(0.0 to 4000.0, 6000.0 to 10_000.0, 4000.0 to 6000.0), split.map { it.getStartTime() to it.getEndTime() })

        // Gaps take the clip speed; the scales outside 1–9 s are clipped or dropped.
        val scales = KMPTimeMapperUtils.createTimeScalesBy(clip(SpeedSection.createNormalSpeedSection(3000.0, 5000.0, 4.0)))
        // 4x speed becomes a factor of 0.25, the gaps 1–3 s and 5–9 s take the clip speed 1.0, and
        // nothing outside the 1–9 s trim remains.
        assertEquals(listOf(Triple(1000.0, 3000.0, 1.0), Triple(3000.0, 5000.0, 0.25), Triple(5000.0, 9000.0, 1.0)),
            scales.map { Triple(it.scaleStartTimeMs, it.scaleEndTimeMs, it.factor) })
    }
}
