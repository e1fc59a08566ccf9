/*
 * Tests cover frame selection from an APEI video section result. Tracks are built as protobuf
 * bytes, parsed by AndroidApeiTrackProtoParser, and handed to MemoryCoverApeiFrameSelector, which
 * picks the best-scored view. The first test traces one view to its timestamp and transform; the
 * second gives null for empty bytes and for a zero frame rate.
 */
package com.melsatra.inskmp.business.recall.cover.apei

import com.melsatra.arvbmg.apei.section.proto.ApeiVideoSectionResult.RatioView
import com.melsatra.arvbmg.apei.section.proto.ApeiVideoSectionResult.Section
import com.melsatra.arvbmg.apei.section.proto.ApeiVideoSectionResult.SectionView
import com.melsatra.arvbmg.apei.section.proto.ApeiVideoSectionResult.VideoSectionResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class MemoryCoverFrameTest {
    private fun view(frameId: Int, vararg data: Double) =
        RatioView.newBuilder().setFrameId(frameId).addAllData(data.toList()).build()

    private fun sectionView(score: Double, vararg views: RatioView) =
        SectionView.newBuilder().setViewScore(score).also { b -> views.forEachIndexed { i, v -> b.putRatioViews(i, v) } }.build()

    /**
     * Serialises a track at the given fps with one section whose views are keyed 0, 1, 2 in the
     * order given.
     */
    private fun track(fps: Double, vararg views: SectionView) = VideoSectionResult.newBuilder().setVideoFps(fps)
        .addSections(Section.newBuilder().also { b -> views.forEachIndexed { i, v -> b.putViewList(i, v) } })
        .build().toByteArray()

    @Test
    fun bestScoredViewOfTheApeiTrackBecomesTheCover() {
        val bytes = track(
            30.0,
            sectionView(0.4, view(30, 10.0, 0.0, 0.0, 0.0, 100.0, 0.0)),
            sectionView(0.9, view(90, 90.0, -45.0, 0.0, 180.0, 120.0, 30.0), view(120, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0)),
            sectionView(0.9, view(150, 0.0, 0.0, 0.0, 0.0, 80.0, 0.0)), // a tie keeps the first view found
            sectionView(5.0, view(60, 1.0, 2.0, 3.0)), // fewer than six values: dropped by the parser
        )
        val parsed = AndroidApeiTrackProtoParser().parseVideoSectionResult(bytes)!!

        // Frame 90 wins: its section scores 0.9 and it is that section's first view.
        val (cover, score) = MemoryCoverApeiFrameSelector.selectBestFrameWithScore(parsed, "work-1")!!

        assertEquals(0.9, score, 0.0)
        assertEquals("work-1", cover.workSerializedKey)
        // Frame 90 at 30 fps is 90 / 30 = 3 s, i.e. 3000 ms.
        assertEquals(3000L, cover.timestampMs)
        val t = cover.transform
        // From 90, -45, 0, 180, 120, 30: yaw 90° gives π/2, pitch -45° gives -π/4, roll comes from
        // the sixth value 30° as π/6, fov stays 120, and cameraYaw comes from the fourth value
        // 180° as π.
        val expected = listOf(Math.PI / 2, -Math.PI / 4, Math.PI / 6, 120.0, Math.PI)
        listOf(t.yaw, t.pitch, t.roll, t.fov, t.cameraYaw).forEachIndexed { i, v -> assertEquals(expected[i], v.toDouble(), 1e-5) }
    }

    @Test
    fun noCoverWithoutFramesOrFrameRate() {
        assertNull(AndroidApeiTrackProtoParser().parseVideoSectionResult(ByteArray(0)))
        val noFps = AndroidApeiTrackProtoParser().parseVideoSectionResult(track(0.0, sectionView(1.0, view(1, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0))))!!
        assertNull(MemoryCoverApeiFrameSelector.selectBestFrame(noFps))
    }
}
