/*
 * Turns raw AAA records and time-lapse timestamp blobs into source-time and ISO pairs, keeping
 * only entries whose ISO is above a threshold. The public createSrcTimeMsISOPairs reads the byte
 * arrays and clip metadata from an IPairWorkV2 and passes them to the private overload. That
 * overload decodes AAA entries with parseAAAData and time-lapse timestamps with
 * parseTimeLapseData. It then matches each AAA timestamp to a time-lapse index through
 * findNearestTimestampIndex and converts that index to milliseconds using the source fps. The
 * object holds no state, and every decoder reads little-endian integers.
 */
package com.melsatra.inskmp.share.common.utils

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.extraDataTimeFactor
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import com.melsatra.inskmp.editsdk.work.v2.durationInMs
import com.melsatra.inskmp.editsdk.work.v2.fps

object KMPBlockDenoiseUtils {

    /**
     * ISO is stored already scaled by 100/64, not as the raw field.
     */
    data class AAADataItem(val timeStamp: Int, val isoValue: Int)

    data class TimeLapseDataItem(val timestamp: Double)

    data class SrcTimeMsISOPair(val srcTimeMs: Int, val iso: Int)

    /**
     * Returns an empty list for null or empty input, and also when 40 or fewer records are
     * decoded.
     */
    fun parseAAAData(bytes: ByteArray?, stride: Int): List<AAADataItem> {
        if (bytes == null || bytes.isEmpty()) {
            return emptyList()
        }

        val result = mutableListOf<AAADataItem>()
        val packingUnit = stride
        var offset = 0

        while (offset + packingUnit <= bytes.size) {
            val timeStamp = readIntLittleEndian(bytes, offset)
            // The ISO field is the int at byte 16 of the record.
            val isoOffsetValue = readIntLittleEndian(bytes, offset + 16)
            // Keeps bits 19 to 31 as an unsigned value.
            val isoExpoShift = (isoOffsetValue and 0x7FFFF.inv()) ushr 19
            // A shifted value of 128 gives 128 * 100 / 64 = 200.
            val isoValue = isoExpoShift * 100 / 64

            result.add(AAADataItem(timeStamp, isoValue))
            offset += 48
        }

        /**
         * The first 40 decoded records are dropped, so 45 records yield the last 5.
         */
        return if (result.size > 40) {
            result.subList(40, result.size)
        } else {
            emptyList()
        }
    }

    /**
     * Reads consecutive 8-byte little-endian timestamps and scales each by timeFactor; any
     * trailing bytes shorter than 8 are ignored.
     */
    fun parseTimeLapseData(bytes: ByteArray?, timeFactor: Double): List<TimeLapseDataItem> {
        if (bytes == null || bytes.isEmpty()) {
            return emptyList()
        }

        val result = mutableListOf<TimeLapseDataItem>()
        var offset = 0
        val longSize = 8 // Long在Kotlin中是8字节

        while (offset + longSize <= bytes.size) {
            val timestamp = readLongLittleEndian(bytes, offset)
            // Multiplying a Long by a Double already gives a Double, so the scaled value keeps its
            // fraction.
            val adjustedTimestamp = timestamp * timeFactor
            result.add(TimeLapseDataItem(adjustedTimestamp.toDouble()))
            offset += longSize
        }

        return result
    }

    private fun readIntLittleEndian(bytes: ByteArray, offset: Int): Int {
        // Each byte is masked with 0xFF so that negative bytes do not sign-extend; for example,
        // bytes 01 02 00 00 give 513.
        return (bytes[offset].toInt() and 0xFF) or
                ((bytes[offset + 1].toInt() and 0xFF) shl 8) or
                ((bytes[offset + 2].toInt() and 0xFF) shl 16) or
                ((bytes[offset + 3].toInt() and 0xFF) shl 24)
    }

    private fun readLongLittleEndian(bytes: ByteArray, offset: Int): Long {
        // Both halves are masked to 32 bits so that a negative low int does not fill the high word
        // with ones.
        val low = readIntLittleEndian(bytes, offset).toLong() and 0xFFFFFFFFL
        val high = readIntLittleEndian(bytes, offset + 4).toLong() and 0xFFFFFFFFL
        return (high shl 32) or low
    }

    /**
     * Returns -1 only for an empty list; otherwise it picks the closest of the search result and
     * its two neighbours.
     */
    private fun findNearestTimestampIndex(timestamp: Double, timestampList: List<Double>): Int {
        if (timestampList.isEmpty()) {
            return -1
        }

        val index = binarySearchRange(timestampList, timestamp)

        return when {
            index < 0 || index >= timestampList.size -> 0
            // Values within 0.0001 count as an exact hit.
            abs(timestampList[index] - timestamp) < 0.0001 -> index
            else -> {
                val prevIndex = max(index - 1, 0)
                val nextIndex = min(index + 1, timestampList.size - 1)

                val prevDiff = abs(timestampList[prevIndex] - timestamp)
                val currentDiff = abs(timestampList[index] - timestamp)
                val nextDiff = abs(timestampList[nextIndex] - timestamp)

                // Ties between the previous and current entries fall through to the current or
                // next entry.
                when {
                    prevDiff < currentDiff && prevDiff < nextDiff -> prevIndex
                    currentDiff < nextDiff -> index
                    else -> nextIndex
                }
            }
        }
    }

    /**
     * Standard binary search on an ascending list, except that a miss returns the last probed
     * index instead of an insertion point.
     */
    private fun binarySearchRange(a: List<Double>, key: Double): Int {
        var low = 0
        var high = a.size - 1
        var mid = 0

        while (low <= high) {
            mid = (low + high) ushr 1
            val midVal = a[mid]

            when {
                midVal < key -> low = mid + 1
                midVal > key -> high = mid - 1
                else -> return mid
            }
        }

        return mid
    }

    /**
     * A null trimEnd means the clip runs to the work's full duration.
     */
    fun createSrcTimeMsISOPairs(work: IPairWorkV2, blockDenoiseThreshold: Int, trimStart: Double = 0.0, trimEnd: Double? = null,): List<SrcTimeMsISOPair> {
        return createSrcTimeMsISOPairs(
            aaaBytes = work.loadAAA(),
            aaaDataPackingUnitSize = work.getAAAItemSize(),
            timeLapseBytes = work.loadTimeLapse(),
            timeLapseExtraDataTimeFactor = work.extraDataTimeFactor,
            srcFps = work.fps,
            srcDurationMs = work.durationInMs,
            aaaBlockThreshold = blockDenoiseThreshold,
            mediaClipStartTime = trimStart,
            mediaClipEndTime = trimEnd
        )
    }

    private fun createSrcTimeMsISOPairs(
        aaaBytes: ByteArray?,
        aaaDataPackingUnitSize: Int,
        timeLapseBytes: ByteArray?,
        timeLapseExtraDataTimeFactor: Double,
        srcFps: Double,
        srcDurationMs: Long,
        aaaBlockThreshold: Int,
        mediaClipStartTime: Double = 0.0,
        mediaClipEndTime: Double? = null
    ): List<SrcTimeMsISOPair> {
        // Without AAA data there is nothing to map, so the result is empty before the time-lapse
        // data is parsed.
        val aaaDataList = parseAAAData(aaaBytes, aaaDataPackingUnitSize)
        if (aaaDataList.isEmpty()) {
            return emptyList()
        }

        val timeLapseDataList = parseTimeLapseData(timeLapseBytes, timeLapseExtraDataTimeFactor)
        // A non-positive fps would make the index-to-millisecond division meaningless, so it
        // returns empty.
        if (srcFps <= 0) {
            return emptyList()
        }

        val endTime = mediaClipEndTime ?: srcDurationMs.toDouble()

        val pairs = mutableListOf<SrcTimeMsISOPair>()
        val firstAaaTimestamp = aaaDataList[0].timeStamp

        for (aaaItem in aaaDataList) {
            // Without time-lapse data, the time is the offset from the first kept AAA record.
            var mappedTimeMs = aaaItem.timeStamp - firstAaaTimestamp

            // 尝试通过延时数据映射
            if (timeLapseDataList.isNotEmpty()) {
                val timestampList = timeLapseDataList.map { it.timestamp }
                val nearestIndex = findNearestTimestampIndex(aaaItem.timeStamp.toDouble(), timestampList)
                if (nearestIndex >= 0) {
                    // With time-lapse data, the nearest frame index is turned into milliseconds;
                    // for example, index 45 at 30 fps gives 1500 ms. Times outside the inclusive
                    // range from the start to the end time are skipped below.
                    mappedTimeMs = ((nearestIndex * 1000) / srcFps).toInt()
                }
            }

            // 检查时间范围
            if (mappedTimeMs < mediaClipStartTime || mappedTimeMs > endTime) {
                continue
            }

            // 检查ISO阈值
            if (aaaItem.isoValue > aaaBlockThreshold) {
                // Only ISO values strictly greater than the threshold produce a pair.
                pairs.add(SrcTimeMsISOPair(mappedTimeMs, aaaItem.isoValue))
            }
        }

        return pairs
    }
}
