package com.melsatra.inskmp.editsdk.clipedit.v2.motionblur

import com.melsatra.inskmp.business.editor.dashBoard.IKMPDashBoardEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData

// 动态ND是一个滤镜，其状态是运动模糊滤镜的一部分，在这里做聚合
interface IKMPDynamicNDDependency: IClipEditMetaData,
    IKMPDashBoardEditor,
    IKMPMotionBlurEditorV2
