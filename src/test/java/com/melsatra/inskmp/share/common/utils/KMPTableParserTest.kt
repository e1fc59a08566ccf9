/*
 * Checks that the table parser returns the value and a matched path for a key, and prefixes the
 * path with a label only when the whole key matches.
 */
package com.melsatra.inskmp.share.common.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class KMPTableParserTest {

    @Test
    fun anExactKeyIsLabelledExactAndAPrefixGivesItsOwnPath() {
        val parser = KMPTableParser("""{"A##B##C": "exact", "A##B": "prefix"}""", emptyList())
        // An exact match returns its value with the label prefix shown before the key.
        assertEquals("exact" to "(精确)A##B##C", parser.retrieve("A##B##C"))
        // A##B##D has no entry, so the shorter A##B entry answers and its own path is returned
        // without a label.
        assertEquals("prefix" to "A##B", parser.retrieve("A##B##D"))
    }
}
