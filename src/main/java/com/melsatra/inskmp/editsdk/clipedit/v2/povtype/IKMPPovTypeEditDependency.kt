package com.melsatra.inskmp.editsdk.clipedit.v2.povtype

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.record.IKMPFreePovRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2

/**
 * 视角类型编辑的依赖
 */
interface IKMPPovTypeEditDependency : IClipEditMetaData, IKMPFreePovRecordEditor,
    IKMPPovEditorDependency, IKMPConstraintEditorV2, IKMPSingleTransformEditorV2, IKMPTrimEditorV2,
    IRecordEditor, IKMPRecordSectionEditorV2
