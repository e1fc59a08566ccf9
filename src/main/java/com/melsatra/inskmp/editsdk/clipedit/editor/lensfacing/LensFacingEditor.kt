/*
 * Stores the lens side as an integer on the dependency and derives a default side from the work.
 * The default resolves only for power-pano works. There, focus sensor 1 or 2 picks a side, which
 * is flipped for the listed camera types. Every other case yields UNKNOWN.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.lensfacing

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

class LensFacingEditor : BaseDefaultConfigClipEditor<ILensFacingEditorDependency>(), ILensFacingEditor {

    /**
     * With no dependency the getter reads -1, which maps to UNKNOWN.
     */
    override var lensFacing: ILensFacingEditor.LensFacing
        get() = ILensFacingEditor.LensFacing.fromInt(dependency?.cameraFacingValue ?: -1)
        set(facing) {
            // Without a dependency the assignment is dropped.
            dependency?.cameraFacingValue = facing.value
        }

    override val lensFacingDefault: ILensFacingEditor.LensFacing
        get() {
            val work = work ?: return ILensFacingEditor.LensFacing.UNKNOWN
            val oppositeFacing = isOppositeFacing()
            return when {
                work.isPowerPano -> when (work.getFocusSensor()) {
                    // Example: sensor 1 gives RIGHT, but gives LEFT when isOppositeFacing() is
                    // true.
                    1 -> if (oppositeFacing) ILensFacingEditor.LensFacing.LEFT else ILensFacingEditor.LensFacing.RIGHT
                    2 -> if (oppositeFacing) ILensFacingEditor.LensFacing.RIGHT else ILensFacingEditor.LensFacing.LEFT
                    else -> ILensFacingEditor.LensFacing.UNKNOWN
                }
                else -> ILensFacingEditor.LensFacing.UNKNOWN
            }
        }

    // Camera models whose sensor numbering maps to the opposite lens side
    private fun isOppositeFacing(): Boolean {
        // With no work, no flip is applied.
        val work = work ?: return false
        return CameraType.getForType(work.getCameraType()) in arrayOf(
            CameraType.ONEX2,
            CameraType.X3,
            CameraType.X4,
            CameraType.X5,
            CameraType.B2,
            CameraType.C9
        )
    }
}
