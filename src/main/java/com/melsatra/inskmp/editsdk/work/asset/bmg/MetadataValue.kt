/*
 * Holds one metadata value in a NativeBuffer, built from a buffer, a byte slice or a UTF-8 string,
 * and reads it back as bytes or a string.
 */
package com.melsatra.inskmp.editsdk.work.asset.bmg

import com.melsatra.inskmp.editsdk.work.asset.expect.NativeBuffer

/**
 * 元数据值，减少了bytes与string的转换使用
 */
class MetadataValue {

    private var mBufferValue: NativeBuffer? = null

    constructor(buf: NativeBuffer?) {
        mBufferValue = buf
    }

    constructor(buf: ByteArray, bufOffset: Int) {
        setBufferOfBytes(buf, bufOffset)
    }

    constructor(value: String) {
        setString(value)
    }

    fun getBuffer(): NativeBuffer? {
        return mBufferValue
    }

    fun getBufferOfBytes(): ByteArray? {
        if (mBufferValue != null) {
            // Sizes above Int.MAX_VALUE cannot fit in a ByteArray, so null is returned instead of
            // copying.
            if (mBufferValue!!.size() > Int.MAX_VALUE) {
                return null
            }
            val bufferValue = ByteArray(mBufferValue!!.size().toInt())
            return mBufferValue!!.get(
                0,
                mBufferValue!!.size().toInt(),
                bufferValue,
                0
            )
        }
        return null
    }

    fun setBufferOfBytes(buf: ByteArray, bufOffset: Int) {
        // Copies buf from bufOffset to its end; for example, 10 bytes at offset 4 give a 6-byte
        // buffer.
        mBufferValue = NativeBuffer.createEmptyBuffer((buf.size - bufOffset).toLong())
        mBufferValue?.set(0, mBufferValue!!.size().toInt(), buf, bufOffset)
    }

    fun getString(): String {
        // A null buffer, or one too large to copy, reads as the empty string.
        return getBufferOfBytes()?.decodeToString() ?: ""
    }

    fun setString(value: String) {
        setBufferOfBytes(value.encodeToByteArray(), 0)
    }
}
