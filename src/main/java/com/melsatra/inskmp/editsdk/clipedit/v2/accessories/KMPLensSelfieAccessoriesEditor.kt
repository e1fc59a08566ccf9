/*
 * Decides lens selfie support from the camera model, file type, video flag and insv flag, and
 * stores the switch in the dependency's selfie field. The default follows the work's own selfie
 * flag, and resetting writes that default after the base reset runs.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.accessories

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.isInsv

class KMPLensSelfieAccessoriesEditor :
    BaseDefaultConfigClipEditor<IKMPLensSelfieAccessoriesEditDependency>(),
    ILensSelfieAccessoriesEditor {

    override var isLensSelfieAccessories: Boolean
        get() = dependency?.selfieValue ?: false
        set(value) {
            val clipEditor = dependency ?: return
            clipEditor.selfieValue = value
        }

    override fun supportLensSelfieAccessories(): Boolean {
        val workV2 = work ?: return false
        val cameraType = CameraType.getForType(workV2.getCameraType())
        // All four tests must hold. For example, a ONERS VR360 video that is not insv gives false.
        return arrayOf(CameraType.ONERS, CameraType.AKIKO).contains(cameraType)
                && workV2.getFileType() == FileType.VR360
                && workV2.isVideo()
                && workV2.isInsv
    }

    override val lensSelfieAccessoriesDefault: Boolean
        get() = work?.isSelfie() == true

    override fun resetToDefaultData() {
        super.resetToDefaultData()
        // This runs after the base reset, so the switch ends at the work's selfie flag.
        isLensSelfieAccessories = lensSelfieAccessoriesDefault
    }

}
