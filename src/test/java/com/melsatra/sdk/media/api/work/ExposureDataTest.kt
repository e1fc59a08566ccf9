/*
 * Checks that byteArray2ExposureData reads little-endian records of a double then a long at the
 * given stride. With two 24-byte records, the 8 bytes after each record's 16 read ones are
 * skipped.
 */
package com.melsatra.sdk.media.api.work

import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.Assert.assertEquals
import org.junit.Test

class ExposureDataTest {
    @Test
    fun recordsWiderThanSixteenBytesAreReadAtTheirStride() {
        val bytes = ByteBuffer.allocate(2 * 24).order(ByteOrder.LITTLE_ENDIAN)
            .putDouble(1 / 120.0).putLong(33_000L).putLong(0L)
            .putDouble(1 / 60.0).putLong(66_000L).putLong(0L)
            .array()
        assertEquals(
            listOf(ExposureData(1 / 120.0, 33_000L), ExposureData(1 / 60.0, 66_000L)),
            ExposureData.byteArray2ExposureData(bytes, 24),
        )
    }
}
