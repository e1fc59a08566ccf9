/*
 * Parses a binary buffer of fixed-size motorcycle dashboard records into CfMotoData objects and
 * trims them to a time window, so that dashboard code can read them through
 * IDashboardInterceptData. getCfMotoDataListFormatted calls ByteArray2CfMotoDataList, which walks
 * a ByteReader over the buffer one 195-byte record at a time and fills one object per record in
 * field order. Once every record is parsed, the largest throttlePosition in the buffer is stored
 * in each object's acceleratorMax. Time is stored as whole seconds in UTCTime plus a millisecond
 * remainder in msValue, and all timestamp accessors recombine these two fields.
 */
package com.melsatra.inskmp.editsdk.dashboard.cfmoto

import com.melsatra.inskmp.business.cache.serializer.ByteArrayBase64Serializer
import com.melsatra.inskmp.business.dashBoard.data.helper.data.IDashboardInterceptData
import com.melsatra.inskmp.editsdk.utils.ByteConvertUtils
import com.melsatra.inskmp.editsdk.utils.ByteReader
import com.melsatra.inskmp.editsdk.utils.DatetimeUtil
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.jvm.JvmStatic
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field is a var with a default, so the parser can build an empty instance and fill it field
 * by field; the serialized key for msValue is "ms", and vehicleType is written through the Base64
 * byte-array serializer.
 */
@Serializable
data class CfMotoData(
    /** 时间戳，秒，默认为 0 */
    var UTCTime: Long = 0L,

    /** 时间戳，毫秒，默认为 0 */
    @SerialName("ms") var msValue: Short = 0,

    /** 仪表速度 默认0 */
    var dashSpeed: Int = 0,

    /** 发动机转速 */
    var engineSpeed: Double = 0.0,

    /** 档位 默认值：0 */
    var gearPosition: Int = 0,

    /** 车型，原始字节 */
    @Serializable(with = ByteArrayBase64Serializer::class)
    var vehicleType: ByteArray? = null,

    /** 制动状态 默认值：0
     关闭：0
     开启：1
     */
    var brakeStatus: Int = 0,

    /** 点击加速按钮 非0: 触发，0: 未触发 */
    var accelerate: Int = 0,

    /** 点击减速按钮 非0: 触发，0: 未触发 */
    var decelerate: Int = 0,

    /** 车身弯曲 非0: 触发，0: 未触发 */
    var vehicleBending: Int = 0,

    /** 油门 默认0 */
    var throttle: Int = 0,

    /** 转弯角度 默认0 */
    var angleC: Int = 0,

    /** 角度编码 默认0 */
    var angleL: Int = 0,

    /** 环境温度 默认0.0 */
    var envirTemp: Float = 0f,

    /** 状态控制单元 默认0 */
    var ecState: Int = 0,

    /** 功能 默认0 */
    var feature: Int = 0,

    /** 转向灯 默认0 */
    var turnSignal: Int = 0,

    /** 轮胎温度 默认0.0 */
    var tireTemp: Float = 0f,

    /** 天气 默认0 */
    var weather: Int = 0,

    /** 预留 默认0 */
    var reserve: Int = 0,

    /** 胎压 默认0，uint16 */
    var tirePressure: Int = 0,

    /** 里程 */
    var odo: Long = 0,

    /** 散热器温度 */
    var radTemp: Float = 0f,

    /** 驾驶模式 默认0 */
    var driveMode: Int = 0,

    /** 系统警告 默认0 */
    var warningSys: Int = 0,

    /** 喇叭 默认0 */
    var horn: Int = 0,

    /** 灯 默认0 */
    var lights: Int = 0,

    /** 毫秒 */
    var msec: Long = 0L,

    /** 档位信号 默认0 */
    var gearIncNotify: Int = 0,

    /** 油门位置 默认0 */
    var throttlePosition: Double = 0.0,

    /** 整段数据中油门位置的最大值 */
    var acceleratorMax: Double = 0.0,
) : IDashboardInterceptData<CfMotoData> {
    // 每条数据末尾的预留字节数
    private val INS_APP_BT_VEHICLE_DATA_RSV_SIZE = 100

    // 车型字符串
    val vehicleTypeAsString: String
        get() = vehicleType?.decodeToString()?.trim { it <= ' ' } ?: ""

    /**
     * Splits milliseconds across the two stored fields and joins them back: 5123 sets UTCTime 5
     * and msValue 123, and reading gives 5*1000+123 = 5123; a negative input keeps its sign in
     * both parts, so the round trip still holds.
     */
    var UTCTimeMs: Long
        get() = UTCTime * 1000 + msValue
        set(value) {
            UTCTime = value / 1000
            msValue = (value % 1000).toShort()
        }

    /**
     * Exposes only the seconds part; msValue is left untouched by both the getter and
     * setTimeInSecond.
     */
    override fun getUTCTimeInSecond(): Long = UTCTime

    override fun setUTCTimeInSecond(time: Long) {
        UTCTime = time
    }

    // 加速是否触发
    val isAccelerateTriggered: Boolean
        get() = accelerate != 0

    // 减速是否触发
    val isDecelerateTriggered: Boolean
        get() = decelerate != 0

    // 车身弯曲是否触发
    val isVehicleBendingTriggered: Boolean
        get() = vehicleBending != 0

    // 喇叭是否开启
    val isHornOn: Boolean
        get() = horn != 0

    override fun toString(): String {
        return "CfMotoData{timestamp=${getUTCTimeInMs()}, dashSpeed=$dashSpeed, engineSpeed=$engineSpeed, gearPosition=$gearPosition, vehicleType=$vehicleTypeAsString, brakeStatus=$brakeStatus, accelerate=$accelerate, acceleratorMax=$acceleratorMax, decelerate=$decelerate, vehicleBending=$vehicleBending, throttle=$throttle, angleC=$angleC, angleL=$angleL, envirTemp=$envirTemp, ecState=$ecState, feature=$feature, turnSignal=$turnSignal, tireTemp=$tireTemp, weather=$weather, reserve=$reserve, tirePressure=$tirePressure, odo=$odo, radTemp=$radTemp, driveMode=$driveMode, warningSys=$warningSys, horn=$horn, lights=$lights, msec=$msec, gearIncNotify=$gearIncNotify, throttlePosition=$throttlePosition}"
    }

    override fun getMs(): Short = msValue

    override fun setMs(ms: Short) {
        msValue = ms
    }

    override fun getUTCTimeInMs(): Long = UTCTime * 1000 + msValue

    /**
     * copy() alone would share the vehicleType array between both objects, so the bytes are cloned
     * to let the copy be edited without changing the original.
     */
    override fun copySelf(): CfMotoData {
        return this.copy(vehicleType = vehicleType?.copyOf())
    }

    /**
     * Compares every constructor field by hand because the generated data-class equals would
     * compare vehicleType by array reference; here two null arrays are equal, and two non-null
     * arrays are equal only when their contents match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as CfMotoData
        if (UTCTime != other.UTCTime) return false
        if (msValue != other.msValue) return false
        if (dashSpeed != other.dashSpeed) return false
        if (engineSpeed != other.engineSpeed) return false
        if (gearPosition != other.gearPosition) return false
        if (brakeStatus != other.brakeStatus) return false
        if (accelerate != other.accelerate) return false
        if (decelerate != other.decelerate) return false
        if (vehicleBending != other.vehicleBending) return false
        if (throttle != other.throttle) return false
        if (angleC != other.angleC) return false
        if (angleL != other.angleL) return false
        if (envirTemp != other.envirTemp) return false
        if (ecState != other.ecState) return false
        if (feature != other.feature) return false
        if (turnSignal != other.turnSignal) return false
        if (tireTemp != other.tireTemp) return false
        if (weather != other.weather) return false
        if (reserve != other.reserve) return false
        if (tirePressure != other.tirePressure) return false
        if (odo != other.odo) return false
        if (radTemp != other.radTemp) return false
        if (driveMode != other.driveMode) return false
        if (warningSys != other.warningSys) return false
        if (horn != other.horn) return false
        if (lights != other.lights) return false
        if (msec != other.msec) return false
        if (gearIncNotify != other.gearIncNotify) return false
        if (throttlePosition != other.throttlePosition) return false
        if (acceleratorMax != other.acceleratorMax) return false
        val vehicleType = this.vehicleType
        if (vehicleType != null) {
            val otherVehicleType = other.vehicleType ?: return false
            if (!vehicleType.contentEquals(otherVehicleType)) return false
        } else if (other.vehicleType != null) {
            return false
        }
        return true
    }

    /**
     * Combines the same fields that equals compares, and vehicleType by content hash, so equal
     * objects give equal hashes; the seed is the reserve-size value 100, not a field.
     */
    override fun hashCode(): Int {
        var result = INS_APP_BT_VEHICLE_DATA_RSV_SIZE
        result = 31 * result + UTCTime.hashCode()
        result = 31 * result + msValue
        result = 31 * result + dashSpeed
        result = 31 * result + engineSpeed.hashCode()
        result = 31 * result + gearPosition
        result = 31 * result + brakeStatus
        result = 31 * result + accelerate
        result = 31 * result + decelerate
        result = 31 * result + vehicleBending
        result = 31 * result + throttle.hashCode()
        result = 31 * result + angleC
        result = 31 * result + angleL
        result = 31 * result + envirTemp.hashCode()
        result = 31 * result + ecState
        result = 31 * result + feature
        result = 31 * result + turnSignal
        result = 31 * result + tireTemp.hashCode()
        result = 31 * result + weather
        result = 31 * result + reserve
        result = 31 * result + tirePressure
        result = 31 * result + odo.hashCode()
        result = 31 * result + radTemp.hashCode()
        result = 31 * result + driveMode
        result = 31 * result + warningSys
        result = 31 * result + horn
        result = 31 * result + lights
        result = 31 * result + msec.hashCode()
        result = 31 * result + gearIncNotify
        result = 31 * result + throttlePosition.hashCode()
        result = 31 * result + acceleratorMax.hashCode()
        result = 31 * result + (vehicleType?.contentHashCode() ?: 0)
        return result
    }

    /**
     * INS_APP_BT_VEHICLE_DATA_BYTE_SIZE must equal the bytes read per record: the fields take 95
     * bytes (8+1+4+1+36+1+1+1+1+1+1+2+4+1+1+1+4+1+1+2+4+4+1+1+1+1+8+1+1) and the 100 reserved
     * bytes make 195.
     */
    companion object {
        // 单条数据的字节数
        private const val INS_APP_BT_VEHICLE_DATA_BYTE_SIZE = 195
        const val TAG = "CfMotoData"

        /**
         * A null buffer gives an empty list; bytes past the last complete 195-byte record are
         * ignored, so a 400-byte buffer yields two records.
         */
        fun ByteArray2CfMotoDataList(bytes: ByteArray?): ArrayList<CfMotoData> {
            val start = DatetimeUtil.nowEpochMilliseconds()

            if (bytes == null) {
                return ArrayList()
            }

            val lst = ArrayList<CfMotoData>()
            // The second argument is passed unchanged to ByteReader; every read below advances its
            // shared index, so the order of the reads is the record layout.
            val br = ByteReader(bytes, true)

            // The check is made before a record is read, so a read never runs past the end of the
            // buffer.
            while (br.index + INS_APP_BT_VEHICLE_DATA_BYTE_SIZE <= bytes.size) {
                val btData = CfMotoData()

                // The first 8 bytes are a millisecond timestamp, split like the UTCTimeMs setter.
                val timestamp = br.readLong()
                btData.UTCTime = timestamp / 1000
                btData.msValue = (timestamp % 1000).toShort()
                btData.dashSpeed = ByteConvertUtils.unit8Byte2Int(br.readByte())
                btData.engineSpeed = ByteConvertUtils.uint32ToLong(br.readInt()).toDouble()
                // Stored one below the raw byte: raw 3 becomes gear 2, raw 0 becomes -1.
                btData.gearPosition = ByteConvertUtils.unit8Byte2Int(br.readByte()) - 1
                btData.vehicleType = ByteArray(36).also { br.readByte(it) }
                // Only a raw value of exactly 1 counts as braking; 2 or 255 are stored as 0.
                btData.brakeStatus =
                    if (ByteConvertUtils.unit8Byte2Int(br.readByte()) == 1) {
                        1
                    } else {
                        0
                    }
                btData.accelerate = ByteConvertUtils.unit8Byte2Int(br.readByte())
                btData.decelerate = ByteConvertUtils.unit8Byte2Int(br.readByte())
                btData.vehicleBending = ByteConvertUtils.unit8Byte2Int(br.readByte())
                btData.throttle = ByteConvertUtils.unit8Byte2Int(br.readByte())
                btData.angleC = ByteConvertUtils.unit8Byte2Int(br.readByte())
                // The signed short is widened with its sign, so raw 0xFFFF becomes -1, unlike
                // tirePressure below, which goes through toUnsignedInt.
                btData.angleL = br.readShort().toInt()
                btData.envirTemp = br.readFloat()
                btData.ecState = ByteConvertUtils.unit8Byte2Int(br.readByte())
                btData.feature = ByteConvertUtils.unit8Byte2Int(br.readByte())
                btData.turnSignal = ByteConvertUtils.unit8Byte2Int(br.readByte())
                btData.tireTemp = br.readFloat()
                btData.weather = ByteConvertUtils.unit8Byte2Int(br.readByte())
                btData.reserve = ByteConvertUtils.unit8Byte2Int(br.readByte())
                btData.tirePressure = ByteConvertUtils.toUnsignedInt(br.readShort())
                btData.odo = ByteConvertUtils.uint32ToLong(br.readInt())
                btData.radTemp = br.readFloat()
                btData.driveMode = ByteConvertUtils.unit8Byte2Int(br.readByte())
                btData.warningSys = ByteConvertUtils.unit8Byte2Int(br.readByte())
                btData.horn = ByteConvertUtils.unit8Byte2Int(br.readByte())
                btData.lights = ByteConvertUtils.unit8Byte2Int(br.readByte())
                btData.msec = br.readLong()
                btData.gearIncNotify = ByteConvertUtils.unit8Byte2Int(br.readByte())
                btData.throttlePosition = ByteConvertUtils.unit8Byte2Int(br.readByte()).toDouble()
                // Skips the reserved tail so that the next loop pass starts at the next record; it
                // reads the constant from the btData instance because that constant is an instance
                // property, not a companion constant.
                br.position(br.getPosition() + btData.INS_APP_BT_VEHICLE_DATA_RSV_SIZE)

                lst.add(btData)
            }
            // Logs parse time only; the timing values have no effect on the result.
            val end = DatetimeUtil.nowEpochMilliseconds()
            LogUtil.d(
                TAG,
                "ByteArray2CfMotoDataList cost time: ${end - start}ms",
            )
            // Runs after every record is parsed, so each object gets the maximum of the whole
            // buffer: throttle positions 10, 40 and 25 give acceleratorMax 40 for all three.
            if (lst.isNotEmpty()) {
                val maxThrottlePosition = lst.maxByOrNull { it.throttlePosition }?.throttlePosition ?: 0.0
                lst.forEach { it.acceleratorMax = maxThrottlePosition }
            }
            return lst
        }

        @JvmStatic
        fun getCfMotoDataListFormatted(
            bytes: ByteArray?,
            firstUTCTimeMs: Double,
            lastUTCTimeMs: Double,
        ): List<CfMotoData> {
            // acceleratorMax is already set here, so after trimming it can still come from a
            // record outside the window.
            val lst = ByteArray2CfMotoDataList(bytes)
            // 按照起止时间进行裁剪
            lst.removeAll { it.getUTCTimeInMs() < firstUTCTimeMs || it.getUTCTimeInMs() > lastUTCTimeMs }
            return lst
        }
    }
}
