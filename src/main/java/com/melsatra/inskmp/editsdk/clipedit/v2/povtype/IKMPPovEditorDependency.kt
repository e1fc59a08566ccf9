package com.melsatra.inskmp.editsdk.clipedit.v2.povtype

import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor

/**
 * [com.melsatra.inskmp.editsdk.clipedit.v2.povtype] 下的各视角编辑组件
 */
interface IKMPPovEditorDependency : IKMPAPEIPovEditor, IKMPAIForwardPovEditor, IKMPAIProtagonistPovEditor, IKMPVirtualGimbalPovEditor
