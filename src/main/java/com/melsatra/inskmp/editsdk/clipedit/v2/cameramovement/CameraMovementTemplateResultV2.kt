package com.melsatra.inskmp.editsdk.clipedit.v2.cameramovement

import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback

/**
 * 相机运镜 feature 的模版解析出的结果
 */
data class CameraMovementTemplateResultV2(
    val recordCallback: StatePointRecordCallback,
    val speedSectionList: List<SpeedSection>,
    val pointSrcTimeList: List<Double>
)
