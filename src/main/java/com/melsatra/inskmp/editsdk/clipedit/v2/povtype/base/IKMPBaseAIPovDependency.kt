/*
 * One dependency type that merges the AI stream, clip metadata, record editing, fov interp config
 * and constraint editing interfaces. AI pov editors take all five through a single object.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream

interface IKMPBaseAIPovDependency :
    IClipAIStream,
    IClipEditMetaData,
    IRecordEditor,
    IKMPFovInterpConfigEditorV2,
    IKMPConstraintEditorV2
