/*
 * Decides, frame by frame, whether the AR dashboard needs redrawing. It rounds each snapshot to
 * the precision from DashboardARDisplayPrecision and compares the result with the rounded copy
 * from the previous call. shouldUpdate keeps that copy in prevQuantized and, when it reports a
 * change, fills lastDiffFields with "name:old->new" entries or a marker that DashboardARDiffStats
 * counts. reset clears the copy, so the next call always reports a change.
 */
package com.melsatra.inskmp.business.dashBoard.ardashboard

import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardWidgetEnum

/**
 * 将 [DashboardARDisplaySnapshot] 量化后与上一帧做相等比较。量化策略：
 * - offset/eulerRotation：保留两位小数；
 * - channelValues：按 [DashboardARDisplayPrecision.decimalsFor] 返回的小数位量化。
 */
class DashboardARDisplayDiffer {

    /**
     * Rounded copy of a snapshot; the data-class equals lets a single comparison cover every
     * field, including the channel map.
     */
    private data class QuantizedSnapshot(
        val offsetX: Float?,
        val offsetY: Float?,
        val eulerRotationX: Float?,
        val eulerRotationY: Float?,
        val highSpeedMode: Boolean?,
        val currentFrame: String?,
        val frameType: String?,
        val channelValues: Map<KMPDashboardWidgetEnum, Double?>,
        val enabledChannels: Set<KMPDashboardWidgetEnum>,
    )

    /**
     * Null before the first call and after reset.
     */
    private var prevQuantized: QuantizedSnapshot? = null

    /** 最近一次 diff 对比中发现变化的字段名，供 [DashboardARDiffStats] 写进日志。 */
    var lastDiffFields: List<String> = emptyList()
        /**
         * Left unchanged when shouldUpdate returns false, so it still holds the last change that
         * was found.
         */
        private set

    /**
     * 判定当前帧的 [curr] 是否需要触发 AR 画面刷新。
     *
     * 返回 true 的触发条件（按判定顺序）：
     * 1) 第一次调用（即刚 [reset] 完或首帧）；
     * 2) [DashboardARDisplaySnapshot.enabledChannels] 大小或成员有变化；
     * 3) 任一字段量化后与上一帧不相等。
     */
    fun shouldUpdate(curr: DashboardARDisplaySnapshot): Boolean {
        val prev = prevQuantized
        val currQuantized = quantize(curr)
        // The new copy is stored before any early return, so the baseline always moves to the
        // latest frame, even when nothing changed.
        prevQuantized = currQuantized
        if (prev == null) {
            lastDiffFields = listOf("__firstFrame__")
            return true
        }
        // Checked before full equality so that a changed channel set gets its own marker instead
        // of per-channel entries.
        if (prev.enabledChannels != currQuantized.enabledChannels) {
            lastDiffFields = listOf("__enabledChannelsChanged__")
            return true
        }
        // Small moves that round to the same value stop here; for example, offsetX 0.1234 and then
        // 0.1249 both become 0.12.
        if (prev == currQuantized) return false

        lastDiffFields = diffFieldNames(prev, currQuantized)
        return true
    }

    /** 重置状态，下一次 [shouldUpdate] 保证返回 true。 */
    fun reset() {
        prevQuantized = null
        lastDiffFields = emptyList()
    }

    /**
     * 逐字段比较 prev / curr 两份快照，返回发生变化的字段名列表，用于 [DashboardARDiffStats]
     * 的字段命中率统计。
     */
    private fun diffFieldNames(
        prev: QuantizedSnapshot,
        curr: QuantizedSnapshot,
    ): List<String> {
        val diff = mutableListOf<String>()
        if (prev.offsetX != curr.offsetX) diff += "offsetX:${prev.offsetX}->${curr.offsetX}"
        if (prev.offsetY != curr.offsetY) diff += "offsetY:${prev.offsetY}->${curr.offsetY}"
        if (prev.eulerRotationX != curr.eulerRotationX) diff += "eulerX:${prev.eulerRotationX}->${curr.eulerRotationX}"
        if (prev.eulerRotationY != curr.eulerRotationY) diff += "eulerY:${prev.eulerRotationY}->${curr.eulerRotationY}"
        if (prev.highSpeedMode != curr.highSpeedMode) diff += "highSpeedMode:${prev.highSpeedMode}->${curr.highSpeedMode}"
        if (prev.currentFrame != curr.currentFrame) diff += "currentFrame:${prev.currentFrame}->${curr.currentFrame}"
        if (prev.frameType != curr.frameType) diff += "frameType:${prev.frameType}->${curr.frameType}"
        // The channel sets are equal at this point, so walking curr's channels covers every
        // channel; a value missing from the map reads as null.
        for (key in curr.enabledChannels) {
            val p = prev.channelValues[key]
            val c = curr.channelValues[key]
            if (p != c) diff += "${key.h5ItemString}:${p}->${c}"
        }
        return diff
    }

    private fun quantize(snapshot: DashboardARDisplaySnapshot): QuantizedSnapshot {
        val qChannels = LinkedHashMap<KMPDashboardWidgetEnum, Double?>()
        for (key in snapshot.enabledChannels) {
            val raw = snapshot.channelValues[key]
            // Only enabled channels are stored, so the values of disabled channels never affect
            // the comparison.
            qChannels[key] = DashboardARDisplayPrecision.quantize(raw, DashboardARDisplayPrecision.decimalsFor(key))
        }
        return QuantizedSnapshot(
            offsetX = DashboardARDisplayPrecision.quantize(snapshot.offsetX, DashboardARDisplayPrecision.OFFSET_DECIMALS),
            offsetY = DashboardARDisplayPrecision.quantize(snapshot.offsetY, DashboardARDisplayPrecision.OFFSET_DECIMALS),
            eulerRotationX = DashboardARDisplayPrecision.quantize(snapshot.eulerRotationX, DashboardARDisplayPrecision.EULER_DECIMALS),
            eulerRotationY = DashboardARDisplayPrecision.quantize(snapshot.eulerRotationY, DashboardARDisplayPrecision.EULER_DECIMALS),
            highSpeedMode = snapshot.highSpeedMode,
            currentFrame = snapshot.currentFrame,
            frameType = snapshot.frameType,
            channelValues = qChannels,
            enabledChannels = snapshot.enabledChannels,
        )
    }
}
