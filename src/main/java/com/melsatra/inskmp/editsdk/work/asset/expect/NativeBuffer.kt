/*
 * Thin wrapper over the insbase native buffer. The companion factory allocates a buffer of the
 * given size and wraps it, and every method forwards to bmgNativeBuffer with its arguments
 * unchanged, including free.
 */
package com.melsatra.inskmp.editsdk.work.asset.expect

import com.melsatra.insbase.nativeref.NativeBuffer as BMGNativeBuffer

class NativeBuffer(val bmgNativeBuffer: BMGNativeBuffer) {

    companion object {
        fun createEmptyBuffer(size: Long): NativeBuffer {
            return NativeBuffer(BMGNativeBuffer.createEmptyBuffer(size))
        }
    }

    fun size(): Long {
        return bmgNativeBuffer.size()
    }

    /**
     * Positions and sizes are Int here while size() reports a Long, so this wrapper cannot address
     * offsets beyond Int range.
     */
    fun get(pos: Int, size: Int, outBuf: ByteArray, outBufOffset: Int): ByteArray {
        return bmgNativeBuffer.get(pos, size, outBuf, outBufOffset)
    }

    fun set(pos: Int, size: Int, buf: ByteArray, bufOffset: Int) {
        bmgNativeBuffer.set(pos, size, buf, bufOffset)
    }

    fun empty(): Boolean {
        return bmgNativeBuffer.empty()
    }

    fun free() {
        bmgNativeBuffer.free()
    }
}
