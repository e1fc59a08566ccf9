/*
 * Joins template-prepare, camera-movement V3, record-section V2 and record editing into one
 * interface, so a single object fills all four roles.
 */
package com.melsatra.inskmp.business.common.cameramovement.preset

import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementTemplatePrepareClipDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3

/**
 * Adds no members of its own, so an implementation must meet the full contract of all four parent
 * interfaces.
 */
interface KMPPresetCameraMovementClipDependency :
    KMPCameraMovementTemplatePrepareClipDependency,
    IKMPCameraMovementEditorV3,
    IKMPRecordSectionEditorV2,
    IRecordEditor
