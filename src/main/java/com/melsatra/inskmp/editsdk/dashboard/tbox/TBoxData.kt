/*
 * Holds one vehicle telemetry sample and decodes packed binary records into lists of these
 * samples. The companion's ByteArray2TBoxData cuts the input into fixed 36-byte records and reads
 * each field in a set order. getTBoxDataListFormatted builds on it and keeps only samples whose
 * millisecond timestamp falls inside a given window. Time is stored as whole seconds plus a
 * separate millisecond part, and utcTimeMs joins or splits the two. The underscore fields carry
 * the serialized names, and the public properties read and write them directly.
 */
package com.melsatra.inskmp.editsdk.dashboard.tbox

import com.melsatra.inskmp.business.dashBoard.data.helper.data.IDashboardInterceptData
import com.melsatra.inskmp.editsdk.utils.ByteConvertUtils
import com.melsatra.inskmp.editsdk.utils.ByteReader
import com.melsatra.inskmp.editsdk.utils.DatetimeUtil
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TBoxData(
    var UTCTime: Long = 0,
    @SerialName("ms")
    var msValue: Short = 0,
    @SerialName("dashSpeed")
    var _dashSpeed: Int = 0,
    @SerialName("engineSpeed")
    var _engineSpeed: Double = 0.0,
    @SerialName("gearPosition")
    var _gearPosition: Int = 0,
    @SerialName("vehicleType")
    var _vehicleType: Int = 0,
    var breakStatus: Int = 0,
    var accelerate: Int = 0,
    var decelerate: Int = 0,
    var vehicleBending: Int = 0,
    @SerialName("throttle")
    var _throttle: Double = 0.0,
    @SerialName("angleC")
    var _angleC: Int = 0,
    @SerialName("angleL")
    var _angleL: Int = 0
): IDashboardInterceptData<TBoxData> {

    /**
     * Joins seconds and milliseconds, so UTCTime 1 and msValue 500 give 1500; the setter splits
     * 1500 back into 1 and 500.
     */
    var utcTimeMs: Long
        get() = UTCTime * 1000 + msValue
        set(value) {
            UTCTime = value / 1000L
            msValue = (value % 1000L).toShort()
        }

    /**
     * Each wrapper from here to angleL passes straight through to its underscore field with no
     * conversion or range check.
     */
    var dashSpeed: Int
        get() = _dashSpeed
        set(value) {
            _dashSpeed = value
        }

    var engineSpeed: Double
        get() = _engineSpeed
        set(value) {
            _engineSpeed = value
        }

    var gearPosition: Int
        get() = _gearPosition
        set(value) {
            _gearPosition = value
        }

    var vehicleType: Int
        get() = _vehicleType
        set(value) {
            _vehicleType = value
        }

    var throttle: Double
        get() = _throttle
        set(value) {
            _throttle = value
        }

    var angleC: Int
        get() = _angleC
        set(value) {
            _angleC = value
        }

    var angleL: Int
        get() = _angleL
        set(value) {
            _angleL = value
        }

    /**
     * Any nonzero stored value reads as true, but the setter only ever writes 1 or 0.
     */
    var isBreakStatusOn: Boolean
        get() = breakStatus != 0
        set(value) {
            breakStatus = if (value) 1 else 0
        }

    var isAccelerateTriggered: Boolean
        get() = accelerate != 0
        set(value) {
            accelerate = if (value) 1 else 0
        }

    var isDecelerateTriggered: Boolean
        get() = decelerate != 0
        set(value) {
            decelerate = if (value) 1 else 0
        }

    var isVehicleBendingTriggered: Boolean
        get() = vehicleBending != 0
        set(value) {
            vehicleBending = if (value) 1 else 0
        }

    override fun getUTCTimeInSecond(): Long {
        return UTCTime
    }

    override fun setUTCTimeInSecond(time: Long) {
        UTCTime = time
    }

    /**
     * Returns the combined value, so the result changes with both setUTCTimeInSecond and setMs.
     */
    override fun getUTCTimeInMs(): Long {
        return utcTimeMs
    }

    override fun setMs(ms: Short) {
        msValue = ms
    }

    override fun getMs(): Short {
        return msValue
    }

    override fun toString(): String {
        return StringBuilder()
            .append("TBoxData{")
            .append("UTCTime=" + UTCTime)
            .append(", ms=" + msValue)
            .append(", dashSpeed=" + dashSpeed)
            .append(", engineSpeed=" + engineSpeed)
            .append(", gearPosition=" + gearPosition)
            .append(", vehicleType=" + vehicleType)
            .append(", breakStatus=" + breakStatus)
            .append(", accelerate=" + accelerate)
            .append(", decelerate=" + decelerate)
            .append(", vehicleBending=" + vehicleBending)
            .append(", throttle=" + throttle)
            .append(", angleC=" + angleC)
            .append(", angleL=" + angleL)
            .append('}')
            .toString()
    }

    /**
     * Every constructor field is a primitive, so the data-class copy shares no mutable state with
     * the original.
     */
    override fun copySelf(): TBoxData {
        return this.copy()
    }

    companion object {
        private const val TAG = "TBoxData"

        /**
         * Returns an empty list for null input, skipping the timing log. Each loop pass reads
         * 8+2+1+8+1+1+1+1+1+1+8+1+2 = 36 bytes, which equals TBOX_DATA_BYTE_SIZE. This keeps the
         * reader aligned on record boundaries.
         */
        fun ByteArray2TBoxData(bytes: ByteArray?): ArrayList<TBoxData> {
            val startTime = DatetimeUtil.nowEpochMilliseconds()
            if (bytes == null) {
                return ArrayList()
            }
            val tBoxList: ArrayList<TBoxData> = ArrayList()
            val reader = ByteReader(bytes, true)
            // A partial trailing record is ignored: with 80 bytes, two records are read and the
            // last 8 bytes are left unread.
            while (reader.index + TBOX_DATA_BYTE_SIZE <= bytes.size) {
                val tBoxData = TBoxData()
                tBoxData.UTCTime = reader.readLong()
                tBoxData.msValue = reader.readShort()
                // The field order here must match the byte layout exactly, because each read moves
                // the reader's index forward.
                tBoxData._dashSpeed = ByteConvertUtils.unit8Byte2Int(reader.readByte())
                tBoxData._engineSpeed = reader.readDouble()
                tBoxData._gearPosition = ByteConvertUtils.unit8Byte2Int(reader.readByte())
                tBoxData._vehicleType = ByteConvertUtils.unit8Byte2Int(reader.readByte())
                tBoxData.breakStatus = ByteConvertUtils.unit8Byte2Int(reader.readByte())
                tBoxData.accelerate = ByteConvertUtils.unit8Byte2Int(reader.readByte())
                tBoxData.decelerate = ByteConvertUtils.unit8Byte2Int(reader.readByte())
                tBoxData.vehicleBending = ByteConvertUtils.unit8Byte2Int(reader.readByte())
                tBoxData._throttle = reader.readDouble()
                // Unlike the one-byte fields above, this plain toInt sign-extends, so byte 0xFF
                // becomes -1.
                tBoxData._angleC = reader.readByte().toInt()
                tBoxData._angleL = reader.readShort().toInt()
                tBoxList.add(tBoxData)
            }
            LogUtil.d(
                TAG,
                "ByteArray2TBoxData cost time: ${DatetimeUtil.nowEpochMilliseconds() - startTime}ms"
            )
            return tBoxList
        }

        fun getTBoxDataListFormatted(
            bytes: ByteArray?,
            firstUTCTimeMs: Double,
            lastUTCTimeMs: Double
        ): List<TBoxData> {
            val tBoxDataList = ByteArray2TBoxData(bytes)
            val formattedTBoxDataList: MutableList<TBoxData> = ArrayList()
            for (tBoxData in tBoxDataList) {
                // Both bounds are inclusive. The timestamp is compared against Double limits, so a
                // fractional bound such as 1500.5 excludes a sample at 1500.
                if (tBoxData.utcTimeMs >= firstUTCTimeMs && tBoxData.utcTimeMs <= lastUTCTimeMs) {
                    formattedTBoxDataList.add(tBoxData)
                }
            }
            return formattedTBoxDataList
        }

        // Size in bytes of one serialized record in the raw byte stream
        private const val TBOX_DATA_BYTE_SIZE = 36
    }
}
