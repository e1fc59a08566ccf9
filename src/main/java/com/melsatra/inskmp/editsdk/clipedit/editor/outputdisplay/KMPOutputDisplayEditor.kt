/*
 * Stores a clip's output display type as an integer in the shared edit metadata and converts it
 * back through OutputDisplayType.fromInt. The default comes from how the work's file is rendered:
 * PLANE render files get PLANE, any other file gets SPHERE, and UNKNOWN is used when there is no
 * work.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.outputdisplay

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.OutputDisplayType
import com.melsatra.inskmp.editsdk.work.type.FileRenderParseType

/**
 * 修改输出展示 剪辑模式 编辑者
 */
class KMPOutputDisplayEditor : BaseDefaultConfigClipEditor<IClipEditMetaData>(),
    IKMPOutputDisplayEditor {

    override var outputDisplayType: OutputDisplayType
        get() {
            // Without a dependency the getter converts -1 and the setter writes nothing.
            val type = dependency?.outputDisplayTypeValue ?: -1
            return OutputDisplayType.fromInt(type)
        }
        set(value) {
            dependency?.outputDisplayTypeValue = value.value
        }

    override val outputDisplayTypeEnumDefault: OutputDisplayType
        get() {
            val workEntity = work ?: return OutputDisplayType.UNKNOWN
            return if (workEntity.getFileRenderParseType() == FileRenderParseType.PLANE) {
                OutputDisplayType.fromInt(OutputDisplayType.PLANE.value)
            } else {
                OutputDisplayType.fromInt(OutputDisplayType.SPHERE.value)
            }
        }

    override fun resetToDefaultData() {
        super.resetToDefaultData()
        // This runs after the base reset, so the derived type is the last value written.
        outputDisplayType = outputDisplayTypeEnumDefault
    }
}
