/*
 * Maps a source time to an AR template animation frame using a window tied to tTopMs. Enter frames
 * run from tTop−2000 to tTop−1000, loop frames run for 5000ms, and reversed exit frames run for
 * 1000ms. Times outside the window get NONE.
 */
package com.melsatra.inskmp.business.dashBoard.ardashboard

import kotlin.math.floor

/**
 * AR 模板帧动画状态计算器。
 *
 * 三阶段：入场动画(1-29) -> 循环动画 -> 退场动画(29-1)
 */
class HighSpeedAnimationHelper {

    fun calculate(tTopMs: Double?, frameSrcTimeRelativeMs: Double): FrameAnimationState {
        // Rejecting tTopMs below 2000 keeps enterStart non-negative. The window closes at enterEnd
        // + 6000, which is tTop + 5000.
        if (tTopMs == null || tTopMs < ENTER_OFFSET_MS) return FrameAnimationState.NONE

        val enterStart = tTopMs - ENTER_OFFSET_MS
        val enterEnd = tTopMs - 1000.0

        // 帧落在入场区间之前，或已越过退场结束 → 无动画
        if (frameSrcTimeRelativeMs < enterStart ||
            frameSrcTimeRelativeMs >= enterEnd + HIGH_DURATION_MS + EXIT_DURATION_MS) {
            return FrameAnimationState.NONE
        }

        // 阶段1：入场 trans_0001~trans_0029（索引 = floor((src - enterStart)/33.333)+1）
        if (frameSrcTimeRelativeMs < enterEnd) {
            // At 30fps the 1000ms enter span gives raw indices 1..30, so coerceIn caps the last
            // slice at 29. For example, 500ms into the span gives floor(15) + 1 = 16, which is
            // "trans_0016".
            val idx = (floor((frameSrcTimeRelativeMs - enterStart) / FRAME_INTERVAL_MS).toInt() + 1)
                .coerceIn(1, ENTER_FRAME_COUNT)
            return FrameAnimationState(highSpeedMode = false, currentFrame = "$PREFIX_TRANS${formatFrame(idx)}")
        }

        // 阶段2：循环 loop_0001~loop_0063 循环
        val loopEnd = enterEnd + HIGH_DURATION_MS
        if (frameSrcTimeRelativeMs < loopEnd) {
            val loopIndex = floor((frameSrcTimeRelativeMs - enterEnd) / FRAME_INTERVAL_MS).toInt()
            // The loop span covers 150 frame slots, which wrap through 63 loop frames, and the
            // double modulo keeps the result in 1..63. For example, 2150ms after enterEnd gives
            // floor(64.5) = 64, then 64 % 63 + 1 = 2, which is "loop_0002".
            val frame = ((loopIndex % LOOP_FRAME_COUNT) + LOOP_FRAME_COUNT) % LOOP_FRAME_COUNT + 1
            return FrameAnimationState(highSpeedMode = true, currentFrame = "$PREFIX_LOOP${formatFrame(frame)}")
        }

        // 阶段3：退场 trans_0029~trans_0001 倒放（索引 = ENTER_FRAME_COUNT - floor((src - loopEnd)/33.333)）
        val idx = (ENTER_FRAME_COUNT - floor((frameSrcTimeRelativeMs - loopEnd) / FRAME_INTERVAL_MS).toInt())
            .coerceIn(1, ENTER_FRAME_COUNT)
        // Exit counts down from 29, and the final slot (29 − 29 = 0) is coerced to 1. For example,
        // 100ms after loopEnd gives 29 − 3 = 26, which is "trans_0026".
        return FrameAnimationState(highSpeedMode = false, currentFrame = "$PREFIX_TRANS${formatFrame(idx)}")
    }

    private fun formatFrame(idx: Int): String {
        return idx.toString().padStart(FRAME_INDEX_PAD_WIDTH, '0')
    }

    companion object {
        const val ENTER_OFFSET_MS = 2000.0
        const val ENTER_FRAME_COUNT = 29
        const val LOOP_FRAME_COUNT = 63
        const val FRAME_INTERVAL_MS = 1000.0 / 30.0
        const val HIGH_DURATION_MS = 5000.0
        const val EXIT_DURATION_MS = 1000.0
        const val FRAME_INDEX_PAD_WIDTH = 4
        const val PREFIX_TRANS = "trans_"
        const val PREFIX_LOOP = "loop_"
    }
}
