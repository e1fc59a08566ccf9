/*
 * Checks how AnchorData.byteArray2AnchorData reads a little-endian byte stream of anchor entries.
 * Each entry is a one-byte type and a four-byte count, followed by that many records. Each test
 * builds such a stream with ByteBuffer and parses it with a time factor. The tests check the
 * scaled timestamps, pivot state points and copying, and that oversized, truncated or null input
 * comes back as an empty list.
 */
package com.melsatra.insta360.basemedia.model.anchor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnchorDataTest {

    /**
     * ByteBuffer.array() returns the whole backing array, so each test sizes the buffer to exactly
     * the bytes it writes.
     */
    private static ByteBuffer littleEndian(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test
    public void anchorsAreReadPerTypeWithScaledTimestampsAndStatePoints() {
        // The size adds up as 5 bytes per entry header (type and count), 16 for two highlight
        // longs, 16 for one multi-view pair, 60 for one pivot record (an int, two doubles, a long
        // and four doubles), and 5 for the closing unknown header.
        ByteBuffer buffer = littleEndian(5 + 2 * 8 + 5 + 16 + 5 + 60 + 5);
        // Each highlight record is one long; multiplied by the factor 0.001, 1500 and 3000 become
        // 1.5 and 3.0.
        buffer.put((byte) AnchorData.HIGH_LIGHT_POINT).putInt(2).putLong(1500).putLong(3000);
        // A multi-view record holds two longs, which come back as one pair, [2.0, 4.0].
        buffer.put((byte) AnchorData.MULTI_VIEW).putInt(1).putLong(2000).putLong(4000);
        // The pivot record is laid out as id, fov, distance, timestamp (a long scaled like the
        // others, so 5000 becomes 5.0), then the quaternion's four doubles.
        buffer.put((byte) AnchorData.PIVOT_POINT).putInt(1).putInt(300).putDouble(90).putDouble(400).putLong(5000)
                .putDouble(0).putDouble(0).putDouble(0).putDouble(1);
        // A type past the last known one ends the parse, keeping what was read.
        buffer.put((byte) 24).putInt(1);

        List<AnchorData> anchors = AnchorData.byteArray2AnchorData(buffer.array(), 0.001);

        assertEquals(3, anchors.size());
        AnchorData highlight = anchors.get(0);
        assertEquals(AnchorData.HIGH_LIGHT_POINT, highlight.getType());
        assertEquals(AnchorData.TIMESTAMP_TYPE_CAMERA, highlight.getTimestampType());
        assertArrayEquals(new Double[] {1.5}, highlight.getTimestampList().get(0));
        assertArrayEquals(new Double[] {3.0}, highlight.getTimestampList().get(1));
        // An anchor with no state points keeps a null list, not an empty one.
        assertNull(highlight.getStatePointDataList());
        assertArrayEquals(new Double[] {2.0, 4.0}, anchors.get(1).getTimestampList().get(0));
        AnchorData.StatePointData point = anchors.get(2).getStatePointDataList().get(0);
        assertTrue(point instanceof AnchorData.PivotPointData);
        assertEquals(300, point.getId());
        assertEquals(90f, point.getFov(), 0f);
        assertEquals(400f, point.getDistance(), 0f);
        assertEquals(5.0, point.getTimeStamp(), 0);
        assertArrayEquals(new float[] {0, 0, 0, 1}, point.getQuat(), 0f);
    }

    @Test
    public void aCopyKeepsTheStatePoints() {
        ByteBuffer buffer = littleEndian(5 + 60);
        buffer.put((byte) AnchorData.PIVOT_POINT).putInt(1).putInt(300).putDouble(90).putDouble(400).putLong(5000)
                .putDouble(0).putDouble(0).putDouble(0).putDouble(1);

        // copy() is checked through its state point list, which must still be present after the
        // copy.
        AnchorData copy = AnchorData.byteArray2AnchorData(buffer.array(), 0.001).get(0).copy();

        assertEquals(300, copy.getStatePointDataList().get(0).getId());
    }

    @Test
    public void tooManyOrTruncatedEntriesGiveNoAnchors() {
        // The header claims 10001 entries. Unlike the unknown type in the test above, this count
        // also drops the highlight that was already read.
        ByteBuffer tooMany = littleEndian(5 + 8 + 5);
        tooMany.put((byte) AnchorData.HIGH_LIGHT_POINT).putInt(1).putLong(1);
        tooMany.put((byte) AnchorData.LOOK_AT_TYPE_1).putInt(10001);
        assertTrue(AnchorData.byteArray2AnchorData(tooMany.array(), 1).isEmpty());

        // The header gives a count of one, but no record follows it.
        ByteBuffer truncated = littleEndian(5 + 4);
        truncated.put((byte) AnchorData.HIGH_LIGHT_POINT).putInt(1);
        assertTrue(AnchorData.byteArray2AnchorData(truncated.array(), 1).isEmpty());
        // Null input also gives an empty list rather than null.
        assertTrue(AnchorData.byteArray2AnchorData(null, 1).isEmpty());
    }
}
