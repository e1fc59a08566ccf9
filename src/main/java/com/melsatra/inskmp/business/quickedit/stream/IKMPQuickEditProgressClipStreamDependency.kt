package com.melsatra.inskmp.business.quickedit.stream

import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditOperationEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2

/**
 * 快速剪辑-预览页全量播放片段数据流依赖
 */
interface IKMPQuickEditProgressClipStreamDependency : IKMPQuickEditOperationEditor, IKMPRecordSectionEditorV2
