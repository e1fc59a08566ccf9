/*
 * Converts between primitives and little-endian byte arrays, where each value's least significant
 * byte sits at the lowest index. Readers return 0, false or null on null or short input instead of
 * throwing. The double and int-array helpers build on the long and int converters, so both
 * directions use the same byte order.
 */
package com.melsatra.insta360.basemedia.asset;

import com.melsatra.insta360.basemedia.log.MediaLogger;

public class ByteConvertUtils {

    private static final MediaLogger sLogger = MediaLogger.getLogger(ByteConvertUtils.class);


    /**
     * Reads a long value from the first 8 bytes of an array in little endian (LSB) order
     *
     * @param val The bytes to be read
     * @return The long value, or 0 if the array is null or too short
     */
    public static long bytes2Long(byte[] val) {
        return bytes2Long(val, 0);
    }


    /*
     * Reads a long value from an array of bytes in little endian (LSB) order.  This procedure allows a relative starting position within the array.
     */
    public static long bytes2Long(byte[] val, int pos) {
        long result = 0;
        // Needs 8 bytes starting at pos; a null or short array yields 0, which looks the same as a
        // stored zero.
        if (val != null && val.length >= pos + 8) {
            // Walks from the highest byte down and shifts left each time, so byte pos+7 lands in
            // the top bits; e.g. {1,0,0,0,0,0,0,0} gives 1.
            for (int n = pos + 7; n >= pos; n--) {
                result <<= 8;
                // The 0xff mask stops a negative byte from sign-extending and setting every upper
                // bit.
                result |= (val[n] & (0xff));
            }
        }
        return result;
    }

    public static byte[] long2Bytes(long n) {
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++) {
            // Byte i holds bits 8i to 8i+7, the inverse of bytes2Long.
            b[i] = (byte) ((n >> (i * 8)) & 0xFF);
        }
        return b;
    }


    public static int bytes2Int(byte[] val) {
        return bytes2Int(val, 0);
    }


    public static int bytes2Int(byte[] val, int pos) {
        int result = 0;
        if (val != null && val.length >= pos + 4) {
            for (int n = pos + 3; n >= pos; n--) {
                result <<= 8;
                result |= (val[n] & (0xff));
            }
        }
        return result;
    }


    public static byte[] int2Bytes(int n) {
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            b[i] = (byte) ((n >> (i * 8)) & 0xFF);
        }
        return b;
    }


    public static int[] bytes2IntArray(byte[] val) {
        if (val != null && val.length != 0) {
            // Integer division drops trailing bytes that do not fill a whole int; e.g. 10 bytes
            // give 2 ints.
            int[] result = new int[val.length / 4];
            for (int i = 0; i < result.length; i++) {
                result[i] = bytes2Int(val, i * 4);
            }
            return result;
        } else {
            // Null or empty input gives null, not an empty array.
            return null;
        }
    }


    public static byte[] intArray2Bytes(int[] val) {
        if (val != null && val.length != 0) {
            byte[] result = new byte[val.length * 4];
            for (int i = 0; i < val.length; i++) {
                byte[] tem = int2Bytes(val[i]);
                System.arraycopy(tem, 0, result, i * 4, 4);
            }
            return result;
        } else {
            return null;
        }
    }


    public static boolean byte2Bool(byte[] val) {
        if (val != null && val.length != 0) {
            // Any non-zero first byte counts as true, and later bytes are ignored.
            return val[0] != 0x0;
        } else {
            sLogger.e("byte[] is null : no this key");
            return false;
        }
    }

    public static byte[] bool2Bytes(boolean val) {
        return new byte[]{val ? (byte) 1 : (byte) 0};
    }


    public static double bytes2Double(byte[] val) {
        return bytes2Double(val, 0);
    }


    public static double bytes2Double(byte[] val, int pos) {
        // A short non-empty array still yields 0.0, because bytes2Long returns 0.
        if (val == null || val.length == 0) {
            return 0D;
        }
        return Double.longBitsToDouble(bytes2Long(val, pos));
    }


    public static byte[] double2Bytes(double number) {
        // doubleToLongBits collapses every NaN into one canonical bit pattern.
        long bits = Double.doubleToLongBits(number);
        return long2Bytes(bits);
    }


    public static long uint32ToLong(int i) {
        // -1 becomes 4294967295.
        return Integer.toUnsignedLong(i);
    }


    public static int unit8Byte2Int(byte b) {
        return Byte.toUnsignedInt(b);
    }
}
