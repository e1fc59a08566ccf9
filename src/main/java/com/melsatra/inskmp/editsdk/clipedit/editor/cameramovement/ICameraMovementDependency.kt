/*
 * Bundles the IClipEditMetaData, IRecordSectionEditor, IRecordEditor, IKMPSpeedSectionEditor,
 * IConstraintEditor, ITrimEditor and IClipFeatureEditor contracts into a single type. Its one
 * added member lists the record section types to check for camera movement conflicts.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.cameramovement

import com.melsatra.inskmp.business.editor.recordsection.IRecordSectionEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.constraint.IConstraintEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.speedsection.IKMPSpeedSectionEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.trim.ITrimEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.workfeature.IClipFeatureEditor

interface ICameraMovementDependency : IClipEditMetaData,
    IRecordSectionEditor, IRecordEditor, IKMPSpeedSectionEditor, IConstraintEditor, ITrimEditor, IClipFeatureEditor {
    /** 返回需要检查运镜冲突的 RecordSectionType 列表 */
    fun supportCheckConflictRecordSectionTypes(): List<RecordSectionType>
}
