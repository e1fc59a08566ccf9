package com.melsatra.inskmp.business.dashBoard.data.helper.data

import com.melsatra.inskmp.business.dashBoard.data.helper.viewBean.DashBoardInitDataBean

/**
 * 在整条行程中，根据秒进度计算行车路径点下标。
 *
 * **时间为 [lastDataTime] 时：**返回 `size - 1`（含超过行程尾部时钳位）。
 */
object DashBoardDrivingPathIndexCalculator {

    /**
     * @param gpsRoute 当前轨迹列表；为空时返回 0
     * @param firstDataTime 行程起始秒；为空时返回 0
     * @param lastDataTime 行程结束秒；为空或 `<= firstDataTime` 时下标为 0
     * @param curTime 当前时间的秒（与 [firstDataTime]~[lastDataTime] 同一坐标系）
     */
    fun calculate(
        gpsRoute: List<DashBoardInitDataBean.Position>?,
        firstDataTime: Double?,
        lastDataTime: Double?,
        curTime: Double,
    ): Int {
        if (gpsRoute.isNullOrEmpty() || firstDataTime == null || lastDataTime == null) return 0
        if (lastDataTime <= firstDataTime) return 0

        val duration = lastDataTime - firstDataTime
        val elapsed = curTime - firstDataTime
        // Times before the start or after the end clamp to the first or last point.
        val ratio = if (duration > 0) (elapsed / duration).coerceIn(0.0, 1.0) else 0.0
        val n = gpsRoute.size
        // toInt truncates: 5 points at ratio 0.6 give 2.4, index 2; ratio 1 gives 4.
        return (ratio * (n - 1)).toInt()
    }
}
