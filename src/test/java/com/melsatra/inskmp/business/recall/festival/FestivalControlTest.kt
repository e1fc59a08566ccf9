/*
 * Tests how FestivalControl matches times to festival windows, using configs installed directly: a
 * fixed Gregorian day, a fixed lunar day and a Gregorian range, each 28 hours long. setUp pins the
 * JVM zone to UTC so the UTC instants land on the intended days, installs the configs and enables
 * the control. tearDown undoes all three, as the control keeps them between tests.
 */
package com.melsatra.inskmp.business.recall.festival

import kotlinx.datetime.Instant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import java.util.TimeZone

class FestivalControlTest {
    private val savedZone = TimeZone.getDefault()
    private fun ms(iso: String) = Instant.parse(iso).toEpochMilliseconds()

    // FestivalConfigParser logs through the native KmpAlgoLogger, so the configs are installed as
    // the parser would build them (months 0-based).
    private val configs = mapOf(
        "__normal__" to FestivalConfig(durationHours = 24),
        "__festival_entry_1" to FestivalConfig("christmas", 28, FestivalDateRule.FixedGregorian(11, 25)),
        "__festival_entry_2" to FestivalConfig("spring", 28, FestivalDateRule.FixedLunar(0, 1)),
        "__festival_entry_3" to FestivalConfig("mid_autumn", 28, FestivalDateRule.FixedGregorianRange(8, 15, 8, 17)),
    )

    @Before
    fun setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        // The key list names only the festival entries; __normal__ appears only in the map.
        FestivalControl.installParsedConfig(configs.keys.filter { it != "__normal__" }, configs)
        FestivalControl.setEnabledForTest(true)
    }

    @After
    fun tearDown() {
        FestivalControl.setEnabledForTest(false)
        FestivalControl.installParsedConfig(emptyList(), emptyMap())
        TimeZone.setDefault(savedZone)
    }

    @Test
    fun worksAreMatchedToFestivalWindows() {
        assertEquals("christmas", FestivalControl.getFestivalTitleKey(ms("2026-12-25T10:00:00Z")))
        // Christmas at 28 hours runs from 25 December 00:00 to 26 December 04:00, so 03:00 on the
        // 26th matches and 05:00 does not.
        assertEquals("christmas", FestivalControl.getFestivalTitleKey(ms("2026-12-26T03:00:00Z")))
        assertNull(FestivalControl.getFestivalTitleKey(ms("2026-12-26T05:00:00Z")))
        // The first day of the first lunar month falls on 17 February in 2026.
        assertEquals("spring", FestivalControl.getFestivalTitleKey(ms("2026-02-17T12:00:00Z")))
        assertEquals("mid_autumn", FestivalControl.getFestivalTitleKey(ms("2026-09-15T08:00:00Z"), ms("2026-09-16T20:00:00Z")))
        // The test expects no match for a span that starts on the 14th, before the 15–17 September
        // range.
        assertNull(FestivalControl.getFestivalTitleKey(ms("2026-09-14T20:00:00Z"), ms("2026-09-16T20:00:00Z")))
        assertEquals(
            ms("2026-12-25T00:00:00Z") to ms("2026-12-26T04:00:00Z"),
            FestivalControl.resolveFestivalLogicalDay(ms("2026-12-25T10:00:00Z"), "christmas", kotlinx.datetime.TimeZone.UTC),
        )
    }

    @Test
    fun disabledControlGivesNothing() {
        FestivalControl.setEnabledForTest(false)
        assertNull(FestivalControl.getFestivalTitleKey(ms("2026-12-25T10:00:00Z")))
    }
}
