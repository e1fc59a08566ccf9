/*
 * Checks the conditional operations of ConcurrentMutableMap on an absent key. A replace expecting
 * null returns false and adds no entry, and a remove with a null value returns false.
 */
package com.melsatra.inskmp.foundation.concurrent

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class ConcurrentMutableMapTest {

    @Test
    fun replaceOfAnAbsentKeyLeavesTheMapAlone() {
        val map = ConcurrentMutableMap<String, String?>()
        assertFalse(map.replace("a", null, "x"))
        assertEquals(emptyMap<String, String?>(), map)
    }

    @Test
    fun removeOfAnAbsentKeyReportsNothingRemoved() {
        val map = ConcurrentMutableMap<String, String?>()
        assertFalse(map.remove("a", null))
    }
}
