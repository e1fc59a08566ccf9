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
 * Dashboard data source backed by one SingleRecordListBusinessEntity. Data times are mapped onto
 * video time from the work's UTC range start. Without an entity, most queries return empty,
 * infinite or false results instead of failing.
 */
class SingleRecordListDashBoardDataHelper(
    delegateParams: IDashBoardDelegateParams?,
    timeMapRange: List<DoubleArray>,
    isExport: Boolean,
    private val singleRecordListBusinessEntity: SingleRecordListBusinessEntity? = null
) : BaseDashboardDataHelper(delegateParams, timeMapRange, isExport) {
    private val TAG = "SingleRecordListDashBoardDataHelper"
    /**
     * Holds at most 5 entries. It lives as long as the helper and is passed to every lookup in
     * updateSportData, so results can be reused across updates.
     */
    private val normalDataListLruCache = LruCache<Int, List<ThirdDashBoardItemBusinessData>>(5)
    private var timeRangeStartTime: Double = 0.0

    init {
        // The work's UTC range start is used as the source start time
        val work = delegateParams?.getWork()
        var utcTimeRange: Pair<Long, Long>? = null
        if (work != null) {
            utcTimeRange = work.getUTCTimeRange()
        }
        // Falls back to 0.0 when there is no delegate, no work or no UTC range. Source times are
        // then measured from zero.
        timeRangeStartTime =
            if (delegateParams == null || work == null || utcTimeRange == null) 0.0 else utcTimeRange.first.toDouble()
    }

    /**
     * Readiness depends only on the delegate. A missing entity is handled by each query.
     */
    override fun isDataReady(): Boolean {
        return getDelegateParams() != null
    }

    /**
     * Returns the first data time relative to the source start, shifted by offset and clamped to
     * 0. Example: first data 1,000,500, start 1,000,000 and offset 200 give 300. Returns +infinity
     * without an entity, so no data window begins.
     */
    override fun getFirstDataTime(offset: Double): Double {
        if (checkSportData()) {
            val firstDataTime =
                singleRecordListBusinessEntity!!.getFirstDataTime() - getMStartSrcTime() - offset
            return if (firstDataTime > 0.0) firstDataTime else 0.0
        }
        return Double.POSITIVE_INFINITY
    }

    /**
     * Returns the video-relative time where data ends: the duration minus the gap between the last
     * data point and the end of the video. Returns -infinity without a delegate or entity.
     */
    override fun getLastDataTime(offset: Double): Double {
        val delegate = getDelegateParams() ?: return Double.NEGATIVE_INFINITY
        if (checkSportData()) {
            // Example: start 1,000,000, duration 60,000, last data 1,050,000 and offset 0 give a
            // gap of 10,000, so the result is 50,000.
            val tailGap =
                getMStartSrcTime() + delegate.getDurationInMs() - singleRecordListBusinessEntity!!.getLastDataTime() - offset
            // A negative gap means the data runs past the video end. It is clamped to 0, so the
            // result never exceeds the duration.
            return delegate.getDurationInMs() - (if (tailGap > 0.0) tailGap else 0.0)
        }
        return Double.NEGATIVE_INFINITY
    }

    override fun shouldShowSettlement(): Boolean {
        return singleRecordListBusinessEntity?.getSettlement() != null
    }

    /**
     * The start source time must be set before super.calculate, so that calculation and
     * getFirstDataTime/getLastDataTime measure from the work's UTC start.
     */
    override fun calculate(offset: Double) {
        setMStartSrcTime(timeRangeStartTime)
        super.calculate(offset)
    }

    /**
     * Lazily maps each item to a speed sample on the video timeline. Items without a speed, or
     * whose UTC time does not map to video time, are dropped. Returns null when there is no entity
     * or list.
     */
    override fun enumerateTrimWindowSpeedSamples(offset: Double): Sequence<SpeedSample>? {
        val entity = singleRecordListBusinessEntity ?: return null
        val items = entity.getThirdDashBoardItemBusinessDataList() ?: return null
        return items.asSequence().mapNotNull { item ->
            val speedMs = item.getSpeedMetersPerSecond()?.toDouble() ?: return@mapNotNull null
            val videoMs = utcMsToVideoTimeRelativeMs(item.getUTCTimeInMs(), offset) ?: return@mapNotNull null
            SpeedSample(videoMs, speedMs)
        }
    }

    /**
     * Maps dashboard seconds to speed in km/h. Items lacking a second or a speed are skipped. When
     * two items fall in the same second, toMap keeps the later one.
     */
    override fun getTimestampSpeedMap(): Map<Int, Float> {
        val entity = singleRecordListBusinessEntity ?: return emptyMap()
        return entity.getThirdDashBoardItemBusinessDataList().mapNotNull {
            val timestamp = getDashboardSecondByDataTime(it.getUTCTimeInMs())
            val speed = it.getSpeedMetersPerSecond()
            if (timestamp == null || speed == null) {
                null
            } else {
                // m/s to km/h, e.g. 10 m/s becomes 36 km/h.
                timestamp to (speed * 3.6f)
            }
        }.toMap()
    }

    override fun updateInitDataBean(
        dashBoardInitDataBean: DashBoardInitDataBean,
        offset: Double
    ): Boolean {
        // Returns false without an entity, so the caller knows nothing was filled in.
        val entity = singleRecordListBusinessEntity ?: return false
        val gpsData = entity
        // A missing route is passed as an empty list rather than null.
        dashBoardInitDataBean.setPositions(gpsData.getGpsRoute().orEmpty())
        dashBoardInitDataBean.setDiveProfiles(gpsData.getDiveProfileList())
        dashBoardInitDataBean.setDashBoardThemeType(gpsData.getDashBoardThemeTypeEnum().getType())
        dashBoardInitDataBean.setDashBoardSettlementData(gpsData.getSettlement())
        dashBoardInitDataBean.setFishingChartDataPoints(gpsData.getFishingChartDataPoints())
        return true
    }

    override fun updateDashBoardViewBeanInner(
        dashBoardUpdateViewBean: DashBoardUpdateViewBean,
        frameSrcTime: Double,
        isUseGpsSpeed: Boolean
    ): Boolean {
        // Without an entity nothing can be shown, so the update is reported as failed.
        if (!checkSportData()) {
            LogUtil.w(TAG, "update view failed : gps data list or thirdData data is null")
            return false
        }
        LogUtil.d(TAG, "updateView-thirdDataTime:" + getMPreviousTime())
        updateSportData(dashBoardUpdateViewBean)
        return true
    }

    private fun checkSportData(): Boolean {
        return singleRecordListBusinessEntity != null
    }


    private fun updateSportData(dashBoardUpdateViewBean: DashBoardUpdateViewBean) {
        val singleRecordListBusinessEntity = singleRecordListBusinessEntity ?: return
        val nowStartTime = DatetimeUtil.nowEpochMilliseconds()
        // Looks up, and interpolates where needed, the sample for the current previous time. The
        // shared LRU cache is passed in. The elapsed lookup time is logged below.
        val findDestThirdData = SingleInterceptDataHelper().interceptAndFindData(
            singleRecordListBusinessEntity.getThirdDashBoardItemBusinessDataList(),
            getMPreviousTime(),
            normalDataListLruCache
        )
        LogUtil.d(TAG, "updateView-findDest ThirdData time:" + (DatetimeUtil.nowEpochMilliseconds() - nowStartTime))
        // With no matching sample, the bean is left unchanged and the method still reports
        // success.
        if (findDestThirdData != null) {
            // Each per-sample field without a value shows as 0 rather than keeping an old value.
            dashBoardUpdateViewBean.setEnergyConsumption(findDestThirdData.getCalories()?.toInt() ?: 0)
            // Converts m/s to km/h, e.g. 5 m/s becomes 18 km/h. The max speed below uses the same
            // factor.
            dashBoardUpdateViewBean.setSpeed(
                (findDestThirdData.getSpeedMetersPerSecond()?.toDouble() ?: 0.0) * 3.6
            )
            dashBoardUpdateViewBean.setSpeedMax(
                (singleRecordListBusinessEntity.getSpeedMetersPerSecondMax()?.toDouble()
                    ?: 0.0) * 3.6
            )
            dashBoardUpdateViewBean.setSlope(findDestThirdData.getSlope()?.toDouble() ?: 0.0)
            dashBoardUpdateViewBean.setSlopeMax(
                singleRecordListBusinessEntity.getSlopeMax()?.toFloat() ?: 0.0f
            )
            // Converts meters to kilometers, e.g. 2,500 m becomes 2.5.
            dashBoardUpdateViewBean.setDistance(findDestThirdData.getDistanceInMeter()?.div(1000.0f) ?: 0.0f)
            dashBoardUpdateViewBean.setElevationMax(
                singleRecordListBusinessEntity.getElevationMaxInMeters()?.toDouble() ?: 0.0
            )
            dashBoardUpdateViewBean.setElevation(findDestThirdData.getElevationInMeters()?.toDouble() ?: 0.0)
            dashBoardUpdateViewBean.setAcceleration(
                (findDestThirdData.getAccelerate()?.toDouble() ?: 0.0)
            )
            dashBoardUpdateViewBean.setPace(
                (findDestThirdData.getPace()?.toDouble() ?: 0.0)
            )
            dashBoardUpdateViewBean.setDateTime(findDestThirdData.getStartTimeInMillSeconds())
            // Converts the offset from ms to whole hours by integer division. A +5:30 offset
            // (19,800,000 ms) becomes 5.
            dashBoardUpdateViewBean.setDateTimeZone((DatetimeUtil.getTimeZoneOffsetInMs() / (1000 * 60 * 60)))
            dashBoardUpdateViewBean.setSteps(findDestThirdData.getStepCount()?.toInt() ?: 0)
            dashBoardUpdateViewBean.setStepsMax(singleRecordListBusinessEntity.getStepMaxCount()?.toInt() ?: 0)

            dashBoardUpdateViewBean.setHeartRate(
                findDestThirdData.getHeartRate() ?: 0
            )
            dashBoardUpdateViewBean.setPowerInWatts(
                findDestThirdData.getPowerInWatts() ?: 0.0f

            )

            dashBoardUpdateViewBean.setCadence(
                findDestThirdData.getBikeCadenceInRPM()?.toDouble() ?: 0.0
            )

            dashBoardUpdateViewBean.setCadenceMax(
                singleRecordListBusinessEntity.getBikeCadenceInRPMMax() ?: 0.0
            )

            dashBoardUpdateViewBean.setAccelerationMax(
                singleRecordListBusinessEntity.getAccelerationMax()?.toDouble() ?: 0.0
            )
            dashBoardUpdateViewBean.setHeartRateMax(
                singleRecordListBusinessEntity.getHeartRateMax() ?: 0
            )
            dashBoardUpdateViewBean.setEnergyConsumptionMax(
                singleRecordListBusinessEntity.getEnergyConsumptionMax()?.toInt() ?: 0
            )
            dashBoardUpdateViewBean.setPaceMax(
                singleRecordListBusinessEntity.getPaceMax()?.toDouble() ?: 0.0
            )
            dashBoardUpdateViewBean.setPowerInWattsMax(
                singleRecordListBusinessEntity.getPowerInWattsMax() ?: 0.0f

            )
            dashBoardUpdateViewBean.setDistanceMax(
                singleRecordListBusinessEntity.getDistanceMax() ?: 0.0f
            )
            dashBoardUpdateViewBean.setLongitude(
                findDestThirdData.getLongtitude()?.toDouble() ?: 0.0
            )
            dashBoardUpdateViewBean.setLatitude(
                findDestThirdData.getLatitude()?.toDouble() ?: 0.0
            )
            // An empty logo leaves the bean's current logo in place.
            if (singleRecordListBusinessEntity.getLogo().isNotEmpty()) {
                dashBoardUpdateViewBean.setLogo(singleRecordListBusinessEntity.getLogo())
            }
            // Diving fields are only written for the DIVING theme. For other themes they keep
            // their previous values.
            if (singleRecordListBusinessEntity.getDashBoardThemeTypeEnum() == KMPDashBoardThemeType.DIVING) {
                dashBoardUpdateViewBean.setDepth(findDestThirdData.getDepth() ?: 0.0f)
                dashBoardUpdateViewBean.setDepthMax(singleRecordListBusinessEntity.getDepthMax() ?: 0.0f)
                dashBoardUpdateViewBean.setDuration(findDestThirdData.getDuration() ?: 0)
                dashBoardUpdateViewBean.setDurationMax(singleRecordListBusinessEntity.getDurationMax() ?: 0)
                dashBoardUpdateViewBean.setTemperature(findDestThirdData.getTemperature() ?: 0.0f)
                dashBoardUpdateViewBean.setTemperatureMax(singleRecordListBusinessEntity.getTemperatureMax() ?: 0.0f)
                dashBoardUpdateViewBean.setPressure(findDestThirdData.getPressure() ?: 0.0f)
                dashBoardUpdateViewBean.setPressureMax(singleRecordListBusinessEntity.getPressureMax() ?: 0.0f)
                dashBoardUpdateViewBean.setDiveProfileIndex(findDestThirdData.getDiveProfileIndex())
            }
            // Fishing fields are only written for the FISHING_PCC theme.
            if (singleRecordListBusinessEntity.getDashBoardThemeTypeEnum() == KMPDashBoardThemeType.FISHING_PCC) {
                dashBoardUpdateViewBean.setLineLength(findDestThirdData.getLineLength() ?: 0.0f)
                dashBoardUpdateViewBean.setWireSpeed(findDestThirdData.getWireSpeed() ?: 0.0f)
                dashBoardUpdateViewBean.setManualStrength(findDestThirdData.getManualStrength() ?: 0.0f)
                dashBoardUpdateViewBean.setMachineStrength(findDestThirdData.getMachineStrength() ?: 0.0f)
                dashBoardUpdateViewBean.setStrength(findDestThirdData.getStrength() ?: 0.0f)
                dashBoardUpdateViewBean.setFishingDuration(findDestThirdData.getFishingDuration() ?: 0)
                dashBoardUpdateViewBean.setFishingControlMode(findDestThirdData.getFishingControlMode())
                dashBoardUpdateViewBean.setWireSpeedMax(singleRecordListBusinessEntity.getWireSpeedMax() ?: 0.0f)
                dashBoardUpdateViewBean.setStrengthMax(singleRecordListBusinessEntity.getStrengthMax() ?: 0.0f)
                dashBoardUpdateViewBean.setManualStrengthMax(singleRecordListBusinessEntity.getManualStrengthMax() ?: 0.0f)
                dashBoardUpdateViewBean.setMachineStrengthMax(singleRecordListBusinessEntity.getMachineStrengthMax() ?: 0.0f)
            }
            // Places the current time on the GPS route, using the entity's overall first and last
            // data times as the span.
            dashBoardUpdateViewBean.setDrivingPathIndex(
                DashBoardDrivingPathIndexCalculator.calculate(
                    singleRecordListBusinessEntity.getGpsRoute(),
                    singleRecordListBusinessEntity.getAllDataFirstDataTime(),
                    singleRecordListBusinessEntity.getAllDataLastDataTime(),
                    getMPreviousTime(),
                )
            )
        }
    }

    /**
     * Interpolates ThirdDashBoardItemBusinessData between two recorded samples for the lookup in
     * updateSportData.
     */
    class SingleInterceptDataHelper : BaseInterceptDataHelper<ThirdDashBoardItemBusinessData>() {

        /**
         * Fills destData at position index of insertCount inserted samples between preData and
         * nextData. Counters and strength fields use getDestInsertValueWithZeroAdjust and the rest
         * use getDestInsertValue. A null field on either side is treated as 0.0. Integer fields
         * are truncated by toInt.
         */
        override fun interceptData(
            destData: ThirdDashBoardItemBusinessData,
            preData: ThirdDashBoardItemBusinessData,
            nextData: ThirdDashBoardItemBusinessData,
            insertCount: Int,
            index: Int
        ) {
            val endData = nextData
            destData.setStepCount(
                getDestInsertValueWithZeroAdjust(
                    preData.getStepCount()?.toDouble() ?: 0.0,
                    endData.getStepCount()?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )
            destData.setDistanceInMeter(
                getDestInsertValueWithZeroAdjust(
                    preData.getDistanceInMeter()?.toDouble() ?: 0.0,
                    endData.getDistanceInMeter()?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )

            destData.setCalories(
                getDestInsertValueWithZeroAdjust(
                    preData.getCalories() ?: 0.0,
                    endData.getCalories() ?: 0.0,
                    insertCount, index
                )
            )
            destData.setLongtitude(
                getDestInsertValue(
                    preData.getLongtitude()?.toDouble() ?: 0.0,
                    endData.getLongtitude()?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )
            destData.setLatitude(
                getDestInsertValue(
                    preData.getLatitude()?.toDouble() ?: 0.0,
                    endData.getLatitude()?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )

            destData.setHeartRate(
                getDestInsertValueWithZeroAdjust(
                    preData.getHeartRate()?.toDouble() ?: 0.0,
                    endData.getHeartRate()?.toDouble() ?: 0.0,
                    insertCount, index
                ).toInt()
            )

            destData.setPace(
                getDestInsertValue(
                    preData.getPace()?.toDouble() ?: 0.0,
                    endData.getPace()?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )
            destData.setSpeedMetersPerSecond(
                getDestInsertValue(
                    preData.getSpeedMetersPerSecond()?.toDouble() ?: 0.0,
                    endData.getSpeedMetersPerSecond()?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )
            destData.setAccelerate(
                getDestInsertValue(
                    preData.getAccelerate()?.toDouble() ?: 0.0,
                    endData.getAccelerate()?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )
            destData.setElevationInMeters(
                getDestInsertValue(
                    preData.getElevationInMeters()?.toDouble() ?: 0.0,
                    endData.getElevationInMeters()?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )
            destData.setSlope(
                getDestInsertValueWithZeroAdjust(
                    preData.getSlope()?.toDouble() ?: 0.0,
                    endData.getSlope()?.toDouble() ?: 0.0,
                    insertCount, index
                ).toInt()
            )
            destData.setDirection(
                getDestInsertValue(
                    preData.getDirection()?.toDouble() ?: 0.0,
                    endData.getDirection()?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )
            destData.setStepsPerMinute(
                getDestInsertValue(
                    preData.getStepsPerMinute()?.toDouble() ?: 0.0,
                    endData.getStepsPerMinute()?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )
            destData.setBikeCadenceInRPM(
                getDestInsertValue(
                    preData.getBikeCadenceInRPM()?.toDouble() ?: 0.0,
                    endData.getBikeCadenceInRPM()?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )
            destData.setPowerInWatts(
                getDestInsertValue(
                    preData.getPowerInWatts()?.toDouble() ?: 0.0,
                    endData.getPowerInWatts()?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )

            destData.setDepth(
                getDestInsertValue(
                    preData.getDepth()?.toDouble() ?: 0.0,
                    endData.getDepth()?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )
            destData.setDuration(
                getDestInsertValue(
                    preData.getDuration()?.toDouble() ?: 0.0,
                    endData.getDuration()?.toDouble() ?: 0.0,
                    insertCount, index
                ).toInt()
            )
            destData.setDiveProfileIndex(
                getDestInsertValue(
                    preData.getDiveProfileIndex().toDouble(),
                    endData.getDiveProfileIndex().toDouble(),
                    insertCount, index
                ).toInt()
            )
            destData.setTemperature(
                getDestInsertValue(
                    preData.getTemperature()?.toDouble() ?: 0.0,
                    endData.getTemperature()?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )
            destData.setLatitude(
                getDestInsertValue(
                    preData.getLatitude()?.toDouble() ?: 0.0,
                    endData.getLatitude()?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )
            destData.setLongtitude(
                getDestInsertValue(
                    preData.getLongtitude()?.toDouble() ?: 0.0,
                    endData.getLongtitude()?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )
            destData.setLineLength(
                getDestInsertValue(
                    preData.getLineLength()?.toDouble() ?: 0.0,
                    endData.getLineLength()?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )
            destData.setWireSpeed(
                getDestInsertValue(
                    preData.getWireSpeed()?.toDouble() ?: 0.0,
                    endData.getWireSpeed()?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )
            destData.setManualStrength(
                getDestInsertValueWithZeroAdjust(
                    preData.getManualStrength()?.toDouble() ?: 0.0,
                    endData.getManualStrength()?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )
            destData.setMachineStrength(
                getDestInsertValueWithZeroAdjust(
                    preData.getMachineStrength()?.toDouble() ?: 0.0,
                    endData.getMachineStrength()?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )
            destData.setStrength(
                getDestInsertValueWithZeroAdjust(
                    preData.getStrength()?.toDouble() ?: 0.0,
                    endData.getStrength()?.toDouble() ?: 0.0,
                    insertCount, index
                ).toFloat()
            )
            destData.setFishingDuration(
                getDestInsertValue(
                    preData.getFishingDuration()?.toDouble() ?: 0.0,
                    endData.getFishingDuration()?.toDouble() ?: 0.0,
                    insertCount, index
                ).toInt()
            )
            // The control mode is a discrete value, so it is copied from the preceding sample
            // rather than interpolated.
            destData.setFishingControlMode(
                preData.getFishingControlMode()
            )
        }

        /**
         * Samples are only paired for interpolation when they share an activity id, so values are
         * never blended across two activities.
         */
        override fun needInterceptData(
            data1: ThirdDashBoardItemBusinessData,
            data2: ThirdDashBoardItemBusinessData
        ): Boolean {
            return data1.getActivityId() == data2.getActivityId()
        }
    }

}
