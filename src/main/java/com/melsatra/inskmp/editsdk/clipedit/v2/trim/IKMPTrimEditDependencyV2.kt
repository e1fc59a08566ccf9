package com.melsatra.inskmp.editsdk.clipedit.v2.trim

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.IKMPPerformanceSupportEditor

/**
 * 裁剪编辑操作依赖项接口 V2
 *
 */
interface IKMPTrimEditDependencyV2 : IClipEditMetaData, IKMPPerformanceSupportEditor
