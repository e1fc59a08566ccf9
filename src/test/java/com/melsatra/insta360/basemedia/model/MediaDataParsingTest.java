/*
 * Builds little-endian byte buffers of camera metadata records and checks three parsers: AAA
 * records of a given size, exposure records of 16 or 24 bytes, and timelapse timestamps scaled by
 * a factor. Several buffers have spare bytes past their last whole record, so the tests also check
 * that a partial tail is dropped, and null input gives an empty list.
 */
package com.melsatra.insta360.basemedia.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melsatra.insta360.basemedia.model.aaa.AAAData;
import com.melsatra.insta360.basemedia.model.exposure.ExposureData;
import com.melsatra.insta360.basemedia.model.timelapse.TimeLapseData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;

public class MediaDataParsingTest {

    /**
     * The buffer starts zero-filled, so unwritten bytes read as 0.
     */
    private static ByteBuffer littleEndian(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test
    public void aaaRecordsSkipTheFirstFortyAndUnpackTheIso() {
        // 42 records of 48 bytes plus 20 spare bytes.
        ByteBuffer buffer = littleEndian(42 * 48 + 20);
        for (int i = 0; i < 42; i++) {
            // Record i carries timestamp 1000 + i, so its stamp shows its index.
            buffer.putInt(1000 + i).putFloat(1f).putFloat(0.01f).putInt(0);
            // ISO 128 in bits 19-31, beside grid 5, luma 9 and sum 3.
            buffer.putInt((128 << 19) | (3 << 14) | (9 << 7) | 5);
            // Seven zero ints fill the record: five 4-byte fields plus 28 bytes make 48.
            for (int j = 0; j < 7; j++) {
                buffer.putInt(0);
            }
        }
        LinkedList<AAAData> records = AAAData.ByteArray2AAAData(buffer.array(), 48);
        // After the first 40 are skipped, records 40 and 41 remain; the 20 spare bytes make no
        // record.
        assertEquals(2, records.size());
        assertEquals(1040, records.get(0).getTimeStamp());
        assertEquals(1041, records.get(1).getTimeStamp());
        assertEquals(200, records.get(0).getISOValue());
        // Exactly 40 records leave nothing after the skip.
        assertTrue(AAAData.ByteArray2AAAData(new byte[40 * 48], 48).isEmpty());
        assertTrue(AAAData.ByteArray2AAAData(null, 48).isEmpty());
    }

    @Test
    public void aHighIsoWithTheTopBitSetIsReadAsPositive() {
        ByteBuffer buffer = littleEndian(41 * 48);
        for (int i = 0; i < 41; i++) {
            buffer.putInt(1000 + i).putFloat(1f).putFloat(0.01f).putInt(0);
            // A raw value of 4352 (bit 31 set) in bits 19-31: ISO 6800.
            buffer.putInt(4352 << 19);
            for (int j = 0; j < 7; j++) {
                buffer.putInt(0);
            }
        }
        LinkedList<AAAData> records = AAAData.ByteArray2AAAData(buffer.array(), 48);
        // 41 records leave one after the skip.
        assertEquals(1, records.size());
        assertEquals(6800, records.get(0).getISOValue());
    }

    @Test
    public void exposureRecordsWiderThanSixteenBytesAreReadAtTheirSize() {
        ByteBuffer exposure = littleEndian(2 * 24);
        // Each 24-byte record is a long timestamp, a double shutter speed and a long the parser
        // steps over.
        exposure.putLong(33_000L).putDouble(1 / 120.0).putLong(0L).putLong(66_000L).putDouble(1 / 60.0).putLong(0L);
        List<ExposureData> exposures = ExposureData.ByteArray2ExposureData(exposure.array(), 24);
        // The second record is found at byte 24, not at 16.
        assertEquals(66_000L, exposures.get(1).timestamp);
        assertEquals(1 / 60.0, exposures.get(1).shutterSpeeds, 0);
    }

    @Test
    public void exposureAndTimelapseRecordsAreReadWholeAndScaled() {
        ByteBuffer exposure = littleEndian(2 * 16 + 6);
        // Each 16-byte record is a long timestamp and a double shutter speed; 6 spare bytes
        // follow.
        exposure.putLong(33_000L).putDouble(1 / 120.0).putLong(66_000L).putDouble(1 / 60.0);
        List<ExposureData> exposures = ExposureData.ByteArray2ExposureData(exposure.array(), 16);
        assertEquals(2, exposures.size());
        assertEquals(66_000L, exposures.get(1).timestamp);
        assertEquals(1 / 60.0, exposures.get(1).shutterSpeeds, 0);

        ByteBuffer timelapse = littleEndian(2 * 8 + 4);
        timelapse.putLong(1500).putLong(3000);
        // Each 8-byte long is multiplied by 0.001: 1500 gives 1.5 and 3000 gives 3.0; the 4 spare
        // bytes make no entry.
        List<TimeLapseData> stamps = TimeLapseData.ByteArray2TimelapseData(timelapse.array(), 0.001);
        assertEquals(2, stamps.size());
        assertEquals(1.5, stamps.get(0).getTimestamp(), 1e-9);
        assertEquals(3.0, stamps.get(1).getTimestamp(), 1e-9);
        assertTrue(TimeLapseData.ByteArray2TimelapseData(null, 1).isEmpty());
    }
}
