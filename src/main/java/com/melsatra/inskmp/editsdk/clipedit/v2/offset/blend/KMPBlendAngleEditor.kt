/*
 * Implements the blend-angle switch: the default is derived from the current work's battery type
 * and camera type, while the current value lives on the dependency and reads as false whenever no
 * dependency is set.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.offset.blend

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.work.model.CameraType

class KMPBlendAngleEditor : BaseDefaultConfigClipEditor<IClipEditMetaData>(), IKMPBlendAngleEditor {
    override val blendAngleOptimizeEnableDefault: Boolean
        get() {
            // With no work, the default is false.
            val work = this.work ?: return false
            // True only when the battery type equals 2 and the camera type resolves to AKIKO or
            // ONERS; battery type 2 with any other camera gives false.
            return work.getBatteryType() == 2 && arrayOf(
                CameraType.AKIKO,
                CameraType.ONERS
            ).contains(CameraType.getForType(work.getCameraType()))
        }

    override var blendAngleOptimizeEnable: Boolean
        get() = dependency?.blendAngleOptimizeEnableValue ?: false
        set(value) {
            // With no dependency the write is dropped, so the getter keeps returning false.
            dependency?.blendAngleOptimizeEnableValue = value
        }
}
