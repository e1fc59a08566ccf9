/*
 * Checks that KMPErrorInfo keeps its message through a round trip of its string-key properties,
 * and that properties without a business entry read back as null.
 */
package com.melsatra.inskmp.business.common.tracking

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class KMPErrorInfoTest {

    @Test
    fun reportMessageWithoutBusinessIsReadAsNoError() {
        val info = KMPErrorInfo(code = 7, msg = "bad frame", business = "Player")
        assertEquals(info.message, KMPErrorInfo.fromStringKeyProperties(info.toStringKeyProperties())?.message)

        assertNull(KMPErrorInfo.fromStringKeyProperties(mapOf("error_code" to 7, "error_msg" to "bad frame")))
    }
}
