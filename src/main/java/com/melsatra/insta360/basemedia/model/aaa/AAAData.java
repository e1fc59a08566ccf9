/*
 * Parses a little-endian byte array of fixed-size records into AAAData objects, unpacking one
 * packed 32-bit word into four bit fields. Records are read back to back while at least fix_size
 * bytes remain. The first 40 parsed records are then removed before the list is returned.
 */
package com.melsatra.insta360.basemedia.model.aaa;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;
import java.util.LinkedList;

public class AAAData {

    private int time_stamp;
    private float ev_target;
    private float exp_time;
    private int iso_value;

    private int luma_wg_grid;
    private int luma_wg_y;
    private int sum_wg_y;

    private int data_stat;

    private int temp_data_0;
    private int temp_data_1;
    private int temp_data_2;
    private int temp_data_3;
    private int temp_data_4;
    private int temp_data_5;
    private int temp_data_6;

    public int getTimeStamp() {
        return time_stamp;
    }

    public int getISOValue() {
        // Integer scaling by 100/64: a raw 64 gives 100 and a raw 65 gives 101.
        return iso_value * 100 / 64;
    }

    public static LinkedList<AAAData> ByteArray2AAAData(byte[] AAAMessage, int fix_size) {
        if (AAAMessage == null) {
            return new LinkedList<>();
        }
        LinkedList<AAAData> AAADataList = new LinkedList();

        int remaining;
        ByteBuffer bb = ByteBuffer.wrap(AAAMessage);
        bb.order(ByteOrder.LITTLE_ENDIAN);

        int limit = bb.limit();

        // Each pass reads twelve 4-byte values, 48 bytes in all.
        while (bb.position() + fix_size <= limit) {
            AAAData dev = new AAAData();

            dev.time_stamp = bb.getInt();
            dev.ev_target = bb.getFloat();
            dev.exp_time = bb.getFloat();

            dev.data_stat = bb.getInt();

            Integer tmpu32;
            tmpu32 = bb.getInt();
            // Bits 0-6 are the grid, 7-13 luma_wg_y, 14-18 sum_wg_y and 19-31 iso; for example
            // 0x00080081 gives grid 1, luma_wg_y 1, sum_wg_y 0 and iso 1.
            dev.luma_wg_grid = tmpu32 & 0x7F;
            dev.luma_wg_y = (tmpu32 & 0x3F80) >> 7;
            dev.sum_wg_y = (tmpu32 & 0x7C000) >> 14;
            // The unsigned shift keeps the top 13 bits non-negative even when bit 31 is set.
            dev.iso_value = (tmpu32 & ~0x7FFFF) >>> 19;

            dev.temp_data_0 = bb.getInt();
            dev.temp_data_1 = bb.getInt();
            dev.temp_data_2 = bb.getInt();
            dev.temp_data_3 = bb.getInt();
            dev.temp_data_4 = bb.getInt();
            dev.temp_data_5 = bb.getInt();
            dev.temp_data_6 = bb.getInt();

            AAADataList.add(dev);
        }

        // drop the first 40 entries
        remaining = 40;
        // With 40 or fewer records, the list comes back empty.
        for (Iterator<AAAData> it = AAADataList.iterator(); it.hasNext(); ) {
            if (remaining > 0) {
                remaining--;
            } else {
                break;
            }
            it.next();
            it.remove();
        }

        return AAADataList;
    }
}
