/*
 * Tests the brief memory pipeline stage by stage with one config: a clock fixed at 2026-03-10
 * 12:00 UTC, the UTC zone, and a cap of one minute of effective duration per group. Assets pass
 * eligibility, then the time window, then grouping by camera and day. The duration filter is
 * tested on groups built by hand, where junk is dropped and the 60 s cap is filled in rounds over
 * drawers, skipping any asset that would pass the cap.
 */
package com.melsatra.inskmp.business.recall.analyser.brief

import com.melsatra.inskmp.business.recall.analyser.brief.asset.BriefAsset
import com.melsatra.inskmp.business.recall.analyser.brief.group.BriefMemoryGroup
import com.melsatra.inskmp.business.recall.analyser.brief.pipeline.BriefGroupDurationFilterConfig
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Test

class BriefPipelineTest {
    private fun ms(iso: String) = Instant.parse(iso).toEpochMilliseconds()

    /**
     * Builds an asset under /dcim with the given serial, creation time and duration; both paths
     * take the same value.
     */
    private fun asset(name: String, sn: String, time: String, durationMs: Long, subType: Int = 0, needsIdle: Boolean = true) =
        BriefAsset("/dcim/$name", "/dcim/$name", name, sn, ms(time), durationMs, subType, 0, 0, needsIdle, emptyList())

    private val config = BriefMemoryAnalyseConfig(
        clock = BriefAnalyseClock.fixed(ms("2026-03-10T12:00:00Z")),
        timeZone = TimeZone.UTC,
        durationFilterConfig = BriefGroupDurationFilterConfig(maxGroupEffectiveDurationMinutes = 1),
    )

    @Test
    fun worksAreFilteredWindowedAndGroupedPerCameraAndDay() {
        val assets = listOf(
            asset("a.mp4", "S1", "2026-03-08T10:00:00Z", 60_000),
            asset("b.mp4", "S1", "2026-03-08T11:00:00Z", 30_000),
            asset("c.mp4", "S2", "2026-03-08T10:30:00Z", 30_000),
            asset("d.mp4", "S1", "2026-03-07T09:00:00Z", 30_000),
            asset("today.mp4", "S1", "2026-03-10T09:00:00Z", 30_000),
            asset("old.mp4", "S1", "2026-01-01T09:00:00Z", 30_000),
            asset("idle.mp4", "S1", "2026-03-08T12:00:00Z", 30_000, needsIdle = false),
            asset("pano.jpg", "S1", "2026-03-08T12:00:00Z", 0, subType = 14),
        )
        // Of the eight assets, only a, b, c and d reach a group; today.mp4, old.mp4, idle.mp4 and
        // pano.jpg are removed by eligibility or the window.
        val eligible = assets.filter { config.eligibility.isEligible(it) }
        val window = config.timeWindow.apply(eligible, config.clock, config)
        // Exactly one eligible asset is counted as dropped for an open window.
        assertEquals(1, window.openWindowDroppedCount)

        val groups = config.grouping.group(window.inWindow, config)
        // Groups split by camera and calendar day: S1's two works of 8 March, S2's work of that
        // day, then S1's work of 7 March, in that order.
        assertEquals(
            listOf("S1" to listOf("a.mp4", "b.mp4"), "S2" to listOf("c.mp4"), "S1" to listOf("d.mp4")),
            groups.map { it.cameraSN to it.assets.map { a -> a.fileName } },
        )
        // The first group spans the whole UTC day, from midnight on 8 March to midnight on 9
        // March.
        assertEquals(ms("2026-03-08T00:00:00Z") to ms("2026-03-09T00:00:00Z"), groups[0].groupStartMs to groups[0].groupEndMs)
    }

    @Test
    fun durationFilterDropsJunkAndFillsTheCapRoundRobinOverDrawers() {
        val assets = listOf(
            asset("junk.mp4", "S1", "2026-03-08T09:00:00Z", 2_000),
            asset("m1.mp4", "S1", "2026-03-08T10:00:00Z", 20_000),
            asset("m2.mp4", "S1", "2026-03-08T10:10:00Z", 30_000),
            asset("e1.mp4", "S1", "2026-03-08T17:00:00Z", 25_000),
        )
        val group = BriefMemoryGroup("S1", false, ms("2026-03-08T00:00:00Z"), ms("2026-03-09T00:00:00Z"),
            assets.first().creationTimeMs, assets.last().creationTimeMs, assets)

        // collectTrace = true fills result.trace. Its total of 45 s is m1's 20 s plus e1's 25 s.
        val result = config.durationFilter.filter(group, collectTrace = true)

        // junk.mp4 (2 s) is dropped. m1 and e1 fill the first round at 45 s, and adding m2 would
        // reach 75 s, over the cap.
        assertEquals(listOf("m1.mp4", "e1.mp4"), result.group.assets.map { it.fileName })
        // The group's asset start and end shrink to the times of the kept m1 and e1.
        assertEquals(ms("2026-03-08T10:00:00Z") to ms("2026-03-08T17:00:00Z"), result.group.assetStartMs to result.group.assetEndMs)
        assertEquals(4 to 2, result.inputAssetCount to result.keptAssetCount)
        assertEquals(45_000L, result.trace!!.outputTotalEffectiveMs)
    }

    @Test
    fun durationFilterGoesOnPastAClipOverTheCapToFitAShorterOne() {
        val assets = listOf(
            asset("m1.mp4", "S1", "2026-03-08T10:00:00Z", 20_000),
            asset("m2.mp4", "S1", "2026-03-08T10:10:00Z", 30_000),
            asset("m3.mp4", "S1", "2026-03-08T10:20:00Z", 10_000),
            asset("e1.mp4", "S1", "2026-03-08T17:00:00Z", 25_000),
        )
        val group = BriefMemoryGroup("S1", false, ms("2026-03-08T00:00:00Z"), ms("2026-03-09T00:00:00Z"),
            assets.first().creationTimeMs, assets.last().creationTimeMs, assets)

        // Round 2 skips m2 (75 s is over the 60 s cap); round 3 still fits m3.
        assertEquals(listOf("m1.mp4", "m3.mp4", "e1.mp4"), config.durationFilter.filter(group).group.assets.map { it.fileName })
    }

    @Test
    fun groupUnderTheCapKeepsAllButJunk() {
        val assets = listOf(
            asset("m1.mp4", "S1", "2026-03-08T10:00:00Z", 20_000),
            asset("junk.jpg", "S1", "2026-03-08T10:05:00Z", 0, subType = 3),
        )
        val group = BriefMemoryGroup("S1", false, 0, 1, 0, 1, assets)
        // At 20 s the group is under the cap, so only junk.jpg is dropped.
        assertEquals(listOf("m1.mp4"), config.durationFilter.filter(group).group.assets.map { it.fileName })
    }
}
