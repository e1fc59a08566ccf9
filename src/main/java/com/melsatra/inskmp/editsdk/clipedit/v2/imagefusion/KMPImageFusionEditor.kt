/*
 * Decides whether image fusion applies to the inherited work and stores the toggle in the
 * dependency's imageFusionValue. The default needs only a supported file type and camera type.
 * Support also needs the work not to be stitched inside or cloud priority, to be insv or insp, and
 * not to be 586 lens 6k video. resetToDefaultData writes the default back into the dependency.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.isPriorityCloud
import com.melsatra.inskmp.editsdk.work.v2.isInsv
import com.melsatra.inskmp.editsdk.work.v2.isInsp
import com.melsatra.inskmp.editsdk.work.v2.is586Lens6kVideo

class KMPImageFusionEditor :
    BaseDefaultConfigClipEditor<IKMPImageFusionEditorDependency>(),
    IKMPImageFusionEditor {

    /**
     * Reads false, and ignores writes, while no dependency is attached; a null stored value also
     * reads false.
     */
    override var imageFusionEnable: Boolean
        get() = dependency?.imageFusionValue == true
        set(value) {
            dependency?.imageFusionValue = value
        }

    private fun isSupportedCameraType(cameraType: CameraType): Boolean {
        return cameraType in arrayOf(
            CameraType.AKIKO, CameraType.ONERS, CameraType.DRONE,
            CameraType.ONEX2, CameraType.X3, CameraType.X4, CameraType.X5, CameraType.B2, CameraType.C9
        )
    }

    private fun isSupportedFileType(fileType: FileType): Boolean {
        return fileType in arrayOf(
            FileType.VR360,
            FileType.SPECIAL_SELFIE
        )
    }

    /**
     * Can be true where supportImageFusion is false, such as for a stitched-inside X4 VR360 work.
     */
    override fun getImageFusionEnableDefault(): Boolean {
        val work = work ?: return false
        if (!isSupportedFileType(work.getFileType())) {
            return false
        }
        return isSupportedCameraType(CameraType.getForType(work.getCameraType()))
    }

    override fun supportImageFusion(): Boolean {
        val work = work ?: return false

        return !work.isStitchInside()
                && !work.isPriorityCloud()
                && isSupportedCameraType(CameraType.getForType(work.getCameraType()))
                && isSupportedFileType(work.getFileType())
                && ((work as IWorkV2).isInsv || work.isInsp)
                && !work.is586Lens6kVideo()
    }

    /**
     * Uses the looser default rule, so fusion can be switched on for a work that
     * supportImageFusion rejects.
     */
    override fun resetToDefaultData() {
        dependency?.imageFusionValue = getImageFusionEnableDefault()
    }
}
