/*
 * Holds the time series of one recorded activity and the optional per-metric maxima. It derives
 * from them which dashboard widgets to show, the overall time span, a time-trimmed copy and a
 * rough memory size. The series are speed, cadence, power, elevation, heart rate, distance, steps,
 * GPS, slope, diving depth and water temperature. Series, maxima, logo and theme come in through
 * the constructor, while settlement, summary, gpsRoute and the all-data times are body properties
 * set afterwards. Because copy() does not carry body properties, the trim method copies them by
 * hand. getWidgetListFromCurData reads all of these and only appends to widgetEnumItems, so it
 * should run once, after everything it reads is set.
 */
package com.melsatra.inskmp.business.dashBoard.data.helper.data

import com.melsatra.inskmp.business.cache.type.dashboard.IDashBoardBusinessEntity
import com.melsatra.inskmp.business.dashBoard.data.helper.viewBean.DashBoardInitDataBean
import com.melsatra.inskmp.business.dashBoard.data.model.DashboardSettlementData
import com.melsatra.inskmp.business.dashBoard.data.model.normal.NormalSummary
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashBoardThemeType
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardWidgetEnum
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The constructor defaults are fresh empty lists and null maxima, so an entity decoded or built
 * with missing fields has every series empty and every max-based widget absent. firstDataTime and
 * lastDataTime have getters but no backing field, so they are recomputed on each read and not
 * stored.
 */
@Serializable
@SerialName("multiple")
data class MultipleRecordListBusinessEntity(
    val speedList: List<SpeedData> = mutableListOf(),
    val bikeCadenceInRPMList: List<BikeCadenceData> = mutableListOf(),
    val powerDataList: List<PowerData> = mutableListOf(),
    val elevationDataList: List<ElevationData> = mutableListOf(),
    val heartRateList: List<HeartRateData> = mutableListOf(),
    val distanceList: List<DistanceData> = mutableListOf(),
    val stepList: List<StepData> = mutableListOf(),
    val gpsDataList: List<GpsDataWrapper> = mutableListOf(),
    val slopeList: List<SlopeData> = mutableListOf(),
    /** 统计数据 */
    // 每个类型最大值，默认 null
    // 最大速度
    var speedMetersPerSecondMax: Float? = null,
    // 最大海拔
    var elevationMaxInMeters: Float? = null,
    // 最大步数
    val stepCountMax: Int? = null,
    // 最大坡度
    var slopeMax: Int? = null,
    // 最大心率
    var heartRateMax: Int? = null,
    // 最大加速度
    var accelerationMax: Float? = null,
    // 最大功率
    var powerInWattsMax: Float? = null,
    // 最大配速
    var paceMax: Float? = null,
    // 最大能量消耗
    var energyConsumptionMax: Float? = null,
    // 最大里程
    var distanceMax: Float? = null,
    // 最大踏频
    var cadenceMax: Float? = null,

    // widget 模版
    var dashBoardThemeTypeEnum: KMPDashBoardThemeType = KMPDashBoardThemeType.GENERAL,

    // 潜水深度详细数据
    val divingDataList: List<DivingDepthData> = mutableListOf(),
    // 潜水事件数据
    var divingEventDataList: List<DivingEventData> = mutableListOf(),
    // 当前水温数据
    val waterTemperatureDataList: List<WaterTemperatureData> = mutableListOf(),
    // 潜水深度/时间数据
    var diveProfileList: List<DashBoardInitDataBean.DiveProfile> = mutableListOf(),

    /** 统计数据 */
    // 潜水最大深度
    var depthMax: Float? = null,
    // 最大潜水时间
    var durationMax: Int? = null,
    // 最高水温
    var temperatureMax: Float? = null,
    // logo
    var logo: String = "",
    override val widgetEnumItems: MutableList<KMPDashboardWidgetEnum> = mutableListOf()
) : IDashBoardBusinessEntity {
    /** DashBoardSummary */
    // 结算页数据
    var settlement: DashboardSettlementData? = null

    // 一般运动统计页数据
    var summary: NormalSummary? = null

    // 记录所有的gps坐标
    var gpsRoute: List<DashBoardInitDataBean.Position>? = null


    // 所有数据的开始和结束时间
    var allDataFirstDataTime: Double? = null
    // These two values are not derived from the lists. The trim method copies them unchanged, so a
    // trimmed copy still holds the values of the entity it came from.
    var allDataLastDataTime: Double? = null

    // 所有数据的开始时间戳
    val firstDataTime: Double
        get() {
            // 初始化最小值为正无穷大
            var minTimestamp = Double.POSITIVE_INFINITY
            // Only element 0 of each list is read, so the result is the true minimum only if every
            // list is sorted by ascending time. Empty lists are skipped. Example: speed starts at
            // 1000 ms and heart rate at 800 ms, so the result is 800.0. divingEventDataList and
            // diveProfileList are not considered.
            if (speedList.isNotEmpty()) {
                minTimestamp = minOf(minTimestamp, speedList[0].getUTCTimeInMs().toDouble())
            }
            if (bikeCadenceInRPMList.isNotEmpty()) {
                minTimestamp = minOf(minTimestamp, bikeCadenceInRPMList[0].getUTCTimeInMs().toDouble())
            }
            if (powerDataList.isNotEmpty()) {
                minTimestamp = minOf(minTimestamp, powerDataList[0].getUTCTimeInMs().toDouble())
            }
            if (elevationDataList.isNotEmpty()) {
                minTimestamp = minOf(minTimestamp, elevationDataList[0].getUTCTimeInMs().toDouble())
            }
            if (heartRateList.isNotEmpty()) {
                minTimestamp = minOf(minTimestamp, heartRateList[0].getUTCTimeInMs().toDouble())
            }
            if (distanceList.isNotEmpty()) {
                minTimestamp = minOf(minTimestamp, distanceList[0].getUTCTimeInMs().toDouble())
            }
            if (stepList.isNotEmpty()) {
                minTimestamp = minOf(minTimestamp, stepList[0].getUTCTimeInMs().toDouble())
            }
            if (gpsDataList.isNotEmpty()) {
                minTimestamp = minOf(minTimestamp, gpsDataList[0].getUTCTimeInMs().toDouble())
            }
            if (slopeList.isNotEmpty()) {
                minTimestamp = minOf(minTimestamp, slopeList[0].getUTCTimeInMs().toDouble())
            }
            if (divingDataList.isNotEmpty()) {
                minTimestamp = minOf(minTimestamp, divingDataList[0].getUTCTimeInMs().toDouble())
            }
            if (waterTemperatureDataList.isNotEmpty()) {
                minTimestamp =
                    minOf(minTimestamp, waterTemperatureDataList[0].getUTCTimeInMs().toDouble())
            }
            // If all eleven lists are empty, nothing lowers the start value and POSITIVE_INFINITY
            // is returned, so callers must check for it before using the value as a time.
            return minTimestamp
        }

    // 所有数据的结束时间戳
    val lastDataTime: Double
        get() {
            // 初始化最大值为负无穷大
            var maxTimestamp = Double.NEGATIVE_INFINITY
            // This mirrors firstDataTime but reads the last element of each list, again relying on
            // time order. Example: speed ends at 5000 ms and GPS at 5200 ms, so the result is
            // 5200.0.
            if (speedList.isNotEmpty()) {
                maxTimestamp =
                    maxOf(maxTimestamp, speedList[speedList.size - 1].getUTCTimeInMs().toDouble())
            }
            if (bikeCadenceInRPMList.isNotEmpty()) {
                maxTimestamp = maxOf(
                    maxTimestamp,
                    bikeCadenceInRPMList[bikeCadenceInRPMList.size - 1].getUTCTimeInMs().toDouble()
                )
            }
            if (powerDataList.isNotEmpty()) {
                maxTimestamp =
                    maxOf(maxTimestamp, powerDataList[powerDataList.size - 1].getUTCTimeInMs().toDouble())
            }
            if (elevationDataList.isNotEmpty()) {
                maxTimestamp = maxOf(
                    maxTimestamp,
                    elevationDataList[elevationDataList.size - 1].getUTCTimeInMs().toDouble()
                )
            }
            if (heartRateList.isNotEmpty()) {
                maxTimestamp = maxOf(
                    maxTimestamp,
                    heartRateList[heartRateList.size - 1].getUTCTimeInMs().toDouble()
                )
            }
            if (distanceList.isNotEmpty()) {
                maxTimestamp =
                    maxOf(maxTimestamp, distanceList[distanceList.size - 1].getUTCTimeInMs().toDouble())
            }
            if (stepList.isNotEmpty()) {
                maxTimestamp = maxOf(maxTimestamp, stepList[stepList.size - 1].getUTCTimeInMs().toDouble())
            }
            if (gpsDataList.isNotEmpty()) {
                maxTimestamp =
                    maxOf(maxTimestamp, gpsDataList[gpsDataList.size - 1].getUTCTimeInMs().toDouble())
            }
            if (slopeList.isNotEmpty()) {
                maxTimestamp =
                    maxOf(maxTimestamp, slopeList[slopeList.size - 1].getUTCTimeInMs().toDouble())
            }
            if (divingDataList.isNotEmpty()) {
                maxTimestamp =
                    maxOf(maxTimestamp, divingDataList[divingDataList.size - 1].getUTCTimeInMs().toDouble())
            }
            if (waterTemperatureDataList.isNotEmpty()) {
                maxTimestamp = maxOf(
                    maxTimestamp,
                    waterTemperatureDataList[waterTemperatureDataList.size - 1].getUTCTimeInMs().toDouble()
                )
            }
            // If every list is empty this is NEGATIVE_INFINITY, so in that case firstDataTime is
            // greater than lastDataTime.
            return maxTimestamp
        }

    // Each non-null maximum adds its widget whatever its value, so a max of 0 still adds one.
    // Widgets are appended in the order of these checks, and nothing is cleared first. Calling
    // this twice on the same object duplicates every entry. For this reason the trim method hands
    // copy() an empty list before calling it.
    fun getWidgetListFromCurData() {
        speedMetersPerSecondMax?.let {
            widgetEnumItems.add(KMPDashboardWidgetEnum.SPEED)
        }
        elevationMaxInMeters?.let {
            widgetEnumItems.add(KMPDashboardWidgetEnum.ELEVATION)
        }
        stepCountMax?.let {
            widgetEnumItems.add(KMPDashboardWidgetEnum.STEPS)
        }
        slopeMax?.let {
            widgetEnumItems.add(KMPDashboardWidgetEnum.SLOPE)
        }
        heartRateMax?.let {
            widgetEnumItems.add(KMPDashboardWidgetEnum.HEART_RATE)
        }
        accelerationMax?.let {
            widgetEnumItems.add(KMPDashboardWidgetEnum.ACCELERATION)
        }
        cadenceMax?.let {
            widgetEnumItems.add(KMPDashboardWidgetEnum.CADENCE)
        }
        powerInWattsMax?.let {
            widgetEnumItems.add(KMPDashboardWidgetEnum.POWER_IN_WATTS)
        }
        paceMax?.let {
            widgetEnumItems.add(KMPDashboardWidgetEnum.PACE)
        }
        energyConsumptionMax?.let {
            widgetEnumItems.add(KMPDashboardWidgetEnum.ENERGY_CONSUMPTION)
        }
        distanceMax?.let {
            widgetEnumItems.add(KMPDashboardWidgetEnum.DISTANCE)
        }

        depthMax?.let {
            widgetEnumItems.add(KMPDashboardWidgetEnum.DEPTH)
        }
        durationMax?.let {
            widgetEnumItems.add(KMPDashboardWidgetEnum.DURATION)
        }
        temperatureMax?.let {
            widgetEnumItems.add(KMPDashboardWidgetEnum.TEMPERATURE)
        }

        if (logo.isNotEmpty()) {
            widgetEnumItems.add(KMPDashboardWidgetEnum.LOGO)
        }

        // The route widget depends on the raw gpsDataList, not on gpsRoute, so setting only
        // gpsRoute does not add it.
        if (gpsDataList.isNotEmpty()) {
            widgetEnumItems.add(KMPDashboardWidgetEnum.ROUTE)
        }

        if (diveProfileList.isNotEmpty()) {
            widgetEnumItems.add(KMPDashboardWidgetEnum.DIVE_PROFILE)
        }

        if (divingEventDataList.isNotEmpty()) {
            widgetEnumItems.add(KMPDashboardWidgetEnum.DIVING_EVENT)
        }

        // settlement is a body property, so it must be assigned before this call. Otherwise
        // neither settlement widget is added. Both head and tail are added together.
        if (settlement != null) {
            widgetEnumItems.add(KMPDashboardWidgetEnum.SETTLEMENT_HEAD)
            widgetEnumItems.add(KMPDashboardWidgetEnum.SETTLEMENT_TAIL)
        }

        // DATETIME is added unconditionally and last, so after this call the list is never empty.
        widgetEnumItems.add(KMPDashboardWidgetEnum.DATETIME)
    }

    // The bounds are in seconds and are turned into milliseconds before filtering. Each bound is
    // inclusive. Example: 10 and 20 keep samples stamped 10000 through 20000 ms. If start is after
    // end the range is empty and every filtered list comes back empty.
    fun trimMultipleRecordListBusiness(
        //单位：s
        startTimeInS: Long,
        endTimeInS: Long,
    ): MultipleRecordListBusinessEntity {
        // The multiplication is done in Long, so second values well past the Int range do not
        // overflow here.
        val startTimeInMs = startTimeInS * 1000
        val endTimeInMs = endTimeInS * 1000
        // A local val does not see itself in its own initializer, so the right-hand side reads the
        // property. From here on, names such as speedList and gpsDataList refer to the filtered
        // locals, and these are what copy() receives.
        val speedList = speedList.filter { it.getUTCTimeInMs() in startTimeInMs..endTimeInMs }
        val cadenceList = bikeCadenceInRPMList.filter { it.getUTCTimeInMs() in startTimeInMs..endTimeInMs }
        val powerList = powerDataList.filter { it.getUTCTimeInMs() in startTimeInMs..endTimeInMs }
        val elevationList =
            elevationDataList.filter { it.getUTCTimeInMs() in startTimeInMs..endTimeInMs }
        val heartRateList = heartRateList.filter { it.getUTCTimeInMs() in startTimeInMs..endTimeInMs }
        val distanceList = distanceList.filter { it.getUTCTimeInMs() in startTimeInMs..endTimeInMs }
        val stepList = stepList.filter { it.getUTCTimeInMs() in startTimeInMs..endTimeInMs }
        val gpsDataList = gpsDataList.filter { it.getUTCTimeInMs() in startTimeInMs..endTimeInMs }
        val slopeList = slopeList.filter { it.getUTCTimeInMs() in startTimeInMs..endTimeInMs }
        val divingList = divingDataList.filter { it.getUTCTimeInMs() in startTimeInMs..endTimeInMs }
        val waterTemperatureList =
            waterTemperatureDataList.filter { it.getUTCTimeInMs() in startTimeInMs..endTimeInMs }

        // Dive profile entries are kept by their position in diveProfileList. A position is kept
        // when some surviving diving sample carries it as diveProfileIndex. Example: surviving
        // samples with indices 2, 2 and 3 keep positions 2 and 3, in their original order.
        val indexSet = divingList.map { it.diveProfileIndex }.toSet()
        // When no diving sample survives the window, the profile is emptied rather than kept
        // whole. divingEventDataList is not filtered and passes through copy() unchanged.
        val totalDiveProfileList = if (indexSet.isNotEmpty())
            diveProfileList.filterIndexed { index, _ -> indexSet.contains(index) }
        else
            emptyList()

        // 其余统计字段、模版与 logo 沿用当前对象，widget 列表重新生成
        val multipleRecordListBusinessEntity = copy(
            speedList = speedList,
            bikeCadenceInRPMList = cadenceList,
            powerDataList = powerList,
            elevationDataList = elevationList,
            heartRateList = heartRateList,
            distanceList = distanceList,
            stepList = stepList,
            gpsDataList = gpsDataList,
            slopeList = slopeList,
            divingDataList = divingList,
            waterTemperatureDataList = waterTemperatureList,
            diveProfileList = totalDiveProfileList,
            widgetEnumItems = mutableListOf()
        )

        // These assignments must come before getWidgetListFromCurData below, because settlement
        // decides whether the settlement widgets are added.
        multipleRecordListBusinessEntity.settlement = settlement
        multipleRecordListBusinessEntity.summary = summary
        multipleRecordListBusinessEntity.gpsRoute = gpsRoute
        multipleRecordListBusinessEntity.allDataFirstDataTime = allDataFirstDataTime
        multipleRecordListBusinessEntity.allDataLastDataTime = allDataLastDataTime
        // copy() was given a new empty widgetEnumItems list, and this call fills it.
        multipleRecordListBusinessEntity.getWidgetListFromCurData()
        return multipleRecordListBusinessEntity
    }

    // Ten sample lists are counted at 40 bytes per entry and GPS at 120 bytes per entry. The dive
    // profile and diving event lists are not counted. Example: 100 speed, 50 heart rate and 10 GPS
    // samples give 150 × 40 + 10 × 120 = 7200. The sum of sizes is an Int and becomes Long only at
    // the multiplication by 40L.
    override fun estimatedSizeBytes(): Long {
        val size = speedList.size + heartRateList.size + elevationDataList.size + distanceList.size +
                stepList.size + slopeList.size + bikeCadenceInRPMList.size + powerDataList.size +
                divingDataList.size + waterTemperatureDataList.size
        return size * 40L + gpsDataList.size * 120L
    }

}
