/*
 * Edits a clip's frame rate through its dependency, falling back to a default whenever no positive
 * rate is stored. Reads come from dependency.fpsValue. Writes run inside collectChangeNotify,
 * tagged with the set_fps trigger source, and non-positive values are dropped. Photos are pinned
 * to 30 during data verification.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.fps

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.field.EditTriggerSource

class KMPFrameRateEditorV2 : BaseDefaultConfigClipEditor<IClipEditMetaData>(), IKMPFrameRateEditorV2 {

    companion object {
        val TRIGGER_SOURCE_SET_FPS =
            EditTriggerSource.createInstance("set_fps")
    }

    /**
     * 重置至初始默认配置的数据
     */
    override fun resetToDefaultData() {
        fps = fpsDefault
    }

    override var fps: Double
        get() {
            val fps = dependency?.fpsValue ?: 0.0
            // A stored rate of zero or below yields fpsDefault, so a photo storing 0.0 reads as
            // 30.0. With no dependency, both this and fpsDefault give 0.0.
            return if (fps > 0) fps else fpsDefault
        }
        set(value) {
            dependency?.collectChangeNotify(TRIGGER_SOURCE_SET_FPS) {
                // Zero or negative rates leave fpsValue unchanged.
                if (value > 0) {
                    dependency?.fpsValue = value
                }
            }
        }

    override val fpsDefault: Double
        get() {
            val work = dependency ?: return 0.0
            if (work.work.isPhoto()) {
                // 图片返回30
                return 30.0
            }
            return work.work.getFps()
        }


    override fun verifyData() {
        super.verifyData()
        work?.apply {
            // 图片类型
            if (isPhoto()) {
                this@KMPFrameRateEditorV2.fps = this@KMPFrameRateEditorV2.fpsDefault
            }
        }
    }
}
