/*
 * Edits a clip's frame rate through its dependency. Reads fall back to fpsDefault when the stored
 * value is not positive. Writes run inside collectChangeNotify under the set_fps trigger.
 * verifyData forces photos back to the default. The default is 30 for photos, otherwise the work's
 * own fps, and 0 with no dependency.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.fps

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.insta.IFeatureEditDependency
import com.melsatra.inskmp.editsdk.field.EditTriggerSource

@Suppress("DEPRECATION")
@Deprecated("This interface is deprecated, use KMPFrameRateEditorV2 instead")
class FrameRateEditor : BaseDefaultConfigClipEditor<IFeatureEditDependency>(), IFrameRateEditor {

    companion object {

        val TRIGGER_SOURCE_SET_FPS: EditTriggerSource = EditTriggerSource.createInstance("set_fps")
    }

    override fun resetToDefaultData() {
        fps = fpsDefault
    }

    override var fps: Double
        get() {
            val value = dependency?.fpsValue ?: 0.0
            return if (value > 0) value else fpsDefault
        }
        set(fps) {
            dependency?.collectChangeNotify(TRIGGER_SOURCE_SET_FPS){
                // The change block still runs when fps is zero or negative, but it leaves the
                // stored value untouched.
                if (fps > 0) {
                    dependency?.fpsValue = fps // 有效fps才赋值
                }
            }
        }

    override val fpsDefault: Double
        get() {
            val work = dependency ?: return 0.0
            val fps = when {
                work.work.isPhoto() -> 30.0
                else -> work.work.getFps()
            }
            return fps.toDouble()
        }

    override fun verifyData() {
        super.verifyData()
        if (work?.isPhoto() == true) {
            fps = fpsDefault // Reset with default data when photo
        }
    }
}
