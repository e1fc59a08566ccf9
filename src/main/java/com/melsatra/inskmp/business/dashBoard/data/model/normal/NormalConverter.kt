/*
 * Turns a list of per-sample activity readings into one dashboard record entity. convert walks the
 * samples once, in order, and builds one item row per sample with running totals (distance, step
 * sum, work) and a smoothed slope. Along the way it tracks maxima, GPS points, dive-profile
 * entries and the theme type. It then pads time gaps so that rows fall one second apart, fills
 * depth across all rows and rebuilds the dive profile from the padded rows. The constructor's time
 * range only picks the base time for durations and the records counted for the settlement.
 */
package com.melsatra.inskmp.business.dashBoard.data.model.normal

import com.melsatra.inskmp.business.dashBoard.data.helper.data.IDashboardInterceptData
import com.melsatra.inskmp.business.dashBoard.data.IConverter
import com.melsatra.inskmp.business.dashBoard.data.helper.data.SingleRecordListBusinessEntity
import com.melsatra.inskmp.business.dashBoard.data.helper.data.ThirdDashBoardItemBusinessData
import com.melsatra.inskmp.business.dashBoard.data.helper.viewBean.DashBoardInitDataBean
import com.melsatra.inskmp.business.dashBoard.data.model.DashboardSettlementData
import com.melsatra.inskmp.business.dashBoard.data.model.DashboardSingleRecordSettlementMapper
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashBoardThemeType
import com.melsatra.inskmp.editsdk.work.data.GpsData

/**
 * 通用数据处理
 * */
class NormalConverter(private val startTimeInS: Long, private val endTimeInS: Long) :
    IConverter<List<NormalSample>, SingleRecordListBusinessEntity> {
    /**
     * 处理每秒数据
     * */
    override fun convert(input: List<NormalSample>): SingleRecordListBusinessEntity {
        // One row per input sample, in input order; the gap-filling loop below inserts extra rows
        // between them.
        val curDatas = ArrayList<ThirdDashBoardItemBusinessData>()
        var themeType = KMPDashBoardThemeType.GENERAL
        var maxHeartRate: Int? = null
        var spmMax: Float? = null
        // Starts at 0, not null, so every row carries a distance. Only positive steps of the
        // cumulative distance are added: 100 then 150 adds 50, and a drop back to 20 adds nothing.
        var totalDistance: Float? = 0f
        var distanceMax: Float? = null
        var speedMax: Float? = null
        // Running sum of stepsPerMinute / 60 per sample. A sample with 120 spm adds 2.
        var stepPerMin: Float? = 0f

        val gpsList: MutableList<GpsData> = mutableListOf()
        val diveProfileList = mutableListOf<DashBoardInitDataBean.DiveProfile>()
        // These hold the previous sample's values. The deltas for acceleration, grade, distance
        // and work depend on samples being processed in input order.
        var lastDistance = 0f
        var lastSpeed = 0f
        var lastTime = 0L
        var lastElevation: Float? = null
        var elevationMax: Float? = null

        var powerMax: Float? = null
        var totalWork: Double? = null
        var cadenceMax: Float? = null

        var terrainMax: Int? = null
        // Holds the last three raw grades for a moving average.
        val terrainSmoothBuffer = mutableListOf<Int>()

        var paceMax: Float? = null
        var accelerationMax: Float? = null

        var temperatureMax: Float? = null
        var pressureMax: Float? = null
        // 判断活动是否是混合的
        var activityType: String? = null

        // 时间范围内最早的采样时间，用于计算时长
        val firstSampleTime = input.filter { it.startTimeInSeconds in startTimeInS..endTimeInS }
            .minOfOrNull { it.startTimeInSeconds } ?: 0L

        // 上一个功率、上一条功率对应时间戳
        var lastPower = 0.0
        // -1 is only a placeholder. The first power sample multiplies it by lastPower 0.0, so that
        // sample adds no work.
        var lastPowerTimestampInMS = -1L
        input.forEachIndexed { index, item ->
            val lat = item.latitudeInDegree
            val lng = item.longitudeInDegree
            val timestamp = item.startTimeInSeconds // s
            val distance = item.totalDistanceInMeters
            val power = item.powerInWatts
            val hr = item.heartRate
            // A missing speed reuses the previous speed, so pace and acceleration stay continuous.
            var speed = item.speedMetersPerSecond ?: lastSpeed
            // For example, 4 m/s gives a pace of 250. A speed of 0 gives a pace of 0, which is
            // later excluded from paceMax.
            val pace = if (speed != 0f) 1000 / speed else 0f
            // Acceleration is the change in speed per second since the previous sample. It is 0
            // when either time is 0 or the times are equal: from 2 m/s at t=10 to 5 m/s at t=13
            // gives 1.
            val acceleration = if (item.startTimeInSeconds > 0 && lastTime > 0 && item.startTimeInSeconds != lastTime && speed != null) (speed - lastSpeed) / (item.startTimeInSeconds - lastTime) else 0f

            if (lat != null && lng != null) {
                // Points where either coordinate is exactly 0 are left out of the GPS list, though
                // the row still keeps lat and lng.
                if (lat != 0f && lng != 0f) {
                    val gps = GpsData()
                    gps.latitude = lat.toDouble()
                    gps.longitude = lng.toDouble()
                    gps.UTCTimeMs = timestamp * 1000
                    gpsList.add(gps)
                }
            }

            val elevation = item.elevationInMeters
            var terrain: Int? = null
            // Slope is only computed when both distance and elevation exist; otherwise the row's
            // slope stays null.
            if(item.totalDistanceInMeters != null && elevation != null) {

                // 计算当前坡度（%）
                val grade = if (distance != null &&
                    distance > 0f && lastDistance > 0f && distance != lastDistance) {
                    ((elevation - (lastElevation?:0f)) / (distance - lastDistance) * 100).toInt()
                } else {
                    0
                }

                terrainSmoothBuffer.add(grade)
                if (terrainSmoothBuffer.size > 3) {
                    terrainSmoothBuffer.removeAt(0)
                }
                // The first two qualifying samples get slope 0. After that, the slope is the
                // integer mean of the last three grades, for example (10+20+30)/3 = 20.
                var smoothTerrain = if (terrainSmoothBuffer.size == 3) {
                    terrainSmoothBuffer.average().toInt()
                } else {
                    0
                }
                // Only the upper end is capped. Negative slopes pass through, but terrainMax never
                // goes below 0.
                if(smoothTerrain > 100) smoothTerrain = 100
                terrainMax = maxOf(terrainMax ?: 0, smoothTerrain)
                terrain = smoothTerrain
            }

            distance?.let{
                if(distance-lastDistance>0){
                    totalDistance = (totalDistance ?: 0f) + distance - lastDistance
                }
            }

            val curStepPerMin = item.stepsPerMinute
            speed?.let {
                // Each maximum is floored at 0, because null is treated as 0 in maxOf.
                speedMax = maxOf(it, speedMax ?: 0f)
            }
            item.stepsPerMinute?.let {
                stepPerMin = (stepPerMin ?: 0f) + (it / 60)
                // spmMax tracks the largest running step sum, not the largest per-sample cadence.
                spmMax = maxOf(stepPerMin ?: 0f, spmMax ?: 0f)
            }
            elevation?.let {
                elevationMax = maxOf(it, elevationMax ?: 0f)
            }
            item.bikeCadenceInRPM?.let {
                cadenceMax = maxOf(it, cadenceMax ?: 0f)
            }
            hr?.let {
                maxHeartRate = maxOf(it, maxHeartRate ?: 0)
            }

            accelerationMax = maxOf(acceleration, accelerationMax ?: 0f)
            //取大于0的配速
            if (pace > 0) {
                // The largest positive pace; it is seeded with the first positive one.
                paceMax = if (paceMax != null && paceMax != 0f) maxOf(pace, paceMax!!) else pace
            }
            power?.let {
                powerMax = Math.max(it, powerMax ?: 0f)
            }

            distance?.let {
                distanceMax = maxOf(it, distanceMax ?: 0f)
            }
            // Seconds since firstSampleTime. This is also the dive-profile time.
            val duration = item.startTimeInSeconds - firstSampleTime
            val diveProfile = DashBoardInitDataBean.DiveProfile()
            // A missing depth is stored as 0 here. interpolateDepthField later rebuilds this list
            // from the filled rows.
            diveProfile.d = item.depth ?: 0f
            diveProfile.t = duration.toInt()
            diveProfileList.add(diveProfile)

            temperatureMax = maxOf(item.temperature, temperatureMax?:0.0f)
            pressureMax = maxOf(item.pressure, pressureMax?:0.0f)

            val curTimeMS = item.startTimeInSeconds * 1000
            // 累计做功
            power?.let {
                if(totalWork == null) totalWork = 0.0
                // Adds the previous power times the elapsed milliseconds / 1000, scaled by 0.2389
                // × 3.6. For example, 200 W held for 1000 ms adds 200 × 0.86004 ≈ 172.0. The row's
                // calories field gets the running total.
                totalWork = totalWork!! + (curTimeMS - lastPowerTimestampInMS) * lastPower / 1000f * 0.2389f * 3.6
                lastPower = it.toDouble()
                lastPowerTimestampInMS = curTimeMS
            }

            val data = ThirdDashBoardItemBusinessData(
                stepCount = stepPerMin,
                distanceInMeter = totalDistance,
                powerInWatts = power,
                latitude = lat,
                longtitude = lng,
                heartRate = hr,
                pace = pace,
                speedMetersPerSecond = speed,
                accelerate = acceleration,
                elevationInMeters = elevation,
                slope = terrain,
                direction = 0.0f,
                stepsPerMinute = curStepPerMin,
                startTimeInSeconds = timestamp,
                bikeCadenceInRPM = item.bikeCadenceInRPM,
                0,
                activityId = item.activityId,
                calories = totalWork
            )
            // Index into diveProfileList. It is reassigned per row when the profile is rebuilt.
            data.diveProfileIndex = index
            data.depth = item.depth
            data.duration = duration.toInt()
            data.temperature = item.temperature
            data.pressure = item.pressure
            curDatas.add(data)
            // The previous-sample state is updated only after the row is built, so this sample's
            // deltas used the prior values.
            lastSpeed = speed ?: 0f
            lastTime = item.startTimeInSeconds

            item.totalDistanceInMeters?.let {
                // A null distance keeps the last known distance, so the next delta is measured
                // against it.
                lastDistance = it
            }
            lastElevation = item.elevationInMeters

            // The first sample's activity type sets the theme. Any later sample with a different
            // type switches to GENERAL. activityType itself keeps its first value, so GENERAL
            // stays even if later samples match again.
            if(activityType == null){
                activityType = item.activityType
                themeType = NormalActivityType.mapThemeType(activityType)
            }else{
                if(activityType != item.activityType){
                    themeType = KMPDashBoardThemeType.GENERAL
                }
            }
        }


        // The summary comes only from the first sample.
        val summary = if (input.isNotEmpty()) input[0].summary else null


        // Distinct activity ids among the samples inside the time range.
        val filteredSample =
            input.filter { it.startTimeInSeconds <= endTimeInS && it.startTimeInSeconds >= startTimeInS }.map { it.activityId }.distinct()

        var settlementData: DashboardSettlementData? = null
        // A settlement is built only when exactly one record falls in range. It is built from the
        // full input, not just the in-range samples.
        if(filteredSample.size == 1){
            settlementData =
                DashboardSingleRecordSettlementMapper.fromSummary(input, summary, themeType)
        }

        if(gpsList.size > 1){
            // The route is built from time-sorted points because samples may arrive out of time
            // order.
            gpsList.sortBy { it.UTCTimeMs }
        }
        val finalGpsList = getGpsRoute(gpsList)

        // 补足每秒数据：1 2 5 8， 补充3 4 6 7， 补充后是 1 2 3 4 5 6 7 8
        var i = 0
        while (i < curDatas.size) {
            if (i != 0) {
                // Here lastTime is the current row's time and curTime is the previous row's.
                val lastTime = curDatas[i].startTimeInSeconds
                val curTime = curDatas[i - 1].startTimeInSeconds
                if (lastTime - curTime > 1) {
                    val curItem = curDatas[i - 1]
                    val nextItem = curDatas[i]
                    // Each missing second gets a copy of the earlier row with its time and
                    // duration moved forward. With times 2 and 5, copies at 3 and 4 are inserted
                    // at i, and i is advanced past each copy so the outer loop does not revisit
                    // them.
                    var curDurationSeconds = curItem.startTimeInSeconds + 1
                    while (curDurationSeconds < nextItem.startTimeInSeconds) {
                        val data = curItem.copySelf()
                        data.startTimeInSeconds = curDurationSeconds
                        data.duration = (curDurationSeconds - firstSampleTime).toInt()
                        data.diveProfileIndex = curItem.diveProfileIndex
                        curDatas.add(i++, data)
                        curDurationSeconds++
                    }
                }
            }
            i++
        }
        // This must run after padding, since it fills depth on inserted rows and rebuilds the
        // profile from the final row list.
        interpolateDepthField(curDatas, diveProfileList)
        var finalData = SingleRecordListBusinessEntity(
            thirdDashBoardItemBusinessDataList = curDatas,
            gpsDataList = gpsList,
            stepMaxCount = spmMax,
            speedMetersPerSecondMax = speedMax,
            elevationMaxInMeters = elevationMax,
            slopeMax = terrainMax,
            bikeCadenceInRPMMax = cadenceMax?.toDouble(),
            heartRateMax = maxHeartRate,
            accelerationMax = accelerationMax,
            powerInWattsMax = powerMax,
            paceMax = paceMax,
            energyConsumptionMax = totalWork?.toFloat(),
            distanceMax = distanceMax,
            dashBoardThemeTypeEnum = themeType
        )


        // This is the rebuilt profile, one entry per padded row.
        finalData.diveProfileList = diveProfileList
        finalData.diveEventList = finalData.diveEventList
        // The maxima come from the interpolated depths and durations; both are 0 when there are no
        // rows.
        finalData.depthMax = if(diveProfileList.isNotEmpty()) diveProfileList.map { it.d }.max() else 0f
        finalData.durationMax = if(diveProfileList.isNotEmpty()) diveProfileList.maxOf { it.t } else 0
        finalData.temperatureMax = temperatureMax
        finalData.pressureMax = pressureMax

        finalData.settlement = settlementData
        finalData.gpsRoute = finalGpsList
        // These run after every field above has been set, so anything they read on the entity sees
        // the padded list.
        finalData.allDataFirstDataTime = finalData.getFirstDataTime()
        finalData.allDataLastDataTime = finalData.getLastDataTime()
        finalData.getWidgetListFromCurData()
        return finalData
    }

    private fun interpolateDepthField(
        dataList: MutableList<ThirdDashBoardItemBusinessData>,
        diveProfileList: MutableList<DashBoardInitDataBean.DiveProfile>
    ) {
        // With no rows, the profile list keeps the per-sample entries built in convert.
        if (dataList.isEmpty()) return

        val nonNullIndices = dataList.indices.filter { dataList[it].depth != null }
        // When no row has a depth, the profile is still rebuilt per row, with depth 0.
        if (nonNullIndices.isEmpty()) {
            rebuildDiveProfileList(dataList, diveProfileList)
            return
        }

        // 开头补 first
        val first = nonNullIndices.first()
        val firstDepth = dataList[first].depth ?: return
        // Rows before the first known depth take that depth.
        for (i in 0 until first) dataList[i].depth = firstDepth

        // 中间线性插值
        for (k in 0 until nonNullIndices.size - 1) {
            val i1 = nonNullIndices[k]
            val i2 = nonNullIndices[k + 1]
            val d1 = dataList[i1].depth ?: continue
            val d2 = dataList[i2].depth ?: continue
            val gap = i2 - i1
            if (gap <= 1) continue
            // Linear fill by row index. Depth 4 at index 2 and 10 at index 5 gives a step of 2, so
            // index 3 becomes 6 and index 4 becomes 8.
            val step = (d2 - d1) / gap
            for (m in i1 + 1 until i2) dataList[m].depth = d1 + step * (m - i1)
        }

        // 结尾补 last
        val last = nonNullIndices.last()
        val lastDepth = dataList[last].depth ?: return
        // Rows after the last known depth take that depth.
        for (i in last + 1 until dataList.size) dataList[i].depth = lastDepth
        rebuildDiveProfileList(dataList, diveProfileList)
    }

    private fun rebuildDiveProfileList(
        dataList: MutableList<ThirdDashBoardItemBusinessData>,
        diveProfileList: MutableList<DashBoardInitDataBean.DiveProfile>
    ) {
        // The list is replaced in place, so the caller's reference sees the new entries.
        diveProfileList.clear()
        dataList.forEachIndexed { index, item ->
            val profile = DashBoardInitDataBean.DiveProfile().apply {
                d = item.depth ?: 0f
                t = item.duration ?: 0
            }
            diveProfileList.add(profile)
            // Keeps each row pointing at its own profile entry after padding has shifted the
            // indices.
            item.diveProfileIndex = index
        }
    }

    /**
     * 转换gps数据
     * */
    override fun getGpsRoute(gpsDatas: List<GpsData>): List<DashBoardInitDataBean.Position> {
        // Delegates to the IConverter default.
        return super.getGpsRoute(gpsDatas)
    }

    /**
     * 填充数据。 补足数据，每秒一个点
     * */
    override fun <T : IDashboardInterceptData<T>> fillInOnePointPerSecond(dataList: MutableList<T>, pauseThresholdInSecond: Long) {
        // Delegates to the IConverter default.
        super.fillInOnePointPerSecond(dataList, pauseThresholdInSecond)
    }
}
