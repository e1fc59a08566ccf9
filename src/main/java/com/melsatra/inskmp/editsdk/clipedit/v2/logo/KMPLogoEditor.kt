/*
 * Decides whether a logo can be shown on a work and keeps logo state in the dependency.
 * logoEnabled maps to logoEnabledValue. verifyData runs the base check, then copies the configured
 * logoInfo into logoInfoValue. The defaults are the configured logo info and a disabled logo.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.logo

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.bmg.LogoInfo
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.isFmgVr360
import com.melsatra.inskmp.editsdk.work.v2.isInsp
import com.melsatra.inskmp.editsdk.work.v2.isInsv

class KMPLogoEditor(

) : BaseClipEditor<IKmpLogoEditorDependency, LogoEditorConfig>(), IKMPLogoEditor {

    override var logoEnabled: Boolean
        get() = dependency?.logoEnabledValue ?: false
        set(value) {
            dependency?.logoEnabledValue = value
        }

    override fun verifyData() {
        super.verifyData()
        dependency?.logoInfoValue = editorConfig.logoInfo
    }

    override fun supportLogo(): Boolean {
        val work = work ?: return false
        val workV2 = work as IWorkV2
        // FMG VR360 works and image stitch type 2 pass here, before any camera, file type, power
        // pano or bullet time check.
        if (workV2.isFmgVr360() || work.getImageStitchType() == 2) {
            return true
        }
        // Otherwise the work needs a listed camera, an insp or insv file, VR360 type, and neither
        // power pano nor bullet time.
        return CameraType.getForType(work.getCameraType()) in arrayOf(
            CameraType.ONEX2, CameraType.AKIKO,
            CameraType.ONERS, CameraType.DRONE,
            CameraType.X3, CameraType.X4, CameraType.X5, CameraType.B2, CameraType.C9
        ) && (workV2.isInsp || workV2.isInsv)
                && work.getFileType() == FileType.VR360
                && !work.isPowerPano && !work.isBulletTime()
    }

    override fun getLogoInfoDefault(): LogoInfo? {
        return editorConfig.logoInfo
    }

    override fun getLogoEnabledDefault(): Boolean {
        return false
    }
}
