package com.melsatra.sdk.media.api.work

import java.io.EOFException
import okio.Buffer

data class ExposureData(
    val shutterSpeeds: Double,
    val timestamp: Long,
) {
    companion object {
        // byteArray转ExposureData序列，每条数据固定带有时间戳
        @Throws(EOFException::class)
        fun byteArray2ExposureData(bytes: ByteArray?, stride: Int): List<ExposureData> {
            // Input shorter than one stride yields an empty list rather than an error. A stride of
            // zero would divide by zero below, so stride must be positive.
            if (bytes == null || bytes.size < stride) {
                return emptyList()
            }

            val buffer = Buffer()
            buffer.write(bytes)

            val exposureDataList = mutableListOf<ExposureData>()
            // Only whole records are read. Each pass consumes one stride: a little-endian double,
            // then a little-endian long, then any padding. For example, 40 bytes with stride 16 gives two entries
            // and leaves 8 bytes unread.
            repeat(bytes.size / stride) {
                // 解析快门速度和时间戳（小端）
                val shutterSpeeds = buffer.readDoubleLe()
                val timestamp = buffer.readLongLe()
                if (stride > 16) {
                    buffer.skip((stride - 16).toLong())
                }

                exposureDataList.add(
                    ExposureData(
                        shutterSpeeds = shutterSpeeds,
                        timestamp = timestamp,
                    )
                )
            }

            return exposureDataList
        }

        // 按小端读取Double
        @Throws(EOFException::class)
        private fun Buffer.readDoubleLe(): Double {
            // Reinterprets the 64 raw bits as an IEEE 754 double instead of converting the number.
            return Double.fromBits(readLongLe())
        }
    }
}
