/*
 * Turns a byte array into a cubic RGB8 lookup table. parseRgb8Lut rejects null or empty input,
 * then tries an 8-byte header in two layouts. If neither layout fits, it reads the bytes as a bare
 * cube of RGB triples. Every failure returns null, and only empty input and the raw path log an
 * error. A parsed Rgb8Lut holds the edge length and its own copy of the RGB bytes, which
 * toDirectByteBuffer copies again into a direct buffer.
 */
package com.melsatra.arvbmg.common;

import android.util.Log;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class BMGColor {

    private static final int LUT_HEADER_SIZE = 8;
    private static final int LUT_CHANNEL_COUNT = 3;

    private BMGColor() {
    }

    public static Rgb8Lut parseRgb8Lut(byte[] lutData, String logTag, String debugName) {
        // Parse the LUT header first.
        // If the data does not use a supported header, fall back to raw RGB bytes.
        if (lutData == null || lutData.length == 0) {
            Log.e(logTag, debugName + " invalid lutData length: " + (lutData == null ? "null" : lutData.length));
            return null;
        }
        Rgb8Lut lut = parseHeaderRgb8Lut(lutData);
        if (lut != null) {
            return lut;
        }
        return parseRawRgb8Lut(lutData, logTag, debugName);
    }

    private static Rgb8Lut parseHeaderRgb8Lut(byte[] lutData) {
        // Input of 8 bytes or fewer has no body, so it goes back to the raw parser.
        if (lutData.length <= LUT_HEADER_SIZE) {
            return null;
        }
        // First layout: bytes 0 to 3 are an unsigned little-endian edge length and byte 4 is the
        // channel count. For example, 02 00 00 00 03 followed by 24 body bytes gives a 2x2x2 LUT
        // of 32 bytes in all.
        long firstU32 = ((long) (lutData[0] & 0xFF))
                | (((long) (lutData[1] & 0xFF)) << 8)
                | (((long) (lutData[2] & 0xFF)) << 16)
                | (((long) (lutData[3] & 0xFF)) << 24);
        int second = lutData[4] & 0xFF;
        Rgb8Lut lut = parseHeaderRgb8Lut(lutData, firstU32, second);
        if (lut != null) {
            return lut;
        }

        // Second layout: bytes 0, 1 and 2 each hold the edge length and must agree, for example
        // three bytes of 17. Read as one u32, those bytes exceed the size limit, so only this try
        // accepts them. Bytes 5 to 7 are never read.
        long first = lutData[0] & 0xFFL;
        long second32 = lutData[1] & 0xFFL;
        long third32 = lutData[2] & 0xFFL;
        int channels = lutData[4] & 0xFF;
        if (first != second32 || second32 != third32) {
            return null;
        }
        return parseHeaderRgb8Lut(lutData, first, channels);
    }

    private static Rgb8Lut parseHeaderRgb8Lut(byte[] lutData, long size, int channels) {
        if (size <= 0 || size > Integer.MAX_VALUE || channels != LUT_CHANNEL_COUNT) {
            return null;
        }
        Long bodySize = calculateRgb8BodySize(size);
        // The length must equal header plus body exactly; any extra or missing byte rejects this
        // layout.
        if (bodySize == null || bodySize + LUT_HEADER_SIZE != lutData.length) {
            return null;
        }
        // The body is copied, so the LUT never shares the caller's array.
        byte[] rgb = new byte[bodySize.intValue()];
        System.arraycopy(lutData, LUT_HEADER_SIZE, rgb, 0, rgb.length);
        return new Rgb8Lut((int) size, rgb);
    }

    private static Rgb8Lut parseRawRgb8Lut(byte[] lutData, String logTag, String debugName) {
        if (lutData.length % LUT_CHANNEL_COUNT != 0) {
            Log.e(logTag, debugName + " lutData length not multiple of 3: " + lutData.length);
            return null;
        }
        int pixelCount = lutData.length / LUT_CHANNEL_COUNT;
        // Rounds the cube root, then checks it by cubing back. 14739 bytes give 4913 pixels and
        // size 17. 27 bytes give 9 pixels and size 2, but 8 is not 9, so they fail.
        int size = (int) Math.round(Math.cbrt(pixelCount));
        if (size < 2 || (long) size * size * size != pixelCount) {
            Log.e(logTag, debugName + " lutData not a cubic RGB8 lut, pixelCount: " + pixelCount + ", dataSize: " + lutData.length);
            return null;
        }
        byte[] rgb = new byte[lutData.length];
        System.arraycopy(lutData, 0, rgb, 0, lutData.length);
        return new Rgb8Lut(size, rgb);
    }

    private static Long calculateRgb8BodySize(long size) {
        // The middle checks keep size*size*size from overflowing long. The last caps the body to
        // fit a Java array, which allows sizes up to 894, since 894 cubed times 3 is
        // 2,143,550,952.
        if (size <= 0 || size > Integer.MAX_VALUE
                || size > Long.MAX_VALUE / size
                || size * size > Long.MAX_VALUE / size
                || size * size * size > Integer.MAX_VALUE / LUT_CHANNEL_COUNT) {
            return null;
        }
        return size * size * size * LUT_CHANNEL_COUNT;
    }

    public static final class Rgb8Lut {
        public final int lutSize;
        public final byte[] rgb8Data;

        private Rgb8Lut(int lutSize, byte[] rgb8Data) {
            this.lutSize = lutSize;
            this.rgb8Data = rgb8Data;
        }

        public ByteBuffer toDirectByteBuffer() {
            ByteBuffer buffer = ByteBuffer.allocateDirect(rgb8Data.length);
            buffer.put(rgb8Data);
            ((Buffer) buffer).rewind();
            return buffer;
        }
    }

    public static final class ColorSpace {

        private ColorSpace() {}

        public static final int NONE = 0;
        public static final int SRGB = 1;
        public static final int BT709 = 3;
        public static final int DISPLAY_P3 = 4;
        public static final int BT2020_HLG = 5;
        public static final int P3_PQ = 8;

        /**
         * Lets Android lint flag ints other than these six where the annotation is applied; SOURCE
         * retention keeps it out of compiled classes.
         */
        @IntDef(value = {
                NONE, SRGB, BT709,
                DISPLAY_P3, BT2020_HLG, P3_PQ,
        })
        @Retention(RetentionPolicy.SOURCE)
        public @interface Value {}
    }
}
