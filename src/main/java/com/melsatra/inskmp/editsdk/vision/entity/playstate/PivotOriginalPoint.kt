/*
 * Pairs a pivot StatePoint with the clip's original dewarp flag, frame ratio and view offset, each
 * null when absent.
 */
package com.melsatra.inskmp.editsdk.vision.entity.playstate

import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset

data class PivotOriginalPoint(
    val statePoint: StatePoint,
    // 这个片段原本的 dewarp 值
    val originalDewarp: Boolean? = null,
    // 这个片段原始的画面比例
    val originalRatio: IntArray? = null,
    // 这个片段原始的视角偏移
    val originalOffset: StatePointOffset? = null,
)
