package com.melsatra.inskmp.business.editor.dashBoard

import com.melsatra.inskmp.business.dashBoard.stream.IDashBoardStream
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPDynamicNDEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.IKMPPerformanceSupportEditor

/**
 * 仪表盘编辑器的以来项，包含：
 * - 剪辑数据
 * - 性能支持
 * - 读取仪表盘流
 */
interface IKMPDashBoardEditDependency :
    IClipEditMetaData, IKMPPerformanceSupportEditor, IDashBoardStream, IKMPDynamicNDEditor
