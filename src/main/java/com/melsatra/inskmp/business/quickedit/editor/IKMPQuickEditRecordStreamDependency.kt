/*
 * Aggregates every editor contract the record-stream code depends on: clip metadata, record
 * sections, the AI forward, AI protagonist, APEI and virtual gimbal POV editors, single transform,
 * FOV interpolation config, record editing and both highlight editor interfaces. Implementing it
 * means supplying all eleven contracts, and one reference of this type reaches each of them.
 */
package com.melsatra.inskmp.business.quickedit.editor

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.highlight.IHighlightEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.IKMPHighlightEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2

interface IKMPQuickEditRecordStreamDependency:
    IClipEditMetaData,
    IKMPRecordSectionEditorV2,
    IKMPAIForwardPovEditor,
    IKMPAIProtagonistPovEditor,
    IKMPSingleTransformEditorV2,
    IKMPAPEIPovEditor,
    IKMPFovInterpConfigEditorV2,
    IKMPVirtualGimbalPovEditor,
    IRecordEditor,
    IHighlightEditor,
    IKMPHighlightEditor
{

}
