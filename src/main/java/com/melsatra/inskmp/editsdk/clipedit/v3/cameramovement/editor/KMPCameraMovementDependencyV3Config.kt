/*
 * Editor configuration for camera-movement dependencies; because it is a data class, it is
 * compared and copied by value.
 */
package com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.vision.convert.IStatePointConvert

/**
 * Only cameraMovementList must be given; the two durations default to 500.0 and 100.0, the
 * conflict-check types default to an empty set, and the convert defaults to null.
 */
data class KMPCameraMovementDependencyV3Config(
    // 支持的最小运镜时间
    val minCameraMovementDuration: Double = 500.0,
    // 支持的最小运镜时的裁剪差
    val minCameraMovementTrimChange: Double = 100.0,
    // 完成入参的运镜信息
    val cameraMovementList: List<KMPCameraMovement>,
    // 需要做记录片段检查的RecordSection类型
    val supportCheckConflictRecordSectionTypes: Set<RecordSectionType> = emptySet(),
    // 如果外部提供了StatePointConvert则使用外部提供的
    val customStatePointConvert: IStatePointConvert? = null,
) : IEditorConfig
