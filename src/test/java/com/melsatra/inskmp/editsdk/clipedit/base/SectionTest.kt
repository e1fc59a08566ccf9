/*
 * Checks that a Section list survives a JSON round trip and that empty or cut-off JSON decodes to
 * null. It also checks the interval helpers: correction swaps a reversed start and end, intersect
 * keeps only the overlap (0–2 against 3–5 gives an invalid section), and contains tests nesting.
 */
package com.melsatra.inskmp.editsdk.clipedit.base

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class SectionTest {

    @Test
    fun sectionListsReadBackFromTheirJson() {
        val sections = listOf(Section(0.0, 1.5), Section(2.0, 4.0))
        assertEquals(sections, Section.decodeSectionList(Section.toJsonStringList(sections)))
        assertNull(Section.decodeSectionList(""))
        assertNull(Section.decodeSectionList("[{\"start\":"))
    }

    @Test
    fun reversedSectionsAreCorrectedAndOverlapsIntersected() {
        assertEquals(Section(1.0, 3.0), Section(3.0, 1.0).correction())
        assertEquals(Section(2.0, 3.0), Section(0.0, 3.0).intersect(Section(2.0, 5.0)))
        assertFalse(Section(0.0, 2.0).intersect(Section(3.0, 5.0)).valid())
        assertTrue(Section(0.0, 4.0).contains(Section(1.0, 2.0)))
    }
}
