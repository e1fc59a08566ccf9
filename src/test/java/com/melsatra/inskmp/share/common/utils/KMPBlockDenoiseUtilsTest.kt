/*
 * Checks that parseAAAData reads the ISO field from a packed record as unsigned, so a raw value
 * with the top bit set still gives a positive ISO.
 */
package com.melsatra.inskmp.share.common.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import java.nio.ByteBuffer
import java.nio.ByteOrder

class KMPBlockDenoiseUtilsTest {

    @Test
    fun aHighIsoWithTheTopBitSetIsReadAsPositive() {
        // There are 41 little-endian records at a 48-byte stride. Only the first 20 bytes of each
        // are written and the rest stays zero, and the test expects one parsed record back.
        val buffer = ByteBuffer.allocate(41 * 48).order(ByteOrder.LITTLE_ENDIAN)
        for (i in 0 until 41) {
            buffer.position(i * 48)
            buffer.putInt(1000 + i).putFloat(1f).putFloat(0.01f).putInt(0)
            // A raw value of 4352 (bit 31 set) in bits 19-31: ISO 6800.
            buffer.putInt(4352 shl 19)
        }
        val records = KMPBlockDenoiseUtils.parseAAAData(buffer.array(), 48)
        assertEquals(1, records.size)
        assertEquals(6800, records[0].isoValue)
    }
}
