/*
 * Feeds a video dashboard overlay from one sport record: a list of timed samples plus record-wide
 * maximums, a route and theme data. At construction the work's UTC range start is cached, and
 * calculate copies it into mStartSrcTime before the base calculation runs. Sample UTC times are
 * measured against that start to report where data begins and ends in the video and to build speed
 * samples and a per-second speed map in km/h. On each frame the sample at the inherited
 * mPreviousTime is found or interpolated by SingleInterceptDataHelper, which shares a small LRU
 * cache across frames. Its values, and the record maximums, are then copied into the update bean,
 * with extra fields for the diving and fishing themes.
 */
package com.melsatra.inskmp.business.dashBoard.data.helper

import com.melsatra.inskmp.business.dashBoard.data.IDashBoardDelegateParams
import com.melsatra.inskmp.business.dashBoard.data.helper.data.DashBoardDrivingPathIndexCalculator
import com.melsatra.inskmp.business.dashBoard.data.helper.data.SingleRecordListBusinessEntity
import com.melsatra.inskmp.business.dashBoard.data.helper.data.ThirdDashBoardItemBusinessData
import com.melsatra.inskmp.business.dashBoard.data.helper.intercept.BaseInterceptDataHelper
import com.melsatra.inskmp.business.dashBoard.data.helper.viewBean.DashBoardInitDataBean
import com.melsatra.inskmp.business.dashBoard.data.helper.viewBean.DashBoardUpdateViewBean
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashBoardThemeType
import com.melsatra.inskmp.editsdk.utils.DatetimeUtil
import com.melsatra.inskmp.editsdk.work.v2.getUTCTimeRange
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.foundation.lrucache.LruCache

/**
 * The entity is optional. Without it, readiness still depends only on delegateParams, but the time
 * queries return infinities, the speed queries return null or empty, and the bean updates report
 * false.
 */
class SingleRecordListDashBoardDataHelper(
    delegateParams: IDashBoardDelegateParams?,
    timeMapRange: List<DoubleArray>,
    isExport: Boolean,
    private val singleRecordListBusinessEntity: SingleRecordListBusinessEntity? = null
) : BaseDashboardDataHelper(delegateParams, timeMapRange, isExport) {
    private val TAG = "SingleRecordListDashBoardDataHelper"
    /**
     * Holds at most five entries and lives as long as this helper, so each frame's lookup in
     * updateSportData can reuse results from earlier frames. Its Int keys are chosen inside
     * interceptAndFindData.
     */
    private val normalDataListLruCache = LruCache<Int, List<ThirdDashBoardItemBusinessData>>(5)
    /**
     * The UTC start of the work, as a Double. It stays 0.0 when there is no delegate, no work or
     * no range.
     */
    private var timeRangeStartTime: Double = 0.0

    init {
        // The work's UTC range start is used as the source start time
        val work = delegateParams?.work
        // This stays null when there is no work, and the fallback below then picks 0.0.
        var utcTimeRange: Pair<Long, Long>? = null
        if (work != null) {
            utcTimeRange = work.getUTCTimeRange()
        }
        timeRangeStartTime =
            if (delegateParams == null || work == null || utcTimeRange == null) 0.0 else utcTimeRange.first.toDouble()
    }

    /**
     * Readiness depends only on the delegate, so this can be true while the entity is null.
     * Callers must still expect the sentinel results below.
     */
    override fun isDataReady(): Boolean {
        return delegateParams != null
    }

    /**
     * Gives the offset from the video start at which the first sample appears, clamped at 0. For
     * example, with a sample start of 1_000_500, mStartSrcTime of 1_000_000 and an offset of 200,
     * the result is 300. A sample earlier than start plus offset gives 0.0. Positive infinity
     * stands for "no data".
     */
    override fun getFirstDataTime(offset: Double): Double {
        if (checkSportData()) {
            val firstDataTime =
                singleRecordListBusinessEntity!!.getFirstDataTime() - mStartSrcTime - offset
            return if (firstDataTime > 0.0) firstDataTime else 0.0
        }
        return Double.POSITIVE_INFINITY
    }

    /**
     * Gives the video time of the last sample, capped at the video duration. For example, with
     * start 1_000_000, duration 60_000, last sample 1_050_000 and offset 0, tailGap is 10_000 and
     * the result is 50_000. When the last sample lies past the end, tailGap is negative and the
     * full duration is returned.
     */
    override fun getLastDataTime(offset: Double): Double {
        val delegate = delegateParams ?: return Double.NEGATIVE_INFINITY
        if (checkSportData()) {
            val tailGap =
                mStartSrcTime + delegate.durationInMs - singleRecordListBusinessEntity!!.getLastDataTime() + offset
            return delegate.durationInMs - (if (tailGap > 0.0) tailGap else 0.0)
        }
        return Double.NEGATIVE_INFINITY
    }

    /**
     * True only when the entity exists and carries settlement data.
     */
    override fun shouldShowSettlement(): Boolean {
        return singleRecordListBusinessEntity?.settlement != null
    }

    /**
     * mStartSrcTime is reassigned on every call, before the base calculation, so the base and the
     * first/last time queries all measure from the work's UTC start. If calculate is never called,
     * that field is not set here.
     */
    override fun calculate(offset: Double) {
        mStartSrcTime = timeRangeStartTime
        super.calculate(offset)
    }

    /**
     * The sequence is lazy and keeps speed in metres per second. A sample is dropped when it has
     * no speed or when utcMsToVideoTimeRelativeMs cannot place its time in the video.
     */
    override fun enumerateTrimWindowSpeedSamples(offset: Double): Sequence<SpeedSample>? {
        val entity = singleRecordListBusinessEntity ?: return null
        val items = entity.thirdDashBoardItemBusinessDataList ?: return null
        return items.asSequence().mapNotNull { item ->
            val speedMs = item.speedMetersPerSecond?.toDouble() ?: return@mapNotNull null
            val videoMs = utcMsToVideoTimeRelativeMs(item.getUTCTimeInMs().toDouble(), offset) ?: return@mapNotNull null
            SpeedSample(videoMs, speedMs)
        }
    }

    /**
     * Keys are dashboard seconds from getDashboardSecondByDataTime. Values are converted from m/s
     * to km/h by multiplying by 3.6, so 5 m/s becomes 18 km/h. Samples with no second or no speed
     * are skipped. When two samples fall in the same second, toMap keeps the later one in list
     * order.
     */
    override fun getTimestampSpeedMap(): Map<Int, Float> {
        val entity = singleRecordListBusinessEntity ?: return emptyMap()
        return entity.thirdDashBoardItemBusinessDataList.mapNotNull {
            val timestamp = getDashboardSecondByDataTime(it.getUTCTimeInMs().toDouble())
            val speed = it.speedMetersPerSecond
            if (timestamp == null || speed == null) {
                null
            } else {
                timestamp to (speed * 3.6f)
            }
        }.toMap()
    }

    /**
     * Copies the one-time data into the init bean: route, dive profiles, theme type, settlement
     * and fishing chart points. A null route becomes an empty list. The result is false only when
     * there is no entity, and the bean is then left untouched.
     */
    override fun updateInitDataBean(
        dashBoardInitDataBean: DashBoardInitDataBean,
        offset: Double
    ): Boolean {
        val entity = singleRecordListBusinessEntity ?: return false
        val gpsData = entity
        dashBoardInitDataBean.positions = gpsData.gpsRoute.orEmpty()
        dashBoardInitDataBean.diveProfiles = gpsData.diveProfileList
        dashBoardInitDataBean.dashBoardThemeType = gpsData.dashBoardThemeTypeEnum.type
        dashBoardInitDataBean.dashBoardSettlementData = gpsData.settlement
        dashBoardInitDataBean.fishingChartDataPoints = gpsData.fishingChartDataPoints
        return true
    }

    /**
     * The sample is looked up at the inherited mPreviousTime. The result is false, with a warning,
     * only when there is no entity. Otherwise it is true, even if no sample is found and the bean
     * is left as it was.
     */
    override fun updateDashBoardViewBeanInner(
        dashBoardUpdateViewBean: DashBoardUpdateViewBean,
        frameSrcTime: Double,
        isUseGpsSpeed: Boolean
    ): Boolean {
        if (!checkSportData()) {
            LogUtil.w(TAG, "update view failed : gps data list or thirdData data is null")
            return false
        }
        LogUtil.d(TAG, "updateView-thirdDataTime:" + mPreviousTime)
        updateSportData(dashBoardUpdateViewBean)
        return true
    }

    private fun checkSportData(): Boolean {
        return singleRecordListBusinessEntity != null
    }


    /**
     * A new SingleInterceptDataHelper is created per frame, but the LRU cache passed to it is the
     * shared field. State that must survive across frames therefore lives in the cache. The
     * elapsed lookup time is logged in milliseconds.
     */
    private fun updateSportData(dashBoardUpdateViewBean: DashBoardUpdateViewBean) {
        val singleRecordListBusinessEntity = singleRecordListBusinessEntity ?: return
        val nowStartTime = DatetimeUtil.nowEpochMilliseconds()
        val findDestThirdData = SingleInterceptDataHelper().interceptAndFindData(
            singleRecordListBusinessEntity.thirdDashBoardItemBusinessDataList,
            mPreviousTime,
            normalDataListLruCache
        )
        LogUtil.d(TAG, "updateView-findDest ThirdData time:" + (DatetimeUtil.nowEpochMilliseconds() - nowStartTime))
        // When no sample is found, every field keeps its previous value.
        if (findDestThirdData != null) {
            // Calories are truncated by toInt, so 12.9 becomes 12. A missing value is shown as 0.
            dashBoardUpdateViewBean.energyConsumption = findDestThirdData.calories?.toInt() ?: 0
            // Converts m/s to km/h: 2.5 m/s gives 9.0. The record maximum below uses the same
            // factor, so both appear in one unit.
            dashBoardUpdateViewBean.speed = (
                (findDestThirdData.speedMetersPerSecond?.toDouble() ?: 0.0) * 3.6
            )
            dashBoardUpdateViewBean.speedMax = (
                (singleRecordListBusinessEntity.speedMetersPerSecondMax?.toDouble()
                    ?: 0.0) * 3.6
            )
            dashBoardUpdateViewBean.slope = findDestThirdData.slope?.toDouble() ?: 0.0
            dashBoardUpdateViewBean.slopeMax = (
                singleRecordListBusinessEntity.slopeMax?.toFloat() ?: 0.0f
            )
            // Converts metres to kilometres: 2500 m gives 2.5. Note that distanceMax below is
            // copied without this division.
            dashBoardUpdateViewBean.distance = findDestThirdData.distanceInMeter?.div(1000.0f) ?: 0.0f
            dashBoardUpdateViewBean.elevationMax = (
                singleRecordListBusinessEntity.elevationMaxInMeters?.toDouble() ?: 0.0
            )
            dashBoardUpdateViewBean.elevation = findDestThirdData.elevationInMeters?.toDouble() ?: 0.0
            dashBoardUpdateViewBean.acceleration = (
                (findDestThirdData.accelerate?.toDouble() ?: 0.0)
            )
            dashBoardUpdateViewBean.pace = (
                (findDestThirdData.pace?.toDouble() ?: 0.0)
            )
            // dateTimeZone divides the device's current zone offset by the number of milliseconds
            // in an hour. It does not take the zone from the sample.
            dashBoardUpdateViewBean.dateTime = findDestThirdData.startTimeInMillSeconds
            dashBoardUpdateViewBean.dateTimeZone = (DatetimeUtil.getTimeZoneOffsetInMs() / (1000 * 60 * 60))
            dashBoardUpdateViewBean.steps = findDestThirdData.stepCount?.toInt() ?: 0
            dashBoardUpdateViewBean.stepsMax = singleRecordListBusinessEntity.stepMaxCount?.toInt() ?: 0

            dashBoardUpdateViewBean.heartRate = (
                findDestThirdData.heartRate ?: 0
            )
            dashBoardUpdateViewBean.powerInWatts = (
                findDestThirdData.powerInWatts ?: 0.0f

            )

            dashBoardUpdateViewBean.cadence = (
                findDestThirdData.bikeCadenceInRPM?.toDouble() ?: 0.0
            )

            dashBoardUpdateViewBean.cadenceMax = (
                singleRecordListBusinessEntity.bikeCadenceInRPMMax ?: 0.0
            )

            dashBoardUpdateViewBean.accelerationMax = (
                singleRecordListBusinessEntity.accelerationMax?.toDouble() ?: 0.0
            )
            dashBoardUpdateViewBean.heartRateMax = (
                singleRecordListBusinessEntity.heartRateMax ?: 0
            )
            dashBoardUpdateViewBean.energyConsumptionMax = (
                singleRecordListBusinessEntity.energyConsumptionMax?.toInt() ?: 0
            )
            dashBoardUpdateViewBean.paceMax = (
                singleRecordListBusinessEntity.paceMax?.toDouble() ?: 0.0
            )
            dashBoardUpdateViewBean.powerInWattsMax = (
                singleRecordListBusinessEntity.powerInWattsMax ?: 0.0f

            )
            dashBoardUpdateViewBean.distanceMax = (
                singleRecordListBusinessEntity.distanceMax ?: 0.0f
            )
            dashBoardUpdateViewBean.longitude = (
                findDestThirdData.longtitude?.toDouble() ?: 0.0
            )
            dashBoardUpdateViewBean.latitude = (
                findDestThirdData.latitude?.toDouble() ?: 0.0
            )
            // An empty logo leaves whatever logo the bean already holds.
            if (singleRecordListBusinessEntity.logo.isNotEmpty()) {
                dashBoardUpdateViewBean.logo = singleRecordListBusinessEntity.logo
            }
            // The diving fields are written only for the DIVING theme. For other themes they keep
            // their earlier values.
            if (singleRecordListBusinessEntity.dashBoardThemeTypeEnum == KMPDashBoardThemeType.DIVING) {
                dashBoardUpdateViewBean.depth = findDestThirdData.depth ?: 0.0f
                dashBoardUpdateViewBean.depthMax = singleRecordListBusinessEntity.depthMax ?: 0.0f
                dashBoardUpdateViewBean.duration = findDestThirdData.duration ?: 0
                dashBoardUpdateViewBean.durationMax = singleRecordListBusinessEntity.durationMax ?: 0
                dashBoardUpdateViewBean.temperature = findDestThirdData.temperature ?: 0.0f
                dashBoardUpdateViewBean.temperatureMax = singleRecordListBusinessEntity.temperatureMax ?: 0.0f
                dashBoardUpdateViewBean.pressure = findDestThirdData.pressure ?: 0.0f
                dashBoardUpdateViewBean.pressureMax = singleRecordListBusinessEntity.pressureMax ?: 0.0f
                dashBoardUpdateViewBean.diveProfileIndex = findDestThirdData.diveProfileIndex
            }
            // The fishing fields are written only for FISHING_PCC. The control mode is copied as
            // is, with no default.
            if (singleRecordListBusinessEntity.dashBoardThemeTypeEnum == KMPDashBoardThemeType.FISHING_PCC) {
                dashBoardUpdateViewBean.lineLength = findDestThirdData.lineLength ?: 0.0f
                dashBoardUpdateViewBean.wireSpeed = findDestThirdData.wireSpeed ?: 0.0f
                dashBoardUpdateViewBean.manualStrength = findDestThirdData.manualStrength ?: 0.0f
                dashBoardUpdateViewBean.machineStrength = findDestThirdData.machineStrength ?: 0.0f
                dashBoardUpdateViewBean.strength = findDestThirdData.strength ?: 0.0f
                dashBoardUpdateViewBean.fishingDuration = findDestThirdData.fishingDuration ?: 0
                dashBoardUpdateViewBean.fishingControlMode = findDestThirdData.fishingControlMode
                dashBoardUpdateViewBean.wireSpeedMax = singleRecordListBusinessEntity.wireSpeedMax ?: 0.0f
                dashBoardUpdateViewBean.strengthMax = singleRecordListBusinessEntity.strengthMax ?: 0.0f
                dashBoardUpdateViewBean.manualStrengthMax = singleRecordListBusinessEntity.manualStrengthMax ?: 0.0f
                dashBoardUpdateViewBean.machineStrengthMax = singleRecordListBusinessEntity.machineStrengthMax ?: 0.0f
            }
            // The path position is computed from the route, the whole record's first and last data
            // times, and the current mPreviousTime. This runs only when a sample was found.
            dashBoardUpdateViewBean.drivingPathIndex = (
                DashBoardDrivingPathIndexCalculator.calculate(
                    singleRecordListBusinessEntity.gpsRoute,
                    singleRecordListBusinessEntity.allDataFirstDataTime,
                    singleRecordListBusinessEntity.allDataLastDataTime,
                    mPreviousTime,
                )
            )
        }
    }

    /**
     * Builds one synthetic sample between two real ones. insertCount and index, passed straight
     * through, place it among the inserted points. Most fields use the inherited
     * getDestInsertValue. Step count, distance, calories, heart rate, slope and the three strength
     * values use getDestInsertValueWithZeroAdjust. A null field on either side enters the
     * calculation as 0.0.
     */
    class SingleInterceptDataHelper : BaseInterceptDataHelper<ThirdDashBoardItemBusinessData>() {

        override fun interceptData(
            destData: ThirdDashBoardItemBusinessData,
            preData: ThirdDashBoardItemBusinessData,
            nextData: ThirdDashBoardItemBusinessData,
            insertCount: Int,
            index: Int
        ) {
            val endData = nextData
            // Step count is interpolated as a Double and stored as a Float.
            destData.stepCount = (
                getDestInsertValueWithZeroAdjust(
                    preData.stepCount?.toDouble() ?: 0.0,
                    endData.stepCount?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )
            destData.distanceInMeter = (
                getDestInsertValueWithZeroAdjust(
                    preData.distanceInMeter?.toDouble() ?: 0.0,
                    endData.distanceInMeter?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )

            // Calories are already Double, so they go in and come out with no conversion.
            destData.calories = (
                getDestInsertValueWithZeroAdjust(
                    preData.calories ?: 0.0,
                    endData.calories ?: 0.0,
                    insertCount, index
                )
            )
            destData.longtitude = (
                getDestInsertValue(
                    preData.longtitude?.toDouble() ?: 0.0,
                    endData.longtitude?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )
            destData.latitude = (
                getDestInsertValue(
                    preData.latitude?.toDouble() ?: 0.0,
                    endData.latitude?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )

            // toInt truncates the interpolated value toward zero, so 72.9 becomes 72.
            destData.heartRate = (
                getDestInsertValueWithZeroAdjust(
                    preData.heartRate?.toDouble() ?: 0.0,
                    endData.heartRate?.toDouble() ?: 0.0,
                    insertCount, index
                ).toInt()
            )

            destData.pace = (
                getDestInsertValue(
                    preData.pace?.toDouble() ?: 0.0,
                    endData.pace?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )
            destData.speedMetersPerSecond = (
                getDestInsertValue(
                    preData.speedMetersPerSecond?.toDouble() ?: 0.0,
                    endData.speedMetersPerSecond?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )
            destData.accelerate = (
                getDestInsertValue(
                    preData.accelerate?.toDouble() ?: 0.0,
                    endData.accelerate?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )
            destData.elevationInMeters = (
                getDestInsertValue(
                    preData.elevationInMeters?.toDouble() ?: 0.0,
                    endData.elevationInMeters?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )
            // Slope is truncated to an Int in the same way as heart rate.
            destData.slope = (
                getDestInsertValueWithZeroAdjust(
                    preData.slope?.toDouble() ?: 0.0,
                    endData.slope?.toDouble() ?: 0.0,
                    insertCount, index
                ).toInt()
            )
            destData.direction = (
                getDestInsertValue(
                    preData.direction?.toDouble() ?: 0.0,
                    endData.direction?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )
            destData.stepsPerMinute = (
                getDestInsertValue(
                    preData.stepsPerMinute?.toDouble() ?: 0.0,
                    endData.stepsPerMinute?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )
            destData.bikeCadenceInRPM = (
                getDestInsertValue(
                    preData.bikeCadenceInRPM?.toDouble() ?: 0.0,
                    endData.bikeCadenceInRPM?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )
            destData.powerInWatts = (
                getDestInsertValue(
                    preData.powerInWatts?.toDouble() ?: 0.0,
                    endData.powerInWatts?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )

            destData.depth = (
                getDestInsertValue(
                    preData.depth?.toDouble() ?: 0.0,
                    endData.depth?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )
            // Duration is truncated to an Int, so any fraction from interpolation is lost.
            destData.duration = (
                getDestInsertValue(
                    preData.duration?.toDouble() ?: 0.0,
                    endData.duration?.toDouble() ?: 0.0,
                    insertCount, index
                ).toInt()
            )
            // diveProfileIndex is non-null on both sides. The interpolated index is truncated to
            // an Int and later drives dashBoardUpdateViewBean.diveProfileIndex.
            destData.diveProfileIndex = (
                getDestInsertValue(
                    preData.diveProfileIndex.toDouble(),
                    endData.diveProfileIndex.toDouble(),
                    insertCount, index
                ).toInt()
            )
            destData.temperature = (
                getDestInsertValue(
                    preData.temperature?.toDouble() ?: 0.0,
                    endData.temperature?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )
            destData.pressure = (
                getDestInsertValue(
                    preData.pressure?.toDouble() ?: 0.0,
                    endData.pressure?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )
            destData.latitude = (
                getDestInsertValue(
                    preData.latitude?.toDouble() ?: 0.0,
                    endData.latitude?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )
            destData.longtitude = (
                getDestInsertValue(
                    preData.longtitude?.toDouble() ?: 0.0,
                    endData.longtitude?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )
            destData.lineLength = (
                getDestInsertValue(
                    preData.lineLength?.toDouble() ?: 0.0,
                    endData.lineLength?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )
            destData.wireSpeed = (
                getDestInsertValue(
                    preData.wireSpeed?.toDouble() ?: 0.0,
                    endData.wireSpeed?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )
            destData.manualStrength = (
                getDestInsertValueWithZeroAdjust(
                    preData.manualStrength?.toDouble() ?: 0.0,
                    endData.manualStrength?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )
            destData.machineStrength = (
                getDestInsertValueWithZeroAdjust(
                    preData.machineStrength?.toDouble() ?: 0.0,
                    endData.machineStrength?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )
            destData.strength = (
                getDestInsertValueWithZeroAdjust(
                    preData.strength?.toDouble() ?: 0.0,
                    endData.strength?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )
            // fishingDuration is truncated to an Int like the dive duration.
            destData.fishingDuration = (
                getDestInsertValue(
                    preData.fishingDuration?.toDouble() ?: 0.0,
                    endData.fishingDuration?.toDouble() ?: 0.0,
                    insertCount, index
                ).toInt()
            )
            // The control mode is not interpolated. The inserted sample takes the earlier sample's
            // mode.
            destData.fishingControlMode = (
                preData.fishingControlMode
            )
        }

        /**
         * Returns true only when both samples carry the same activityId. Samples from different
         * activities are never treated as one range to fill.
         */
        override fun needInterceptData(
            data1: ThirdDashBoardItemBusinessData,
            data2: ThirdDashBoardItemBusinessData
        ): Boolean {
            return data1.activityId == data2.activityId
        }
    }

}
