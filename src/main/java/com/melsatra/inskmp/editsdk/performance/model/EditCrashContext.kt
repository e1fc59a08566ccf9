/*
 * Holds mutable edit-session state for crash reporting and flattens it into string pairs for a
 * report. The effect snapshot becomes one comma-joined entry and the clip info becomes three
 * entries, so the map always has nine keys.
 */
package com.melsatra.inskmp.editsdk.performance.model

/**
 * 剪辑崩溃上下文 — 聚合剪辑相关状态信息
 */
data class EditCrashContext(
    var scene: EditScene? = null,                      // 当前剪辑场景
    var pageState: PageState = PageState.NONE,         // 当前页面/会话状态
    var playerState: PlayerState = PlayerState.IDLE,   // 当前播放器状态
    var lastOperation: String = "",                    // 最近用户操作
    var lastOperationTimeMs: Long = 0,                 // 最近操作时间戳
    var editSnapshot: EditSnapshot = EditSnapshot(),   // 当前剪辑效果快照
    var clipInfo: CrashClipInfo = CrashClipInfo(),     // 当前 clip 信息
) {
    /**
     * 转换为平面 Map
     */
    fun toFlatMap(): Map<String, String> {
        return buildMap {
            // A null scene is written as "none", the same text EditScene.NONE produces, so the two
            // cases cannot be told apart in the map.
            put("edit_scene", scene?.value ?: "none")
            put("edit_page_state", pageState.value)
            put("edit_player_state", playerState.value)
            put("edit_last_op", lastOperation)
            // The timestamp is written as a plain decimal string, and the default 0 becomes "0".
            put("edit_last_op_time", lastOperationTimeMs.toString())
            put("edit_clip_count", clipInfo.clipCount.toString())
            put("edit_total_duration_ms", clipInfo.totalDurationMs.toString())
            put("edit_has_remote", clipInfo.hasRemoteAsset.toString())
            // This is an empty string when no effect flag is set, for example when the snapshot is
            // fresh.
            put("edit_effects", editSnapshot.toCompactString())
        }
    }
}
