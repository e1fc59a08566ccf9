/*
 * Dependency bundle for record utilities that joins clip metadata, the record editor and the V2
 * FOV interpolation, constraint and trim editors into one type.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.record

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2

interface IKMPRecordUtilsEditDependencyV2: IClipEditMetaData, IRecordEditor, IKMPFovInterpConfigEditorV2, IKMPConstraintEditorV2, IKMPTrimEditorV2 {

}
