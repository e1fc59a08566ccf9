/*
 * Merges clip metadata, IKMPStabTypeOptionsEditorV2, IKMPFovInterpConfigEditorV2 and performance
 * support into one interface, so a single object must provide all four.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.constraint

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.IKMPPerformanceSupportEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2

interface IKMPConstraintEditDependencyV2 : IClipEditMetaData,
    IKMPStabTypeOptionsEditorV2, IKMPFovInterpConfigEditorV2,
    IKMPPerformanceSupportEditor {
}
