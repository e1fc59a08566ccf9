/*
 * Exposes the bottom black edge removal flag as a view over the dependency's stored value. The
 * flag's default comes from the work's camera type. Resetting runs the base reset first and then
 * writes that default back through the same setter.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.eliminationbottom

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.work.model.CameraType

class KMPEliminationBottomEditor :
    BaseDefaultConfigClipEditor<IClipEditMetaData>(),
    IKMPEliminationBottomEditor {

    override var needEliminationBottomBlack: Boolean
        get() {
            // A missing dependency and a stored value that is not true both read as false.
            return dependency?.needEliminationBottomBlackValue == true
        }
        set(need) {
            dependency?.needEliminationBottomBlackValue = need
        }

    override val needEliminationBottomBlackDefault: Boolean
        get() {
            val work = work ?: return false
            // Only these five camera types default to true, and a missing work also gives false.
            return CameraType.getForType(work.getCameraType()) in arrayOf(
                CameraType.X3,
                CameraType.X4,
                CameraType.X5,
                CameraType.B2,
                CameraType.C9,
            )
        }


    override fun resetToDefaultData() {
        super.resetToDefaultData()
        needEliminationBottomBlack = needEliminationBottomBlackDefault
    }


}
