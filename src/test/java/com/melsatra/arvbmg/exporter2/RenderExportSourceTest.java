/*
 * Checks how TimestampInsert.checkTimestampInsert turns source timestamps and a set of time scales
 * into an output list that marks inserted entries. The helper builds each scale from its factor
 * and its start and end in milliseconds.
 */
package com.melsatra.arvbmg.exporter2;

import static org.junit.Assert.assertEquals;

import com.melsatra.arvbmg.exporter2.RenderExportSource.ExporterTimeScale2;
import com.melsatra.arvbmg.exporter2.RenderExportSource.TimestampInsert;

import org.junit.Test;

public class RenderExportSourceTest {

    private static ExporterTimeScale2 scale(double factor, double startMs, double endMs) {
        ExporterTimeScale2 scale = new ExporterTimeScale2();
        scale.setFactor(factor);
        scale.setStartTimeMs(startMs);
        scale.setEndTimeMs(endMs);
        return scale;
    }

    @Test
    public void eachTimestampTakesOnlyTheScaleItFallsIn() {
        // Two adjacent scales: factor 2 over 0 to 1000 ms and factor 1 over 1000 to 2000 ms, so
        // timestamp 0 falls in the first and 1500 in the second.
        ExporterTimeScale2[] scales = {scale(2, 0, 1000), scale(1, 1000, 2000)};

        TimestampInsert[] result = TimestampInsert.checkTimestampInsert(new double[] {0, 1500}, scales, 30, 30);

        // Three entries result: under the factor-2 scale, timestamp 0 gains one inserted copy,
        // while 1500 under factor 1 stays single.
        assertEquals(3, result.length);
        assertEquals(0, result[0].timestamp, 0);
        assertEquals(false, result[0].isInsert);
        assertEquals(0, result[1].timestamp, 0);
        assertEquals(true, result[1].isInsert);
        assertEquals(1500, result[2].timestamp, 0);
        assertEquals(false, result[2].isInsert);
    }
}
