/*
 * Holds one GPS fix per record and moves lists of records to and from a fixed 53-byte binary
 * layout. Coordinates are stored as magnitudes plus hemisphere bytes, and time as whole seconds
 * plus a millisecond part; signed and millisecond views are computed from these on each access.
 * Decoding tries little-endian first, then falls back to big-endian if the first five records fail
 * a plausibility check. The result can then be cut to a time window, have consecutive same-time
 * records removed, or feed the haversine distance helper.
 */
package com.melsatra.inskmp.editsdk.work.data

import com.melsatra.inskmp.editsdk.utils.ByteReader
import com.melsatra.inskmp.editsdk.utils.degreesToRadians
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Serializable record whose JSON keys come from the SerialName annotations, so the underscored or
 * Abs-suffixed properties appear under the shorter names; the defaults describe a valid fix at 0,0
 * in the northern and eastern hemispheres.
 */
@Serializable
data class GpsData constructor(
    var UTCTime: Long = 0,
    var ms: Short = 0,
    @SerialName("vaild")
    var _vaild: Byte = 'A'.code.toByte(),
    @SerialName("latitude")
    var latitudeAbs: Double = 0.0,
    var N_S: Byte = 'N'.code.toByte(),
    @SerialName("longitude")
    var longitudeAbs: Double = 0.0,
    var E_W: Byte = 'E'.code.toByte(),
    @SerialName("groundSpeed")
    var groundSpeedRaw: Double = 0.0,
    @SerialName("groundCrouse") var _groundCrouse: Double = 0.0,
    @SerialName("geoidUndulation") var _geoidUndulation: Double = 0.0,
    @SerialName("slope") var _slope: Double = 0.0,
    @SerialName("verticalSpeed") var _verticalSpeed: Double = 0.0,
    @SerialName("distance") var _distance: Float = 0F
) {
    /**
     * Any N_S byte other than 'N' makes the value negative, so latitudeAbs 30.5 with 'S' reads as
     * -30.5.
     */
    var latitude: Double
        get() = latitudeAbs * if (N_S == ('N'.code.toByte())) 1 else -1
        set(latitude) {
            // The sign goes into N_S and only the magnitude is stored; 0.0 and -0.0 both count as
            // north.
            latitudeAbs = abs(latitude)
            N_S = if (latitude >= 0.0) 'N'.code.toByte() else 'S'.code.toByte()
        }

    /**
     * As with latitude, any E_W byte other than 'E' reads as west.
     */
    var longitude: Double
        get() = longitudeAbs * if (E_W == ('E'.code.toByte())) 1 else -1
        set(longitude) {
            longitudeAbs = abs(longitude)
            E_W = if (longitude >= 0.0) 'E'.code.toByte() else 'W'.code.toByte()
        }

    /**
     * Example: UTCTime 1_700_000 with ms 250 gives 1_700_000_250.
     */
    var UTCTimeMs: Long
        get() = UTCTime * 1_000 + ms
        set(utcTimeMs) {
            // Integer division and Kotlin's remainder split the value, so 1_700_000_250 becomes
            // UTCTime 1_700_000 and ms 250; a negative input gives a negative ms.
            UTCTime = utcTimeMs / 1_000
            ms = (utcTimeMs % 1_000).toShort()
        }

    /**
     * 地面线速度
     * 当变换地理系统或坐标系统，该值的含义可能会变更
     * 否则该值一般应该大于等于0
     **/
    var groundSpeed: Double
        get() = if (groundSpeedRaw < 0) 0.0 else groundSpeedRaw
        set(groundSpeed) {
            // Negative values are kept as they are; only the getter clamps them to 0.0.
            groundSpeedRaw = groundSpeed
        }

    /**
     * 地面转向角
     **/
    var groundCrouse: Double
        get() = _groundCrouse
        set(groundCrouse) {
            _groundCrouse = groundCrouse
        }

    /**
     * 大地水准面起伏
     **/
    var geoidUndulation: Double
        get() = _geoidUndulation
        set(geoidUndulation) {
            _geoidUndulation = geoidUndulation
        }

    /**
     * gps 数据当前是否有效
     */
    val isVaild: Boolean
        get() = _vaild == 'A'.code.toByte()

    /**
     * Only 'A' counts as valid in isVaild, and false is stored as 'V'.
     */
    fun setVaild(vaild: Boolean) {
        _vaild = if (vaild) 'A'.code.toByte() else 'V'.code.toByte()
    }

    fun getVaild(): Byte {
        return _vaild
    }

    /**
     * Stores any byte, so a value other than 'A' or 'V' also reads as not valid.
     */
    fun setVaild(vaild: Byte) {
        this._vaild = vaild
    }

    fun getNS(): Byte {
        return N_S
    }

    fun setNS(nS: Byte) {
        N_S = nS
    }

    fun getEW(): Byte {
        return E_W
    }

    fun setEW(eW: Byte) {
        E_W = eW
    }

    var slope: Double
        /**
         * 斜坡
         */
        get() = _slope
        /**
         * 斜坡
         *
         * @param slope 斜坡
         */
        set(slope) {
            this._slope = slope
        }

    var distance: Float
        /**
         * 距离
         */
        get() = _distance
        /**
         * 距离
         *
         * @param distance 距离
         */
        set(distance) {
            this._distance = distance
        }

    var verticalSpeed: Double
        /**
         * 垂直速度
         */
        get() = _verticalSpeed
        /**
         * 垂直速度
         *
         * @param verticalSpeed 垂直速度
         */
        set(verticalSpeed) {
            this._verticalSpeed = verticalSpeed
        }

    /**
     * Shallow data-class copy; every property is a primitive, so the copy is independent of the
     * original.
     */
    fun copySelf() = copy()

    companion object {
        // Sum of the fields written per record: 8 + 2 + 1 + 8 + 1 + 8 + 1 + 8 + 8 + 8.
        // getGPSDataByLE also uses it as its read stride, so both sides must change together.
        const val GPS_DATA_BYTE_SIZE = 53

        /**
         * 将 GPS 数据序列化为小端序字节数组
         */
        fun GpsData2ByteArray(gpsDataList: List<GpsData>): ByteArray {
            if (gpsDataList.isEmpty()) {
                return byteArrayOf()
            }

            // Each record gets exactly 53 bytes. slope, verticalSpeed and distance are not part of
            // the layout and are not written.
            val bytes = ByteArray(GPS_DATA_BYTE_SIZE * gpsDataList.size)
            var writePos = 0
            // Field order is UTCTime, ms, valid, latitudeAbs, N_S, longitudeAbs, E_W,
            // groundSpeedRaw, course, geoid. This ends at offset 53 and must match the read order
            // in getGPSDataByLE.
            gpsDataList.forEach { data ->
                writePos = writeLongLE(bytes, writePos, data.UTCTime)
                writePos = writeShortLE(bytes, writePos, data.ms)

                bytes[writePos] = data._vaild
                writePos++

                writePos = writeDoubleLE(bytes, writePos, data.latitudeAbs)
                bytes[writePos] = data.N_S
                writePos++
                writePos = writeDoubleLE(bytes, writePos, data.longitudeAbs)
                bytes[writePos] = data.E_W
                writePos++
                writePos = writeDoubleLE(bytes, writePos, data.groundSpeedRaw)
                writePos = writeDoubleLE(bytes, writePos, data._groundCrouse)
                writePos = writeDoubleLE(bytes, writePos, data._geoidUndulation)
            }
            return bytes
        }

        // Shifts the value right by 0, 8, …, 56 bits and keeps the low byte each time, giving
        // least-significant byte first. It returns the next free offset so calls can chain.
        private fun writeLongLE(array: ByteArray, offset: Int, value: Long): Int {
            var writePos = offset
            for (i in 0 until 8) {
                // 低位在前高位在后
                array[writePos++] = (value ushr (8 * i)).toByte()
            }
            return writePos
        }

        private fun writeShortLE(array: ByteArray, offset: Int, value: Short): Int {
            var writePos = offset
            val valueInt = value.toInt()
            // 低位在前高位在后
            array[writePos++] = value.toByte()
            // The unsigned shift of the sign-extended Int still leaves the original high byte in
            // the low 8 bits, so negative shorts encode correctly.
            array[writePos++] = (valueInt ushr 8).toByte()
            return writePos
        }

        private fun writeDoubleLE(array: ByteArray, offset: Int, value: Double): Int {
            // Writes the IEEE-754 bit pattern, so NaN and infinities are stored as exact bits.
            return writeLongLE(array, offset, value.toRawBits())
        }

        // Plausibility check used to pick the byte order: timestamps must be non-negative and
        // non-decreasing, and coordinates must lie within ±90 and ±180. Only the first five
        // records are examined, and an empty list passes.
        private fun isGpsDataValid(gpsList: List<GpsData>): Boolean {
            if (gpsList.isEmpty()) return true

            val length = if (gpsList.size < 5) gpsList.size else 5

            var lastUtcTimeMs = gpsList[0].UTCTimeMs
            for (i in 1 until length) {
                val nowItem = gpsList[i]
                val nowUtcTimeMs = nowItem.UTCTimeMs

                if (nowUtcTimeMs < lastUtcTimeMs || lastUtcTimeMs < 0 || nowUtcTimeMs < 0) {
                    return false
                }

                val latitude = nowItem.latitude
                val longitude = nowItem.longitude
                if (latitude < -90 || latitude > 90 || longitude < -180 || longitude > 180) {
                    return false
                }
                lastUtcTimeMs = nowUtcTimeMs
            }
            return true
        }

        /**
         * buffer中gps 存储的字节流, 此方法通过尝试来把这些 gps 数据还原
         */
        fun ByteArray2GpsData(bytes: ByteArray?): ArrayList<GpsData> {
            // Neither null input nor any exception escapes; both produce an empty list.
            if (bytes == null) return ArrayList()
            try {
                // 尝试小端序解析
                val gpsList = getGPSDataByLE(bytes, true)

                // 检查所得gps数据是否合理
                if (isGpsDataValid(gpsList)) {
                    // If the little-endian records pass, they are returned without trying
                    // big-endian. If they fail, the big-endian result is returned without being
                    // checked.
                    return gpsList
                }
                // 如有必要, 尝试大端序解析
                return getGPSDataByLE(bytes, false)
            } catch (t: Throwable) {
                // 解析失败时返回空列表
                return ArrayList()
            }
        }

        private fun getGPSDataByLE(bytes: ByteArray, isLittleEndian: Boolean = true): ArrayList<GpsData> {
            val list = ArrayList<GpsData>()
            val byteReader = ByteReader(bytes, isLittleEndian)
            // Reads whole 53-byte records only; trailing bytes shorter than a record are ignored,
            // so a 110-byte buffer yields 2 records.
            while (byteReader.index + GPS_DATA_BYTE_SIZE <= bytes.size) {
                val gpsData = GpsData()
                gpsData.UTCTime = byteReader.readLong()
                gpsData.ms = byteReader.readShort()

                gpsData._vaild = byteReader.readByte()
                gpsData.latitudeAbs = byteReader.readDouble()

                gpsData.N_S = byteReader.readByte()
                gpsData.longitudeAbs = byteReader.readDouble()

                gpsData.E_W = byteReader.readByte()
                gpsData.groundSpeedRaw = byteReader.readDouble()

                gpsData._groundCrouse = byteReader.readDouble()
                gpsData._geoidUndulation = byteReader.readDouble()
                list.add(gpsData)
            }
            return list
        }

        /**
         * 方法: 先按给定时间戳截取; 若无结果, 选取 gps 列表中走过的最近一段时间作为输出
         */
        fun getGpsDataListFormatted(
            bytes: ByteArray?,
            firstGpsTimeStamp: Double,
            videoDurationMs: Double,
            trimLast: Boolean // 如果trimLast, 就按给的时间范围截取; 否则, 返回所有 firstGpsTimeStamp 之后的gps数据
        ): List<GpsData> {
            // An empty or undecodable buffer gives an empty list rather than an exception.
            try {
                val rawGpsList = ByteArray2GpsData(bytes)
                if (rawGpsList.isEmpty()) return ArrayList()

                // 如果时间大于0, 就先按时间戳截取
                if (firstGpsTimeStamp > 0) {
                    // With trimLast, the window is [first, first + duration]; for example first
                    // 5_000 and duration 3_000 keeps timestamps from 5_000 to 8_000 inclusive.
                    val filterGps = if (trimLast) {
                        getGpsDataListInTimeRange(rawGpsList, firstGpsTimeStamp, firstGpsTimeStamp + videoDurationMs)
                    } else {
                        getGpsDataListInTimeRange(rawGpsList, firstGpsTimeStamp, Double.MAX_VALUE)
                    }
                    if (filterGps.isNotEmpty()) return filterGps
                }

                // 计算上一刻的gps时间
                var lastGpsMaxEndTime = 0.0
                // Scans from the end for the latest positive timestamp; if none exists,
                // lastGpsMaxEndTime stays 0.0.
                for (i in rawGpsList.size - 1 downTo 0) {
                    val item = rawGpsList[i]
                    val itemUtcTimeMs = item.UTCTimeMs
                    // 防异常数据
                    if (itemUtcTimeMs > 0) {
                        lastGpsMaxEndTime = itemUtcTimeMs.toDouble()
                        break
                    }
                }
                // The fallback window ends at the last positive timestamp and spans the video
                // duration backwards; a last time of 10_000 with duration 3_000 gives [7_000,
                // 10_000].
                val firstGpsMinStartTime = lastGpsMaxEndTime - videoDurationMs
                return getGpsDataListInTimeRange(rawGpsList, firstGpsMinStartTime, lastGpsMaxEndTime)
            } catch (t: Throwable) {
                return ArrayList()
            }
        }

        /**
         * 获取指定时间段内的gps数据
         */
        private fun getGpsDataListInTimeRange(
            gpsDataListOriginal: List<GpsData>,
            firstGpsTimeStamp: Double,
            lastGpsTimeStamp: Double
        ): List<GpsData> {
            val ret = ArrayList<GpsData>()
            // Keeps original order and includes both ends of the range; the list is not assumed to
            // be sorted.
            for (i in gpsDataListOriginal.indices) {
                val item = gpsDataListOriginal[i]
                val gpsTimeStamp = item.UTCTimeMs.toDouble()
                if (gpsTimeStamp >= firstGpsTimeStamp && gpsTimeStamp <= lastGpsTimeStamp) {
                    ret.add(item)
                }
            }
            return ret
        }

        /**
         * 去除时间重复的gps数据
         */
        fun removeRepeatedGPSData(gpsDataListOriginal: MutableList<GpsData>): MutableList<GpsData> {
            // Mutates and returns the same list. A record is dropped only when its millisecond
            // time equals the last kept record's, so [1000, 1000, 2000, 1000] becomes [1000, 2000,
            // 1000].
            val iterator = gpsDataListOriginal.iterator()
            var lastGpsData: GpsData? = null
            while (iterator.hasNext()) {
                if (lastGpsData == null) {
                    lastGpsData = iterator.next()
                    continue
                }
                val nowGpsData = iterator.next()
                val lastTime = lastGpsData.UTCTimeMs
                val nowTime = nowGpsData.UTCTimeMs
                if (lastTime == nowTime) {
                    iterator.remove()
                } else {
                    lastGpsData = nowGpsData
                }
            }
            return gpsDataListOriginal
        }

        fun distanceBetween(latitude1: Double, longitude1: Double, latitude2: Double, longitude2: Double): Double {
            // haversine 公式, 地球半径取 6371 km, 结果单位为米
            val latitudeDiff = degreesToRadians(latitude2 - latitude1)
            val longitudeDiff = degreesToRadians(longitude2 - longitude1)

            // Haversine term: the squared sine of half the latitude difference, plus the
            // cosine-weighted squared sine of half the longitude difference, computed in radians.
            val a = sin(latitudeDiff / 2).pow(2.0) +
                cos(degreesToRadians(latitude1)) * cos(degreesToRadians(latitude2)) * sin(longitudeDiff / 2)
                    .pow(2.0)

            // The central angle in radians times 6.371E6 metres gives the distance in metres;
            // identical points give 0.
            return 2 * atan2(sqrt(a), sqrt(1 - a)) * 6.371E6
        }
    }
}
