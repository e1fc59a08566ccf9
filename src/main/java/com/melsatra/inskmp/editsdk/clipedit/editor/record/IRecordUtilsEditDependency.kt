/*
 * Deprecated dependency bundle for record utilities, combining clip metadata, record editing, FOV
 * interpolation config and constraint editing.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.record

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.constraint.IConstraintEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.fovInterp.IFovInterpConfigEditor

@Deprecated("This interface is deprecated, use IKMPRecordUtilsEditDependencyV2 instead")
interface IRecordUtilsEditDependency: IClipEditMetaData, IRecordEditor, IFovInterpConfigEditor, IConstraintEditor {

}
