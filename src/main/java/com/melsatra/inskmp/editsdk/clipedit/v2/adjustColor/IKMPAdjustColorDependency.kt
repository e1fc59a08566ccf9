package com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.IKMPPerformanceSupportEditor

/**
 * 调色功能依赖
 */
interface IKMPAdjustColorDependency : IClipEditMetaData, IKMPPerformanceSupportEditor
