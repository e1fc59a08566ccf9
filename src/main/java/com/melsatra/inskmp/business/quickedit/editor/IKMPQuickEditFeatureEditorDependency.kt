/*
 * Gathers the clip metadata, gesture, stream-switching, POV dependency and record-section
 * contracts into one type, so a single reference of it gives access to all five.
 */
package com.melsatra.inskmp.business.quickedit.editor

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.IKMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stream.IKMPSwitchStreamEditor

interface IKMPQuickEditFeatureEditorDependency:
    IClipEditMetaData,
    IKMPGestureEditor,
    IKMPSwitchStreamEditor,
    IKMPPovEditorDependency,
    IKMPRecordSectionEditorV2
{

}
