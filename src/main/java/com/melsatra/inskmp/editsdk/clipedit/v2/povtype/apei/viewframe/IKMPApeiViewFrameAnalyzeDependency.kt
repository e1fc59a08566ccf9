package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream

/**
 * [IKMPApeiViewFrameEditor] 在分析流程中依赖的能力接口（解析视角帧数据）
 */
interface IKMPApeiViewFrameAnalyzeDependency :
    IClipEditMetaData,
    IClipAIStream,
    IClipThumbnailStream,
    IKMPConstraintEditorV2,
    IKMPApeiViewFrameEditor
