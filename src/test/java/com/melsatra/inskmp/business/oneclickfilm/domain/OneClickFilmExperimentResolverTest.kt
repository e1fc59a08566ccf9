/*
 * Checks how OneClickFilmExperimentResolver maps an experiment flag and the film's situation to an
 * OneClickFilmExperiment: which analysis to use, which short-video flags to pass, and whether
 * long-slot or expand-count handling applies. The resolve helper always passes false as the
 * seventh argument and defaults to an enabled first call on a short video.
 */
package com.melsatra.inskmp.business.oneclickfilm.domain

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class OneClickFilmExperimentResolverTest {

    private fun resolve(
        flag: Int, short: Boolean = true, enabled: Boolean = true, first: Boolean = true,
        add: Boolean = false, switch: Boolean = false, currentLong: Boolean = false, switchLong: Boolean = false
    ) = OneClickFilmExperimentResolver.resolve(flag, short, enabled, first, add, switch, false, currentLong, switchLong)

    @Test
    fun firstShortVideoOnFlag1UsesWholeAnalyzeWithSelectionAndArrange() {
        val result = resolve(1)
        assertTrue(result.useApeiWholeAnalyze)
        assertEquals(ShortVideoAbFlags(enableApeiSelOpt = true, enableArrangeOpt = true, enableSegmentOpt = false), result.shortVideoFlags)
        assertFalse(result.shouldPassV3RecommendParams)
    }

    @Test
    fun disabledOrMissedExperimentFallsBackToControl() {
        // A disabled experiment, a later call, or flag 3 on a non-short video each gives the
        // CONTROL value itself.
        assertEquals(OneClickFilmExperiment.CONTROL, resolve(1, enabled = false))
        assertEquals(OneClickFilmExperiment.CONTROL, resolve(1, first = false))
        assertEquals(OneClickFilmExperiment.CONTROL, resolve(3, short = false))
    }

    @Test
    fun flag3LongSlotOperationTakesTheV3VariantBeforeTheShortVideoOne() {
        // Flag 3 hits on a later call when a switch goes to a long slot, while a first short-video
        // call on the same flag does not give the long-slot variant.
        val switched = resolve(3, first = false, switch = true, switchLong = true)
        assertTrue(switched.isV3LongSlotVariant)
        assertTrue(switched.insertLongSlot)
        assertTrue(switched.shouldPassV3RecommendParams)
        assertFalse(resolve(3).isV3LongSlotVariant)
    }

    @Test
    fun flag4HitsOnEveryCallAndResetsTheExpandCount() {
        // Flag 4 hits with neither a short video nor a first call.
        assertTrue(resolve(4, short = false, first = false).resetExpandCount)
    }
}
