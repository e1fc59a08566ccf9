/*
 * Combines clip metadata with the constraint, POV, single-transform, virtual gimbal, record,
 * speed-section and FOV interpolation editor contracts into one interface type. A single object
 * implementing it can then be passed wherever all of these editing capabilities are needed
 * together.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.recordsection

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2

/**
 * Declares no members of its own, so a concrete implementer must implement every abstract member
 * of all ten parent interfaces.
 */
interface IKMPRecordSectionEditDependencyV2 : IClipEditMetaData,
    IKMPConstraintEditorV2, IKMPAPEIPovEditor, IKMPAIForwardPovEditor, IKMPAIProtagonistPovEditor,
    IKMPSingleTransformEditorV2, IKMPVirtualGimbalPovEditor, IRecordEditor,
    IKMPSpeedSectionEditorV2, IKMPFovInterpConfigEditorV2
