/*
 * Reads primitives one after another from a byte array, advancing the index cursor after each
 * read. Order is big-endian by default and little-endian when the flag is set. readFloat and
 * readDouble reuse readInt and readLong and reinterpret the bits, while skip, reset and position
 * move the cursor.
 */
package com.melsatra.inskmp.editsdk.utils

class ByteReader(
    val bytes: ByteArray,
    private val isLittleEndian: Boolean = false
) {

    var index = 0

    fun readByte(): Byte {
        return bytes[index++]
    }

    fun readByte(dst: ByteArray) {
        // If fewer bytes remain than dst needs, it returns without reading or moving the index.
        if (dst.size > bytes.size - index) return

        dst.forEachIndexed { i, _ ->
            dst[i] = bytes[index++]
        }
        return
    }

    fun readShort(): Short {
        var result = 0
        // Big-endian puts the byte at index into the high bits; little-endian starts from the
        // last, so bytes 01 02 give 0x0102 or 0x0201.
        val indexes = if (isLittleEndian) 1 downTo 0 else 0..1
        for (i in indexes) {
            result = result shl 8
            result = result or (bytes[index + i].toInt() and 0xff)
        }
        index += 2
        return result.toShort()
    }

    fun readInt(): Int {
        var result = 0
        val indexes = if (isLittleEndian) 3 downTo 0 else 0..3
        for (i in indexes) {
            result = result shl 8
            result = result or (bytes[index + i].toInt() and 0xff)
        }
        index += 4
        return result
    }

    fun readLong(): Long {
        var result: Long = 0
        val indexes = if (isLittleEndian) 7 downTo 0 else 0..7
        for (i in indexes) {
            result = result shl 8
            result = result or ((bytes[index + i].toInt() and 0xff).toLong())
        }
        index += 8
        return result
    }

    fun readFloat(): Float {
        return Float.fromBits(readInt())
    }

    fun readDouble(): Double {
        return Double.fromBits(readLong())
    }

    fun skip(skipNum: Int) {
        index += skipNum
    }

    fun reset() {
        index = 0
    }

    fun position(position: Int) {
        when {
            position < 0 -> index = 0
            // A position at or past the end is clamped to the last byte, not to the end.
            position >= bytes.size -> index = bytes.size - 1
            else -> index = position
        }
    }

    fun getPosition() = index

}
