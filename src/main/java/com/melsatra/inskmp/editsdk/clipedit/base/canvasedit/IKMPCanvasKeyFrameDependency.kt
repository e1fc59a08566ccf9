package com.melsatra.inskmp.editsdk.clipedit.base.canvasedit

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2

/**
 * 画幅编辑功能依赖的（以提供*get*）的能力集合接口
 */
interface IKMPCanvasKeyFrameDependency : 
    IClipEditMetaData,
    IKMPCanvasKeyFrameEditMetaData,
    IKMPConstraintEditorV2,
    IFreeAspectCropEditor {
}
