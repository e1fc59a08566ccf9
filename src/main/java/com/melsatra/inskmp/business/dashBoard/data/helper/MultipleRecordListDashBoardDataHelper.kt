/*
 * Feeds a dashboard overlay with sport values from one optional MultipleRecordListBusinessEntity,
 * mapped onto the video's timeline. Calling calculate first sets the inherited mStartSrcTime to
 * the start of the work's UTC time range, then hands control to the base class. Each frame goes
 * through updateDashBoardViewBeanInner into updateSportData. That method runs eleven per-metric
 * helpers against the entity's lists at mPreviousTime, each backed by its own five-entry LRU
 * cache, and copies the results into the view bean with unit scaling. The nested helper classes
 * only say how each metric's fields are filled between a previous and a next sample.
 */
package com.melsatra.inskmp.business.dashBoard.data.helper

import com.melsatra.inskmp.business.dashBoard.data.IDashBoardDelegateParams
import com.melsatra.inskmp.business.dashBoard.data.helper.data.BikeCadenceData
import com.melsatra.inskmp.business.dashBoard.data.helper.data.DashBoardDrivingPathIndexCalculator
import com.melsatra.inskmp.business.dashBoard.data.helper.data.DistanceData
import com.melsatra.inskmp.business.dashBoard.data.helper.data.DivingDepthData
import com.melsatra.inskmp.business.dashBoard.data.helper.data.ElevationData
import com.melsatra.inskmp.business.dashBoard.data.helper.data.GpsDataWrapper
import com.melsatra.inskmp.business.dashBoard.data.helper.data.HeartRateData
import com.melsatra.inskmp.business.dashBoard.data.helper.data.IDashboardInterceptData
import com.melsatra.inskmp.business.dashBoard.data.helper.data.MultipleRecordListBusinessEntity
import com.melsatra.inskmp.business.dashBoard.data.helper.data.PowerData
import com.melsatra.inskmp.business.dashBoard.data.helper.data.SlopeData
import com.melsatra.inskmp.business.dashBoard.data.helper.data.SpeedData
import com.melsatra.inskmp.business.dashBoard.data.helper.data.StepData
import com.melsatra.inskmp.business.dashBoard.data.helper.data.WaterTemperatureData
import com.melsatra.inskmp.business.dashBoard.data.helper.intercept.BaseInterceptDataHelper
import com.melsatra.inskmp.business.dashBoard.data.helper.viewBean.DashBoardInitDataBean
import com.melsatra.inskmp.business.dashBoard.data.helper.viewBean.DashBoardUpdateViewBean
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashBoardThemeType
import com.melsatra.inskmp.editsdk.utils.DatetimeUtil
import com.melsatra.inskmp.editsdk.work.v2.getUTCTimeRange
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.foundation.lrucache.LruCache

/**
 * Every data method here depends on multipleRecordListBusinessEntity, which defaults to null. When
 * it is null, the helper reports infinite bounds, produces no samples and refuses view updates.
 */
class MultipleRecordListDashBoardDataHelper(
    delegateParams: IDashBoardDelegateParams?,
    timeMapRange: List<DoubleArray>?,
    isExport: Boolean,
    private val multipleRecordListBusinessEntity: MultipleRecordListBusinessEntity? = null
) : BaseDashboardDataHelper(delegateParams, timeMapRange, isExport) {

    private val tag = "MultipleRecordListDashBoardDataHelper"

    /**
     * Falls back to 0.0 when delegateParams, its work or the time range is missing. It is copied
     * into mStartSrcTime on each calculate call, so the time arithmetic below measures from this
     * value.
     */
    private var timeRangeStartTime: Double = delegateParams?.work?.getUTCTimeRange()?.first?.toDouble() ?: 0.0

    /**
     * Each metric has its own cache, keyed by Int and holding up to five lists, handed to
     * interceptAndFindData. The caches live as long as this helper, so they carry over between
     * frames, while the helper objects that use them are rebuilt on every update.
     */
    private val speedDataListLruCache = LruCache<Int, List<SpeedData>>(5)

    private val bikeCadenceDataListLruCache = LruCache<Int, List<BikeCadenceData>>(5)

    private val divingDataListLruCache = LruCache<Int, List<DivingDepthData>>(5)

    private val waterTemperatureDataListLruCache = LruCache<Int, List<WaterTemperatureData>>(5)

    private val powerDataListLruCache = LruCache<Int, List<PowerData>>(5)

    private val elevationDataListLruCache = LruCache<Int, List<ElevationData>>(5)

    private val heartRateDataListLruCache = LruCache<Int, List<HeartRateData>>(5)

    private val distanceDataListLruCache = LruCache<Int, List<DistanceData>>(5)

    private val stepDataListLruCache = LruCache<Int, List<StepData>>(5)

    private val slopeDataListLruCache = LruCache<Int, List<SlopeData>>(5)

    /**
     * Uses the same keying and capacity as the other caches, but holds GPS wrappers; only latitude
     * and longitude are read back from it.
     */
    private val gpsDataListLruCache = LruCache<Int, List<GpsDataWrapper>>(5)

    /**
     * Ready as soon as delegateParams exists, even when the entity is null; the data methods
     * handle that case on their own.
     */
    override fun isDataReady(): Boolean {
        return delegateParams != null
    }

    /**
     * Gives the first sample's time relative to the source start and the offset, floored at 0. For
     * example, firstDataTime 10000, mStartSrcTime 8000 and offset 500 give 1500, while a
     * firstDataTime of 7000 gives 0. Positive infinity without an entity means a minimum taken
     * across sources ignores this one.
     */
    override fun getFirstDataTime(offset: Double): Double {
        if (checkSportData()) {
            return (multipleRecordListBusinessEntity!!.firstDataTime - mStartSrcTime - offset).let { if (it > 0.0) it else 0.0 }
        }
        return Double.POSITIVE_INFINITY
    }

    /**
     * The .let clamp covers only the bracketed gap between the end of the source window and
     * lastDataTime, and that gap is then taken off durationInMs. With duration 60000,
     * mStartSrcTime 8000, lastDataTime 50000 and offset 0, the gap is 18000 and the result is
     * 42000. A lastDataTime of 70000 makes the gap negative, so it is clamped to 0 and the result
     * is 60000.
     */
    override fun getLastDataTime(offset: Double): Double {
        val delegateParams = delegateParams ?: return Double.NEGATIVE_INFINITY
        if (checkSportData()) {
            return delegateParams.durationInMs - ((mStartSrcTime + delegateParams.durationInMs) - multipleRecordListBusinessEntity!!.lastDataTime + offset)
                .let { if (it > 0.0) it else 0.0 }
        }
        return Double.NEGATIVE_INFINITY
    }

    /**
     * True only when an entity exists and carries settlement data; the same object is handed to
     * the init bean in updateInitDataBean.
     */
    override fun shouldShowSettlement(): Boolean {
        return multipleRecordListBusinessEntity?.settlement != null
    }

    /**
     * The assignment must come before super.calculate, so the base calculation runs with this
     * helper's range start rather than an earlier value.
     */
    override fun calculate(offset: Double) {
        mStartSrcTime = timeRangeStartTime
        super.calculate(offset)
    }

    /**
     * Builds a lazy sequence, so nothing is converted until it is read. Samples whose UTC time
     * utcMsToVideoTimeRelativeMs maps to null are dropped. Speed is passed through unscaled,
     * unlike the 3.6 factor used for display. Returns null when the entity or its speedList is
     * missing.
     */
    override fun enumerateTrimWindowSpeedSamples(offset: Double): Sequence<SpeedSample>? {
        val speed = multipleRecordListBusinessEntity ?: return null
        val speedList = speed.speedList ?: return null
        return speedList.asSequence().mapNotNull { s ->
            val t = utcMsToVideoTimeRelativeMs(s.getUTCTimeInMs().toDouble(), offset) ?: return@mapNotNull null
            SpeedSample(t, s.speed.toDouble())
        }
    }

    /**
     * Needs speedList to be non-null whenever the entity exists, since the !! throws otherwise.
     * Keys are dashboard seconds, and samples without a second are skipped. When two samples share
     * a second, toMap keeps the later one. Speed is multiplied by 3.6, so 5 becomes 18.
     */
    override fun getTimestampSpeedMap(): Map<Int, Float> {
        val speedList = (multipleRecordListBusinessEntity ?: return emptyMap()).speedList!!
        return speedList.mapNotNull { dataContent ->
            getDashboardSecondByDataTime(dataContent.getUTCTimeInMs().toDouble())?.let { it to dataContent.speed * 3.6f }
        }.toMap()
    }

    /**
     * Copies route, dive profiles, dive events, theme and settlement once at init. Missing lists
     * become empty, the theme falls back to GENERAL, and the method reports success even without
     * an entity.
     */
    override fun updateInitDataBean(dashBoardInitDataBean: DashBoardInitDataBean, offset: Double): Boolean {
        dashBoardInitDataBean.positions =
            multipleRecordListBusinessEntity?.gpsRoute ?: listOf()
        dashBoardInitDataBean.diveProfiles =
            multipleRecordListBusinessEntity?.diveProfileList ?: listOf()
        dashBoardInitDataBean.divingEvents =
            multipleRecordListBusinessEntity?.divingEventDataList ?: listOf()
        dashBoardInitDataBean.dashBoardThemeType =
            (multipleRecordListBusinessEntity?.dashBoardThemeTypeEnum ?: KMPDashBoardThemeType.GENERAL).type
        dashBoardInitDataBean.dashBoardSettlementData =
            multipleRecordListBusinessEntity?.settlement
        return true
    }

    /**
     * Only the entity's presence is checked. Individual metric lists may still be null, and each
     * one is left to its intercept helper.
     */
    override fun updateDashBoardViewBeanInner(
        dashBoardUpdateViewBean: DashBoardUpdateViewBean,
        frameSrcTime: Double,
        isUseGpsSpeed: Boolean,
    ): Boolean {
        if (checkSportData()) {
            // mPreviousTime is the time at which every metric is looked up in updateSportData.
            LogUtil.d(tag, "updateView-thirdDataTime:$mPreviousTime")
            updateSportData(dashBoardUpdateViewBean)
        } else {
            LogUtil.w(tag, "update view failed : gps data list or thirdData data is null")
            return false
        }
        return true
    }

    private fun checkSportData() : Boolean {
        return multipleRecordListBusinessEntity != null
    }

    /**
     * Only metrics whose helper returns data overwrite their bean fields; the rest keep whatever
     * the bean already held. The receiver-scoped run lets the entity's lists and maxima be
     * referenced without a prefix.
     */
    private fun updateSportData(dashBoardUpdateViewBean: DashBoardUpdateViewBean) {
        val multipleRecordListBusinessEntity = multipleRecordListBusinessEntity ?: return
        multipleRecordListBusinessEntity.run {

            // Start mark for the timing log written after all lookups finish.
            val startTime = DatetimeUtil.nowEpochMilliseconds()
            firstDataTime
            lastDataTime
            mPreviousTime

            // Each call builds a fresh helper but passes the field cache, so any cached lists come
            // from earlier frames.
            val speedInterceptData = SpeedInterceptDataHelper()
                .interceptAndFindData(
                    speedList,
                    mPreviousTime,
                    speedDataListLruCache
                )
            // Cadence, power, elevation, heart rate, distance, steps, slope, diving, water
            // temperature and GPS follow the same pattern as speed, each with its own list and
            // cache.
            val bikeCadenceDataIntercept = BikeCadenceDataInterceptDataHelper().interceptAndFindData(
                bikeCadenceInRPMList,
                mPreviousTime,
                bikeCadenceDataListLruCache
            )
            val powerDataIntercept = PowerDataInterceptDataHelper().interceptAndFindData(
                powerDataList,
                mPreviousTime,
                powerDataListLruCache
            )
            val elevationDataIntercept = ElevationInterceptDataHelper().interceptAndFindData(
                elevationDataList,
                mPreviousTime,
                elevationDataListLruCache
            )
            val heartRateDataIntercept = HeartRateInterceptDataHelper().interceptAndFindData(
                heartRateList,
                mPreviousTime,
                heartRateDataListLruCache
            )
            val distanceDataIntercept = DistanceInterceptDataHelper().interceptAndFindData(
                distanceList,
                mPreviousTime,
                distanceDataListLruCache
            )
            val stepDataIntercept = StepInterceptDataHelper().interceptAndFindData(
                stepList,
                mPreviousTime,
                stepDataListLruCache
            )
            val slopeDataIntercept = SlopeInterceptDataHelper().interceptAndFindData(
                slopeList,
                mPreviousTime,
                slopeDataListLruCache
            )
            val divingDataIntercept = DivingDataHelper().interceptAndFindData(
                divingDataList,
                mPreviousTime,
                divingDataListLruCache
            )
            val waterTemperatureIntercept = WaterTemperatureDataHelper().interceptAndFindData(
                waterTemperatureDataList,
                mPreviousTime,
                waterTemperatureDataListLruCache
            )
            val gpsIntercept = GpsInterceptDataHelper().interceptAndFindData(
                gpsDataList,
                mPreviousTime,
                gpsDataListLruCache
            )
            LogUtil.d(tag, "updateView-findDest thirdData time:" + (DatetimeUtil.nowEpochMilliseconds() - startTime))

            // Speed and its maximum are scaled by 3.6, so 5 becomes 18. Pace and acceleration are
            // copied unscaled. Missing maxima become 0.
            speedInterceptData?.let {
                dashBoardUpdateViewBean.speed = it.speed.toDouble() * 3.6
                dashBoardUpdateViewBean.speedMax =
                    speedMetersPerSecondMax?.toDouble()?.times(3.6) ?: 0.0
                dashBoardUpdateViewBean.pace = it.pace.toDouble()
                dashBoardUpdateViewBean.paceMax = paceMax?.toDouble() ?: 0.0
                dashBoardUpdateViewBean.acceleration = it.acceleration.toDouble()
                dashBoardUpdateViewBean.accelerationMax = accelerationMax?.toDouble() ?: 0.0
                // Speed is checked first, so when it has data its sample's UTC time becomes the
                // bean's dateTime. Later categories only fill the time when every earlier one
                // found nothing.
                updateTimeIfNeed(
                    dashBoardUpdateViewBean,
                    it
                )
            }
            bikeCadenceDataIntercept?.let {
                dashBoardUpdateViewBean.cadence = it.bikeCadenceInRPM.toDouble()
                dashBoardUpdateViewBean.cadenceMax = cadenceMax?.toDouble() ?: 0.0
                updateTimeIfNeed(
                    dashBoardUpdateViewBean,
                    bikeCadenceDataIntercept
                )
            }
            powerDataIntercept?.let {
                dashBoardUpdateViewBean.powerInWatts = it.powerInWatts
                dashBoardUpdateViewBean.powerInWattsMax = powerInWattsMax ?: 0f
                // A null calories value becomes 0, and toInt drops the fraction, so 12.9 becomes
                // 12.
                dashBoardUpdateViewBean.energyConsumption = it.calories?.toInt() ?: 0
                dashBoardUpdateViewBean.energyConsumptionMax = energyConsumptionMax?.toInt() ?: 0
                updateTimeIfNeed(
                    dashBoardUpdateViewBean,
                    powerDataIntercept
                )
            }
            elevationDataIntercept?.let {
                dashBoardUpdateViewBean.elevation = it.elevation.toDouble()
                dashBoardUpdateViewBean.elevationMax = elevationMaxInMeters?.toDouble() ?: 0.0
                updateTimeIfNeed(
                    dashBoardUpdateViewBean,
                    elevationDataIntercept
                )
            }
            heartRateDataIntercept?.let {
                dashBoardUpdateViewBean.heartRate = it.heartRate
                dashBoardUpdateViewBean.heartRateMax = heartRateMax ?: 0
                updateTimeIfNeed(
                    dashBoardUpdateViewBean,
                    heartRateDataIntercept
                )
            }
            distanceDataIntercept?.let {
                // Both value and maximum are divided by 1000, so 4250 becomes 4.25. A missing
                // maximum yields 0.
                dashBoardUpdateViewBean.distance = it.distance / 1000f
                dashBoardUpdateViewBean.distanceMax = (distanceMax ?: 0f) / 1000f
                updateTimeIfNeed(
                    dashBoardUpdateViewBean,
                    distanceDataIntercept
                )
            }
            stepDataIntercept?.let {
                dashBoardUpdateViewBean.steps = it.stepCount
                dashBoardUpdateViewBean.stepsMax = stepCountMax ?: 0
                updateTimeIfNeed(
                    dashBoardUpdateViewBean,
                    stepDataIntercept
                )
            }
            slopeDataIntercept?.let {
                dashBoardUpdateViewBean.slope = it.slope.toDouble()
                dashBoardUpdateViewBean.slopeMax = slopeMax?.toFloat() ?: 0f
                updateTimeIfNeed(
                    dashBoardUpdateViewBean,
                    slopeDataIntercept
                )
            }
            divingDataIntercept?.let {
                dashBoardUpdateViewBean.depth = it.depth
                dashBoardUpdateViewBean.depthMax = depthMax ?: 0f
                dashBoardUpdateViewBean.duration = it.duration
                dashBoardUpdateViewBean.durationMax = durationMax ?: 0
                // The dive profile index is set per frame, next to the diveProfiles list supplied
                // at init.
                dashBoardUpdateViewBean.diveProfileIndex = it.diveProfileIndex
                updateTimeIfNeed(
                    dashBoardUpdateViewBean,
                    divingDataIntercept
                )
            }
            waterTemperatureIntercept?.let {
                dashBoardUpdateViewBean.temperature = it.temperature
                dashBoardUpdateViewBean.temperatureMax = temperatureMax ?: 0f
                updateTimeIfNeed(
                    dashBoardUpdateViewBean,
                    waterTemperatureIntercept
                )
            }

            // Only the position is copied from GPS; GPS samples never take part in the dateTime
            // choice.
            gpsIntercept?.let {
                val latitude = gpsIntercept.gpsData.latitude
                val longitude = gpsIntercept.gpsData.longitude

                dashBoardUpdateViewBean.longitude = longitude
                dashBoardUpdateViewBean.latitude = latitude
            }

            //drivingPaths
            dashBoardUpdateViewBean.drivingPathIndex = DashBoardDrivingPathIndexCalculator.calculate(
                gpsRoute,
                allDataFirstDataTime,
                allDataLastDataTime,
                mPreviousTime
            )

            // Copied on every successful update, whether or not any metric had data.
            dashBoardUpdateViewBean.logo = logo
        }
    }

    /**
     * Fills the time only while dateTime is still 0L, so the first metric to call it for a given
     * bean wins. The zone value comes from integer division by 3600000, so 28800000 ms gives 8,
     * and any part of an hour is truncated.
     */
    private fun <T> updateTimeIfNeed(dashBoardUpdateViewBean: DashBoardUpdateViewBean, dashboardInterceptData: IDashboardInterceptData<T>) {
        if (dashBoardUpdateViewBean.dateTime == 0L) {
            dashBoardUpdateViewBean.dateTime = dashboardInterceptData.getUTCTimeInMs()
            val tzRawOffsetMilliItem = DatetimeUtil.getTimeZoneOffsetInMs()
            // time zone offset in whole hours
            dashBoardUpdateViewBean.dateTimeZone = tzRawOffsetMilliItem / 3600000
        }
    }

    /**
     * All three speed fields, including pace and acceleration, are computed with
     * getDestInsertValue from preData and nextData at position index of insertCount, then narrowed
     * to Float.
     */
    class SpeedInterceptDataHelper: BaseInterceptDataHelper<SpeedData>() {
        override fun interceptData(
            destData: SpeedData,
            preData: SpeedData,
            nextData: SpeedData,
            insertCount: Int,
            index: Int
        ) {
            destData.speed = getDestInsertValue(
                preData.speed.toDouble(),
                nextData.speed.toDouble(),
                insertCount,
                index
            ).toFloat()
            destData.pace = getDestInsertValue(
                preData.pace.toDouble(),
                nextData.pace.toDouble(),
                insertCount,
                index
            ).toFloat()
            destData.acceleration = getDestInsertValue(
                preData.acceleration.toDouble(),
                nextData.acceleration.toDouble(),
                insertCount,
                index
            ).toFloat()
        }
    }

    /**
     * Cadence uses the plain getDestInsertValue path and is narrowed back to Float.
     */
    class BikeCadenceDataInterceptDataHelper: BaseInterceptDataHelper<BikeCadenceData>() {
        override fun interceptData(
            destData: BikeCadenceData,
            preData: BikeCadenceData,
            nextData: BikeCadenceData,
            insertCount: Int,
            index: Int
        ) {
            destData.bikeCadenceInRPM = getDestInsertValue(
                preData.bikeCadenceInRPM.toDouble(),
                nextData.bikeCadenceInRPM.toDouble(),
                insertCount,
                index
            ).toFloat()
        }
    }

    /**
     * Power uses getDestInsertValue, while calories use getDestInsertValueWithZeroAdjust. Null
     * calories on either side count as 0.0 before the call, and the result is stored without
     * conversion.
     */
    class PowerDataInterceptDataHelper: BaseInterceptDataHelper<PowerData>() {
        override fun interceptData(
            destData: PowerData,
            preData: PowerData,
            nextData: PowerData,
            insertCount: Int,
            index: Int
        ) {
            destData.powerInWatts = getDestInsertValue(
                preData.powerInWatts.toDouble(),
                nextData.powerInWatts.toDouble(),
                insertCount,
                index
            ).toFloat()
            val destCalories = getDestInsertValueWithZeroAdjust((preData.calories ?: 0.0), (nextData.calories ?: 0.0), insertCount, index)
            destData.calories = destCalories
        }
    }

    /**
     * Elevation uses the plain getDestInsertValue path.
     */
    class ElevationInterceptDataHelper: BaseInterceptDataHelper<ElevationData>() {
        override fun interceptData(
            destData: ElevationData,
            preData: ElevationData,
            nextData: ElevationData,
            insertCount: Int,
            index: Int
        ) {
            destData.elevation = getDestInsertValue(
                preData.elevation.toDouble(),
                nextData.elevation.toDouble(),
                insertCount,
                index
            ).toFloat()
        }
    }

    /**
     * Heart rate uses getDestInsertValueWithZeroAdjust, and toInt truncates the result, so 71.8
     * becomes 71.
     */
    class HeartRateInterceptDataHelper: BaseInterceptDataHelper<HeartRateData>() {
        override fun interceptData(
            destData: HeartRateData,
            preData: HeartRateData,
            nextData: HeartRateData,
            insertCount: Int,
            index: Int
        ) {
            val destHeartRate = getDestInsertValueWithZeroAdjust(preData.heartRate.toDouble(), nextData.heartRate.toDouble(), insertCount, index)
            destData.heartRate = destHeartRate.toInt()
        }
    }

    /**
     * Distance uses getDestInsertValueWithZeroAdjust rather than the plain variant, narrowed to
     * Float.
     */
    class DistanceInterceptDataHelper: BaseInterceptDataHelper<DistanceData>() {
        override fun interceptData(
            destData: DistanceData,
            preData: DistanceData,
            nextData: DistanceData,
            insertCount: Int,
            index: Int
        ) {
            val destDistance = getDestInsertValueWithZeroAdjust(preData.distance.toDouble(), nextData.distance.toDouble(), insertCount, index)
            destData.distance = destDistance.toFloat()
        }
    }

    /**
     * Cadence in steps per minute uses the plain path. The step count uses
     * getDestInsertValueWithZeroAdjust and is truncated to Int.
     */
    class StepInterceptDataHelper: BaseInterceptDataHelper<StepData>() {
        override fun interceptData(
            destData: StepData,
            preData: StepData,
            nextData: StepData,
            insertCount: Int,
            index: Int
        ) {
            destData.stepsPerMinute = getDestInsertValue(
                preData.stepsPerMinute.toDouble(),
                nextData.stepsPerMinute.toDouble(),
                insertCount,
                index
            ).toFloat()
            val destStepCount = getDestInsertValueWithZeroAdjust(preData.stepCount.toDouble(), nextData.stepCount.toDouble(), insertCount, index)
            destData.stepCount = destStepCount.toInt()
        }
    }

    /**
     * Slope uses getDestInsertValueWithZeroAdjust and toInt truncates toward zero, so 2.7 becomes
     * 2 and -2.7 becomes -2.
     */
    class SlopeInterceptDataHelper: BaseInterceptDataHelper<SlopeData>() {
        override fun interceptData(
            destData: SlopeData,
            preData: SlopeData,
            nextData: SlopeData,
            insertCount: Int,
            index: Int
        ) {
            destData.slope = getDestInsertValueWithZeroAdjust(
                preData.slope.toDouble(),
                nextData.slope.toDouble(),
                insertCount,
                index
            ).toInt()
        }
    }

    /**
     * Only latitude and longitude of destData.gpsData are written; any other GPS fields keep the
     * values destData already had. Both stay Double with no narrowing.
     */
    class GpsInterceptDataHelper: BaseInterceptDataHelper<GpsDataWrapper>() {
        override fun interceptData(
            destData: GpsDataWrapper,
            preData: GpsDataWrapper,
            nextData: GpsDataWrapper,
            insertCount: Int,
            index: Int
        ) {
            val latitude = getDestInsertValue(preData.gpsData.latitude, nextData.gpsData.latitude, insertCount, index)
            val longitude = getDestInsertValue(preData.gpsData.longitude, nextData.gpsData.longitude, insertCount, index)
            destData.gpsData.latitude = latitude
            destData.gpsData.longitude = longitude
        }
    }

    /**
     * Depth, duration and profile index all use getDestInsertValue. Duration and index are
     * truncated to Int, so a computed index of 2.6 becomes 2.
     */
    class DivingDataHelper: BaseInterceptDataHelper<DivingDepthData>() {
        override fun interceptData(
            destData: DivingDepthData,
            preData: DivingDepthData,
            nextData: DivingDepthData,
            insertCount: Int,
            index: Int
        ) {
            val depth = getDestInsertValue(preData.depth.toDouble(), nextData.depth.toDouble(), insertCount, index)
            destData.depth = depth.toFloat()

            val duration = getDestInsertValue(preData.duration.toDouble(), nextData.duration.toDouble(), insertCount, index)
            destData.duration = duration.toInt()

            val diveProfileIndex = getDestInsertValue(preData.diveProfileIndex.toDouble(), nextData.diveProfileIndex.toDouble(), insertCount, index).toInt()
            destData.diveProfileIndex = diveProfileIndex
        }
    }

    /**
     * Temperature uses the plain getDestInsertValue path, narrowed to Float.
     */
    class WaterTemperatureDataHelper: BaseInterceptDataHelper<WaterTemperatureData>() {
        override fun interceptData(
            destData: WaterTemperatureData,
            preData: WaterTemperatureData,
            nextData: WaterTemperatureData,
            insertCount: Int,
            index: Int
        ) {
            val destTemperature = getDestInsertValue(
                preData.temperature.toDouble(),
                nextData.temperature.toDouble(),
                insertCount,
                index
            )
            destData.temperature = destTemperature.toFloat()
        }
    }

}
