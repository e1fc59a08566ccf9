package com.melsatra.inskmp.editsdk.clipedit.v2.pureshot

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream

/**
 * 纯净拍即需要的依赖聚合：
 * 业务元数据 + URL 输出路径 + AI 流。
 */
interface IKMPPureShotDependency :
        IClipEditMetaData,
        IKMPUrlTypeEditor,
        IClipAIStream {
}
