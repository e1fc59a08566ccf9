package com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3

/**
 * 一键成片混剪镜头运动编辑依赖以下能力：
 * 1. IClipEditMetaData：片段元数据获取能力
 * 2. IKMPTrimEditorV2：截取能力
 * 3. IKMPConstraintEditorV2：约束编辑能力
 * 4. IKMPCameraMovementEditorV3：镜头运动编辑能力
 * 5. IKMPRecordSectionEditorV2：录制区间编辑能力
 */
interface IKMPHybridCameraMovementEditDependency :
    IClipEditMetaData,
    IKMPTrimEditorV2,
    IKMPConstraintEditorV2,
    IKMPCameraMovementEditorV3,
    IKMPRecordSectionEditorV2
