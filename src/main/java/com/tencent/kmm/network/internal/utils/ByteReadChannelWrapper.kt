package com.tencent.kmm.network.internal.utils

import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.core.readBytes

class ByteReadChannelWrapper(private val byteReadChannel: Any) {
    suspend fun readBytes(limit: Long): ByteArray {
        if (byteReadChannel !is ByteReadChannel) {
            return ByteArray(0)
        }
        // Collect chunks of at most `limit` bytes until the channel is exhausted, then merge them
        val array = mutableListOf<ByteArray>()
        var size = 0
        // With limit 4 and 10 bytes left, packets hold 4, 4 and 2 bytes; the next, empty packet
        // ends the loop.
        var packet = byteReadChannel.readRemaining(limit)
        while (!packet.endOfInput) {
            val bytes = packet.readBytes()
            array.add(bytes)
            size += bytes.size
            packet = byteReadChannel.readRemaining(limit)
        }
        return ByteArray(size).also { it.mergeFromChunks(array) }
    }

    suspend fun readAvailable(size: Long): ByteArray {
        if (byteReadChannel !is ByteReadChannel) {
            return ByteArray(0)
        }
        val byteArray = ByteArray(size.toInt())
        var count = 0L
        while (count < size) {
            val temp = byteReadChannel.readAvailable(byteArray, count.toInt(), (size - count).toInt())
            // A negative result means the channel was closed before `size` bytes arrived
            if (temp < 0) {
                break
            }
            count += temp
        }

        // If the channel closes early, unread positions stay zero and the full `size` array is
        // still returned.
        return byteArray
    }
}
