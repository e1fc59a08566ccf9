/*
 * Converts between primitives and byte arrays in little-endian order, where byte 0 holds the
 * lowest 8 bits. The read helpers return 0, false or null instead of throwing when the array is
 * null or too short. Doubles travel as their raw IEEE 754 bits through the Long helpers, and
 * mergeByteArrays concatenates chunks.
 */
package com.melsatra.inskmp.editsdk.utils

/**
 * 字节转换工具类
 *
 */
object ByteConvertUtils {

    fun bytes2Long(bytes: ByteArray?): Long {
        return bytes2Long(bytes, 0)
    }

    fun bytes2Long(bytes: ByteArray?, startIndex: Int): Long {
        var result: Long = 0
        // Needs 8 bytes from startIndex; otherwise it returns 0, which cannot be told apart from a
        // stored zero.
        if (bytes == null || bytes.size < startIndex + 8) {
            return result
        }
        // Walks from the highest byte down so each shift moves earlier bytes up; e.g.
        // [1,0,0,0,0,0,0,0] gives 1.
        for (i in startIndex + 7 downTo startIndex) {
            result = result shl 8
            // Masking with 0xff stops sign extension; without it byte -1 would set all upper bits.
            result = result or ((bytes[i].toInt() and 0xff).toLong())
        }
        return result
    }

    fun long2Bytes(num: Long): ByteArray {
        val b = ByteArray(8)
        for (i in 0..7) {
            // Byte i takes bits 8i to 8i+7, the inverse of bytes2Long.
            b[i] = (num shr (8 * i) and 0xffL).toByte()
        }
        return b
    }

    fun bytes2Int(bytes: ByteArray?): Int {
        return bytes2Int(bytes, 0)
    }

    fun bytes2Int(bytes: ByteArray?, startIndex: Int): Int {
        var result = 0
        if (bytes == null || bytes.size < startIndex + 4) {
            return result
        }
        for (i in startIndex + 3 downTo startIndex) {
            result = result shl 8
            result = result or (bytes[i].toInt() and 0xff)
        }
        return result
    }

    fun int2Bytes(num: Int): ByteArray {
        val b = ByteArray(4)
        for (i in 0..3) {
            b[i] = (num shr (8 * i) and 0xff).toByte()
        }
        return b
    }

    fun bytes2IntArray(bytes: ByteArray?): IntArray? {
        if (bytes == null || bytes.isEmpty()) {
            return null
        }
        // Bytes past the last multiple of 4 are dropped, so a 1 to 3 byte array gives an empty
        // array, not null.
        val len = bytes.size / 4
        val result = IntArray(len)
        for (i in 0 until len) {
            result[i] = bytes2Int(bytes, i * 4)
        }
        return result
    }

    fun byte2Bool(bytes: ByteArray?): Boolean {
        return bytes != null && bytes.isNotEmpty() && bytes[0].toInt() != 0
    }

    fun bool2Bytes(bool: Boolean): ByteArray {
        val bytes = ByteArray(1)
        bytes[0] = (if (bool) 1 else 0).toByte()
        return bytes
    }

    fun bytes2Double(bytes: ByteArray?): Double {
        return bytes2Double(bytes, 0)
    }

    fun bytes2Double(bytes: ByteArray?, startIndex: Int): Double {
        // Only null or empty is checked here; a short array falls through to bytes2Long, whose 0
        // bits decode as 0.0.
        if (bytes == null || bytes.isEmpty()) {
            return 0.0
        }
        val long = bytes2Long(bytes, startIndex)
        return Double.fromBits(long)
    }

    fun double2Bytes(num: Double): ByteArray {
        return long2Bytes(num.toBits())
    }

    fun List<ByteArray>.mergeByteArrays(): ByteArray {
        // Sizes the result once, then copies each chunk at the running offset, keeping list order.
        val resultSize = this.sumOf { it.size }
        val resultArray = ByteArray(resultSize)
        var offset = 0

        for (array in this) {
            array.copyInto(resultArray, offset)
            offset += array.size
        }

        return resultArray
    }


    /**
     * short to unsigned int
     */
    fun toUnsignedInt(x: Short): Int {
        // Keeps the low 16 bits, so a Short of -1 becomes 65535.
        return x.toInt() and 0xFFFF
    }

    fun uint32ToLong(num: Int): Long {
        // Keeps the low 32 bits, so -1 becomes 4294967295.
        return num.toLong() and 0xFFFFFFFFL
    }

    /**
     * uint8 字节转 int
     */
    fun unit8Byte2Int(b: Byte): Int {
        return b.toInt() and 0xFF
    }
}
