/*
 * Dependency for V2 record editing that merges clip metadata with the V2 constraint and POV type
 * editors.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.record

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditorV2

interface IKMPRecordEditDependencyV2: IClipEditMetaData, IKMPConstraintEditorV2, IKMPPovTypeEditorV2 {

}
