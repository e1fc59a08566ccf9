/*
 * Describes one material's processing plan as serializable data whose properties map to snake_case
 * JSON keys.
 */
package com.melsatra.inskmp.editsdk.ambientedit.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only materialId and algoPlan lack defaults, so decoding fails if either is absent; a missing fps
 * becomes 30.0.
 */
@Serializable
data class MaterialPlan(
    @SerialName("material_id") val materialId: String,
    @SerialName("idle_file_path") val idleFilePath: String? = null,
    @SerialName("safe_anchor_size") val safeAnchorSize: Long = 0,
    @SerialName("trim_segments") val trimSegments: List<TrimRange> = emptyList(),
    @SerialName("root_dir") val rootDir: String = "",
    @SerialName("algo_plan") val algoPlan: List<AlgoPlanItem>,
    @SerialName("video_fps") val videoFps: Double = 30.0,
    @SerialName("total_frame_count") val totalFrameCount: Int = 0,
)
