/*
 * Holds the dashboard data for a single record: a time-ordered list of item samples, a list of GPS
 * points, and nullable per-metric maxima, where null means that metric is absent. The time helpers
 * read only the first and last element of each list, so they rely on both lists being sorted by
 * time. Widget selection turns the present metrics and non-empty lists into widget entries
 * appended to widgetEnumItems. Trimming filters both lists to a window of seconds, copies this
 * entity, reassigns the body properties that the copy loses, and then rebuilds the widgets from
 * the trimmed lists.
 */
package com.melsatra.inskmp.business.dashBoard.data.helper.data

import com.melsatra.inskmp.business.cache.type.dashboard.IDashBoardBusinessEntity
import com.melsatra.inskmp.business.dashBoard.data.helper.viewBean.DashBoardInitDataBean
import com.melsatra.inskmp.business.dashBoard.data.model.DashboardSettlementData
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashBoardThemeType
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardWidgetEnum
import com.melsatra.inskmp.editsdk.work.data.GpsData
import kotlin.math.max
import kotlin.math.min
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized under the name "single", which serves as the type name when it is encoded as an
 * IDashBoardBusinessEntity.
 */
@Serializable
@SerialName("single")
data class SingleRecordListBusinessEntity(
    val thirdDashBoardItemBusinessDataList: List<ThirdDashBoardItemBusinessData> = ArrayList(),
    val gpsDataList: List<GpsData> = ArrayList(),
    val stepMaxCount: Float? = null,
    var speedMetersPerSecondMax: Float? = null,
    var elevationMaxInMeters: Float? = null,
    var slopeMax: Int? = null,
    var bikeCadenceInRPMMax: Double? = null,
    var heartRateMax: Int? = null,
    var accelerationMax: Float? = null,
    var powerInWattsMax: Float? = null,
    var paceMax: Float? = null,
    var energyConsumptionMax: Float? = null,
    var distanceMax: Float? = null,
    var dashBoardThemeTypeEnum: KMPDashBoardThemeType = KMPDashBoardThemeType.GENERAL,
    override val widgetEnumItems: MutableList<KMPDashboardWidgetEnum> = ArrayList(),
) : IDashBoardBusinessEntity {

    /**
     * Properties declared in the body are not constructor parameters, so copy() leaves them at
     * these defaults; trimSingleRecordListBusinessEntity copies each one back by hand.
     */
    var diveProfileList: MutableList<DashBoardInitDataBean.DiveProfile> = ArrayList()
    var diveEventList: MutableList<DivingEventData> = ArrayList()
    var depthMax: Float? = null
    var durationMax: Int? = null
    var temperatureMax: Float? = null
    var pressureMax: Float? = null
    /**
     * An empty string means there is no logo, so no LOGO widget is added.
     */
    var logo: String = ""
    var gpsRoute: List<DashBoardInitDataBean.Position>? = null
    var settlement: DashboardSettlementData? = null
    /**
     * Stored separately from getFirstDataTime and carried through trimming unchanged, so a trimmed
     * entity keeps whatever span was stored here.
     */
    var allDataFirstDataTime: Double? = null
    var allDataLastDataTime: Double? = null

    // 钓鱼类型的
    var wireSpeedMax: Float? = null
    var strengthMax: Float? = null
    var manualStrengthMax: Float? = null
    var machineStrengthMax: Float? = null
    var fishingChartDataPoints: List<DashBoardInitDataBean.FishingChartDataPoint> = emptyList()

    /**
     * Returns the earlier of the first GPS time and the first item time, in ms. For example, a GPS
     * first time of 1000 and an item first time of 800 give 800. If both lists are empty it
     * returns positive infinity.
     */
    fun getFirstDataTime(): Double {
        var firstDataTime = Double.POSITIVE_INFINITY
        if (gpsDataList.isNotEmpty()) {
            val timeInMs = gpsDataList[0].UTCTimeMs.toDouble()
            firstDataTime = min(firstDataTime, timeInMs)
        }
        if (thirdDashBoardItemBusinessDataList.isNotEmpty()) {
            val timeInMs = thirdDashBoardItemBusinessDataList[0].getUTCTimeInMs().toDouble()
            firstDataTime = min(firstDataTime, timeInMs)
        }
        return firstDataTime
    }

    /**
     * Mirrors getFirstDataTime using the last elements and max. If both lists are empty it returns
     * negative infinity, so callers must check for infinite values before using the span.
     */
    fun getLastDataTime(): Double {
        var lastDataTime = Double.NEGATIVE_INFINITY
        if (gpsDataList.isNotEmpty()) {
            val timeInMs = gpsDataList[gpsDataList.size - 1].UTCTimeMs.toDouble()
            lastDataTime = max(lastDataTime, timeInMs)
        }
        if (thirdDashBoardItemBusinessDataList.isNotEmpty()) {
            val timeInMs =
                thirdDashBoardItemBusinessDataList[thirdDashBoardItemBusinessDataList.size - 1].getUTCTimeInMs().toDouble()
            lastDataTime = max(lastDataTime, timeInMs)
        }
        return lastDataTime
    }

    /**
     * Expects widgetEnumItems to start empty, because it only appends and never clears. Calling it
     * twice lists each widget twice. The order of the checks sets the order of the widgets.
     */
    fun getWidgetListFromCurData() {
        val widgets = this.widgetEnumItems
        if (stepMaxCount != null) {
            widgets.add(KMPDashboardWidgetEnum.STEPS)
        }
        if (speedMetersPerSecondMax != null) {
            widgets.add(KMPDashboardWidgetEnum.SPEED)
        }
        if (elevationMaxInMeters != null) {
            widgets.add(KMPDashboardWidgetEnum.ELEVATION)
        }
        if (slopeMax != null) {
            widgets.add(KMPDashboardWidgetEnum.SLOPE)
        }
        if (bikeCadenceInRPMMax != null) {
            widgets.add(KMPDashboardWidgetEnum.CADENCE)
        }
        if (heartRateMax != null) {
            widgets.add(KMPDashboardWidgetEnum.HEART_RATE)
        }
        if (accelerationMax != null) {
            widgets.add(KMPDashboardWidgetEnum.ACCELERATION)
        }
        if (powerInWattsMax != null) {
            widgets.add(KMPDashboardWidgetEnum.POWER_IN_WATTS)
        }
        if (paceMax != null) {
            widgets.add(KMPDashboardWidgetEnum.PACE)
        }
        if (energyConsumptionMax != null) {
            widgets.add(KMPDashboardWidgetEnum.ENERGY_CONSUMPTION)
        }
        if (depthMax != null) {
            widgets.add(KMPDashboardWidgetEnum.DEPTH)
        }
        if (distanceMax != null) {
            widgets.add(KMPDashboardWidgetEnum.DISTANCE)
        }
        if (durationMax != null) {
            widgets.add(KMPDashboardWidgetEnum.DURATION)
        }
        if (temperatureMax != null) {
            widgets.add(KMPDashboardWidgetEnum.TEMPERATURE)
        }
        if (pressureMax != null) {
            widgets.add(KMPDashboardWidgetEnum.PRESSURE)
        }
        if (logo.isNotEmpty()) {
            widgets.add(KMPDashboardWidgetEnum.LOGO)
        }
        if (gpsDataList.isNotEmpty()) {
            widgets.add(KMPDashboardWidgetEnum.ROUTE)
        }
        if (diveProfileList.isNotEmpty()) {
            widgets.add(KMPDashboardWidgetEnum.DIVE_PROFILE)
        }
        if (diveEventList.isNotEmpty()) {
            widgets.add(KMPDashboardWidgetEnum.DIVING_EVENT)
        }
        if (settlement != null) {
            // A settlement adds two widgets: one for the head and one for the tail.
            widgets.add(KMPDashboardWidgetEnum.SETTLEMENT_HEAD)
            widgets.add(KMPDashboardWidgetEnum.SETTLEMENT_TAIL)
        }
        // 钓鱼相关的
        if (wireSpeedMax != null) {
            widgets.add(KMPDashboardWidgetEnum.FISHING_WIRE_SPEED)
        }
        // FISHING_POWER depends on a positive strength on at least one trimmed item, not on
        // strengthMax, which controls FISHING_STRENGTH below.
        if (thirdDashBoardItemBusinessDataList.any { (it.strength != null) && it.strength!! > 0 }) {
            widgets.add(KMPDashboardWidgetEnum.FISHING_POWER)
        }
        if (thirdDashBoardItemBusinessDataList.any { (it.lineLength != null) && it.lineLength!! > 0 }) {
            widgets.add(KMPDashboardWidgetEnum.FISHING_LINE_LENGTH)
        }
        if (strengthMax != null) {
            widgets.add(KMPDashboardWidgetEnum.FISHING_STRENGTH)
        }
        if (manualStrengthMax != null) {
            widgets.add(KMPDashboardWidgetEnum.FISHING_STRENGTH_MANUAL)
        }
        if (machineStrengthMax != null) {
            widgets.add(KMPDashboardWidgetEnum.FISHING_STRENGTH_MACHINE)
        }
        if (thirdDashBoardItemBusinessDataList.any { (it.fishingDuration != null) && it.fishingDuration!! > 0 }) {
            widgets.add(KMPDashboardWidgetEnum.FISHING_DURATION)
        }
        if (thirdDashBoardItemBusinessDataList.any { (it.fishingControlMode != null) && it.fishingControlMode!!.isNotEmpty() }) {
            widgets.add(KMPDashboardWidgetEnum.FISHING_CONTROL_MODE)
        }
        if (dashBoardThemeTypeEnum == KMPDashBoardThemeType.FISHING_PCC) {
            widgets.add(KMPDashboardWidgetEnum.PISCISEA_LOGO)
        }
        // DATETIME is added unconditionally and always comes last.
        widgets.add(KMPDashboardWidgetEnum.DATETIME)
    }

    /**
     * This is a rough estimate of 400 bytes per item and 96 per GPS point. For example, 10 items
     * and 50 points give 4000 + 4800 = 8800. The body lists and the fishing chart points are not
     * counted.
     */
    override fun estimatedSizeBytes(): Long {
        val itemSum = thirdDashBoardItemBusinessDataList.size * 400L + gpsDataList.size * 96L
        return itemSum
    }

    /**
     * The bounds are inclusive seconds. If startTimeInS is greater than endTimeInS, both lists
     * come out empty.
     */
    fun trimSingleRecordListBusinessEntity(
        startTimeInS: Long, endTimeInS: Long,
    ): SingleRecordListBusinessEntity {

        // Items are kept by their start time only, so an item that starts inside the window is
        // kept even if it runs past endTimeInS.
        val three = thirdDashBoardItemBusinessDataList.filter {
            it.startTimeInSeconds in startTimeInS..endTimeInS
        }

        // The bounds are scaled to ms. For example, a window of 10..20 s keeps points from 10000
        // to 20000 ms, so a point at 20500 ms is dropped.
        val gpsList = this.gpsDataList.filter {
            it.UTCTimeMs in (startTimeInS * 1000)..(endTimeInS * 1000)
        }

        // Data-class copy() carries only constructor parameters, and it gets its own empty
        // widgetEnumItems list. Body properties start from their defaults
        // unless reassigned below.
        val singleRecordListBusinessEntity = this.copy(
            thirdDashBoardItemBusinessDataList = three,
            gpsDataList = gpsList,
            widgetEnumItems = ArrayList(),
        )

        // The dive lists and fishing chart points are passed by reference, without filtering, so
        // the trimmed entity shares them with this one.
        singleRecordListBusinessEntity.diveProfileList = this.diveProfileList
        singleRecordListBusinessEntity.diveEventList = this.diveEventList
        singleRecordListBusinessEntity.wireSpeedMax = this.wireSpeedMax
        singleRecordListBusinessEntity.strengthMax = this.strengthMax
        singleRecordListBusinessEntity.manualStrengthMax = this.manualStrengthMax
        singleRecordListBusinessEntity.machineStrengthMax = this.machineStrengthMax
        singleRecordListBusinessEntity.fishingChartDataPoints = this.fishingChartDataPoints
        // The maxima are carried over as they are, not recomputed from the trimmed lists.
        singleRecordListBusinessEntity.depthMax = this.depthMax
        singleRecordListBusinessEntity.durationMax = this.durationMax
        singleRecordListBusinessEntity.temperatureMax = this.temperatureMax
        singleRecordListBusinessEntity.pressureMax = this.pressureMax
        singleRecordListBusinessEntity.logo = this.logo
        singleRecordListBusinessEntity.settlement = this.settlement
        singleRecordListBusinessEntity.gpsRoute = this.gpsRoute
        singleRecordListBusinessEntity.allDataFirstDataTime = this.allDataFirstDataTime
        singleRecordListBusinessEntity.allDataLastDataTime = this.allDataLastDataTime
        // The widgets are rebuilt after every field is set, so ROUTE and the per-item fishing
        // widgets reflect the trimmed lists.
        singleRecordListBusinessEntity.getWidgetListFromCurData()

        return singleRecordListBusinessEntity
    }

}
