package com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2

/** 时移编辑器依赖 */
public interface IKMPDeepTrackEditorDependency:
    IClipEditMetaData,
    IKMPConstraintEditorV2,
    IKMPRecordSectionEditorV2,
    IRecordEditor,
    IKMPFovInterpConfigEditorV2{
}
