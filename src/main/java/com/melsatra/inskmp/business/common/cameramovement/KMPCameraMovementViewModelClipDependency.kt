/*
 * Bundles the template-preparation dependency with camera-movement and record-section editing, and
 * adds a lookup for the record to snap to by time.
 */
package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord

/**
 * ViewModel 正式编辑链路在模板预处理依赖之上，还需要完整运镜写入和 Record 吸附能力。
 */
interface KMPCameraMovementViewModelClipDependency :
    KMPCameraMovementTemplatePrepareClipDependency,
    IKMPCameraMovementEditorV3,
    IKMPRecordSectionEditorV2 {

    /**
     * The result is nullable, so callers must handle a time with no record.
     */
    fun findIRecordMagnetTime(time: Double): IRecord?
}
