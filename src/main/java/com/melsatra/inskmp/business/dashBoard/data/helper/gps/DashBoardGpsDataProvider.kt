/*
 * Turns a recording's raw GPS samples into the data a dashboard overlay draws for each frame, plus
 * a track outline and a summary of the whole recording. Construction derives each sample's
 * distance, slope and vertical speed, smooths the coordinates with Kalman filters, and stores the
 * result in a static cache keyed by the recording's name with a reference count. setOffset then
 * builds a DashBoardGpsData from that cache, holding bounds, maxima and cumulative distance. Frame
 * updates find the samples around a time, interpolate between them and fill the view bean.
 * tryReleaseGpsData must be called once per reference so the cache entry can be dropped.
 */
package com.melsatra.inskmp.business.dashBoard.data.helper.gps

import com.melsatra.inskmp.business.dashBoard.data.IDashBoardDelegateParams
import com.melsatra.inskmp.business.dashBoard.data.helper.viewBean.DashBoardInitDataBean
import com.melsatra.inskmp.business.dashBoard.data.helper.viewBean.DashBoardUpdateViewBean
import com.melsatra.inskmp.business.dashBoard.data.model.DashboardSettlementData
import com.melsatra.inskmp.editsdk.utils.DatetimeUtil
import com.melsatra.inskmp.editsdk.work.data.GpsData
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.absoluteValue
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

/**
 * Samples are shared through the static cache under delegateParams.name, so providers built with
 * the same name read one list, and whichever filled it first decides its contents. A non-empty
 * timeMapRange makes the trim window start at firstGpsTimeStampFormatted and stay open at the end.
 */
class DashBoardGpsDataProvider(
    gpsDataList: List<GpsData>?,
    firstGpsTimeStampFormatted: Double,
    delegateParams: IDashBoardDelegateParams,
    timeMapRange: List<DoubleArray>?,
    offset: Double,
) {
    /**
     * Time of the last lookup done by calculateCurrentGpsData. Its start value of -1.0 makes the
     * first lookup always scan, and the three neighbour fields below are only meaningful for this
     * time.
     */
    private var mCurrentGpsTime = -1.0
    /**
     * Index into mDashBoardGpsData.gpsDataList of the last sample strictly before mCurrentGpsTime,
     * or 0 when none is earlier. The same index also reads distanceList and sets drivingPathIndex.
     */
    private var mCurrentGpsIndex = -1

    /**
     * Built by calculateUseGpsData and null until a cache entry with a non-empty list exists for
     * videoName. Most public methods return early or return empty results while it is null.
     */
    private var mDashBoardGpsData: DashBoardGpsData? = null
    private var mCurrentGpsData: GpsData? = null

    private var mNextGpsData: GpsData? = null
    private var mOneSecondBeforeData: GpsData? = null

    private val tag = "DashBoardGpsDataProvider"

    /**
     * Makes the first setOffset call rebuild even when the offset equals the default 0.0 held in
     * mOffset.
     */
    private var isInit : Boolean = false
    /**
     * Compared in setOffset so that repeated calls with the same offset skip the full rebuild.
     */
    private var mOffset = 0.0
    private var videoName : String? = null

    /**
     * Trim window bounds, compared against the UTC time (in milliseconds) of the samples.
     */
    private var mTrimStartUtc = 0.0
    /**
     * Both bounds are set by applyTrimUtcWindow or setTrimWindow and are read only by
     * iterateTrimWindowGpsSamples. They do not narrow the dashboard data.
     */
    private var mTrimEndUtc = 0.0

    /**
     * The order matters. Distances are taken on the raw list before deduplication, slope and
     * vertical speed are added, and the list is filtered into the cache before setOffset reads it.
     * With a null list nothing is cached or counted, so setOffset finds data only if another
     * provider already cached this name.
     */
    init {
        videoName = delegateParams.name
        if (gpsDataList != null) {
            // distance between
            calculateAllDistance(gpsDataList)
            // Remove duplicates by hash code.
            val validGpsDataList = gpsDataList.distinctBy { it.hashCode() }
            // Calculate slope and vertical speed of each point.
            val interpolatedGpsDataList = interpolateData(validGpsDataList.toList(), delegateParams.fps.toInt())

            // The trim window is set before caching, but calculateAllGpsData is given the widest
            // bounds. Every valid sample with a positive time is therefore kept regardless of the
            // trim.
            applyTrimUtcWindow(firstGpsTimeStampFormatted, delegateParams, timeMapRange)
            calculateAllGpsData(interpolatedGpsDataList, Double.MIN_VALUE, Double.MAX_VALUE)
            setOffset(offset)
        } else {
            applyTrimUtcWindow(firstGpsTimeStampFormatted, delegateParams, timeMapRange)
            setOffset(offset)
        }
    }

    /**
     * Public so callers can move the window later. Only the sequence from
     * iterateTrimWindowGpsSamples reflects the change.
     */
    fun setTrimWindow(startUtc: Double, endUtc: Double) {
        mTrimStartUtc = startUtc
        mTrimEndUtc = endUtc
    }

    /** Only iterate valid samples in [mTrimStartUtc..mTrimEndUtc]. */
    fun iterateTrimWindowGpsSamples(): Sequence<GpsData> {
        // Reads the shared cached list and yields the valid samples from the first one at or after
        // the start until the first one past the end. Because dropWhile and takeWhile stop at the
        // first mismatch, the result is correct only for time-ascending lists. Example: with times
        // 1000, 2000 and 3000 and a window of 1500..2500, only the 2000 sample is yielded.
        val name = videoName ?: return emptySequence()
        val pair = mAllGpsDataCacheMap[name] ?: return emptySequence()
        val all = pair.first ?: return emptySequence()
        val s = mTrimStartUtc
        val e = mTrimEndUtc
        return all.asSequence()
            .filter { it.isVaild }
            .dropWhile { it.UTCTimeMs < s }
            .takeWhile { it.UTCTimeMs <= e }
    }

    private fun applyTrimUtcWindow(
        firstGpsTimeStampFormatted: Double,
        delegateParams: IDashBoardDelegateParams,
        timeMapRange: List<DoubleArray>?
    ) {
        val (startUtc, endUtc) = resolveTrimUtcWindow(
            firstGpsTimeStampFormatted,
            delegateParams,
            timeMapRange
        )
        setTrimWindow(startUtc, endUtc)
    }

    /**
     * Returns the start and end in the same millisecond scale as UTCTimeMs. Example: with a first
     * timestamp of 1,000,000 and trim values of 2000 and 8000, the window is 1,002,000..1,008,000.
     */
    private fun resolveTrimUtcWindow(
        firstGpsTimeStampFormatted: Double,
        delegateParams: IDashBoardDelegateParams,
        timeMapRange: List<DoubleArray>?
    ): Pair<Double, Double> {
        // Any non-empty time map switches to an open-ended window that starts at the first GPS
        // timestamp.
        return if (!timeMapRange.isNullOrEmpty()) {
            firstGpsTimeStampFormatted to Double.MAX_VALUE
        } else {
            (firstGpsTimeStampFormatted + delegateParams.getTrimStrat()) to
                    (firstGpsTimeStampFormatted + delegateParams.getTrimEnd())
        }
    }

    /**
     * Stores on each sample its distance from the sample just before it in the raw list, including
     * invalid and duplicate entries. The first sample's distance is left as it was.
     * calculateUseGpsData later sums these per-sample values into distanceList.
     */
    private fun calculateAllDistance(gpsDataList: List<GpsData>) {
        for (i in 1 until gpsDataList.size) {
            val start = gpsDataList[i - 1]
            val end = gpsDataList[i]
            end.distance = GpsData.distanceBetween(start.latitude, start.longitude, end.latitude, end.longitude).toFloat()
        }
    }

    /**
     * Calculate the slope and vertical speed of each data point.
     * @param gpsDataList The raw gps data obtained.
     * @param numPoints Not used.
     * @return The same list, with slope and vertical speed set on each point.
     */
    fun interpolateData(gpsDataList: List<GpsData>, numPoints: Int): List<GpsData> {
        // Cache for slope averaging
        val slopeCache = mutableListOf<Double>()
        // Fed every sample in list order. The first sample only seeds it, and the value returned
        // for that call is discarded.
        val verticalSpeedCalculator = SmoothVerticalSpeedCalculator()
        var lastPoint: GpsData
        var point: GpsData
        // Mutates the given samples in place and leaves sample 0's slope and vertical speed
        // untouched. A list with fewer than two samples is returned unchanged.
        for (i in 1 until gpsDataList.size) {
            lastPoint = gpsDataList[i - 1]
            if (i == 1) {
                verticalSpeedCalculator.smoothData(lastPoint.geoidUndulation, lastPoint.UTCTimeMs)
            }
            point = gpsDataList[i]
            // Calculate slope
            val horizontalDistance =
                GpsData.distanceBetween(lastPoint.latitude, lastPoint.longitude, point.latitude, point.longitude)
            val elevationDifference = point.geoidUndulation - lastPoint.geoidUndulation
            // The slope is in percent. Example: a rise of 1 m over 10 m of ground distance gives
            // 10.0. A zero ground distance gives 0 instead of dividing by zero.
            val currentSlope = if (horizontalDistance == 0.0) 0.0 else (elevationDifference / horizontalDistance) * 100

            // Accumulate slope values
            slopeCache.add(currentSlope)

            // Remove first element
            if (slopeCache.size > 3) {
                slopeCache.removeAt(0)
            }

            // Calculate average slope
            val avgSlope = if (slopeCache.size == 3) slopeCache.sum() / slopeCache.size else 0.0

            // Only the upper side is clamped at 100. Negative slopes pass through unchanged.
            point.slope = if (avgSlope > 100.0) 100.0 else avgSlope

            //Calculate vertical speed
            point.verticalSpeed = verticalSpeedCalculator.smoothData(point.geoidUndulation, point.UTCTimeMs)

        }
        return gpsDataList
    }

    /**
     * Filters the list once per recording name and stores it in the shared cache. When the name is
     * already cached, the call only adds a reference and skips all the work. The filtering runs
     * outside the lock, and putGpsData re-checks under the lock before storing.
     */
    private fun calculateAllGpsData(gpsDataList: List<GpsData>?, startGpsTime: Double, endGpsTime: Double) {
        val name = videoName ?: return
        synchronized(lock) {
            if (mAllGpsDataCacheMap.containsKey(name)) {
                // Gps data of this name is already calculated; only count the new reference.
                val pair = mAllGpsDataCacheMap[name]
                if (pair != null) {
                    mAllGpsDataCacheMap[name] = pair.first to (pair.second + 1)
                    return
                }
            }
        }

        // An empty or null list still creates an entry, holding null with a count of 1, so
        // checkGpsData reports false for this name.
        if (gpsDataList.isNullOrEmpty()) {
            // Current name is the first time calculating gps data, and it is empty. The count starts from 1.
            putGpsData(name, null)
            return
        }
        // Initialize filters for latitude, longitude, and altitude
        val latitudeFilter = KalmanFilter(TIME_STEP, COORDINATE_NOISE)
        val longitudeFilter = KalmanFilter(TIME_STEP, COORDINATE_NOISE)
        val altitudeFilter = KalmanFilter(TIME_STEP, COORDINATE_NOISE)
        var isInitialized = true // Flag to track if this is the first point
        var nearestDataBefore: GpsData? = null
        var nearestDataAfter: GpsData? = null
        val dataList = mutableListOf<GpsData>()
        var lastData: GpsData? = null
        // Invalid samples are skipped. Of the samples before the start, only the last is
        // remembered. The first sample past the end is remembered and stops the loop, which
        // assumes ascending times.
        for (data in gpsDataList) {
            if (!data.isVaild) {
                continue
            }
            if (data.UTCTimeMs < startGpsTime) {
                nearestDataBefore = data
            } else if (data.UTCTimeMs > endGpsTime) {
                nearestDataAfter = data
                break
            } else {
                // remove overlap gps data
                if (lastData != null) {
                    // Compares only with the previously kept sample. Example: times 1000, 1000 and
                    // 2000 keep the first 1000 sample and the 2000 sample.
                    val isDuplicated = data.UTCTimeMs == lastData.UTCTimeMs
                    if (isDuplicated) {
                        continue
                    }
                }

                dataList.add(data)

                // The first kept sample only seeds the filters and keeps its own coordinates.
                if (isInitialized) {
                    lastData = data
                    // Initialize filter states with the first point
                    latitudeFilter.setState(data.latitude, 0.0, METER_TO_DEG)
                    longitudeFilter.setState(data.longitude, 0.0, METER_TO_DEG)
                    altitudeFilter.setState(data.geoidUndulation, 0.0, METER_TO_DEG)
                    isInitialized = false
                } else {
                    // Update latitude with Kalman filter
                    lastData = data
                    // lastData is the current sample here, so the latitude, longitude and altitude
                    // below replace its measured values with the filtered ones.
                    val latDeg = lastData.latitude
                    latitudeFilter.update(latDeg, METER_TO_DEG)
                    latitudeFilter.predict(0.0)
                    lastData.latitude = latitudeFilter.position

                    // Update longitude with Kalman filter
                    val longDeg = lastData.longitude
                    longitudeFilter.update(longDeg, METER_TO_DEG)
                    longitudeFilter.predict(0.0)
                    lastData.longitude = longitudeFilter.position

                    // Update altitude with Kalman filter
                    val altitude = lastData.geoidUndulation
                    altitudeFilter.update(altitude, METER_TO_DEG)
                    altitudeFilter.predict(0.0)
                    lastData.geoidUndulation = altitudeFilter.position
                }
            }
        }
        // Add nearest data points if available
        nearestDataBefore?.takeIf { it.isVaild }?.let { dataList.add(0, it) } // Prepend as the start boundary
        nearestDataAfter?.takeIf { it.isVaild }?.let { dataList.add(it) }  // Append as the end boundary

        // The count set to 1 means that it is used once.
        putGpsData(name, dataList)
    }

    /**
     * Rebuilds the dashboard data on the first call and whenever the offset changes. The rebuild
     * always uses the widest bounds and logs how long it took.
     */
    fun setOffset(offset: Double) {
        if (mOffset != offset || !isInit) {
            isInit = true
            mOffset = offset
            val startTime = DatetimeUtil.nowEpochMilliseconds()
            calculateUseGpsData(Double.MIN_VALUE, Double.MAX_VALUE)
            LogUtil.d(tag, "calculateUseGpsData (full recording) cost: ${(DatetimeUtil.nowEpochMilliseconds() - startTime)}")
        }
    }

    /**
     * Builds a fresh DashBoardGpsData from the cached list, keeping valid samples inside the time
     * range plus the nearest valid sample on each side. Nothing is built for a missing or empty
     * cache entry, which leaves mDashBoardGpsData as it was.
     */
    private fun calculateUseGpsData(startUseTime: Double, endUseTime: Double) {
        val dataList = mAllGpsDataCacheMap[videoName ?: return]?.first ?: return
        if (dataList.isEmpty()) {
            return
        }
        var isInit = true
        val dashBoardGpsData = DashBoardGpsData().apply {
            gpsDataList = mutableListOf()
            distanceList = mutableListOf()
            // The sentinel values lose to any real coordinate or measurement, so the first
            // comparison in filterGps replaces them.
            minLat = 999.0
            maxLat = -999.0
            minLong = 999.0
            maxLong = -999.0
            maxSpeed = -999.0
            latDistance = 0.0
            longDistance = 0.0
            maxElevation = -999.0
            maxPace = -999f
            maxAcceleration = -999.0
            maxDistance = -999f
            maxSlope = -999.0
            maxVerticalSpeed = -999.0
        }
        // Must be assigned before the loop, because filterGps updates the maxima through
        // mDashBoardGpsData rather than through this local variable.
        mDashBoardGpsData = dashBoardGpsData

        var nearestDataBeforeStart: GpsData? = null
        var nearestDataAfterEnd: GpsData? = null

        for (data in dataList) {
            if (!data.isVaild) {
                continue
            }
            if (data.UTCTimeMs < startUseTime) {
                nearestDataBeforeStart = data
            } else if (data.UTCTimeMs > endUseTime) {
                nearestDataAfterEnd = data
                break
            } else {
                dashBoardGpsData.gpsDataList.add(data)
                // The bounds are seeded from the first in-range sample. filterGps updates min and
                // max with else-if, so a sentinel minimum would otherwise survive a first sample
                // that only raised the maximum.
                if (isInit) {
                    isInit = false
                    dashBoardGpsData.minLat = data.latitude
                    dashBoardGpsData.maxLat = data.latitude
                    dashBoardGpsData.minLong = data.longitude
                    dashBoardGpsData.maxLong = data.longitude
                }
                filterGps(data)
            }

        }

        // When no sample fell inside the range, the bounds collapse to a single point. The sample
        // before the start is preferred, then the one after the end.
        if (dashBoardGpsData.gpsDataList.isEmpty()) {
            val lastData = if (nearestDataBeforeStart == null) {
                nearestDataAfterEnd
            } else {
                nearestDataBeforeStart
            }
            if (lastData != null) {
                dashBoardGpsData.minLat = lastData.latitude
                dashBoardGpsData.maxLat = lastData.latitude
                dashBoardGpsData.minLong = lastData.longitude
                dashBoardGpsData.maxLong = lastData.longitude
            }
        }

        // Boundary samples also count toward the maxima. The before-start sample goes first so the
        // list stays in time order.
        nearestDataBeforeStart?.takeIf { it.isVaild }?.let {
            dashBoardGpsData.gpsDataList.add(0, it)
            filterGps(it)
        } // Prepend as the start boundary
        nearestDataAfterEnd?.takeIf { it.isVaild }?.let {
            dashBoardGpsData.gpsDataList.add(it)
            filterGps(it)
        }  // Append as the end boundary

        // calculate distance list
        var distance = 0.0f
        var maxAcceleration = 0.0
        dashBoardGpsData.distanceList = ArrayList(dashBoardGpsData.gpsDataList.size)
        for (i in 0 until dashBoardGpsData.gpsDataList.size) {
            if (i > 0) {
                val lastTimeData = dashBoardGpsData.gpsDataList[i - 1]
                val curTimeData = dashBoardGpsData.gpsDataList[i]
                distance += curTimeData.distance
                maxAcceleration = max(maxAcceleration, (curTimeData.groundSpeed - lastTimeData.groundSpeed) / 9.8.toFloat())
            }
            dashBoardGpsData.distanceList.add(distance)
        }
        dashBoardGpsData.maxDistance = distance
        dashBoardGpsData.maxAcceleration = maxAcceleration

        mDashBoardGpsData = dashBoardGpsData
    }

    /**
     * Checks only the shared cache, so it can return true before this instance has built
     * mDashBoardGpsData.
     */
    fun checkGpsData(): Boolean {
        val name = videoName ?: return false

        if (!mAllGpsDataCacheMap.containsKey(name)) {
            return false
        }

        val pair = mAllGpsDataCacheMap[name]
        if (pair == null) {
            return false
        }

        val dataList = pair.first
        if (dataList == null || dataList.isEmpty()) {
            return false
        }

        return true
    }

    /**
     * Folds one sample into the running maxima and lat/long bounds of mDashBoardGpsData and does
     * nothing when that is null. Slope uses its absolute value. maxPace keeps the largest 1000 /
     * speed, which comes from the slowest moving sample.
     */
    private fun filterGps(gps: GpsData) {
        val dashBoardGpsData = mDashBoardGpsData ?: return

        val speed = gps.groundSpeed
        if (speed > dashBoardGpsData.maxSpeed) {
            dashBoardGpsData.maxSpeed = speed
        }

        dashBoardGpsData.maxSlope = max(dashBoardGpsData.maxSlope, gps.slope.absoluteValue)
        dashBoardGpsData.maxVerticalSpeed = max(dashBoardGpsData.maxVerticalSpeed, gps.verticalSpeed)

        // The else-if relies on the bounds having been seeded from the first sample, as done in
        // calculateUseGpsData.
        if (gps.latitude > dashBoardGpsData.maxLat) {
            dashBoardGpsData.maxLat = gps.latitude
        } else if (gps.latitude < dashBoardGpsData.minLat) {
            dashBoardGpsData.minLat = gps.latitude
        }

        if (gps.longitude > dashBoardGpsData.maxLong) {
            dashBoardGpsData.maxLong = gps.longitude
        } else if (gps.longitude < dashBoardGpsData.minLong) {
            dashBoardGpsData.minLong = gps.longitude
        }

        if (gps.geoidUndulation > dashBoardGpsData.maxElevation) {
            dashBoardGpsData.maxElevation = gps.geoidUndulation
        }

        // The divisor is the ground speed when it is positive and 5940 otherwise. Example: a speed
        // of 4 gives 250, and a stopped sample gives about 0.168.
        val pace = (1000 / if (gps.groundSpeed > 0) gps.groundSpeed else 99 * 60.toDouble()).toFloat()
        if (pace > dashBoardGpsData.maxPace) {
            dashBoardGpsData.maxPace = pace
        }
    }

    fun getDashBoardGpsData() = mDashBoardGpsData

    /**
     * This getter and the three below share one cache keyed by time. For the same gpsTime, the
     * list is scanned only once per frame.
     */
    private fun getCurrentGpsData(gpsTime: Double): GpsData? {
        if (mCurrentGpsTime != gpsTime) {
            calculateCurrentGpsData(gpsTime)
        }

        return mCurrentGpsData
    }

    private fun getNextGpsData(gpsTime: Double): GpsData? {
        if (mCurrentGpsTime != gpsTime) {
            calculateCurrentGpsData(gpsTime)
        }

        return mNextGpsData
    }

    private fun getOneSecondBeforeGpsData(gpsTime: Double): GpsData? {
        if (mCurrentGpsTime != gpsTime) {
            calculateCurrentGpsData(gpsTime)
        }

        return mOneSecondBeforeData
    }

    /**
     * Returns the cumulative distance at mCurrentGpsIndex, or 0 when there is no data or the index
     * is past distanceList.
     */
    private fun getCurrentTotalDistance(gpsTime: Double): Float {
        if (mCurrentGpsTime != gpsTime) {
            calculateCurrentGpsData(gpsTime)
        }

        val dashBoardGpsData = mDashBoardGpsData ?: return 0f
        if (mCurrentGpsIndex >= dashBoardGpsData.distanceList.size) {
            return 0f
        }
        return dashBoardGpsData.distanceList[mCurrentGpsIndex]
    }

    /**
     * Scans linearly from the start, stopping at the first sample not earlier than gpsTime, which
     * assumes ascending times. Example: with times 1000, 2000 and 3000 and gpsTime 2500, current
     * is 2000, next is 3000, and one-second-before is 1000, the last sample more than 1000 ms
     * earlier. A gpsTime at or before the first sample uses index 0 for all three.
     */
    private fun calculateCurrentGpsData(gpsTime: Double) {
        mCurrentGpsTime = gpsTime

        mCurrentGpsIndex = -1

        val dashBoardGpsData = mDashBoardGpsData ?: return

        var oneSecondBeforeTimeIndex = 0

        for (i in 0 until dashBoardGpsData.gpsDataList.size) {
            val gpsData = dashBoardGpsData.gpsDataList[i]

            if (!(mCurrentGpsTime - gpsData.UTCTimeMs > 0)) {
                break
            }
            mCurrentGpsIndex = i
            if (mCurrentGpsTime - gpsData.UTCTimeMs > 1000) {
                oneSecondBeforeTimeIndex = i
            }
        }

        if (mCurrentGpsIndex < 0) {
            mCurrentGpsIndex = 0
        }

        // At the last sample, next falls back to the same sample, which makes the interpolation
        // intervals zero.
        val nextTimeIndex =
            if ((mCurrentGpsIndex + 1) < dashBoardGpsData.gpsDataList.size) mCurrentGpsIndex + 1 else mCurrentGpsIndex
        val oneSecondBeforeIndex = if (oneSecondBeforeTimeIndex >= 0) oneSecondBeforeTimeIndex else 0

        mCurrentGpsData = dashBoardGpsData.gpsDataList[mCurrentGpsIndex]
        mNextGpsData = dashBoardGpsData.gpsDataList[nextTimeIndex]
        mOneSecondBeforeData = dashBoardGpsData.gpsDataList[oneSecondBeforeIndex]
    }

    /**
     * The sample count capped at 500 sets the number of track points handed to the view, or 0
     * without data.
     */
    private fun getSampleFrequency(): Int {
        if (mDashBoardGpsData == null) {
            return 0
        }

        return min(mDashBoardGpsData!!.gpsDataList.size, 500)
    }

    // ===================== start utils func====================================

    /**
     * Is the transmitted timestamp within the GPS range?
     * */
    fun isInHasGpsDataSection(gpsTime: Double): Boolean {
        // The first time is rounded down to a whole second and the last is used as is. Example:
        // samples spanning 12,345 to 60,000 accept 12,000 through 60,000. Without data, both times
        // are -1 and the result is false.
        val firstGpsDataTime = getFirstGpsDataTime()
        val lastGpsDataTime = getLastGpsDataTime()

        if (firstGpsDataTime >= 0 && lastGpsDataTime >= 0) {
            if (gpsTime <= lastGpsDataTime && firstGpsDataTime <= gpsTime) {
                return true
            }
        }

        return false
    }

    /**
     * A positive firstGpsTimeStamp, or missing data, returns that timestamp unchanged. Otherwise
     * the start is the last sample with a positive time minus the video duration. Example: 100,000
     * minus 30,000 gives 70,000.
     */
    fun getGpsStartUseTime(delegateParams: IDashBoardDelegateParams): Long {
        val timeStamp = delegateParams.firstGpsTimeStamp
        if (mDashBoardGpsData == null || timeStamp > 0) {
            return timeStamp
        } else {
            // Derive the start from the last sample with a valid time and the video duration.
            for (i in mDashBoardGpsData!!.gpsDataList.size - 1 downTo 0) {
                val gpsData = mDashBoardGpsData!!.gpsDataList[i]
                if (gpsData.UTCTimeMs > 0) {
                    return (gpsData.UTCTimeMs - delegateParams.durationInMs).toLong()
                }
            }
        }
        return timeStamp
    }

    fun getFirstGpsDataTime(): Long {
        if (mDashBoardGpsData == null) {
            return -1
        }

        if (mDashBoardGpsData!!.gpsDataList.isEmpty()) {
            return -1
        }
        var firstGpsUTCTime = mDashBoardGpsData!!.gpsDataList[0].UTCTimeMs
        if (firstGpsUTCTime > 0) {
            // UTCTimeMs is a Long here, so this division truncates. Example: 12,345 becomes
            // 12,000.
            firstGpsUTCTime = (firstGpsUTCTime / 1000) * 1000
        }
        return firstGpsUTCTime
    }

    fun getLastGpsDataTime(): Long {
        if (mDashBoardGpsData == null) {
            return -1
        }

        if (mDashBoardGpsData!!.gpsDataList.isEmpty()) {
            return -1
        }
        return mDashBoardGpsData!!.gpsDataList[mDashBoardGpsData!!.gpsDataList.size - 1].UTCTimeMs
    }
    // ===================== end utils func====================================

    // ===================== start update dashboard view ====================================

    fun updateH5GPSData(boardBean: DashBoardUpdateViewBean, gpsTime: Double, isUseSpeed: Boolean) {
        if (mDashBoardGpsData == null) {
            return
        }

        updatePositionData(boardBean, gpsTime, false)

        val currentGpsData = getCurrentGpsData(gpsTime) ?: return

        var nextGpsData = getNextGpsData(gpsTime)
        if (nextGpsData == null) {
            nextGpsData = currentGpsData
        }

        var oneSecondBeforeGpsData = getOneSecondBeforeGpsData(gpsTime)
        if (oneSecondBeforeGpsData == null) {
            oneSecondBeforeGpsData = currentGpsData
        }

        val timeInterval = nextGpsData.UTCTimeMs - currentGpsData.UTCTimeMs
        val curInterval = gpsTime - currentGpsData.UTCTimeMs
        // This is the fraction of the way from current to next. Example: current 2000, next 3000
        // and gpsTime 2500 give 0.5. With ascending times it stays within (0, 1], and equal times
        // give 0.
        val percent: Float = if (timeInterval > 0) (curInterval / timeInterval).toFloat() else 0f

        var gpsTileAngle = currentGpsData.groundCrouse

        val dashBoardGpsData = getDashBoardGpsData() ?: return
        var currentTotalDistance = getCurrentTotalDistance(gpsTime)

        var altitude = currentGpsData.geoidUndulation

        var speed = currentGpsData.groundSpeed

        var slope = currentGpsData.slope

        var verticalSpeed = currentGpsData.verticalSpeed

        // there is interpolation between current and next data
        if (currentGpsData.UTCTimeMs < gpsTime) {
            gpsTileAngle += (nextGpsData.groundCrouse - currentGpsData.groundCrouse) * percent
            currentTotalDistance +=
                GpsData.distanceBetween(
                    currentGpsData.latitude,
                    currentGpsData.longitude,
                    nextGpsData.latitude,
                    nextGpsData.longitude
                )
                    .toFloat() * percent
            altitude += (nextGpsData.geoidUndulation - currentGpsData.geoidUndulation) * percent
            speed += (nextGpsData.groundSpeed - currentGpsData.groundSpeed) * percent
            slope += (nextGpsData.slope - currentGpsData.slope) * percent

            verticalSpeed += (nextGpsData.verticalSpeed - currentGpsData.verticalSpeed) * percent
        }

        // A zero speed is shown as a pace of 5940. Otherwise pace is 1000 / speed, so 5 gives 200.
        val pace = if (speed == 0.0) 99 * 60.toDouble() else 1000 / speed

        boardBean.pace = pace
        boardBean.paceMax = dashBoardGpsData.maxPace.toDouble()
        // Without isUseSpeed, the bean's speed fields are not written by this call.
        if (isUseSpeed) {
            boardBean.speed = speed * 3.6
            boardBean.speedMax = dashBoardGpsData.maxSpeed * 3.6
        }

        boardBean.slope = slope
        boardBean.slopeMax = dashBoardGpsData.maxSlope.toFloat()

        boardBean.distance = currentTotalDistance / 1000.0f
        boardBean.distanceMax = dashBoardGpsData.maxDistance / 1000.0f

        boardBean.elevation = altitude
        boardBean.elevationMax = dashBoardGpsData.maxElevation

        boardBean.acceleration = (currentGpsData.groundSpeed - oneSecondBeforeGpsData.groundSpeed) / 9.8f // Convert m/s^2 to g
        boardBean.accelerationMax = dashBoardGpsData.maxAcceleration

        boardBean.dateTime = currentGpsData.UTCTimeMs
        // The device's time zone offset, converted from milliseconds down to hours.
        boardBean.dateTimeZone = ((DatetimeUtil.getTimeZoneOffsetInMs() / 1000 / 60 / 60).toLong()).toInt()
        boardBean.direction = gpsTileAngle

        boardBean.verticalSpeed = verticalSpeed.toDouble()
        boardBean.verticalSpeedMax = dashBoardGpsData.maxVerticalSpeed
    }

    /**
     * Fills only the coordinates, their text and the track index. With the flag set, interpolated
     * coordinates are also rounded down to six decimals.
     */
    fun updatePositionData(dashBoardUpdateViewBean: DashBoardUpdateViewBean, gpsTime: Double, mNeedAdjustGPSAccuracy: Boolean) {
        if (mDashBoardGpsData == null) {
            return
        }

        val currentGpsData = getCurrentGpsData(gpsTime) ?: return

        // Fall back to the current data when there is no next data.
        val nextGpsData = getNextGpsData(gpsTime) ?: currentGpsData

        executeGeneralDashBoardBeanField(
            gpsTime,
            dashBoardUpdateViewBean,
            currentGpsData,
            nextGpsData,
            mNeedAdjustGPSAccuracy
        )

        setDrivingPathIndex(dashBoardUpdateViewBean, mCurrentGpsIndex)
    }

    // ===================== end update dashboard view ====================================


    // ===================== start init dashboard view ====================================

    fun getDashBoardWebViewBeanPositionList(): List<DashBoardInitDataBean.Position> {
        if (mDashBoardGpsData == null || mDashBoardGpsData!!.gpsDataList.isEmpty()) {
            return mutableListOf()
        }

        return generatePositionList()
    }

    /**
     * Takes about getSampleFrequency() evenly spaced samples using a float step. Example: 1000
     * samples give a step of 2.0 and keep indices 0, 2, 4 and so on, while 300 samples give a step
     * of 1.0 and keep all of them.
     */
    private fun generatePositionList(): List<DashBoardInitDataBean.Position> {
        val result = mutableListOf<DashBoardInitDataBean.Position>()
        val samplingTrackDataList = mutableListOf<GpsData>()
        val dashBoardGpsData = mDashBoardGpsData ?: return emptyList()
        val gpsDataList = dashBoardGpsData.gpsDataList

        val positionList = gpsDataList
        val frequency = positionList.size * 1.0f / getSampleFrequency()
        var index = 0f
        for (i in positionList.indices) {
            if (i >= index.toInt()) {
                samplingTrackDataList.add(positionList[i])
                index += frequency
            }
        }

        val positionData = getNormalizeDistanceAndXYOffset()
        for (data in samplingTrackDataList) {
            result.add(positionNormalization(data, positionData))
        }

        return result
    }

    /**
     * Returns the larger of the longitude and latitude spans together with offsets that center the
     * smaller axis. Example: a longitude span of 0.02 and a latitude span of 0.01 give [0.02, 0.0,
     * 0.25]. Zero spans on both axes give all zeros.
     */
    private fun getNormalizeDistanceAndXYOffset(): DoubleArray {
        // final distance, xOffset, yOffset
        val xAxisDistance = if (mDashBoardGpsData != null) {
            mDashBoardGpsData!!.maxLong - mDashBoardGpsData!!.minLong
        } else {
            0.0
        }
        val yAxisDistance = if (mDashBoardGpsData != null) {
            mDashBoardGpsData!!.maxLat - mDashBoardGpsData!!.minLat
        } else {
            0.0
        }
        if (xAxisDistance <= 0 && yAxisDistance <= 0) {
            return doubleArrayOf(0.0, 0.0, 0.0)
        }
        val distance = max(xAxisDistance, yAxisDistance)

        // offset value of xy
        val xOffset = if (distance > 0) ((distance - xAxisDistance) / distance) / 2 else 0.0
        val yOffset = if (distance > 0) ((distance - yAxisDistance) / distance) / 2 else 0.0

        return doubleArrayOf(distance, xOffset, yOffset)
    }

    /**
     * Maps a coordinate into the unit square using the larger span, so the track keeps its aspect
     * ratio. With the example spans, x covers 0..1 and y covers 0.25..0.75. With all-zero
     * normalization data, both values stay 0.
     */
    private fun positionNormalization(gps: GpsData, normalizeDistanceAndXYOffset: DoubleArray): DashBoardInitDataBean.Position {
        val distance = normalizeDistanceAndXYOffset[0]
        val xOffsetDistance = normalizeDistanceAndXYOffset[1]
        val yOffsetDistance = normalizeDistanceAndXYOffset[2]

        var xValue = 0.0
        var yValue = 0.0
        if ((distance + xOffsetDistance) > 0) {
            xValue =
                (gps.longitude - (if (mDashBoardGpsData != null) mDashBoardGpsData!!.minLong else 0.0)) /
                        distance +
                        xOffsetDistance
        }

        if ((distance + yOffsetDistance) > 0) {
            yValue = (gps.latitude -
                    if (mDashBoardGpsData != null) {
                        mDashBoardGpsData!!.minLat
                    } else {
                        0.0
                    }) / distance +
                    yOffsetDistance
        }

        val position = DashBoardInitDataBean.Position()
        position.x = xValue
        position.y = yValue

        return position
    }

    private fun executeGeneralDashBoardBeanField(
        // general properties
        gpsTime: Double,
        dashBoardUpdateViewBean: DashBoardUpdateViewBean,
        currentGpsData: GpsData,
        nextGpsData: GpsData,
        mNeedAdjustGPSAccuracy: Boolean
    ) {
        val timeInterval = nextGpsData.UTCTimeMs - currentGpsData.UTCTimeMs
        val curInterval = gpsTime - currentGpsData.UTCTimeMs
        val percent: Float = if (timeInterval > 0) (curInterval / timeInterval).toFloat() else 0f

        var latitude = currentGpsData.latitude
        var longitude = currentGpsData.longitude
        // Interpolate latitude and longitude between the current and next data.
        if (currentGpsData.UTCTimeMs < gpsTime) {
            val tileValue = nextGpsData.latitude - currentGpsData.latitude
            latitude += tileValue * percent

            longitude += (nextGpsData.longitude - currentGpsData.longitude) * percent

            // floor rounds toward negative infinity. Example: 12.3456789 becomes 12.345678, but
            // -12.3456789 becomes -12.345679.
            if (mNeedAdjustGPSAccuracy) {
                val originLongitude = longitude
                val originLatitude = latitude

                var accuracy = 6
                var scale = 10.0.pow(accuracy)
                // change the accuracy become 0.000001.
                longitude = floor(longitude * scale) / scale

                accuracy = 6
                scale = 10.0.pow(accuracy)
                // change the accuracy become 0.000001.
                latitude = floor(latitude * scale) / scale

                LogUtil.d(
                    tag,
                    "updateView-gps-data-handle, originLongitude:" +
                            "$originLongitude, originLatitude:" +
                            "$originLatitude, longitude:" +
                            "$longitude, latitude:" +
                            "$latitude"
                )
            }
        }
        dashBoardUpdateViewBean.longitude = longitude
        dashBoardUpdateViewBean.latitude = latitude

        dashBoardUpdateViewBean.longitudeText = getLongitudeText(longitude)
        dashBoardUpdateViewBean.latitudeText = getLatitudeText(latitude)
    }

    /**
     * Converts decimal degrees to truncated degrees, minutes and seconds. Example: 31.5125 gives
     * 31°30'45"N. Zero and negative values are labeled S.
     */
    fun getLatitudeText(latitude: Double): String {
        val latInt = latitude.absoluteValue.toInt()
        val latFloat = (latitude.absoluteValue - latInt) * 60.0
        val latFloat1 = latFloat.toInt()
        val latFloat2 = ((latFloat - latFloat1) * 60.0)
        val latFloat3 = latFloat2.toInt()
        val builder = StringBuilder()
            .append(latInt).append("°")
            .append(latFloat1).append("'")
            .append(latFloat3).append("\"")
            .append(if (latitude > 0) "N" else "S")
        return builder.toString()
    }

    /**
     * Uses the same truncating conversion as getLatitudeText. Zero and negative values are labeled
     * W.
     */
    fun getLongitudeText(longitude: Double): String {
        val longIntBig = longitude.absoluteValue.toInt()
        val longFloat = (longitude.absoluteValue - longIntBig) * 60.0
        val longFloat1 = longFloat.toInt()
        val longFloat2 = ((longFloat - longFloat1) * 60.0)
        val longFloat3 = longFloat2.toInt()
        val builder = StringBuilder()
            .append(longIntBig).append("°")
            .append(longFloat1).append("'")
            .append(longFloat3).append("\"")
            .append(if (longitude > 0) "E" else "W")
        return builder.toString()
    }

    /**
     * Scales the sample index onto the down-sampled track from generatePositionList using integer
     * math. Example: index 500 of 1000 samples with a frequency of 500 gives 250.
     */
    private fun setDrivingPathIndex(dashBoardUpdateViewBean: DashBoardUpdateViewBean, currentGpsIndex: Int) {
        val allDataLength = mDashBoardGpsData?.gpsDataList?.size ?: 1
        dashBoardUpdateViewBean.drivingPathIndex = currentGpsIndex * getSampleFrequency() / allDataLength
    }

    /**
     * Summarizes the built list, including boundary samples. Each metric is null when it is not
     * positive.
     */
    fun calculateDashboardSettlementData(): DashboardSettlementData? {
        val gpsData = getDashBoardGpsData()
        if (gpsData == null || gpsData.gpsDataList.isEmpty()) {
            return null
        }

        val dataList = gpsData.gpsDataList

        // Total distance (meters to kilometers)
        val totalDistanceKm = if (gpsData.maxDistance > 0f) {
            gpsData.maxDistance / 1000.0
        } else {
            null
        }

        // Elevation gain
        val elevationGain = run {
            var gain = 0.0
            var lastElevation: Double? = null

            for (point in dataList) {
                val elevation = point.geoidUndulation
                if (lastElevation != null) {
                    val diff = elevation - lastElevation
                    if (diff > 0) {
                        gain += diff
                    }
                }
                lastElevation = elevation
            }
            if (gain > 0) gain.toDouble() else null
        }

        // Average speed (km/h)
        val avgSpeedKmh = run {
            var totalSpeed = 0.0
            var speedCount = 0

            for (point in dataList) {
                if (point.groundSpeed > 0) {
                    totalSpeed += point.groundSpeed
                    speedCount++
                }
            }
            if (speedCount > 0) ((totalSpeed / speedCount) * 3.6).toDouble() else null
        }

        // Max speed (km/h)
        val maxSpeedKmh = if (gpsData.maxSpeed > 0) {
            (gpsData.maxSpeed * 3.6)
        } else {
            null
        }

        // Duration (seconds)
        val durationSeconds = if (dataList.isNotEmpty()) {
            val firstTime = dataList[0].UTCTimeMs
            val lastTime = dataList.last().UTCTimeMs
            if (firstTime > 0 && lastTime > firstTime) {
                ((lastTime - firstTime) / 1000)
            } else {
                null
            }
        } else {
            null
        }

        // Max elevation (meters)
        val maxElevation = if (gpsData.maxElevation > 0) {
            (gpsData.maxElevation)
        } else {
            null
        }

        // Max acceleration (G)
        val maxAcceleration = if (gpsData.maxAcceleration > 0) gpsData.maxAcceleration else null

        // Max slope (%)
        val maxSlope = if (gpsData.maxSlope > 0) (gpsData.maxSlope) else null

        // Max vertical speed (m/s)
        val maxVerticalSpeed = if (gpsData.maxVerticalSpeed > 0) (gpsData.maxVerticalSpeed) else null

        return DashboardSettlementData.createForGps(
            durationSeconds,
            totalDistanceKm,
            elevationGain,
            avgSpeedKmh,
            maxSpeedKmh,
            maxAcceleration,
            maxVerticalSpeed,
            maxSlope,
            maxElevation
        )
    }

    // ===================== end init dashboard view ====================================

    class DashBoardGpsData {
        var maxDistance = -999f
        var maxAcceleration = -999.0

        var maxPace = -999f

        var minLat = 999.0
        var maxLat = -999.0

        var minLong = 999.0
        var maxLong = -999.0

        var maxSpeed = -999.0
        var maxElevation = -999.0

        var maxSlope = -999.0
        var maxVerticalSpeed = -999.0

        var latDistance = 0.0
        var longDistance = 0.0

        var gpsDataList = mutableListOf<GpsData>()
        var distanceList = mutableListOf<Float>()
    }

    companion object {
        // Time step for the Kalman filter (dt)
        private const val TIME_STEP = 0.1

        // Measurement noise for the Kalman filter, in degrees
        private const val COORDINATE_NOISE = 3.596313778377164e-05

        // Convert meters to degrees for latitude and longitude
        private const val METER_TO_DEG = 8.99078444594291e-06

        private const val DEG_TO_METER: Double = 111225.0
        private const val M2FT = 3.28084f // meters to feet
        private const val M2MI = 0.0006214f // meters to miles
        private const val DEFAULT_ACCURACY = 1.0f

        /**
         * Shared by every provider in the process and keyed by recording name. Each value pairs
         * the filtered samples, or null, with a reference count. Construction with a non-null list
         * adds one reference, either by creating the entry or by incrementing it.
         */
        private val mAllGpsDataCacheMap = hashMapOf<String, Pair<List<GpsData>?, Int>>()

        private val lock = Object()
        fun putGpsData(videoName: String?, gpsData: List<GpsData>?) {
            if (videoName == null) {
                return
            }
            synchronized(lock) {
                // A name another instance filled in the meantime keeps its samples and counts one
                // more reference; a new name starts at 1.
                val pair = mAllGpsDataCacheMap[videoName]
                mAllGpsDataCacheMap[videoName] = if (pair != null) pair.first to (pair.second + 1) else gpsData to 1
            }
        }

        /**
         * Drops one reference and removes the entry once the count reaches zero. Example: a count
         * of 2 becomes 1, and a count of 1 removes the entry. Unknown or null names are ignored.
         */
        fun tryReleaseGpsData(videoName: String?) {
            if (videoName == null) {
                return
            }
            synchronized(lock) {
                if (mAllGpsDataCacheMap.containsKey(videoName)) {
                    val pair = mAllGpsDataCacheMap[videoName] ?: return
                    val dataList = pair.first
                    val reuseTime = pair.second - 1
                    if (reuseTime <= 0) {
                        mAllGpsDataCacheMap.remove(videoName)
                    } else {
                        mAllGpsDataCacheMap[videoName] = dataList to reuseTime
                    }
                }
            }
        }
    }
}
