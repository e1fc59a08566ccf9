/*
 * Deprecated dependency that merges clip metadata with the constraint editor; it supplies
 * everything FreePovRecordEditor reads and writes.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.record

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.constraint.IConstraintEditor

@Deprecated("This interface is deprecated, use IKMPRecordEditDependencyV2 instead")
interface IRecordEditDependency: IClipEditMetaData, IConstraintEditor {

}
