package com.melsatra.inskmp.editsdk.clipedit.v2.povtype

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream

/**
 * 视角编辑中介的依赖
 */
interface IKMPPovMediatorDependency : IClipEditMetaData, IKMPConstraintEditorV2, IClipAIStream,
    IKMPPovTypeEditorV2, IKMPAIForwardPovEditor, IKMPAIProtagonistPovEditor, IKMPAPEIPovEditor, IKMPVirtualGimbalPovEditor
