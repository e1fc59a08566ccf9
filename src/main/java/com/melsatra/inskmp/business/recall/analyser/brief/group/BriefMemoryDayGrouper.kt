package com.melsatra.inskmp.business.recall.analyser.brief.group

import com.melsatra.inskmp.business.recall.analyser.brief.asset.BriefAsset
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.toLocalDateTime

/**
 * 按逻辑日对相册拍摄时间进行 **(cameraSN, logicalDay)** 维度规范化分组。
 *
 * # 切日规则
 * - **普通时区**: `[t, t + interval)` 按 interval 对齐切日起点（由 [GroupInterval] 指定）。
 * - **节日**: 见 [MemoryWorkDayGrouper]。
 *
 * # grouper 只管切日，不管时间裁剪
 *
 * # 纯函数
 * 不碰数据库；时区由调用方传入，分组器不持有状态。
 */
object BriefMemoryDayGrouper {

    private const val TAG = "[Memory][BriefMemoryDayGrouper]"

    /**
     * 把 [assets] 按 (cameraSN, logicalDay) 聚合成 [BriefMemoryGroup] 列表。
     *
     * @param assets 输入相册资产; 会做 `creationTimeMs <= 0` / blank cameraSN 两道过滤。
     * @param timeZone 用于 day 边界判定的时区; 调用方传入，分组器不持有状态。
     * @param groupInterval 同日切分粒度; 默认 [GroupInterval.default]（1d）。
     * @return 已按 `groupStartMs desc` 排好序的日组列表。
     */
    fun groupByLogicalDay(
        assets: List<BriefAsset>,
        timeZone: TimeZone,
        groupInterval: GroupInterval = GroupInterval.default
    ): List<BriefMemoryGroup> {
        if (assets.isEmpty()) return emptyList()

        // An asset with both a non-positive time and a blank cameraSN counts only toward
        // invalidTimeCount, because the time check runs first.
        val (valid, invalidTimeCount, blankSerialCount) = filterAssets(assets)
        val intervalMs = groupInterval.duration.inWholeMilliseconds

        // Slots are built per camera, so two cameras shooting on the same day give two separate
        // groups.
        val groupsByCamera = valid.groupBy { it.cameraSN }
        // The sort is stable, so groups with equal groupStartMs keep the order in which their
        // cameraSN first appeared.
        val groups = groupsByCamera.flatMap { (serial, items) ->
            groupOneCamera(serial, items, timeZone, intervalMs)
        }.sortedByDescending { it.groupStartMs }

        LogUtil.i(
            TAG,
            "groupByLogicalDay done: input=${assets.size} " +
                "invalidTime=$invalidTimeCount blankSerial=$blankSerialCount " +
                "serials=${groupsByCamera.size} groups=${groups.size} " +
                "tz=${timeZone.id} groupInterval=$groupInterval"
        )
        return groups
    }

    /**
     * 计算 [ts] 所在的切片窗口 `(slotStart, slotStart + interval)`，左闭右开。
     */
    fun computeWindow(
        ts: Long,
        timeZone: TimeZone,
        groupInterval: GroupInterval = GroupInterval.default
    ): Pair<Long, Long> {
        val intervalMs = groupInterval.duration.inWholeMilliseconds
        // This uses the same slot arithmetic as grouping, so the pair equals
        // groupStartMs/groupEndMs of the group that would hold ts.
        val slotStart = computeSlotStart(startOfDayMs(ts, timeZone), ts, intervalMs)
        return slotStart to slotStart + intervalMs
    }

    private fun filterAssets(assets: List<BriefAsset>): FilterResult {
        var invalidTime = 0
        var blankSerial = 0
        val valid = buildList {
            for (it in assets) {
                when {
                    it.creationTimeMs <= 0L -> invalidTime++
                    it.cameraSN.isBlank() -> blankSerial++
                    else -> add(it)
                }
            }
        }
        return FilterResult(valid, invalidTime, blankSerial)
    }

    private data class FilterResult(
        val valid: List<BriefAsset>,
        val invalidTimeCount: Int,
        val blankSerialCount: Int
    )

    /**
     * - 同一 cameraSN 内按 slot 聚合。
     * - 每个 slot 内资产按 `creationTimeMs asc` 排列，`assetStartMs/assetEndMs` 为时间戳极值。
     */
    private fun groupOneCamera(
        cameraSN: String,
        assets: List<BriefAsset>,
        timeZone: TimeZone,
        intervalMs: Long
    ): List<BriefMemoryGroup> = assets
        .groupBy { computeSlotStart(startOfDayMs(it.creationTimeMs, timeZone), it.creationTimeMs, intervalMs) }
        .map { (slotStart, group) ->
            val sorted = group.sortedBy { it.creationTimeMs }
            // assetStart/assetEnd 时间戳极值，无有效时间时为 -1
            val validTs = sorted.map { it.creationTimeMs }.filter { it > 0L }
            BriefMemoryGroup(
                cameraSN = cameraSN,
                isFestival = false,
                groupStartMs = slotStart,
                groupEndMs = slotStart + intervalMs,
                assetStartMs = validTs.minOrNull() ?: -1L,
                assetEndMs = validTs.maxOrNull() ?: -1L,
                assets = sorted
            )
        }

    /**
     * 按 [intervalMs] 把 `ts` 对齐到 dayStart 起算的等分 slot 左边界。
     */
    private fun computeSlotStart(dayStartMs: Long, ts: Long, intervalMs: Long): Long {
        // For a ts inside its own local day the offset is non-negative, so the division floors.
        // Example: 6h interval and ts at local 14:30 give offset 14.5h, slot index 2 and a start
        // at 12:00.
        val offset = (ts - dayStartMs).coerceAtLeast(0L)
        // A slot end can pass the next local midnight. A 5h interval puts 22:00 in [20:00, 01:00),
        // and a 25h DST day with a 1d interval gives its last hour its own slot.
        return dayStartMs + (offset / intervalMs) * intervalMs
    }

    /**
     * 把 ts 映射到 [timeZone] 的本地 00:00:00 的 epoch ms。
     *
     * 这是一个"普通时区"工作日的边界: 00:00:00.000 ~ 次日 00:00:00.000。
     */
    private fun startOfDayMs(ts: Long, timeZone: TimeZone): Long {
        val instant = Instant.fromEpochMilliseconds(ts)
        // The date is taken in timeZone, so the same instant can land on different days in
        // different zones.
        val localDate = instant.toLocalDateTime(timeZone).date
        return localDate.atStartOfDayIn(timeZone).toEpochMilliseconds()
    }
}
