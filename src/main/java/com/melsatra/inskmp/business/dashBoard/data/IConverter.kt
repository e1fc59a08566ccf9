package com.melsatra.inskmp.business.dashBoard.data

import com.melsatra.inskmp.business.dashBoard.data.helper.data.IDashboardInterceptData
import com.melsatra.inskmp.business.dashBoard.data.helper.viewBean.DashBoardInitDataBean
import com.melsatra.inskmp.editsdk.work.data.GpsData

interface IConverter<I, O> {
    /**
     * Fills each gap of 2 to pauseThresholdInSecond seconds with copies of the earlier point, one
     * per missing second. For example, times 10, 13 become 10, 11, 12, 13, with 11 and 12 copied
     * from the 10 point. Longer gaps are kept as pauses, and repeated or backward times are left
     * alone.
     */
    fun <T: IDashboardInterceptData<T>> fillInOnePointPerSecond(dataList: MutableList<T>, pauseThresholdInSecond: Long = Long.MAX_VALUE) {
        var i = 0
        while (i < dataList.size) {
            if (i != 0) {
                val sec = dataList[i].getUTCTimeInSecond()
                val diff = sec - dataList[i - 1].getUTCTimeInSecond()
                if (diff > 1 && diff <= pauseThresholdInSecond) {
                    val previous = dataList[i - 1]
                    val current = dataList[i]
                    var offset = i
                    var t = previous.getUTCTimeInSecond() + 1
                    while (t < current.getUTCTimeInSecond()) {
                        val cloneObject = previous.copySelf()
                        cloneObject.setUTCTimeInSecond(t)
                        // The copies go in before current, so i then moves through them, each 1s
                        // apart, and no gap is filled twice.
                        dataList.add(offset, cloneObject)
                        offset++
                        t++
                    }
                }
            }
            i++
        }
    }

    /**
     * Normalized route positions
     * @param gpsDataList
     */
    fun getGpsRoute(gpsDataList: List<GpsData>): List<DashBoardInitDataBean.Position> {
        // The list is known to be non-empty below, so the ?: .0 fallbacks never apply.
        if (gpsDataList.isEmpty()) {
            return emptyList()
        }
        val minLatitude = gpsDataList.minOfOrNull { it.latitude } ?: .0
        val maxLatitude = gpsDataList.maxOfOrNull { it.latitude } ?: .0
        val minLongitude = gpsDataList.minOfOrNull { it.longitude } ?: .0
        val maxLongitude = gpsDataList.maxOfOrNull { it.longitude } ?: .0
        val waypointSize = 500
        // sample at most waypointSize points evenly
        val wayPointList = buildList<GpsData> {
            val maxIndex = minOf(gpsDataList.size, waypointSize)
            // Step between picked indices. For example, 1200 points give a step of 2.4 and pick
            // indices 0, 3, 5, 8, and so on. That keeps the result at 500 points or fewer, and
            // lists of 500 or fewer are kept whole.
            val ceil = 1.0f * gpsDataList.size / maxIndex
            var nextIndex = 0f
            for (index in gpsDataList.indices) {
                if (index >= nextIndex) {
                    add(gpsDataList[index])
                    nextIndex += ceil
                }
            }
        }

        // The bounds come from every point, not only the sampled ones, so every point fits the
        // same frame.
        val (distance, xOffset, yOffset) = getNormalizeDistanceAndXYOffset(minLatitude, maxLatitude, minLongitude, maxLongitude)
        // normalization
        return wayPointList.map { position ->
            positionNormalization(position, distance, xOffset, yOffset, minLatitude, minLongitude)
        }
    }

    /**
     * Distance<br>
     * The longer of (maxLong-minLong) and (maxLat-minLat) is used for normalizing,<br>
     * the shorter side is centered by an offset<br>
     * @param minLat latitude minimum
     * @param maxLat latitude maximum
     * @param minLong longitude minimum
     * @param maxLong longitude maximum
     */
    private fun getNormalizeDistanceAndXYOffset(
        minLat: Double, maxLat: Double, minLong: Double, maxLong: Double,
    ): Triple<Double, Double, Double> {
        // A single scale for both axes keeps the route's shape.
        val distance = if (maxLong - minLong > maxLat - minLat)
            maxLong - minLong
        else
            maxLat - minLat
        // A single point, or points all at one place, sit at the centre.
        if (distance == 0.0) {
            return Triple(1.0, 0.5, 0.5)
        }
        // coordinates conversion result: X / distance + (x_offset, yoffset)
        val x_offset: Double
        val y_offset: Double
        // centering
        if (maxLong - minLong > maxLat - minLat) {
            x_offset = 0.0
            // Centers the shorter axis. For example, a longitude span of 0.2 and a latitude span
            // of 0.1 give y_offset (0.2-0.1)/0.2/2 = 0.25, so y runs from 0.25 to 0.75 and x from
            // 0 to 1.
            y_offset = (distance - (maxLat - minLat)) / distance / 2
        } else {
            x_offset = (distance - (maxLong - minLong)) / distance / 2
            y_offset = 0.0
        }
        return Triple(distance, x_offset, y_offset)
    }

    /**
     * Normalize a point.
     * @param gps A point
     * @param distance This is calculate base on {[getNormalizeDistanceAndXYOffset]}
     * @param xOffset Offset x. This is calculate base on {[getNormalizeDistanceAndXYOffset]}
     * @param yOffset Offset y. This is calculate base on {[getNormalizeDistanceAndXYOffset]}
     * @param minLat latitude minimum
     * @param minLong longitude minimum
     */
    private fun positionNormalization(
        gps: GpsData, distance: Double, xOffset: Double, yOffset: Double, minLat: Double, minLong: Double,
    ): DashBoardInitDataBean.Position {
        // x comes from longitude and y from latitude.
        val x = (gps.longitude - minLong) / distance + xOffset
        val y = (gps.latitude - minLat) / distance + yOffset
        return DashBoardInitDataBean.Position().apply {
            this.x = x
            this.y = y
        }
    }

    /**
     * 转换数据
     */
    fun convert(input: I): O?
}
