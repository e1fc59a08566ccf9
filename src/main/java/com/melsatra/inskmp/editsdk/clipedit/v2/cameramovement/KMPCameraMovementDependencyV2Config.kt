package com.melsatra.inskmp.editsdk.clipedit.v2.cameramovement

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.base.cameramovement.CameraMovement
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType

/**
 * 相机运镜依赖特性配置
 */
data class KMPCameraMovementDependencyV2Config(
    val cameraMovement: CameraMovement?,
    val supportCheckConflictRecordSectionTypes: List<RecordSectionType> = listOf()
) : IEditorConfig
